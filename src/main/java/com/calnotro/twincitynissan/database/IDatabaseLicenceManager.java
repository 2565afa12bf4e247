package com.calnotro.twincitynissan.database;

import com.calnotro.twincitynissan.dao.DBLicenceInfo;

import java.util.List;

/**
 * The user's licence plates in the local database.
 */
public interface IDatabaseLicenceManager {

    /** Every stored plate in the order it was added. */
    List<DBLicenceInfo> getLicence();

    void insertLicence(DBLicenceInfo licence);

    /** Rewrites the row with the plate's id. */
    void updateLicence(DBLicenceInfo licence);

    /** True when a row with this id was removed. */
    boolean deleteLicenceById(String id);
}
