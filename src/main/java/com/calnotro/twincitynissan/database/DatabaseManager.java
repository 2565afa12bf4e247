/*
 * Maps each dao row type to its table. Private query helpers run a cursor over a fixed column
 * array and build objects by column position, while the *Values helpers turn an object back into
 * ContentValues for insert and update. getInstance ties the single manager to the helper
 * DatabaseHelper keeps for the application, and every call goes through db(), so these reads and
 * writes share the connection the GetInfo reads use. Each write is one statement with no
 * transaction, and insert conflicts are not raised: SQLiteDatabase.insert returns -1 and nothing
 * is stored.
 */
package com.calnotro.twincitynissan.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calnotro.twincitynissan.dao.DBAccident;
import com.calnotro.twincitynissan.dao.DBInsurance;
import com.calnotro.twincitynissan.dao.DBLicenceInfo;
import com.calnotro.twincitynissan.dao.DBMessage;
import com.calnotro.twincitynissan.dao.DBUser;
import com.calnotro.twincitynissan.dao.DBVehicle;
import com.calnotro.twincitynissan.dao.Inventory_dao;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the entity tables of the local database (users, vehicles, licence plates,
 * insurance, collision reports, push messages and inventory). One instance serves every screen,
 * each seeing it through the interface it needs.
 */
public class DatabaseManager implements IDatabaseManager, IDatabaseInventoryManager, IDatabaseFavoriteManager,
        IDatabaseLicenceManager, IDatabaseInsuranceManager, IDatabaseAccidentManager, IDatabaseMyMessage {

    /**
     * Array order is the cursor index order queryUsers reads, user_id at 0 up to
     * personal_profile_staff at 7; reorder one and the other must change with it.
     */
    private static final String[] USER_COLUMNS = {"user_id", "personal_profile_first_name",
            "personal_profile_last_name", "personal_profile_mobile", "personal_profile_email",
            "personal_profile_address", "personal_profile_postal_code", "personal_profile_staff"};
    /**
     * Index 0 is id and index 10 is vehicle_image, the parameter order of the DBVehicle
     * constructor that queryVehicles fills by position.
     */
    private static final String[] VEHICLE_COLUMNS = {"id", "personal_profile_user_id", "vehicle_profile_make",
            "vehicle_profile_model", "vehicle_profile_year", "vehicle_profile_transmission",
            "vehicle_profile_mileage", "vehicle_profile_comments", "vehicle_profile_vin",
            "vehicle_profile_expiry_date", "vehicle_image"};
    /**
     * Text id at 0, plate at 1 and expiry at 2, as getLicence hands them to the DBLicenceInfo
     * constructor.
     */
    private static final String[] LICENCE_COLUMNS = {"id", "driverlicense", "driverexpirydate"};
    /**
     * Positions 0 to 6 feed the DBInsurance constructor in queryInsurance, id first.
     */
    private static final String[] INSURANCE_COLUMNS = {"id", "personal_profile_user_id",
            "personal_profile_insurance_vendor", "personal_profile_insurance_policy_no",
            "personal_profile_insurance_agent_name", "personal_profile_insurance_agent_phone",
            "personal_profile_insurance_agent_email"};
    /**
     * Filled in the static block from DatabaseHelper's list, so it cannot drift from the table
     * onCreate builds.
     */
    private static final String[] ACCIDENT_COLUMNS;
    /**
     * Index 6 is the REAL price column that queryInventory reads as a Double.
     */
    private static final String[] INVENTORY_COLUMNS = {"stock_no", "stock_type", "location", "year", "c_make",
            "s_model", "list", "image_url"};

    static {
        // One slot longer than the helper's list, to hold id in front. With its 30 text columns
        // this gives 31, so index i+1 here is helper column i, and toAccident's index 30 is
        // collision_notes.
        ACCIDENT_COLUMNS = new String[DatabaseHelper.ACCIDENT_COLUMNS.length + 1];
        ACCIDENT_COLUMNS[0] = "id";
        System.arraycopy(DatabaseHelper.ACCIDENT_COLUMNS, 0, ACCIDENT_COLUMNS, 1,
                DatabaseHelper.ACCIDENT_COLUMNS.length);
    }

    /**
     * Replaced, not reused, whenever DatabaseHelper.getHelper hands back a different helper.
     */
    private static DatabaseManager instance;

    private final DatabaseHelper helper;

    private DatabaseManager(DatabaseHelper helper) {
        this.helper = helper;
    }

    /**
     * Builds a manager on the first call, and again when the kept helper has changed for a new
     * application context, so a fresh call never returns a manager bound to a replaced helper.
     */
    public static synchronized DatabaseManager getInstance(Context context) {
        DatabaseHelper helper = DatabaseHelper.getHelper(context);
        if (instance == null || instance.helper != helper) {
            instance = new DatabaseManager(helper);
        }
        return instance;
    }

    /**
     * Asks the helper on every call. SQLiteOpenHelper keeps the opened database, so this reuses
     * one connection. The first call creates every table through onCreate, and reads use this
     * writable handle too.
     */
    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    //region Users
    private List<DBUser> queryUsers(String selection, String[] selectionArgs) {
        // Shared by listUsers and the id lookups. A null selection returns every row, and ordering
        // by rowid keeps the rows in insertion order.
        List<DBUser> users = new ArrayList<>();
        Cursor cursor = db().query(DatabaseHelper.TABLE_USER, USER_COLUMNS, selection, selectionArgs,
                null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                DBUser user = new DBUser();
                user.setUser_id(cursor.getInt(0));
                user.setPersonal_profile_first_name(cursor.getString(1));
                user.setPersonal_profile_last_name(cursor.getString(2));
                user.setPersonal_profile_mobile(cursor.getString(3));
                user.setPersonal_profile_email(cursor.getString(4));
                user.setPersonal_profile_address(cursor.getString(5));
                user.setPersonal_profile_postal_code(cursor.getString(6));
                user.setPersonal_profile_staff(cursor.getString(7));
                users.add(user);
            }
        } finally {
            cursor.close();
        }
        return users;
    }

    @Override
    public List<DBUser> listUsers() {
        return queryUsers(null, null);
    }

    @Override
    public DBUser getByUserId(int userId) {
        // Returns the earliest stored match, or null when there is none; several rows can share a
        // user_id because the table has no key.
        List<DBUser> users = getByUserListId(userId);
        return users.isEmpty() ? null : users.get(0);
    }

    @Override
    public List<DBUser> getByUserListId(int userId) {
        return queryUsers("user_id = ?", new String[]{String.valueOf(userId)});
    }

    @Override
    public void deleteUserById(long userId) {
        // Removes every row with that user_id, not just one, since duplicates are allowed.
        db().delete(DatabaseHelper.TABLE_USER, "user_id = ?", new String[]{String.valueOf(userId)});
    }

    @Override
    public void insertUser(DBUser user) {
        // Every field is written, nulls included, so a missing name is stored as NULL rather than
        // skipped.
        ContentValues values = new ContentValues();
        values.put("user_id", user.getUser_id());
        values.put("personal_profile_first_name", user.getPersonal_profile_first_name());
        values.put("personal_profile_last_name", user.getPersonal_profile_last_name());
        values.put("personal_profile_mobile", user.getPersonal_profile_mobile());
        values.put("personal_profile_email", user.getPersonal_profile_email());
        values.put("personal_profile_address", user.getPersonal_profile_address());
        values.put("personal_profile_postal_code", user.getPersonal_profile_postal_code());
        values.put("personal_profile_staff", user.getPersonal_profile_staff());
        // With no primary key or unique rule on the table, calling this twice for one user leaves
        // two rows; the returned row id is ignored.
        db().insert(DatabaseHelper.TABLE_USER, null, values);
    }
    //endregion

    //region Vehicles
    private List<DBVehicle> queryVehicles(String selection, String[] selectionArgs) {
        List<DBVehicle> vehicles = new ArrayList<>();
        // Ordered by id, which for server ids follows the server's numbering, not the order of
        // saving.
        Cursor cursor = db().query(DatabaseHelper.TABLE_VEHICLE, VEHICLE_COLUMNS, selection, selectionArgs,
                null, null, "id");
        try {
            while (cursor.moveToNext()) {
                vehicles.add(new DBVehicle(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
                        cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10)));
            }
        } finally {
            cursor.close();
        }
        return vehicles;
    }

    /**
     * Leaves id out, so updateVehicle can never change a row's key and insertVehicle decides
     * whether to supply one.
     */
    private static ContentValues vehicleValues(DBVehicle vehicle) {
        ContentValues values = new ContentValues();
        values.put("personal_profile_user_id", vehicle.getPersonal_profile_user_id());
        values.put("vehicle_profile_make", vehicle.getVehicle_profile_make());
        values.put("vehicle_profile_model", vehicle.getVehicle_profile_model());
        values.put("vehicle_profile_year", vehicle.getVehicle_profile_year());
        values.put("vehicle_profile_transmission", vehicle.getVehicle_profile_transmission());
        values.put("vehicle_profile_mileage", vehicle.getVehicle_profile_mileage());
        values.put("vehicle_profile_comments", vehicle.getVehicle_profile_comments());
        values.put("vehicle_profile_vin", vehicle.getVehicle_profile_vin());
        values.put("vehicle_profile_expiry_date", vehicle.getVehicle_profile_expiry_date());
        values.put("vehicle_image", vehicle.getVehicle_image());
        return values;
    }

    @Override
    public List<DBVehicle> listVehicle() {
        return queryVehicles(null, null);
    }

    @Override
    public void insertVehicle(DBVehicle vehicle) {
        ContentValues values = vehicleValues(vehicle);
        // A known id is written as the INTEGER PRIMARY KEY; if a row already has it, insert
        // returns -1 and the stored row stays as it was.
        if (vehicle.getId() != null) {
            values.put("id", vehicle.getId());
        }
        long rowId = db().insert(DatabaseHelper.TABLE_VEHICLE, null, values);
        // Only a null id is filled back. For example, an unsaved vehicle stored as row 7 leaves
        // with getId() equal to 7, ready for updateVehicle.
        if (vehicle.getId() == null && rowId != -1) {
            vehicle.setId(rowId);
        }
    }

    @Override
    public void updateVehicle(DBVehicle vehicle) {
        // Matches on the object's id; a null id binds as the text "null", which no row holds, so
        // nothing changes.
        db().update(DatabaseHelper.TABLE_VEHICLE, vehicleValues(vehicle), "id = ?",
                new String[]{String.valueOf(vehicle.getId())});
    }

    public void deleteVehicleById(Long id) {
        db().delete(DatabaseHelper.TABLE_VEHICLE, "id = ?", new String[]{String.valueOf(id)});
    }
    //endregion

    //region Licence plates
    @Override
    public List<DBLicenceInfo> getLicence() {
        List<DBLicenceInfo> licences = new ArrayList<>();
        // Ordered by rowid, so plates come back in the order they were added.
        Cursor cursor = db().query(DatabaseHelper.TABLE_LICENCE, LICENCE_COLUMNS, null, null, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                licences.add(new DBLicenceInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
        } finally {
            cursor.close();
        }
        return licences;
    }

    @Override
    public void insertLicence(DBLicenceInfo licence) {
        ContentValues values = new ContentValues();
        // The text id comes from the caller and is the primary key; a repeated id makes insert
        // return -1, and the new plate is not stored.
        values.put("id", licence.getId());
        values.put("driverlicense", licence.getDriverlicense());
        values.put("driverexpirydate", licence.getDriverexpirydate());
        db().insert(DatabaseHelper.TABLE_LICENCE, null, values);
    }

    @Override
    public void updateLicence(DBLicenceInfo licence) {
        ContentValues values = new ContentValues();
        values.put("driverlicense", licence.getDriverlicense());
        values.put("driverexpirydate", licence.getDriverexpirydate());
        // Only plate and expiry change; the id picks the row and stays the same.
        db().update(DatabaseHelper.TABLE_LICENCE, values, "id = ?", new String[]{licence.getId()});
    }

    @Override
    public boolean deleteLicenceById(String id) {
        // True when a row was removed; id is the primary key, so at most one row goes.
        return db().delete(DatabaseHelper.TABLE_LICENCE, "id = ?", new String[]{id}) > 0;
    }
    //endregion

    //region Insurance
    private List<DBInsurance> queryInsurance(String selection, String[] selectionArgs) {
        List<DBInsurance> insurances = new ArrayList<>();
        // Ordered by id; shared by listInsurance, which filters by user, and getInsuranceById.
        Cursor cursor = db().query(DatabaseHelper.TABLE_INSURANCE, INSURANCE_COLUMNS, selection, selectionArgs,
                null, null, "id");
        try {
            while (cursor.moveToNext()) {
                insurances.add(new DBInsurance(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6)));
            }
        } finally {
            cursor.close();
        }
        return insurances;
    }

    /**
     * Leaves id out for the same reason as vehicleValues.
     */
    private static ContentValues insuranceValues(DBInsurance insurance) {
        ContentValues values = new ContentValues();
        values.put("personal_profile_user_id", insurance.getPersonal_profile_user_id());
        values.put("personal_profile_insurance_vendor", insurance.getPersonal_profile_insurance_vendor());
        values.put("personal_profile_insurance_policy_no", insurance.getPersonal_profile_insurance_policy_no());
        values.put("personal_profile_insurance_agent_name", insurance.getPersonal_profile_insurance_agent_name());
        values.put("personal_profile_insurance_agent_phone", insurance.getPersonal_profile_insurance_agent_phone());
        values.put("personal_profile_insurance_agent_email", insurance.getPersonal_profile_insurance_agent_email());
        return values;
    }

    @Override
    public List<DBInsurance> listInsurance(int userId) {
        // personal_profile_user_id is a TEXT column, so the int is matched as its exact decimal
        // text.
        return queryInsurance("personal_profile_user_id = ?", new String[]{String.valueOf(userId)});
    }

    @Override
    public DBInsurance getInsuranceById(long id) {
        List<DBInsurance> insurances = queryInsurance("id = ?", new String[]{String.valueOf(id)});
        // Null when no row has that id.
        return insurances.isEmpty() ? null : insurances.get(0);
    }

    @Override
    public void insertInsurance(DBInsurance insurance) {
        ContentValues values = insuranceValues(insurance);
        if (insurance.getId() != null) {
            values.put("id", insurance.getId());
        }
        // Unlike insertVehicle, this does not write back the id SQLite assigns. The object keeps
        // null, so updateInsurance on it matches no row until it is read again.
        db().insert(DatabaseHelper.TABLE_INSURANCE, null, values);
    }

    @Override
    public void updateInsurance(DBInsurance insurance) {
        db().update(DatabaseHelper.TABLE_INSURANCE, insuranceValues(insurance), "id = ?",
                new String[]{String.valueOf(insurance.getId())});
    }
    //endregion

    //region Collision reports
    private List<DBAccident> queryAccidents(String selection, String[] selectionArgs) {
        List<DBAccident> accidents = new ArrayList<>();
        // Ordered by id; toAccident reads each row by position.
        Cursor cursor = db().query(DatabaseHelper.TABLE_ACCIDENT, ACCIDENT_COLUMNS, selection, selectionArgs,
                null, null, "id");
        try {
            while (cursor.moveToNext()) {
                accidents.add(toAccident(cursor));
            }
        } finally {
            cursor.close();
        }
        return accidents;
    }

    /**
     * Positions follow ACCIDENT_COLUMNS: id at 0, then the helper's columns at 1 to 30.
     */
    private static DBAccident toAccident(Cursor cursor) {
        DBAccident accident = new DBAccident();
        accident.setId(cursor.getLong(0));
        accident.setPersonal_profile_user_id(cursor.getString(1));
        accident.setPersonal_profile_collision_no(cursor.getString(2));
        accident.setCollision_date_time(cursor.getString(3));
        accident.setCollision_address(cursor.getString(4));
        accident.setCollision_vechile_type(cursor.getString(5));
        accident.setCollision_weather(cursor.getString(6));
        accident.setCollision_description(cursor.getString(7));
        accident.setCollision_accident_image_path1(cursor.getString(8));
        accident.setCollision_accident_image_path2(cursor.getString(9));
        accident.setCollision_accident_image_path3(cursor.getString(10));
        accident.setCollision_accident_image_path4(cursor.getString(11));
        accident.setCollision_accident_image_path5(cursor.getString(12));
        accident.setCollision_other_driver_name(cursor.getString(13));
        accident.setCollision_other_driver_phone(cursor.getString(14));
        accident.setCollision_other_driver_licence(cursor.getString(15));
        accident.setCollision_other_driver_plate(cursor.getString(16));
        accident.setCollision_other_driver_insurance_co(cursor.getString(17));
        accident.setCollision_other_driver_insurance_no(cursor.getString(18));
        accident.setCollision_other_driver_lic_pictue(cursor.getString(19));
        accident.setCollision_other_driver_plate_picture(cursor.getString(20));
        accident.setCollision_other_driver_insurance_no_pic(cursor.getString(21));
        accident.setCollision_police_name(cursor.getString(22));
        accident.setCollision_police_phone(cursor.getString(23));
        accident.setCollision_police_batch(cursor.getString(24));
        accident.setCollision_police_report_number(cursor.getString(25));
        accident.setCollision_witness_1_name(cursor.getString(26));
        accident.setCollision_witness_1_contact(cursor.getString(27));
        accident.setCollision_witness_2_name(cursor.getString(28));
        accident.setCollision_witness_2_contact(cursor.getString(29));
        accident.setCollision_notes(cursor.getString(30));
        return accident;
    }

    private static ContentValues accidentValues(DBAccident accident) {
        // Getter order must follow DatabaseHelper.ACCIDENT_COLUMNS, since the loop below pairs
        // them by index. The 30 getters here match its 30 columns, and adding a getter without its
        // column throws ArrayIndexOutOfBoundsException.
        String[] fields = {
                accident.getPersonal_profile_user_id(),
                accident.getPersonal_profile_collision_no(),
                accident.getCollision_date_time(),
                accident.getCollision_address(),
                accident.getCollision_vechile_type(),
                accident.getCollision_weather(),
                accident.getCollision_description(),
                accident.getCollision_accident_image_path1(),
                accident.getCollision_accident_image_path2(),
                accident.getCollision_accident_image_path3(),
                accident.getCollision_accident_image_path4(),
                accident.getCollision_accident_image_path5(),
                accident.getCollision_other_driver_name(),
                accident.getCollision_other_driver_phone(),
                accident.getCollision_other_driver_licence(),
                accident.getCollision_other_driver_plate(),
                accident.getCollision_other_driver_insurance_co(),
                accident.getCollision_other_driver_insurance_no(),
                accident.getCollision_other_driver_lic_pictue(),
                accident.getCollision_other_driver_plate_picture(),
                accident.getCollision_other_driver_insurance_no_pic(),
                accident.getCollision_police_name(),
                accident.getCollision_police_phone(),
                accident.getCollision_police_batch(),
                accident.getCollision_police_report_number(),
                accident.getCollision_witness_1_name(),
                accident.getCollision_witness_1_contact(),
                accident.getCollision_witness_2_name(),
                accident.getCollision_witness_2_contact(),
                accident.getCollision_notes()
        };
        ContentValues values = new ContentValues();
        for (int i = 0; i < fields.length; i++) {
            // Null fields are stored as NULL, so an update clears any column the object left
            // unset.
            values.put(DatabaseHelper.ACCIDENT_COLUMNS[i], fields[i]);
        }
        return values;
    }

    @Override
    public List<DBAccident> listAccidentIfo() {
        return queryAccidents(null, null);
    }

    @Override
    public DBAccident getAccidentById(long id) {
        List<DBAccident> accidents = queryAccidents("id = ?", new String[]{String.valueOf(id)});
        return accidents.isEmpty() ? null : accidents.get(0);
    }

    @Override
    public void insertAccidentInfo(DBAccident accident) {
        ContentValues values = accidentValues(accident);
        if (accident.getId() != null) {
            // Same id rule as insertVehicle: a given id is used as the key, and a null id is
            // filled from the row id SQLite returns.
            values.put("id", accident.getId());
        }
        long rowId = db().insert(DatabaseHelper.TABLE_ACCIDENT, null, values);
        if (accident.getId() == null && rowId != -1) {
            accident.setId(rowId);
        }
    }

    @Override
    public void updateAccidentIfo(DBAccident accident) {
        // Rewrites all 30 text columns of the matching row; id itself is not in the values.
        db().update(DatabaseHelper.TABLE_ACCIDENT, accidentValues(accident), "id = ?",
                new String[]{String.valueOf(accident.getId())});
    }

    public void deleteAccidentById(Long id) {
        db().delete(DatabaseHelper.TABLE_ACCIDENT, "id = ?", new String[]{String.valueOf(id)});
    }
    //endregion

    //region Messages
    @Override
    public void insertMessage(DBMessage message) {
        ContentValues values = new ContentValues();
        // inventoryId is an int, so a message without one is stored with 0.
        values.put("inventory_id", message.getInventoryId());
        values.put("type", message.getType());
        values.put("details", message.getDetails());
        // Dates become epoch milliseconds in INTEGER columns, and a null date stays NULL.
        values.put("created_at", message.getCreatedAt() == null ? null : message.getCreatedAt().getTime());
        values.put("updated_at", message.getUpdatedAt() == null ? null : message.getUpdatedAt().getTime());
        // id is left for SQLite to assign, and the title is not written because the table has no
        // column for it.
        db().insert(DatabaseHelper.TABLE_MESSAGE, null, values);
    }
    //endregion

    //region Inventory
    private List<Inventory_dao> queryInventory(String selection, String[] selectionArgs) {
        List<Inventory_dao> inventory = new ArrayList<>();
        // rowid order keeps listings in the order they were stored.
        Cursor cursor = db().query(DatabaseHelper.TABLE_INVENTORY, INVENTORY_COLUMNS, selection, selectionArgs,
                null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                // The isNull check keeps a missing price as null instead of reading it as a
                // number.
                inventory.add(new Inventory_dao(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5),
                        cursor.isNull(6) ? null : cursor.getDouble(6), cursor.getString(7)));
            }
        } finally {
            cursor.close();
        }
        return inventory;
    }

    @Override
    public List<Inventory_dao> listInventory() {
        return queryInventory(null, null);
    }

    @Override
    public List<Inventory_dao> getInventoryById(String stockNo) {
        // Returns a list because stock_no has no key, so one stock number can appear more than
        // once.
        return queryInventory("stock_no = ?", new String[]{stockNo});
    }

    @Override
    public List<Inventory_dao> getInventoryInfo(String stockType) {
        return queryInventory("stock_type = ?", new String[]{stockType});
    }

    @Override
    public List<Inventory_dao> getCustomInventory(String location, String make, String model, String year, String type,
                                                  long min, long max) {
        // Bounds are inclusive and, since list is REAL, are compared as numbers; a row with a NULL
        // price never matches.
        StringBuilder selection = new StringBuilder("list BETWEEN ? AND ?");
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(min));
        args.add(String.valueOf(max));
        // A null location or the case-insensitive "All locations" adds no filter; any other text,
        // even an empty one, must match exactly.
        if (location != null && !location.equalsIgnoreCase("All locations")) {
            selection.append(" AND location = ?");
            args.add(location);
        }
        // Same rule for type, with "All" as the value that adds no filter.
        if (type != null && !type.equalsIgnoreCase("All")) {
            selection.append(" AND stock_type = ?");
            args.add(type);
        }
        // An empty or null make, model or year adds no condition; otherwise each match is exact
        // and case-sensitive.
        if (make != null && !make.isEmpty()) {
            selection.append(" AND c_make = ?");
            args.add(make);
        }
        if (model != null && !model.isEmpty()) {
            selection.append(" AND s_model = ?");
            args.add(model);
        }
        if (year != null && !year.isEmpty()) {
            selection.append(" AND year = ?");
            args.add(year);
        }
        // Example: location "All locations", type "New", make "", model null, year "2020", min 0,
        // max 50000 give "list BETWEEN ? AND ? AND stock_type = ? AND year = ?" with arguments
        // "0", "50000", "New", "2020".
        return queryInventory(selection.toString(), args.toArray(new String[0]));
    }
    //endregion
}
