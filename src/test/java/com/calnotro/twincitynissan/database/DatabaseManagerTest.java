/*
 * Exercises the local SQLite layer directly through the DatabaseManager singleton and
 * DatabaseHelper, with no screens involved. Each test writes rows, changes or deletes some, and
 * reads them back to fix ordering, replace-versus-append behaviour and lookups that miss. The
 * first two tests cover the profile, vehicle, plate, insurance and collision-report tables. The
 * third covers the server-info tables and the inventory filters, seeding inventory rows with raw
 * SQL.
 */
package com.calnotro.twincitynissan.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calnotro.twincitynissan.dao.DBAccident;
import com.calnotro.twincitynissan.dao.DBInsurance;
import com.calnotro.twincitynissan.dao.DBLicenceInfo;
import com.calnotro.twincitynissan.dao.DBUser;
import com.calnotro.twincitynissan.dao.DBVehicle;
import com.calnotro.twincitynissan.dao.Inventory_dao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    private DatabaseManager db;

    @Before
    public void setUp() {
        db = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Only the id and first name are set; every other user column keeps its default.
     */
    private static DBUser user(int id, String firstName) {
        DBUser user = new DBUser();
        user.setUser_id(id);
        user.setPersonal_profile_first_name(firstName);
        return user;
    }

    /**
     * The id also feeds the model and the VIN, so id 12 gives "Model12" and "VIN12"; besides the
     * make, the mileage is the only other argument that varies.
     */
    private static DBVehicle vehicle(long id, String make, String mileage) {
        return new DBVehicle(id, "5", make, "Model" + id, "2015", "Auto", mileage, "", "VIN" + id, "", null);
    }

    @Test
    public void profileReplacesUserByIdAndFindsVehicles() {
        db.insertUser(user(5, "Ann"));
        // The profile screens delete by the old id, then insert: the row is replaced, not added.
        db.deleteUserById(5L);
        db.insertUser(user(5, "Anna"));
        assertEquals(1, db.listUsers().size());
        assertEquals("Anna", db.getByUserId(5).getPersonal_profile_first_name());
        assertNull(db.getByUserId(6));

        db.insertVehicle(vehicle(12, "Nissan", "45000"));
        db.insertVehicle(vehicle(7, "Toyota", "1000"));
        db.updateVehicle(vehicle(12, "Nissan", "46000"));
        // The rows are inserted as 12 and then 7, yet 7 reads back first, so the list comes out in
        // ascending id order, not insertion order.
        assertEquals("46000", db.listVehicle().get(1).getVehicle_profile_mileage());
        assertEquals(Long.valueOf(7), db.listVehicle().get(0).getId());
        db.deleteVehicleById(7L);
        assertEquals(1, db.listVehicle().size());
    }

    @Test
    public void platesInsuranceAndCollisionReports() {
        db.insertLicence(new DBLicenceInfo("153000", "ABC 123", "2030/01/01"));
        // These read back in insertion order: "153000" sorts after "090000" as text yet comes
        // first. updateLicence finds its row by the first field.
        db.insertLicence(new DBLicenceInfo("090000", "XYZ 987", "2031/01/01"));
        db.updateLicence(new DBLicenceInfo("090000", "XYZ 988", "2032/01/01"));
        List<DBLicenceInfo> plates = db.getLicence();
        assertEquals("ABC 123", plates.get(0).getDriverlicense());
        assertEquals("2032/01/01", plates.get(1).getDriverexpirydate());
        // The call returns whether a row was removed, so a second delete of the same key gives
        // false.
        assertTrue(db.deleteLicenceById("153000"));
        assertFalse(db.deleteLicenceById("153000"));
        assertEquals(1, db.getLicence().size());

        db.insertInsurance(new DBInsurance(40L, "5", "Acme", "P-1", "Bob", "555", "bob@x.example"));
        db.insertInsurance(new DBInsurance(41L, "6", "Other", "P-2", "Eve", "556", "eve@x.example"));
        db.updateInsurance(new DBInsurance(40L, "5", "Acme", "P-9", "Bob", "555", "bob@x.example"));
        // listInsurance filters on the second field, so id 41, filed under "6", is left out, and
        // the update of id 40 replaced its policy number in place.
        assertEquals(1, db.listInsurance(5).size());
        assertEquals("P-9", db.listInsurance(5).get(0).getPersonal_profile_insurance_policy_no());
        assertNull(db.getInsuranceById(42L));

        DBAccident first = new DBAccident();
        first.setCollision_address("Main St");
        // The insert sets the generated id on the object, which the later lookups read back.
        db.insertAccidentInfo(first);
        DBAccident second = new DBAccident();
        db.insertAccidentInfo(second);
        // A later tab loads the report, sets its own columns and updates it: the rest is kept.
        DBAccident loaded = db.getAccidentById(first.getId());
        loaded.setCollision_police_name("Officer");
        db.updateAccidentIfo(loaded);
        List<DBAccident> reports = db.listAccidentIfo();
        assertEquals(first.getId(), reports.get(0).getId());
        assertEquals("Main St", reports.get(0).getCollision_address());
        assertEquals("Officer", reports.get(0).getCollision_police_name());
        db.deleteAccidentById(first.getId());
        assertNull(db.getAccidentById(first.getId()));
        // A negative id matches no row and gives null, just like a deleted one.
        assertNull(db.getAccidentById(-1L));
    }

    @Test
    public void getInfoTablesAreReplacedAndInventoryIsFiltered() {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        List<Map<String, String>> staff = new ArrayList<>();
        // The nickname key has no column and is dropped, as the containsKey check shows; a column
        // missing from a row reads back as null.
        staff.add(row("type", "sales", "name", "Sam", "nickname", "ignored"));
        staff.add(row("type", "service", "name", "Sue"));
        helper.insertDetails("staff", staff);
        ArrayList<HashMap<String, String>> rows = DatabaseHelper.getAllDetails("staff");
        assertEquals(2, rows.size());
        assertEquals("Sam", rows.get(0).get("name"));
        assertNull(rows.get(1).get("email"));
        assertFalse(rows.get(0).containsKey("nickname"));
        staff.remove(0);
        // insertDetails replaces the table, so inserting the one-row list again leaves one row,
        // not three.
        helper.insertDetails("staff", staff);
        assertEquals(1, DatabaseHelper.getAllDetails("staff").size());

        // The value is null until one exists; a second insertDetail replaces the first instead of
        // adding a row.
        assertNull(DatabaseHelper.getDetailBasedOnTable("privacy"));
        helper.insertDetail("privacy", "https://dealer.example/privacy");
        helper.insertDetail("privacy", "https://dealer.example/privacy2");
        assertEquals("https://dealer.example/privacy2", DatabaseHelper.getDetailBasedOnTable("privacy"));

        insertStock(helper, "S1", "New", "North", 20000);
        insertStock(helper, "S2", "Used", "South", 9000);
        insertStock(helper, "S3", "Used", "North", 15000);
        // "All locations" and "All" switch off the location and type filters, and the range 0 to
        // 50000 covers every price, so all three rows match.
        assertEquals(3, db.getCustomInventory("All locations", null, null, null, "All", 0, 50000).size());
        // North, Used and 10000 to 50000 leave only S3: S1 is New, and S2 is in the South and
        // priced at 9000.
        List<Inventory_dao> usedNorth = db.getCustomInventory("North", null, null, null, "Used", 10000, 50000);
        assertEquals("S3", usedNorth.get(0).getStockNumber());
        // Empty strings for the three middle filters act like null; Used at 10000 or more leaves
        // only S3.
        assertEquals(1, db.getCustomInventory("All locations", "", "", "", "Used", 10000, 50000).size());
        assertEquals("New", db.getInventoryById("S1").get(0).getStockType());
        // Only the type filter applies here, so both used rows, S2 and S3, come back.
        assertEquals(2, db.getInventoryInfo("Used").size());
    }

    /**
     * Arguments alternate key and value; an odd count throws when the missing value is read.
     */
    private static Map<String, String> row(String... keysAndValues) {
        Map<String, String> row = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    /**
     * Bind arguments keep the values out of the SQL text; the price is stored in the list column
     * as a double.
     */
    private static void insertStock(DatabaseHelper helper, String stockNo, String type, String location, double price) {
        helper.getWritableDatabase().execSQL("INSERT INTO inventory (stock_no, stock_type, location, list)"
                + " VALUES (?, ?, ?, ?)", new Object[]{stockNo, type, location, price});
    }
}
