/*
 * Stand-in for the dealer's web service (WebserviceMasterController.php), for the tests and the start command: the
 * actions behind the "webservice" field of the json parameter. What the app submits is kept in memory with new ids;
 * what it asks for is computed from that store and the data file (stubs/data/dealer.json). Replies have the shapes
 * the app's parsers read; resultCode 0 is success, 1 a request that cannot be served (with "message").
 */
package dealerstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Predicate;

/**
 * Handlers run only through call() and reset(), and both are synchronized on the instance, so the
 * maps and id counters below are changed by one request at a time even though DealerServer hands
 * each connection to a thread of its worker pool.
 */
final class DealerService {

    /**
     * Page size that inventoryListing falls back to when pageLimit is absent, zero or negative.
     */
    private static final int PAGE = 10;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * The parsed data file, replaced as a whole by reset(); the handlers read it but never change
     * it, since anything they modify (reminders) is a deep copy.
     */
    private JsonObject data;

    // The store: profiles, vehicles, driver and insurance profiles, collision reports (all by id), the other
    // submissions by kind, and the data file's reminders with the clicks they received.
    private final Map<Integer, JsonObject> profiles = new LinkedHashMap<>();
    /**
     * Keyed by ids from nextVehicleId; each value holds the submitted fields, including the userId
     * that vehicleProfile, submitVehicle and deleteVehicle match against.
     */
    private final Map<Integer, JsonObject> vehicles = new LinkedHashMap<>();
    /**
     * One driver profile per userId, created on the first submit and merged on later ones.
     */
    private final Map<Integer, JsonObject> drivers = new LinkedHashMap<>();
    /**
     * One insurance profile per userId, kept like the driver profiles.
     */
    private final Map<Integer, JsonObject> insurance = new LinkedHashMap<>();
    /**
     * Keyed by ids from nextCollisionId; each report gathers the fields of every tab plus
     * PersonalProfileCollisionNo.
     */
    private final Map<Integer, JsonObject> collisions = new LinkedHashMap<>();
    /**
     * Records stored by keep(), grouped under the kind name each handler passes, in arrival order.
     */
    private final Map<String, List<JsonObject>> submissions = new LinkedHashMap<>();
    /**
     * Deep copies of the data file's reminders keyed by their AlertID text, so the click fields
     * reminderClicked adds live only until the next reset().
     */
    private final Map<String, JsonObject> reminders = new LinkedHashMap<>();
    /**
     * Keyed by "dbName/mobile_type" as saveDownloadCount builds it.
     */
    private final Map<String, Integer> downloadCounts = new LinkedHashMap<>();
    /**
     * The counters start at 1, so no stored profile, vehicle, report or record ever has id 0; the
     * 0 that number() gives for a missing id therefore never finds an entry. nextRecordId is
     * shared by all kinds of submission.
     */
    private int nextUserId;
    private int nextVehicleId;
    private int nextCollisionId;
    private int nextRecordId;

    DealerService() {
        // Loading happens here, so a missing or unreadable data file makes construction throw
        // IllegalStateException.
        reset();
    }

    /**
     * DealerServer.clear() calls this between tests: the file is read again, every map is emptied
     * and the counters rewound, so ids restart at 1 and nothing from an earlier test is left in
     * the store.
     */
    synchronized void reset() {
        data = load();
        profiles.clear();
        vehicles.clear();
        drivers.clear();
        insurance.clear();
        collisions.clear();
        submissions.clear();
        downloadCounts.clear();
        reminders.clear();
        // The data file needs a serviceReminders array: Gson's getAsJsonArray gives null for a
        // missing member and the loop would throw. Two reminders with the same AlertID leave only
        // the later one.
        for (JsonElement reminder : data.getAsJsonArray("serviceReminders")) {
            reminders.put(text(reminder.getAsJsonObject(), "AlertID"), reminder.getAsJsonObject().deepCopy());
        }
        nextUserId = 1;
        nextVehicleId = 1;
        nextCollisionId = 1;
        nextRecordId = 1;
    }

    private static JsonObject load() {
        String file = System.getProperty("dealerstub.data");
        // A path in dealerstub.data wins over the class-path resource. getResourceAsStream gives
        // null when the resource is missing; try-with-resources skips closing a null resource, so
        // the check below can report it.
        try (InputStream in = file != null ? new FileInputStream(file) : DealerService.class.getResourceAsStream("/dealer.json")) {
            if (in == null) {
                throw new IllegalStateException("dealer.json is not on the class path (stubs/data)");
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                // A file whose top level is not a JSON object makes getAsJsonObject throw
                // IllegalStateException; Gson's syntax errors are unchecked and pass through
                // unwrapped.
                return JsonParser.parseReader(reader).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the dealer stub data: " + e, e);
        }
    }

    /**
     * Answers one request. record receives the json fields as text plus "webservice", "db_name" and "json".
     */
    synchronized String call(String dbName, String json, Map<String, String> record) {
        // request stays null for json that is absent, blank, not valid JSON, or valid but not an
        // object (an array or a bare string); each such request is still recorded and answered
        // with resultCode 1.
        JsonObject request = null;
        if (json != null && !json.trim().isEmpty()) {
            try {
                JsonElement parsed = JsonParser.parseString(json);
                if (parsed.isJsonObject()) {
                    request = parsed.getAsJsonObject();
                }
            } catch (JsonParseException e) {
                request = null;
            }
        }
        if (request != null) {
            // Primitives are stored as their text (5 becomes "5", true becomes "true"), JSON null
            // as "", objects and arrays as compact JSON. webservice, db_name and json are put
            // afterwards, so they replace any json field of the same name.
            for (Map.Entry<String, JsonElement> field : request.entrySet()) {
                record.put(field.getKey(), field.getValue().isJsonPrimitive() ? field.getValue().getAsString()
                        : field.getValue().isJsonNull() ? "" : field.getValue().toString());
            }
        }
        // A missing webservice field gives "", which dispatch answers with "No webservice given".
        String webservice = request == null ? "" : text(request, "webservice");
        record.put("webservice", webservice);
        record.put("db_name", dbName == null ? "" : dbName);
        record.put("json", json == null ? "" : json);
        JsonObject reply;
        if (request == null) {
            reply = error("The json parameter is missing or is not a JSON object");
        } else {
            try {
                // Any unchecked exception from a handler, such as a data file lacking an expected
                // array or a categoryId that is not a number, becomes a resultCode 1 reply. Store
                // changes made before the exception are kept, not rolled back.
                reply = dispatch(webservice, request);
            } catch (RuntimeException e) {
                reply = error("Request could not be processed: " + e);
            }
        }
        return GSON.toJson(reply);
    }

    private JsonObject dispatch(String webservice, JsonObject r) {
        // Names are matched exactly, case included; several names share one handler, and the rest
        // fall to the default error.
        switch (webservice) {
            // dealer information, deals, news, app version
            case "GetInfo": return getInfo(r);
            case "GetAllDealCategories": return dealCategories();
            case "GetDealsByCategory": return dealsByCategory(r);
            case "GetDealDetails": return dealDetails(r);
            case "GetNews": return news();
            case "forceUpdateStatus": return forceUpdateStatus();
            // customer profile and what hangs on it
            case "createOrUpdateProfile": return createOrUpdateProfile(r);
            case "getVehicleProfile": return vehicleProfile(r);
            case "SubmitVehicleProfile": return submitVehicle(r);
            case "DeleteVehicleProfile": return deleteVehicle(r);
            case "submitDriverProfile": return submitDriverProfile(r);
            case "softDeleteProfile": return softDeleteProfile(r);
            case "submitInsuranceProfile": return submitInsurance(r);
            // collision report, one tab per action
            case "submitCollisionInfo": return submitCollision(r);
            // All three tabs merge their fields into the existing report named by CollisionID.
            case "submitOtherDriverInfo":
            case "submitPoliceInfo":
            case "submitAddnlInfo": return updateCollision(r);
            // forms and tracking
            case "submitApplnInfo": return keep("appointments", r);
            case "SubmitQuoteRequest": return keep("quoteRequests", r);
            case "SubmitReferral": return keep("referrals", r);
            case "SubmitCustomerFeedback": return keep("feedback", r);
            case "SubmitRequestInfo":
            case "SumbitInventoryTestDrive": return vehicleRequest(webservice, r);
            case "saveDownloadCounts": return saveDownloadCount(r);
            case "dealViewedCustomers": return dealViewed(r);
            case "dealButtonClickedDetails": return dealButtonClicked(r);
            // The second argument names the field the click is stored under on the reminder.
            case "reminderClickedDetails": return reminderClicked(r, "notificaionClicked");
            case "remainderScheduleServiceClicked": return reminderClicked(r, "scheduleServiceClicked");
            // service department
            case "serviceHistory": return serviceHistory(r);
            case "getServiceReminderDetails": return serviceReminder(r);
            // inventory (names as in DealershipApplication INV_* / GET_INVENTORY*)
            case "getInventoryMake": return inventoryValues(r, "cmake", "c_make", false);
            case "getInventoryModel": return inventoryValues(r, "smodel", "s_model", false);
            // Both names give the same distinct years, sorted descending.
            case "getInventoryYear":
            case "getInventoryYearAll": return inventoryValues(r, "years", "year", true);
            case "getInventoryBodyType": return inventoryValues(r, "BodyType", "BodyType", false);
            case "getInventoryTrim": return inventoryValues(r, "trim", "trim", false);
            case "getInventoryCounts": return inventoryCounts(r);
            case "getInventoryAll":
            case "getInventoryOthers":
            case "getInventoryByStock": return inventoryListing(r);
            case "GetInventoryByStockValue": return inventoryByStockValue(r);
            default:
                return error(webservice.isEmpty() ? "No webservice given" : "Unknown webservice " + webservice);
        }
    }

    // ---- dealer information, deals, news, version ----

    private JsonObject getInfo(JsonObject r) {
        JsonObject dealer = data.getAsJsonObject("dealer");
        JsonObject reply = ok();
        // With getOnlineBookingUrl "true" in any case the reply carries only the booking URL;
        // otherwise the full dealer information.
        if ("true".equalsIgnoreCase(text(r, "getOnlineBookingUrl"))) {
            reply.addProperty("onlineBookingUrl", text(dealer, "onlineBookingUrl"));
            return reply;
        }
        JsonArray basicInfo = new JsonArray();
        // basicinfo is an object in the data file but goes out wrapped in a one-element array.
        basicInfo.add(dealer.getAsJsonObject("basicinfo").deepCopy());
        reply.add("basicinfo", basicInfo);
        reply.add("hoursofoperation", dealer.getAsJsonArray("hoursofoperation").deepCopy());
        reply.add("staff", dealer.getAsJsonArray("staff").deepCopy());
        reply.addProperty("privacy", text(dealer, "privacy"));
        reply.addProperty("collision_email", text(dealer, "collision_email"));
        reply.addProperty("sales_no", text(dealer, "sales_no"));
        return reply;
    }

    /**
     * Returns the data file's own deal objects, not copies; every caller only reads them.
     */
    private List<JsonObject> deals(Predicate<JsonObject> filter) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement deal : data.getAsJsonArray("deals")) {
            if (filter.test(deal.getAsJsonObject())) {
                found.add(deal.getAsJsonObject());
            }
        }
        return found;
    }

    private JsonObject dealCategories() {
        JsonArray categories = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("dealCategories")) {
            JsonObject category = element.getAsJsonObject();
            String id = text(category, "id");
            JsonObject out = new JsonObject();
            out.addProperty("id", id);
            out.addProperty("name", text(category, "name"));
            // Counted by comparing categoryId as text, so a number 2 and a string "2" both match
            // id "2"; with deals whose categoryIds are "2", "2" and "1", category "2" gets number
            // 2.
            out.addProperty("number", deals(d -> id.equals(text(d, "categoryId"))).size());
            categories.add(out);
        }
        JsonObject reply = ok();
        reply.add("categories", categories);
        return reply;
    }

    private JsonObject dealsByCategory(JsonObject r) {
        String categoryId = text(r, "categoryId");
        boolean known = false;
        for (JsonElement category : data.getAsJsonArray("dealCategories")) {
            known |= categoryId.equals(text(category.getAsJsonObject(), "id"));
        }
        // An unknown category is an error, while a known category without deals gives an empty
        // deals array.
        if (!known) {
            return error("Unknown deal category " + categoryId);
        }
        JsonArray list = new JsonArray();
        for (JsonObject deal : deals(d -> categoryId.equals(text(d, "categoryId")))) {
            JsonObject out = new JsonObject();
            out.addProperty("id", text(deal, "id"));
            out.addProperty("name", text(deal, "name"));
            list.add(out);
        }
        JsonObject reply = ok();
        reply.add("deals", list);
        return reply;
    }

    private JsonObject dealDetails(JsonObject r) {
        String dealId = text(r, "dealId");
        List<JsonObject> found = deals(d -> dealId.equals(text(d, "id")));
        if (found.isEmpty()) {
            return error("Unknown deal " + dealId);
        }
        // When two deals share an id, the first in the data file is used.
        JsonObject deal = found.get(0);
        JsonObject reply = ok();
        reply.addProperty("id", text(deal, "id"));
        reply.addProperty("name", text(deal, "name"));
        reply.addProperty("description", text(deal, "description"));
        reply.addProperty("image", text(deal, "image"));
        reply.addProperty("validFrom", text(deal, "validFrom"));
        reply.addProperty("validTo", text(deal, "validTo"));
        // Sent as a number; a categoryId that is not an integer throws NumberFormatException,
        // which call() turns into an error reply.
        reply.addProperty("dealCategory", Integer.parseInt(text(deal, "categoryId")));
        return reply;
    }

    private JsonObject news() {
        JsonArray list = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("news")) {
            JsonObject item = element.getAsJsonObject();
            JsonObject out = new JsonObject();
            out.addProperty("desc", text(item, "desc"));
            out.addProperty("comments", text(item, "comments"));
            out.addProperty("date", text(item, "date"));
            list.add(out);
        }
        JsonObject reply = ok();
        reply.add("news", list);
        return reply;
    }

    private JsonObject forceUpdateStatus() {
        JsonObject app = data.getAsJsonObject("app");
        JsonObject reply = ok();
        // A data file without forceUpdate makes get() return null and this line throw, ending as
        // an error reply.
        reply.addProperty("forceUpdateStatus", app.get("forceUpdate").getAsBoolean());
        reply.addProperty("androidVersionName", text(app, "latestVersion"));
        return reply;
    }

    // ---- profile, vehicles, driver, insurance ----

    private JsonObject createOrUpdateProfile(JsonObject r) {
        // number() gives 0 for a missing userId. A known id updates that profile; 0 or an unknown
        // id creates one, keeping an unknown positive id as given.
        int userId = number(r, "userId");
        JsonObject profile = userId > 0 ? profiles.get(userId) : null;
        if (profile == null) {
            // Only a new profile needs an email; updates may leave it out.
            if (text(r, "email").isEmpty()) {
                return error("A new profile needs an email");
            }
            if (userId <= 0) {
                userId = nextUserId;
            }
            // An id the app already holds (from an earlier run of this server) is taken over as it is.
            nextUserId = Math.max(nextUserId, userId + 1);
            profile = new JsonObject();
            profiles.put(userId, profile);
        }
        // userId is skipped and written back as a number, so a text "7" from the app is stored as
        // 7 and later number() comparisons work.
        copyFields(r, profile, "webservice", "userId");
        profile.addProperty("userId", userId);
        JsonObject reply = ok();
        reply.addProperty("userId", userId);
        return reply;
    }

    private JsonObject vehicleProfile(JsonObject r) {
        int userId = number(r, "userId");
        if (userId <= 0) {
            return error("userId is required");
        }
        JsonArray list = new JsonArray();
        // Vehicles come out in insertion order of the map, oldest first. Stored field names (make,
        // model, VIN...) are renamed to the VehicleProfile* names the app reads, with "" for any
        // the app never sent.
        for (Map.Entry<Integer, JsonObject> entry : vehicles.entrySet()) {
            JsonObject v = entry.getValue();
            if (number(v, "userId") == userId) {
                JsonObject out = new JsonObject();
                out.addProperty("VehicleProfileId", entry.getKey());
                out.addProperty("VehicleProfileMake", text(v, "make"));
                out.addProperty("VehicleProfileModel", text(v, "model"));
                out.addProperty("VehicleProfileYear", text(v, "year"));
                out.addProperty("VehicleProfileTransmission", text(v, "transmission"));
                out.addProperty("VehicleProfileMileage", text(v, "mileage"));
                out.addProperty("VehicleProfileComments", text(v, "comments"));
                out.addProperty("VehicleExpiryDate", text(v, "expiryDate"));
                out.addProperty("VehicleProfileVIN", text(v, "VIN"));
                list.add(out);
            }
        }
        JsonObject reply = ok();
        reply.add("vehicle", list);
        return reply;
    }

    /**
     * The app sends no vehicle id when it edits a vehicle, so a vehicle of the same user with the same VIN is
     * updated; anything else is a new vehicle.
     */
    private JsonObject submitVehicle(JsonObject r) {
        int userId = number(r, "userId");
        if (userId <= 0) {
            return error("userId is required");
        }
        if (text(r, "make").isEmpty()) {
            return error("make is required");
        }
        String vin = text(r, "VIN");
        int vehicleId = 0;
        // The loop keeps the last match; the comparison ignores case, and an empty VIN never
        // matches, so every vehicle submitted without a VIN becomes a new one.
        for (Map.Entry<Integer, JsonObject> entry : vehicles.entrySet()) {
            if (!vin.isEmpty() && number(entry.getValue(), "userId") == userId
                    && vin.equalsIgnoreCase(text(entry.getValue(), "VIN"))) {
                vehicleId = entry.getKey();
            }
        }
        if (vehicleId == 0) {
            vehicleId = nextVehicleId++;
            vehicles.put(vehicleId, new JsonObject());
        }
        // userId is copied along with the rest; fields missing from this request keep their old
        // values, since copyFields merges rather than replaces.
        copyFields(r, vehicles.get(vehicleId), "webservice");
        JsonObject reply = ok();
        reply.addProperty("userId", userId);
        reply.addProperty("vehicleId", vehicleId);
        return reply;
    }

    private JsonObject deleteVehicle(JsonObject r) {
        int vehicleId = number(r, "vehicleId");
        JsonObject vehicle = vehicles.get(vehicleId);
        // A missing userId in the request gives 0, which never equals a stored vehicle's userId
        // because submitVehicle requires a positive one.
        if (vehicle == null || number(vehicle, "userId") != number(r, "userId")) {
            return error("No vehicle " + text(r, "vehicleId") + " for user " + text(r, "userId"));
        }
        vehicles.remove(vehicleId);
        return ok();
    }

    private JsonObject submitDriverProfile(JsonObject r) {
        int userId = number(r, "userId");
        if (userId <= 0) {
            return error("userId is required");
        }
        copyFields(r, drivers.computeIfAbsent(userId, id -> new JsonObject()), "webservice");
        JsonObject reply = ok();
        reply.addProperty("userId", userId);
        return reply;
    }

    private JsonObject softDeleteProfile(JsonObject r) {
        // There is no userId check here: a missing userId looks up 0, finds no driver and ends in
        // the error below.
        JsonObject driver = drivers.get(number(r, "userId"));
        String what = text(r, "deleteDriversProfile");
        if (driver == null) {
            return error("No driver profile for user " + text(r, "userId"));
        }
        if (what.equals("licence")) {
            driver.addProperty("DriverLicense", "");
            driver.addProperty("LicenseExpiration", "");
        } else if (what.matches("plate[123]")) {
            driver.addProperty("PlateNo" + what.charAt(5), "");
            driver.addProperty("PlateExp" + what.charAt(5), "");
        } else {
            return error("Cannot delete '" + what + "'");
        }
        return ok();
    }

    /**
     * One insurance profile per user; the reply's userId names it (the app keeps it under that id).
     */
    private JsonObject submitInsurance(JsonObject r) {
        int userId = number(r, "userId");
        if (userId <= 0) {
            return error("userId is required");
        }
        // Merged like the driver profile, one entry per userId.
        copyFields(r, insurance.computeIfAbsent(userId, id -> new JsonObject()), "webservice");
        JsonObject reply = ok();
        reply.addProperty("userId", userId);
        return reply;
    }

    // ---- collision report ----

    /**
     * CollisionID -1 (or one this user has no report under) starts a new report; PersonalProfileCollisionNo
     * numbers the user's reports from 1.
     */
    private JsonObject submitCollision(JsonObject r) {
        int userId = number(r, "userId");
        if (userId <= 0) {
            return error("userId is required");
        }
        // A missing CollisionID reads as 0, finds no report and so starts a new one.
        int collisionId = number(r, "CollisionID");
        JsonObject report = collisions.get(collisionId);
        // A report owned by another user is left alone and a new report is made for this user
        // instead.
        if (report == null || number(report, "userId") != userId) {
            // Example: user 5 already owns two reports, so count is 2 and the new one gets
            // PersonalProfileCollisionNo 3. No report is ever deleted, so a user's numbers run 1,
            // 2, 3 and so on.
            int count = 0;
            for (JsonObject other : collisions.values()) {
                count += number(other, "userId") == userId ? 1 : 0;
            }
            collisionId = nextCollisionId++;
            report = new JsonObject();
            report.addProperty("PersonalProfileCollisionNo", count + 1);
            collisions.put(collisionId, report);
        }
        // The request's CollisionID (such as -1) and CollisionNo are not stored over the real
        // values; the copied userId is what later owner checks compare.
        copyFields(r, report, "webservice", "CollisionID", "CollisionNo");
        return collisionReply(collisionId, report);
    }

    /**
     * The other tabs add to the report named by CollisionID.
     */
    private JsonObject updateCollision(JsonObject r) {
        int collisionId = number(r, "CollisionID");
        JsonObject report = collisions.get(collisionId);
        int userId = number(r, "userId");
        // A request without a positive userId skips the owner check, so it can update any report
        // by its id alone.
        if (report == null || (userId > 0 && number(report, "userId") != userId)) {
            return error("No collision report " + text(r, "CollisionID") + " for user " + text(r, "userId"));
        }
        // Skipping these fields keeps the other tabs from moving the report to another user or
        // renumbering it.
        copyFields(r, report, "webservice", "CollisionID", "CollisionNo", "userId", "PersonalProfileUserId",
                "PersonalProfileCollisionNo");
        return collisionReply(collisionId, report);
    }

    private static JsonObject collisionReply(int collisionId, JsonObject report) {
        JsonObject reply = ok();
        reply.addProperty("userId", number(report, "userId"));
        reply.addProperty("CollisionID", collisionId);
        reply.addProperty("PersonalProfileCollisionNo", number(report, "PersonalProfileCollisionNo"));
        return reply;
    }

    // ---- forms and tracking ----

    private JsonObject keep(String kind, JsonObject r) {
        // The stored record is a deep copy without webservice. Ids come from the shared
        // nextRecordId, so they are unique across all kinds: an appointment may get 1 and the next
        // referral 2.
        JsonObject record = r.deepCopy();
        record.remove("webservice");
        record.addProperty("id", nextRecordId++);
        submissions.computeIfAbsent(kind, k -> new ArrayList<>()).add(record);
        JsonObject reply = ok();
        // Reads back the id just assigned to the record.
        reply.addProperty("id", number(record, "id"));
        return reply;
    }

    /**
     * Test drives and information requests must name a vehicle in stock.
     */
    private JsonObject vehicleRequest(String webservice, JsonObject r) {
        // StockNo is used when present, stockNo otherwise; stock() needs the whole stock number
        // (case ignored), unlike the partial match in selectInventory.
        String stockNo = !text(r, "StockNo").isEmpty() ? text(r, "StockNo") : text(r, "stockNo");
        if (stock(stockNo) == null) {
            return error("No vehicle in stock with stock number " + stockNo);
        }
        // The whole request is kept, under infoRequests or testDrives.
        return keep(webservice.equals("SubmitRequestInfo") ? "infoRequests" : "testDrives", r);
    }

    private JsonObject saveDownloadCount(JsonObject r) {
        String key = text(r, "dbName") + "/" + text(r, "mobile_type");
        // One count per key, starting at 1 and rising by one per call; e.g. two calls with dbName
        // "a" and mobile_type "android" give counts 1 and 2 under "a/android".
        int count = downloadCounts.getOrDefault(key, 0) + 1;
        downloadCounts.put(key, count);
        JsonObject reply = ok();
        reply.addProperty("count", count);
        return reply;
    }

    private JsonObject dealViewed(JsonObject r) {
        String dealId = text(r, "dealid");
        if (deals(d -> dealId.equals(text(d, "id"))).isEmpty()) {
            return error("Unknown deal " + dealId);
        }
        // The new record's id is returned a second time, as text under viewedCustomerID, which
        // dealButtonClicked accepts back.
        JsonObject reply = keep("dealViews", r);
        reply.addProperty("viewedCustomerID", text(reply, "id"));
        return reply;
    }

    private JsonObject dealButtonClicked(JsonObject r) {
        String viewId = text(r, "viewedCustomerID");
        // An empty viewedCustomerID skips the check, so a click without a known view is still
        // kept.
        if (!viewId.isEmpty()) {
            boolean known = false;
            for (JsonObject view : submissions.getOrDefault("dealViews", new ArrayList<>())) {
                known |= viewId.equals(text(view, "id"));
            }
            if (!known) {
                return error("Unknown deal view " + viewId);
            }
        }
        return keep("dealButtonClicks", r);
    }

    private JsonObject reminderClicked(JsonObject r, String field) {
        JsonObject reminder = reminders.get(text(r, "AlertID"));
        if (reminder == null) {
            return error("Unknown service reminder " + text(r, "AlertID"));
        }
        // Stores the request's own value of the field, or "1" when it sends none; repeated clicks
        // overwrite it.
        reminder.addProperty(field, text(r, field).isEmpty() ? "1" : text(r, field));
        return ok();
    }

    // ---- service department ----

    /**
     * resultCode 2 when the customer has no service history.
     */
    private JsonObject serviceHistory(JsonObject r) {
        // The given email is trimmed and compared ignoring case with each record's Email, which is
        // not trimmed.
        String email = text(r, "Email").trim();
        if (email.isEmpty()) {
            return error("Email is required");
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("serviceRecords")) {
            JsonObject record = element.getAsJsonObject();
            if (!email.equalsIgnoreCase(text(record, "Email"))) {
                continue;
            }
            JsonObject out = new JsonObject();
            for (String key : new String[]{"Email", "FirstName", "LastName", "Phone", "RONumber", "RODate",
                    "InvoiceDate", "ROAmount", "VehicleMake", "VehicleModel", "VehicleYear", "VehicleVin"}) {
                // Each listed key is copied as text, "" where the record lacks it.
                out.addProperty(key, text(record, key));
            }
            // Operation codes in order; their descriptions under CODE1, CODE2, ... (at least three).
            JsonArray codes = new JsonArray();
            JsonObject descriptions = new JsonObject();
            JsonArray operations = record.getAsJsonArray("operations");
            // Example: a record with two operations gives OperationCodes with two codes and
            // descriptions CODE1, CODE2 plus CODE3 = "" from the empty object; five operations
            // give CODE1 to CODE5. A record without an operations array throws, ending as an error
            // reply.
            for (int i = 0; i < Math.max(3, operations.size()); i++) {
                JsonObject operation = i < operations.size() ? operations.get(i).getAsJsonObject() : new JsonObject();
                if (i < operations.size()) {
                    codes.add(text(operation, "code"));
                }
                descriptions.addProperty("CODE" + (i + 1), text(operation, "description"));
            }
            out.add("OperationCodes", codes);
            out.add("OperationDescriptions", descriptions);
            list.add(out);
        }
        JsonObject reply = new JsonObject();
        // Built without ok(): resultCode is 2 when no record matches, and no message is added.
        reply.addProperty("resultCode", list.size() == 0 ? 2 : 0);
        reply.add("serviceHistoryDetails", list);
        return reply;
    }

    private JsonObject serviceReminder(JsonObject r) {
        // Reads the reminder copy, which may carry click fields, but only the listed keys go into
        // the reply.
        JsonObject reminder = reminders.get(text(r, "AlertID"));
        if (reminder == null) {
            return error("Unknown service reminder " + text(r, "AlertID"));
        }
        JsonObject values = new JsonObject();
        for (String key : new String[]{"firstName", "LastName", "Email", "Phone", "VehicleMake", "VehicleModel",
                "VehicleYear", "VehicleVin"}) {
            values.addProperty(key, text(reminder, key));
        }
        JsonObject reply = ok();
        reply.add("values", values);
        return reply;
    }

    // ---- inventory ----

    private static boolean any(String value) {
        // Empty or "%" means the filter accepts every value.
        return value.isEmpty() || value.equals("%");
    }

    /**
     * Any non-wildcard value must equal the vehicle's field exactly, ignoring case.
     */
    private static boolean matches(String wanted, String value) {
        return any(wanted) || wanted.equalsIgnoreCase(value);
    }

    private static double price(String text) {
        // Everything but digits and dots is dropped: "$12,995" becomes 12995.0, and text without
        // digits becomes 0. Text with two dots such as "1.2.3" throws NumberFormatException, which
        // call() turns into an error reply.
        String digits = text.replaceAll("[^0-9.]", "");
        return digits.isEmpty() ? 0 : Double.parseDouble(digits);
    }

    /**
     * The vehicles the request's filters select: stockNo (part of the stock number), cMake, sModel, year,
     * bodyType, trim ("%" or absent = any), minPrice / maxPrice and stockType (N or U).
     */
    private List<JsonObject> selectInventory(JsonObject r) {
        // stockNo matches any part of a vehicle's stock number, compared in lower case.
        String stockNo = text(r, "stockNo").trim().toLowerCase();
        String stockType = text(r, "stockType");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("inventory")) {
            JsonObject car = element.getAsJsonObject();
            double price = price(text(car, "list"));
            // Each filter is skipped when absent. A vehicle whose list price has no digits counts
            // as 0, so it passes any maxPrice and fails any positive minPrice. stockType is a
            // prefix match ignoring case, so "N" selects "New".
            if ((stockNo.isEmpty() || text(car, "stock_number").toLowerCase().contains(stockNo))
                    && matches(text(r, "cMake"), text(car, "c_make"))
                    && matches(text(r, "sModel"), text(car, "s_model"))
                    && matches(text(r, "year"), text(car, "year"))
                    && matches(text(r, "bodyType"), text(car, "BodyType"))
                    && matches(text(r, "trim"), text(car, "trim"))
                    && (text(r, "minPrice").isEmpty() || price >= price(text(r, "minPrice")))
                    && (text(r, "maxPrice").isEmpty() || price <= price(text(r, "maxPrice")))
                    && (stockType.isEmpty() || text(car, "stock_type").toUpperCase().startsWith(stockType.toUpperCase()))) {
                found.add(car);
            }
        }
        return found;
    }

    /**
     * Distinct values of one field among the vehicles the request selects (makes, models, years, ...).
     */
    private JsonObject inventoryValues(JsonObject r, String replyKey, String field, boolean newestFirst) {
        // The case-insensitive TreeSet sorts and removes duplicates in one step: "Ford" and "FORD"
        // count once, keeping the first seen. Years sort as text, descending when newestFirst.
        Comparator<String> order = String.CASE_INSENSITIVE_ORDER;
        TreeSet<String> values = new TreeSet<>(newestFirst ? order.reversed() : order);
        for (JsonObject car : selectInventory(r)) {
            if (!text(car, field).isEmpty()) {
                values.add(text(car, field));
            }
        }
        JsonArray list = new JsonArray();
        for (String value : values) {
            JsonObject out = new JsonObject();
            // Each value is wrapped in an object under the field name, e.g. {"c_make":"Ford"}.
            out.addProperty(field, value);
            list.add(out);
        }
        JsonObject reply = ok();
        reply.add(replyKey, list);
        return reply;
    }

    private JsonObject inventoryCounts(JsonObject r) {
        // stockType is dropped from a copy of the request, so the counts cover new and used
        // vehicles alike; anything whose stock_type does not start with "U" counts as new. The
        // counts go out as text.
        JsonObject filter = r.deepCopy();
        filter.remove("stockType");
        List<JsonObject> all = selectInventory(filter);
        if (all.isEmpty()) {
            return error("Records not found for the specified filter");
        }
        int used = 0;
        for (JsonObject car : all) {
            used += text(car, "stock_type").toUpperCase().startsWith("U") ? 1 : 0;
        }
        JsonObject counts = new JsonObject();
        counts.addProperty("AllCars", String.valueOf(all.size()));
        counts.addProperty("New", String.valueOf(all.size() - used));
        counts.addProperty("Used", String.valueOf(used));
        JsonArray list = new JsonArray();
        list.add(counts);
        JsonObject reply = ok();
        reply.add("inventoryCounts", list);
        return reply;
    }

    /**
     * One page (pageLimit, default 10, from offsetLimit) of the selected vehicles.
     */
    private JsonObject inventoryListing(JsonObject r) {
        List<JsonObject> all = selectInventory(r);
        // A negative offset is treated as 0. Example: 23 selected vehicles with offset 20 and
        // limit 10 give vehicles 20 to 22; offset 30 gives the error below. An empty selection is
        // an error even at offset 0.
        int offset = Math.max(0, number(r, "offsetLimit"));
        int limit = number(r, "pageLimit") > 0 ? number(r, "pageLimit") : PAGE;
        if (offset >= all.size()) {
            return error("Records not found for the specified filter");
        }
        JsonArray list = new JsonArray();
        for (JsonObject car : all.subList(offset, Math.min(all.size(), offset + limit))) {
            list.add(inventoryItem(car));
        }
        JsonObject reply = ok();
        reply.add("inventory", list);
        return reply;
    }

    private JsonObject inventoryByStockValue(JsonObject r) {
        // Needs the whole stock number, case ignored, as stock() compares it.
        JsonObject car = stock(text(r, "StockNo"));
        if (car == null) {
            return error("No vehicle in stock with stock number " + text(r, "StockNo"));
        }
        JsonArray list = new JsonArray();
        list.add(inventoryItem(car));
        JsonObject reply = ok();
        reply.add("inventory", list);
        return reply;
    }

    private JsonObject stock(String stockNo) {
        for (JsonElement element : data.getAsJsonArray("inventory")) {
            // An empty stock number never matches; the first vehicle with the number wins.
            if (!stockNo.isEmpty() && stockNo.equalsIgnoreCase(text(element.getAsJsonObject(), "stock_number"))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * A vehicle as both the listings and the detail screens read it; "Trim" is the detail name of "trim".
     */
    private static JsonObject inventoryItem(JsonObject car) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"stock_number", "stock_type", "year", "c_make", "s_model", "model_type",
                "trim", "list", "miles", "color", "vin", "location", "Interiorcolor", "Drive", "EngineSize",
                "Transmission", "Doors", "BodyType", "Details"}) {
            // Every key is copied as text, "" where the vehicle lacks it.
            item.addProperty(key, text(car, key));
        }
        item.addProperty("Trim", text(car, "trim"));
        JsonArray images = new JsonArray();
        // Each vehicle needs a photos array of strings; without one this line throws and the
        // request ends as an error reply.
        for (JsonElement photo : car.getAsJsonArray("photos")) {
            JsonObject image = new JsonObject();
            image.addProperty("imageURL", photo.getAsString());
            images.add(image);
        }
        item.add("imageaddresses", images);
        return item;
    }

    // ---- helpers ----

    private static JsonObject ok() {
        JsonObject reply = new JsonObject();
        // Success; handlers add their reply fields after this.
        reply.addProperty("resultCode", 0);
        return reply;
    }

    private static JsonObject error(String message) {
        JsonObject reply = new JsonObject();
        // Failure with a readable reason; serviceHistory's resultCode 2 is the only other code.
        reply.addProperty("resultCode", 1);
        reply.addProperty("message", message);
        return reply;
    }

    /**
     * The field as text; "" when absent or null.
     */
    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        if (value == null || value.isJsonNull()) {
            return "";
        }
        // Primitives give their text; objects and arrays their compact JSON, as call() records
        // them.
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /**
     * The field as a whole number (a JSON number or numeric text); 0 when absent or not a number.
     */
    private static int number(JsonObject object, String key) {
        try {
            // Example: "12" and 12 give 12, 12.9 gives 12 (truncated toward zero), and "" or "abc"
            // give 0 because parseDouble throws. Values beyond the int range become
            // Integer.MAX_VALUE or MIN_VALUE through the cast.
            return (int) Double.parseDouble(text(object, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Merges rather than replaces: named fields overwrite, fields absent from the request stay,
     * and deep copies keep the store from sharing elements with the request. JSON nulls are copied
     * and read back by text() as "".
     */
    private static void copyFields(JsonObject from, JsonObject to, String... skip) {
        List<String> skipped = List.of(skip);
        for (Map.Entry<String, JsonElement> field : from.entrySet()) {
            if (!skipped.contains(field.getKey())) {
                to.add(field.getKey(), field.getValue().deepCopy());
            }
        }
    }
}
