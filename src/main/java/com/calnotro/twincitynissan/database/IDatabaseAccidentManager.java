package com.calnotro.twincitynissan.database;

import com.calnotro.twincitynissan.dao.DBAccident;

import java.util.List;

/**
 * The user's collision reports in the local database.
 */
public interface IDatabaseAccidentManager {

    /** Every report, in id order. */
    List<DBAccident> listAccidentIfo();

    /** The report with this id, or null when there is none. */
    DBAccident getAccidentById(long id);

    /** Stores a new report; a report without id gets the next free one, set on the object. */
    void insertAccidentInfo(DBAccident accident);

    /** Rewrites the row with the report's id. */
    void updateAccidentIfo(DBAccident accident);
}
