package com.calnotro.twincitynissan.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calnotro.twincitynissan.marketing.DealershipApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Opens the app's local database, named after DealershipApplication.Db_name, and creates its
 * tables. It keeps two kinds of table:
 * - the dealer's details from the GetInfo answer (basicinfo, hoursofoperation, staff and the
 *   single-value tables privacy, collision_email and sales_no), read through the static methods
 *   here with the column names the screens use as map keys;
 * - one table per entity of the dao package, read and written through DatabaseManager.
 * The first helper made for the app context is kept, so the static reads and DatabaseManager all
 * use one connection.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;

    /** The single column of the tables that hold one value. */
    private static final String DETAIL_COLUMN = "detail";

    /** GetInfo tables and their columns, in the order the rows' maps are filled. */
    private static final Map<String, String[]> DETAIL_TABLES = new LinkedHashMap<>();

    static {
        DETAIL_TABLES.put("basicinfo", new String[]{"dealershipName", "physicalAddress", "latitude", "longitude",
                "website", "mainServiceNum", "mainSalesNum", "mainPartsNum", "mainServiceEmail", "mainSalesEmail",
                "mainPartsEmail", "roadsideassistancenumber", "roadsideassistancedesc", "description", "tagline",
                "appcontactphone"});
        DETAIL_TABLES.put("hoursofoperation", new String[]{"type", "monday", "tuesday", "wednesday", "thursday",
                "friday", "saturday", "sunday"});
        DETAIL_TABLES.put("staff", new String[]{"id", "type", "name", "email", "staffimage", "phone", "position"});
        DETAIL_TABLES.put("privacy", new String[]{DETAIL_COLUMN});
        DETAIL_TABLES.put("collision_email", new String[]{DETAIL_COLUMN});
        DETAIL_TABLES.put("sales_no", new String[]{DETAIL_COLUMN});
    }

    static final String TABLE_USER = "user";
    static final String TABLE_VEHICLE = "vehicle";
    static final String TABLE_LICENCE = "licence_info";
    static final String TABLE_INSURANCE = "insurance";
    static final String TABLE_ACCIDENT = "accident";
    static final String TABLE_MESSAGE = "message";
    static final String TABLE_INVENTORY = "inventory";

    /** Text columns of the accident table after its id, in DBAccident's field order. */
    static final String[] ACCIDENT_COLUMNS = {"personal_profile_user_id", "personal_profile_collision_no",
            "collision_date_time", "collision_address", "collision_vechile_type", "collision_weather",
            "collision_description", "collision_accident_image_path1", "collision_accident_image_path2",
            "collision_accident_image_path3", "collision_accident_image_path4", "collision_accident_image_path5",
            "collision_other_driver_name", "collision_other_driver_phone", "collision_other_driver_licence",
            "collision_other_driver_plate", "collision_other_driver_insurance_co",
            "collision_other_driver_insurance_no", "collision_other_driver_lic_pictue",
            "collision_other_driver_plate_picture", "collision_other_driver_insurance_no_pic",
            "collision_police_name", "collision_police_phone", "collision_police_batch",
            "collision_police_report_number", "collision_witness_1_name", "collision_witness_1_contact",
            "collision_witness_2_name", "collision_witness_2_contact", "collision_notes"};

    private static DatabaseHelper instance;

    private final Context appContext;

    public DatabaseHelper(Context context) {
        super(applicationOf(context), DealershipApplication.Db_name, null, DATABASE_VERSION);
        appContext = applicationOf(context);
        synchronized (DatabaseHelper.class) {
            if (instance == null || instance.appContext != appContext) {
                instance = this;
            }
        }
    }

    private static Context applicationOf(Context context) {
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    /**
     * The kept helper for this context's application, made on first use.
     */
    public static synchronized DatabaseHelper getHelper(Context context) {
        if (instance == null || instance.appContext != applicationOf(context)) {
            new DatabaseHelper(context);
        }
        return instance;
    }

    private static DatabaseHelper current() {
        DealershipApplication app = DealershipApplication.getInstance();
        return app != null ? getHelper(app) : instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Map.Entry<String, String[]> table : DETAIL_TABLES.entrySet()) {
            StringBuilder sql = new StringBuilder("CREATE TABLE " + table.getKey() + " (");
            String[] columns = table.getValue();
            for (int i = 0; i < columns.length; i++) {
                sql.append(i == 0 ? "" : ", ").append(columns[i]).append(" TEXT");
            }
            db.execSQL(sql.append(")").toString());
        }
        db.execSQL("CREATE TABLE " + TABLE_USER + " (user_id INTEGER, personal_profile_first_name TEXT,"
                + " personal_profile_last_name TEXT, personal_profile_mobile TEXT, personal_profile_email TEXT,"
                + " personal_profile_address TEXT, personal_profile_postal_code TEXT, personal_profile_staff TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_VEHICLE + " (id INTEGER PRIMARY KEY, personal_profile_user_id TEXT,"
                + " vehicle_profile_make TEXT, vehicle_profile_model TEXT, vehicle_profile_year TEXT,"
                + " vehicle_profile_transmission TEXT, vehicle_profile_mileage TEXT, vehicle_profile_comments TEXT,"
                + " vehicle_profile_vin TEXT, vehicle_profile_expiry_date TEXT, vehicle_image TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_LICENCE + " (id TEXT PRIMARY KEY, driverlicense TEXT,"
                + " driverexpirydate TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_INSURANCE + " (id INTEGER PRIMARY KEY, personal_profile_user_id TEXT,"
                + " personal_profile_insurance_vendor TEXT, personal_profile_insurance_policy_no TEXT,"
                + " personal_profile_insurance_agent_name TEXT, personal_profile_insurance_agent_phone TEXT,"
                + " personal_profile_insurance_agent_email TEXT)");
        StringBuilder accident = new StringBuilder("CREATE TABLE " + TABLE_ACCIDENT + " (id INTEGER PRIMARY KEY");
        for (String column : ACCIDENT_COLUMNS) {
            accident.append(", ").append(column).append(" TEXT");
        }
        db.execSQL(accident.append(")").toString());
        db.execSQL("CREATE TABLE " + TABLE_MESSAGE + " (id INTEGER PRIMARY KEY, inventory_id INTEGER, type TEXT,"
                + " details TEXT, created_at INTEGER, updated_at INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_INVENTORY + " (stock_no TEXT, stock_type TEXT, location TEXT, year TEXT,"
                + " c_make TEXT, s_model TEXT, list REAL, image_url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        List<String> tables = new ArrayList<>(DETAIL_TABLES.keySet());
        tables.add(TABLE_USER);
        tables.add(TABLE_VEHICLE);
        tables.add(TABLE_LICENCE);
        tables.add(TABLE_INSURANCE);
        tables.add(TABLE_ACCIDENT);
        tables.add(TABLE_MESSAGE);
        tables.add(TABLE_INVENTORY);
        for (String table : tables) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }

    private static String[] columnsOf(String table) {
        String[] columns = DETAIL_TABLES.get(table);
        if (columns == null) {
            throw new IllegalArgumentException("No such details table: " + table);
        }
        return columns;
    }

    /**
     * Every row of a GetInfo table in the order it was stored. Each map has every column of the
     * table as key; a value the answer did not carry is null.
     */
    public static ArrayList<HashMap<String, String>> getAllDetails(String table) {
        String[] columns = columnsOf(table);
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        Cursor cursor = current().getReadableDatabase().query(table, columns, null, null, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                HashMap<String, String> row = new HashMap<>();
                for (int i = 0; i < columns.length; i++) {
                    row.put(columns[i], cursor.getString(i));
                }
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    /**
     * The value kept in a single-value table (privacy, collision_email, sales_no), or null when
     * none is stored.
     */
    public static String getDetailBasedOnTable(String table) {
        columnsOf(table);
        Cursor cursor = current().getReadableDatabase().query(table, new String[]{DETAIL_COLUMN}, null, null,
                null, null, "rowid DESC", "1");
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Replaces the content of a GetInfo table with these rows. Keys that are not columns of the
     * table are left out.
     */
    public void insertDetails(String table, List<? extends Map<String, String>> rows) {
        String[] columns = columnsOf(table);
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(table, null, null);
            for (Map<String, String> row : rows) {
                ContentValues values = new ContentValues();
                for (String column : columns) {
                    if (row.containsKey(column)) {
                        values.put(column, row.get(column));
                    }
                }
                db.insert(table, columns[0], values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Replaces the content of a single-value table (privacy, collision_email, sales_no) with one
     * value.
     */
    public void insertDetail(String table, String value) {
        Map<String, String> row = new HashMap<>();
        row.put(DETAIL_COLUMN, value);
        List<Map<String, String>> rows = new ArrayList<>();
        rows.add(row);
        insertDetails(table, rows);
    }
}
