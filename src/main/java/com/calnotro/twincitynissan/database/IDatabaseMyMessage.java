package com.calnotro.twincitynissan.database;

import com.calnotro.twincitynissan.dao.DBMessage;

/**
 * The push messages kept in the local database.
 */
public interface IDatabaseMyMessage {

    void insertMessage(DBMessage message);
}
