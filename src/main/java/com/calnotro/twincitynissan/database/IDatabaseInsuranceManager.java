package com.calnotro.twincitynissan.database;

import com.calnotro.twincitynissan.dao.DBInsurance;

import java.util.List;

/**
 * The user's insurance in the local database.
 */
public interface IDatabaseInsuranceManager {

    List<DBInsurance> listInsurance(int userId);

    /** The row with this id, or null when there is none. */
    DBInsurance getInsuranceById(long id);

    void insertInsurance(DBInsurance insurance);

    /** Rewrites the row with the insurance's id. */
    void updateInsurance(DBInsurance insurance);
}
