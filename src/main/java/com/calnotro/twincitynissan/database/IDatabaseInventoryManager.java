package com.calnotro.twincitynissan.database;

import com.calnotro.twincitynissan.dao.Inventory_dao;

import java.util.List;

/**
 * The dealer's stock kept in the local database.
 */
public interface IDatabaseInventoryManager {

    List<Inventory_dao> listInventory();

    /** The stock rows with this stock number. */
    List<Inventory_dao> getInventoryById(String stockNo);

    /** The stock rows of this stock type, "New" or "Used". */
    List<Inventory_dao> getInventoryInfo(String stockType);

    /**
     * The stock rows priced from min to max that match the filters. Location "All locations" and
     * type "All" match every row, and so does a null or empty make, model or year.
     */
    List<Inventory_dao> getCustomInventory(String location, String make, String model, String year, String type,
                                           long min, long max);
}
