package com.calnotro.twincitynissan.database;

import com.calnotro.twincitynissan.dao.DBUser;
import com.calnotro.twincitynissan.dao.DBVehicle;

import java.util.List;

/**
 * The user's profile and vehicles in the local database.
 */
public interface IDatabaseManager {

    List<DBUser> listUsers();

    /** The first user row with this user id, or null when there is none. */
    DBUser getByUserId(int userId);

    List<DBUser> getByUserListId(int userId);

    void deleteUserById(long userId);

    void insertUser(DBUser user);

    List<DBVehicle> listVehicle();

    void insertVehicle(DBVehicle vehicle);

    /** Rewrites the row with the vehicle's id. */
    void updateVehicle(DBVehicle vehicle);
}
