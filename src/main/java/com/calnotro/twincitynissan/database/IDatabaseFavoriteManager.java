package com.calnotro.twincitynissan.database;

/**
 * The inventory screen's view of the favourites store. The screen calls nothing on it yet.
 */
public interface IDatabaseFavoriteManager {
}
