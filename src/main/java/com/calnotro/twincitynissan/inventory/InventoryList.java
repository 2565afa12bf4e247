/*
 * Shows a scrollable list of vehicles parsed from a JSON array passed in the launching intent,
 * keeping only the records that match the mode in the "type" extra (1 keeps every record, 2 only
 * stock_type NEW or N, 3 only USED or U). onCreate turns each kept record into a CarItem for the
 * adapter and also appends its stock number, year, make, model and raw JSON text to parallel
 * per-mode lists, which the row click handler indexes by list position to open
 * InventoryCarDetails. Each edit of the search box in InventoryListTab runs searchQuery, which
 * filters the full copy rowItemsSearch by stock number or year into rowItems and rebuilds the
 * parallel *Search lists from a Gson round trip of the matches. setTextStock replays the query
 * saved in InventorySharedPref when the screen is created. A RESULT_OK from the details screen
 * finishes this screen with the same result.
 */
package com.calnotro.twincitynissan.inventory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.Widget.DoToast;
import com.calnotro.twincitynissan.Widget.ExceptionHandler;
import com.calnotro.twincitynissan.marketing.DealershipApplication;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InventoryList extends Activity {


    public static final String PREFS_NAME = "InventoryStock";
    private static final String TAG = "Inventory List::";

    /**
     * Adapter over rowItems; a new one is created and set on the ListView after every filter pass.
     */
    private CarArrayAdapter carList;
    /**
     * Rows currently displayed. It is filled in onCreate, then cleared and refilled in place by
     * searchQuery and setTextStock, so it always holds the current matches in display order.
     */
    private ArrayList<CarItem> rowItems;

    /**
     * Unfiltered snapshot of every row kept for the current type, copied once at the end of
     * onCreate; every filter pass reads from it and never changes it.
     */
    private ArrayList<CarItem> rowItemsSearch;
    private ListView cars;
    private String stockNumber;
    /**
     * ja is the parsed input array; jaSearch is the array parsed back from the Gson text of the
     * current matches and is the source of the *Search lists.
     */
    private JSONArray ja, jaSearch, jaSearch2;
    private JSONObject jImage;

    private DisplayImageOptions option;


    /**
     * Stock numbers of the kept records in rowItems order, so index i matches list position i
     * while the search box is empty; only the list for the current type is filled.
     */
    private ArrayList<String> stockNo_All, stockNo_New, stockNo_Used;
    /**
     * Same as the lists above but rebuilt from the current matches, so index i matches position i
     * in the filtered list.
     */
    private ArrayList<String> stockNo_AllSearch, stockNo_NewSearch, stockNo_UsedSearch;

    /**
     * Year, make and model of kept records, parallel to the stock number lists; clicks read them
     * only for type 1.
     */
    private ArrayList<String> Year, Model, Make;
    private ArrayList<String> YearSearch, ModelSearch, MakeSearch;

    private Intent intent;

    private ExceptionHandler miCrashHandler = null;

    /**
     * Stays 0 when the intent has no "type" extra, and then no record matches any branch and the
     * list stays empty.
     */
    private int type;

    /**
     * Raw JSON text of each kept record, one list per type, parallel to the stock number lists;
     * the click handler sends it as the "data" extra.
     */
    private ArrayList<String> sendItems1, sendItems1Search;
    private ArrayList<String> sendItems2, sendItems2Search;
    private ArrayList<String> sendItems3, sendItems3Search;
    private int limit1;
    private int limit2;
    private int limit3;
    String keyNumber;
    String text;
    CharSequence queries;
    CharSequence capsQueries;
    String years;
    boolean keyDel = false;
    public String[] makes = null;
    public String[] price = null;
    public String[] model = null;
    public String[] images = null;
    public String[] year = null;
    private Timer timer;
    JSONObject jobj;
    JSONObject jb, jbSearch;
    private ImageLoader imageLoader;
    private String result = "";

    InventoryListTab invenListTab;
    String stockType;
    private String stock;

    /**
     * Stores the last search text; stockValue is its value read at creation and decides whether
     * setTextStock runs.
     */
    InventorySharedPref invenStockNumpre;
    String stockValue;
    int countA = 0;
    /**
     * Each counter equals the size of its list when used as an insert index, so every add goes to
     * the end.
     */
    int sendItems1Count = 0, sendItems2Count = 0, sendItems3Count = 0;
    int countO = 0, countP = 0, countQ = 0;
    /**
     * Hidden only when at least one row was kept at creation; filtering does not change it.
     */
    private TextView noData;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.inventory_list);


        stockNo_All = new ArrayList<String>();
        stockNo_New = new ArrayList<String>();
        stockNo_Used = new ArrayList<String>();

        stockNo_AllSearch = new ArrayList<String>();
        stockNo_NewSearch = new ArrayList<String>();
        stockNo_UsedSearch = new ArrayList<String>();

        Year = new ArrayList<>();
        Model = new ArrayList<>();
        Make = new ArrayList<>();

        YearSearch = new ArrayList<>();
        ModelSearch = new ArrayList<>();
        MakeSearch = new ArrayList<>();


        imageLoader = ImageLoader.getInstance();

        // The ImageLoader is a process-wide singleton, so this default configuration applies to
        // every user of getInstance.
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(InventoryList.this);
        imageLoader.init(config);

        // Shows the logo drawable while an image loads, clears the recycled view first, and caches
        // each image in memory and on disk.
        option = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.tcn_logo)
                .resetViewBeforeLoading()
                .cacheInMemory()
                .cacheOnDisc()
                .build();


        // Installs ExceptionHandler as the default handler for uncaught exceptions on all threads,
        // not just this activity, and keeps the reference in miCrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(miCrashHandler = new ExceptionHandler(this));
        cars = (ListView) findViewById(R.id.carList);
        noData = (TextView) findViewById(R.id.noData);

        intent = getIntent();

		/*check for type of motor vehicle*/

        if (intent.hasExtra("type")) {
            type = intent.getIntExtra("type", 0);
        }

        intent = getIntent();
        // Copied into both stock and stockNumber; null when the extra is absent.
        stock = intent.getStringExtra("stockNum");
        stockNumber = stock;


        /*Stock Number*/

        invenStockNumpre = new InventorySharedPref();
        // May be null, in which case the list starts unfiltered.
        stockValue = invenStockNumpre.getValue(InventoryList.this);


        rowItems = new ArrayList<InventoryList.CarItem>();
        rowItemsSearch = new ArrayList<InventoryList.CarItem>();

        sendItems1 = new ArrayList<String>();
        sendItems2 = new ArrayList<String>();
        sendItems3 = new ArrayList<String>();
        sendItems1Search = new ArrayList<String>();
        sendItems2Search = new ArrayList<String>();
        sendItems3Search = new ArrayList<String>();

        // Without a "data" extra every list stays empty.
        if (intent.hasExtra("data")) {


            result = intent.getStringExtra("data");

            // A JSONException anywhere, such as a missing key in one record, ends parsing at that
            // record; records handled before it remain in the lists.
            try {

                ja = new JSONArray(result);

                Log.i("ja", String.valueOf(ja));
                for (int i = 0; i < ja.length(); i++) {

                    // Each element is read as text and parsed again, so it must itself be a JSON
                    // object; the stock type is upper-cased for the tests below.
                    jb = new JSONObject(ja.getString(i));
                    stockType = jb.getString("stock_type").toUpperCase();

                    String stock_No = jb.getString("stock_number");
                    String year = jb.getString("year");
                    String make = jb.getString("c_make");
                    String model_type = jb.getString("model_type");

                    // check if the data is not null
                    if (stock_No != null && year != null &&
                            make != null &&
                            model_type != null && !TextUtils.isEmpty(stock_No) &&
                            !stock_No.equalsIgnoreCase("null")) {


                        // Chooses the target list by mode. Example: stock_type "n" becomes "N" and
                        // is kept for type 2; "Used" becomes "USED" and is kept only for type 3.
                        if (type == 1) {

                            /* storing stock numbers into array list*/
                            stockNo_All.add(jb.getString("stock_number"));
                            Year.add(jb.getString("year"));
                            Make.add(jb.getString("c_make"));
                            Model.add(jb.getString("model_type"));


                        } else if (type == 2) {

                            if (stockType.equalsIgnoreCase("New") || stockType.equalsIgnoreCase("N")) {

                                /* storing stock numbers into array list*/
                                stockNo_New.add(jb.getString("stock_number"));
                                Year.add(jb.getString("year"));
                                Make.add(jb.getString("c_make"));
                                Model.add(jb.getString("model_type"));

                            }

                        } else if (type == 3) {

                            if (stockType.equalsIgnoreCase("Used") || stockType.equalsIgnoreCase("U")) {

                                /* storing stock numbers into array list*/
                                stockNo_Used.add(jb.getString("stock_number"));
                                Year.add(jb.getString("year"));
                                Make.add(jb.getString("c_make"));
                                Model.add(jb.getString("model_type"));

                            }
                        }

                        // Images
                        String imageStr = jb.getString("imageaddresses");
                        JSONArray imgData = new JSONArray(imageStr);
                        String imageaddresses = jb.getString("imageaddresses");
                        String imageURL = "";
                        if (imgData.length() != 0) {
                            jImage = new JSONObject(imgData.getString(0));
                            imageURL = jImage.getString("imageURL");

                            if (imageURL.equalsIgnoreCase("null")) {

                                imageURL = null;
                            }
                        }

                        String yr = jb.getString("year");
                        String make1 = jb.getString("c_make");
                        String s_model = jb.getString("s_model");
                        String list = jb.getString("list");

                        String miles = jb.getString("miles");
                        String color = jb.getString("color");
                        String vin = jb.getString("vin");
                        String stockNo = jb.getString("stock_number");
                        String model1 = jb.getString("model_type");

                        // The argument order follows the constructor: imageURL before
                        // imageaddresses, and stock_number before model_type.
                        CarItem carItem = new CarItem(yr, make1,
                                s_model, list, imageURL, imageaddresses,
                                miles, color, vin, stockNo, model1);


                        // Repeats the mode test of the earlier branch so rowItems and the
                        // sendItems list grow with exactly the same records as the stock number
                        // lists. Example: type 2 with records [U, N, N] gives two entries in each
                        // of rowItems, stockNo_New and sendItems2, at indexes 0 and 1.
                        if (type == 1) {
                            rowItems.add(carItem);
                            sendItems1.add(sendItems1Count, ja.getString(i));
                            sendItems1Count++;
                        } else if (type == 2) {
                            if (jb.getString("stock_type").toUpperCase().equals("NEW") || jb.getString("stock_type").toUpperCase().equals("N")) {
                                rowItems.add(carItem);
                                sendItems2.add(sendItems2Count, ja.getString(i));
                                sendItems2Count++;
                            }

                        } else if (type == 3) {
                            if (jb.getString("stock_type").toUpperCase().equals("USED") || jb.getString("stock_type").toUpperCase().equals("U")) {
                                rowItems.add(carItem);
                                sendItems3.add(sendItems3Count, ja.getString(i));
                                sendItems3Count++;
                            }

                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        if (rowItems != null) {

            if (rowItems.size() > 0) {
                noData.setVisibility(View.GONE);
            }

        }
        // Must run after parsing and before any filtering, since rowItemsSearch is the only full
        // copy once rowItems is filtered in place.
        rowItemsSearch.addAll(rowItems);


        carList = new CarArrayAdapter(InventoryList.this, rowItems);
        cars.setAdapter(carList);
        carList.notifyDataSetChanged();


        // With a saved query the screen opens already filtered to it.
        if (stockValue != null) {
            setTextStock();
        }


        // Runs after setTextStock, so the text that setTextStock writes into the search box is set
        // before the watcher exists and does not trigger searchQuery a second time.
        editTextList();

        // A position refers to the unfiltered lists when the search box is empty and to the
        // *Search lists otherwise; the first and last branches below pick the same lists. Example:
        // with text "19" the row at position 0 maps to stockNo_AllSearch.get(0), the first match.
        cars.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                try {
                    // Without a connection, just show the no-internet toast
                    if (DealershipApplication.isConnection(InventoryList.this)) {

                        Intent openDetails = new Intent(getBaseContext(), InventoryCarDetails.class);
                        // Type 1 sends data, stockNo, year, make and model; types 2 and 3 send
                        // only data and stockNo.
                        if (type == 1) {


                            String stockNo;
                            if ((stockValue != null && !TextUtils.isEmpty(invenListTab.search.getText().toString()))) {

                                stockNo = stockNo_AllSearch.get(position);

                            } else if (TextUtils.isEmpty(invenListTab.search.getText().toString())) {

                                stockNo = stockNo_All.get(position);

                            } else {

                                stockNo = stockNo_AllSearch.get(position);
                            }

                            if (stockNo.equals("null")) {

                                new DoToast(getBaseContext(), "StockNo is empty ");
                            } else {
                                if ((stockValue != null && !TextUtils.isEmpty(invenListTab.search.getText().toString()))) {

                                    openDetails.putExtra("data", sendItems1Search.get(position));
                                    openDetails.putExtra("stockNo", stockNo_AllSearch.get(position));
                                    openDetails.putExtra("year", YearSearch.get(position));
                                    openDetails.putExtra("make", MakeSearch.get(position));
                                    openDetails.putExtra("model", ModelSearch.get(position));
                                    // Request code 111 is what onActivityResult checks to decide
                                    // whether to close this screen.
                                    startActivityForResult(openDetails, 111);

                                } else if (TextUtils.isEmpty(invenListTab.search.getText().toString())) {

                                    openDetails.putExtra("data", sendItems1.get(position));
                                    openDetails.putExtra("stockNo", stockNo_All.get(position));
                                    openDetails.putExtra("year", Year.get(position));
                                    openDetails.putExtra("make", Make.get(position));
                                    openDetails.putExtra("model", Model.get(position));
                                    startActivityForResult(openDetails, 111);

                                } else {


                                    openDetails.putExtra("data", sendItems1Search.get(position));
                                    openDetails.putExtra("stockNo", stockNo_AllSearch.get(position));
                                    openDetails.putExtra("year", YearSearch.get(position));
                                    openDetails.putExtra("make", MakeSearch.get(position));
                                    openDetails.putExtra("model", ModelSearch.get(position));
                                    startActivityForResult(openDetails, 111);

                                }
                            }

                        } else if (type == 2) {


                            String stockNo;
                            if ((stockValue != null && !TextUtils.isEmpty(invenListTab.search.getText().toString()))) {

                                stockNo = stockNo_NewSearch.get(position);

                            } else if (TextUtils.isEmpty(invenListTab.search.getText().toString())) {

                                stockNo = stockNo_New.get(position);

                            } else {

                                stockNo = stockNo_NewSearch.get(position);
                            }

                            if (stockNo.equals("null")) {

                                new DoToast(getBaseContext(), "StockNo is empty ");
                            } else {

                                if ((stockValue != null && !TextUtils.isEmpty(invenListTab.search.getText().toString()))) {

                                    openDetails.putExtra("data", sendItems2Search.get(position));
                                    openDetails.putExtra("stockNo", stockNo_NewSearch.get(position));
                                    startActivityForResult(openDetails, 111);

                                } else if (TextUtils.isEmpty(invenListTab.search.getText().toString())) {

                                    openDetails.putExtra("data", sendItems2.get(position));
                                    openDetails.putExtra("stockNo", stockNo_New.get(position));
                                    startActivityForResult(openDetails, 111);

                                } else {


                                    openDetails.putExtra("data", sendItems2Search.get(position));
                                    openDetails.putExtra("stockNo", stockNo_NewSearch.get(position));
                                    startActivityForResult(openDetails, 111);

                                }

                            }

                        } else if (type == 3) {


                            String strockNo;
                            if ((stockValue != null && !TextUtils.isEmpty(invenListTab.search.getText().toString()))) {

                                strockNo = stockNo_UsedSearch.get(position);

                            } else if (TextUtils.isEmpty(invenListTab.search.getText().toString())) {

                                strockNo = stockNo_Used.get(position);

                            } else {

                                strockNo = stockNo_UsedSearch.get(position);
                            }

                            if (strockNo.equals("null")) {

                                new DoToast(getBaseContext(), "StockNo is empty ");
                            } else {

                                if ((stockValue != null && !TextUtils.isEmpty(invenListTab.search.getText().toString()))) {

                                    openDetails.putExtra("data", sendItems3Search.get(position));
                                    openDetails.putExtra("stockNo", stockNo_UsedSearch.get(position));
                                    startActivityForResult(openDetails, 111);

                                } else if (TextUtils.isEmpty(invenListTab.search.getText().toString())) {

                                    openDetails.putExtra("data", sendItems3.get(position));
                                    openDetails.putExtra("stockNo", stockNo_Used.get(position));
                                    startActivityForResult(openDetails, 111);

                                } else {

                                    openDetails.putExtra("data", sendItems3Search.get(position));
                                    openDetails.putExtra("stockNo", stockNo_UsedSearch.get(position));
                                    startActivityForResult(openDetails, 111);

                                }
                            }

                        }
                    } else {
                        new DoToast(InventoryList.this, getResources().getString(R.string.no_internet));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Turns on the ListView's built-in text filtering.
        cars.setTextFilterEnabled(true);

    }


    /**
     * Replays the saved query for the current type, but only when the tab host has a view tagged
     * "All", "New" or "Used" to match. It writes the text into the search box, filters
     * rowItemsSearch into rowItems with the same rule as searchQuery, appends the matches to the
     * *Search lists (empty when called from onCreate), sets a new adapter and writes the match
     * count into the tagged tab view. Type 1 also fills year, make and model search lists; types 2
     * and 3 fill only the data and stock number lists.
     */
    public void setTextStock() {


        /*set text to stock edit box if stock is saved in editbox*/

        if (type == 1) {

            if (InventoryListTab.mTabHost.findViewWithTag("All") != null) {
                String editStock = invenStockNumpre.getValue(InventoryList.this);
                invenListTab.search.setText(editStock);
                // Matching uses a lower-case and an upper-case copy of the query, both in the
                // default locale.
                String query = editStock.toString().toLowerCase(Locale.getDefault());
                String capsQuery = editStock.toString().toUpperCase(Locale.getDefault());

                rowItems.clear();

                for (int j = 0; j < rowItemsSearch.size(); j++) {

                    text = rowItemsSearch.get(j).getStock_number();
                    years = rowItemsSearch.get(j).getYear().toString();

                    // Year is checked against the lower-case query only; the stock number against
                    // both forms. Example: query "tc1" gives "TC1", which matches stock "TC123";
                    // an empty query matches every row because contains("") is true.
                    if (years.contains(query) || text.contains(query) || text.contains(capsQuery)) {
                        rowItems.add(rowItemsSearch.get(j));
                    }

                }

                // Gson names JSON keys after CarItem's fields, which is why the loop below can
                // read stock_number, year, c_make and model_type back from each element.
                Gson gson = new Gson();
                String json = gson.toJson(rowItems);


                try {
                    jaSearch = new JSONArray(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.i("jasearch", String.valueOf(jaSearch));

                for (int k = 0; k < jaSearch.length(); k++) {

                    try {
                        jbSearch = new JSONObject(jaSearch.getString(k));
                        stockNo_AllSearch.add(jbSearch.getString("stock_number"));

                        sendItems1Search.add(jaSearch.getString(k));
                        YearSearch.add(jbSearch.getString("year"));
                        MakeSearch.add(jbSearch.getString("c_make"));
                        ModelSearch.add(jbSearch.getString("model_type"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                carList = new CarArrayAdapter(InventoryList.this, rowItems);
                cars.setAdapter(carList);
                carList.notifyDataSetChanged();
                // Show the number of matches on the tab
                ((TextView) InventoryListTab.mTabHost.findViewWithTag("All")).
                        setText(String.valueOf(rowItems.size()));
            }

        } else if (type == 2) {

            if (InventoryListTab.mTabHost.findViewWithTag("New") != null) {

                String editStock = invenStockNumpre.getValue(InventoryList.this);
                invenListTab.search.setText(editStock);
                String query = editStock.toString().toLowerCase(Locale.getDefault());
                String capsQuery = editStock.toString().toUpperCase(Locale.getDefault());

                rowItems.clear();

                for (int j = 0; j < rowItemsSearch.size(); j++) {

                    text = rowItemsSearch.get(j).getStock_number();
                    years = rowItemsSearch.get(j).getYear().toString();

                    if (years.contains(query) || text.contains(query) || text.contains(capsQuery)) {
                        rowItems.add(rowItemsSearch.get(j));
                    }
                }


                Gson gson = new Gson();
                String json = gson.toJson(rowItems);


                try {
                    jaSearch = new JSONArray(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Type 2 clicks read only the data and stock number search lists, so only those
                // are rebuilt.
                for (int l = 0; l < jaSearch.length(); l++) {

                    try {
                        jbSearch = new JSONObject(jaSearch.getString(l));

                        sendItems2Search.add(jaSearch.getString(l));
                        stockNo_NewSearch.add(jbSearch.getString("stock_number"));


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

                carList = new CarArrayAdapter(InventoryList.this, rowItems);
                cars.setAdapter(carList);
                carList.notifyDataSetChanged();
                // Show the number of matches on the tab
                ((TextView) InventoryListTab.mTabHost.findViewWithTag("New")).
                        setText(String.valueOf(rowItems.size()));

            }

        } else if (type == 3) {

            if (InventoryListTab.mTabHost.findViewWithTag("Used") != null) {

                String editStock = invenStockNumpre.getValue(InventoryList.this);
                invenListTab.search.setText(editStock);
                String query = editStock.toString().toLowerCase(Locale.getDefault());
                String capsQuery = editStock.toString().toUpperCase(Locale.getDefault());

                rowItems.clear();

                for (int j = 0; j < rowItemsSearch.size(); j++) {
                    text = rowItemsSearch.get(j).getStock_number();
                    years = rowItemsSearch.get(j).getYear().toString();

                    if (years.contains(query) || text.contains(query) || text.contains(capsQuery)) {
                        rowItems.add(rowItemsSearch.get(j));

                    }
                }

                Gson gson = new Gson();
                String json = gson.toJson(rowItems);


                try {
                    jaSearch = new JSONArray(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // As for type 2, only the data and stock number search lists are rebuilt for used
                // stock.
                for (int m = 0; m < jaSearch.length(); m++) {

                    try {
                        jbSearch = new JSONObject(jaSearch.getString(m));
                        sendItems3Search.add(jaSearch.getString(m));
                        stockNo_UsedSearch.add(jbSearch.getString("stock_number"));


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

                carList = new CarArrayAdapter(InventoryList.this, rowItems);
                cars.setAdapter(carList);
                carList.notifyDataSetChanged();
                // Show the number of matches on the tab
                ((TextView) InventoryListTab.mTabHost.findViewWithTag("Used")).
                        setText(String.valueOf(rowItems.size()));

            }

        }

    }


    /**
     * Adds a watcher to the search box of invenListTab. On each text change it keeps lower-case
     * and upper-case copies of the text in queries and capsQueries, runs searchQuery, and saves
     * the raw text through InventorySharedPref so the next onCreate replays it via setTextStock.
     */
    public void editTextList() {

        invenListTab.search.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                    }
                }, 5);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // searchQuery reads these two fields, so they must be set before it is called.
                queries = s.toString().toLowerCase(Locale.getDefault());
                capsQueries = s.toString().toUpperCase(Locale.getDefault());
                String keyword = s.toString();
                if (timer != null)
                    timer.cancel();

                // For any other type the text is neither filtered on nor saved.
                if (type == 1 || type == 2 || type == 3) {
                    searchQuery();
                    invenStockNumpre.saveStockNumber(InventoryList.this, keyword);


                }
            }


        });

    }


    /**
     * Filters rowItemsSearch into rowItems using queries and capsQueries, sets a new adapter, then
     * for the current type writes the match count to the tagged tab view and rebuilds the matching
     * *Search lists from the Gson text of the matches. Every *Search list for all three types is
     * cleared first, so entries from an earlier pass never remain. When no tab view carries the
     * tag, rows are still filtered but the *Search lists stay empty.
     */
    public void searchQuery() {


        rowItems.clear();
        sendItems1Search.clear();
        sendItems2Search.clear();
        sendItems3Search.clear();
        stockNo_AllSearch.clear();
        stockNo_NewSearch.clear();
        stockNo_UsedSearch.clear();
        YearSearch.clear();
        MakeSearch.clear();
        ModelSearch.clear();


        for (int i = 0; i < rowItemsSearch.size(); i++) {

            text = rowItemsSearch.get(i).getStock_number();
            years = rowItemsSearch.get(i).getYear().toString();

            // Same rule as in setTextStock. Example: query "2018" matches year "2018" and any
            // stock number containing "2018".
            if (years.contains(queries) || text.contains(queries) || text.contains(capsQueries)) {
                rowItems.add(rowItemsSearch.get(i));
            }
        }


        // Rebuilding the adapter after the filter shows the new rowItems contents at once.
        carList = new CarArrayAdapter(InventoryList.this, rowItems);
        cars.setAdapter(carList);
        carList.notifyDataSetChanged();

        // The Gson round trip below must come after the filter so the *Search lists line up index
        // by index with the rows now shown.
        if (type == 1) {

            if (InventoryListTab.mTabHost.findViewWithTag("All") != null) {
                // Show the number of matches on the tab
                ((TextView) InventoryListTab.mTabHost.findViewWithTag("All")).
                        setText(String.valueOf(rowItems.size()));


                Gson gson = new Gson();
                String json = gson.toJson(rowItems);


                try {
                    jaSearch = new JSONArray(json);


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.i("jasearchinside", String.valueOf(jaSearch.length()));
                for (int k = 0; k < jaSearch.length(); k++) {

                    try {
                        jbSearch = new JSONObject(jaSearch.getString(k));
                        stockNo_AllSearch.add(jbSearch.getString("stock_number"));

                        sendItems1Search.add(jaSearch.getString(k));
                        YearSearch.add(jbSearch.getString("year"));
                        MakeSearch.add(jbSearch.getString("c_make"));
                        ModelSearch.add(jbSearch.getString("model_type"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

            }

        } else if (type == 2) {

            if (InventoryListTab.mTabHost.findViewWithTag("New") != null) {
                // Show the number of matches on the tab
                ((TextView) InventoryListTab.mTabHost.findViewWithTag("New")).
                        setText(String.valueOf(rowItems.size()));

                Gson gson = new Gson();
                String json = gson.toJson(rowItems);


                try {
                    jaSearch = new JSONArray(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                for (int l = 0; l < jaSearch.length(); l++) {

                    try {
                        jbSearch = new JSONObject(jaSearch.getString(l));
                        sendItems2Search.add(jaSearch.getString(l));
                        stockNo_NewSearch.add(jbSearch.getString("stock_number"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }

        } else if (type == 3) {

            if (InventoryListTab.mTabHost.findViewWithTag("Used") != null) {
                // Show the number of matches on the tab
                ((TextView) InventoryListTab.mTabHost.findViewWithTag("Used")).
                        setText(String.valueOf(rowItems.size()));

                Gson gson = new Gson();
                String json = gson.toJson(rowItems);


                try {
                    jaSearch = new JSONArray(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                for (int m = 0; m < jaSearch.length(); m++) {

                    try {
                        jbSearch = new JSONObject(jaSearch.getString(m));
                        sendItems3Search.add(jaSearch.getString(m));
                        stockNo_UsedSearch.add(jbSearch.getString("stock_number"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }

        }
    }


    /**
     * Adapter over the list it is given, here rowItems itself, so rows follow in-place changes to
     * that list once notified.
     */
    public class CarArrayAdapter extends ArrayAdapter<CarItem> {

        /**
         * Overwritten by each getView call; it holds the row last drawn.
         */
        CarItem rowItem;

        private final Context context;

        public CarArrayAdapter(Context context, List<CarItem> values) {
            super(context, R.layout.car_listitem, values);
            this.context = context;
        }

        /**
         * Inflates a fresh row on every call and ignores convertView. The title is year, make and
         * s_model joined by spaces; the second line is model_type.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            rowItem = getItem(position);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.car_listitem,
                    parent, false);
            TextView carName = (TextView) rowView.findViewById
                    (R.id.carName);
            TextView carModel = (TextView) rowView.findViewById
                    (R.id.carModel);
            TextView carPrice = (TextView) rowView.findViewById
                    (R.id.carPrice);

            ImageView carImage = (ImageView) rowView.findViewById(R.id.carImage);

            carName.setText(rowItem.getYear() + " " + rowItem.getC_make()
                    + " " + rowItem.getS_model());

            carModel.setText(rowItem.getModel_type());

            // Commas are removed before trimming, so a value such as " 0 " also counts as zero
            // below.
            String price = rowItem.getList();
            price = price.replace(",", "");
            price = price.trim();

            // For example, list "18,995" becomes "18995" and shows "$18,995". "25,499.99" shows
            // "$25,500" because the pattern has no fraction digits. The exact text "0", an empty
            // value and the text "null" show the undefined-price message. Any other non-numeric
            // value throws NumberFormatException from parseDouble.
            DecimalFormat formatter = new DecimalFormat("##,###");

            if (price.equalsIgnoreCase("0") || price.isEmpty() || price.equalsIgnoreCase("null")) {
                String newPrice = "Price not Defined";
                carPrice.setText(newPrice);
            } else {

                String newPrice = formatter.format(Double.parseDouble(price));
                carPrice.setText("$" + newPrice);
            }

            // null or empty means no load is started, so the row keeps whatever the layout's
            // ImageView shows.
            String image = rowItem.getImageURL();

            if (image != null && !TextUtils.isEmpty(image)) {

                imageLoader.displayImage(rowItem.getImageURL(), carImage, option);

            }

            return rowView;
        }

        /**
         * Returns the smaller of the rounded height and width ratios, or 1 when the raw image
         * fits. Example: raw 3000 high and 2000 wide with a requested 500 by 500 gives heightRatio
         * 6 and widthRatio 4, so 4. reqWidth and reqHeight must be positive; zero makes the float
         * division infinite, which Math.round turns into Integer.MAX_VALUE.
         */
        public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
            // Raw height and width of image
            final int height = options.outHeight;
            final int width = options.outWidth;
            int inSampleSize;

            if (height > reqHeight || width > reqWidth) {

                // Calculate ratios of height and width to requested height and width
                final int heightRatio = Math.round((float) height / reqHeight);
                final int widthRatio = Math.round((float) width / reqWidth);

                // Choose the smaller ratio as inSampleSize value
                inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
            } else {
                inSampleSize = 1;
            }

            return inSampleSize;
        }


    }

    /**
     * Only RESULT_OK for request 111 closes this screen, passing RESULT_OK to its own caller; any
     * other result leaves the list open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 111 && resultCode == RESULT_OK) {

            setResult(RESULT_OK);
            finish();


        }
    }

    /**
     * Hands back handling to the parent activity, so this activity must run embedded in one;
     * getParent() returns null otherwise.
     */
    @Override
    public void onBackPressed() {

        getParent().onBackPressed();

    }

    /**
     * Pins fontScale to 1.0 so the system font size setting does not resize text here. It has to
     * run in attachBaseContext, before resources are first used, and is applied only on API 17 and
     * above, where applyOverrideConfiguration exists; older devices keep the system scale.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        Configuration overrideConfiguration = new Configuration(newBase.getResources().getConfiguration());
        float fontScale = 1.0f;
        overrideConfiguration.fontScale = fontScale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //apply override config
            applyOverrideConfiguration(overrideConfiguration);
        }
    }

    /**
     * Holds one vehicle record as strings. Gson also serializes it during filtering, so its field
     * names are the JSON keys read back there; renaming stock_number, year, c_make or model_type
     * breaks those lookups.
     */
    public class CarItem implements Parcelable {
        private String year, c_make, s_model, list, imageURL, model_type, color, imageaddresses,
                miles, vin, stock_number;

        /**
         * imageURL may be null and is the only field that can be; every other value comes from
         * getString on the source record.
         */
        public CarItem(String year, String c_make, String s_model, String list, String imageURL, String imageaddresses,
                       String miles, String color, String vin, String stock_number, String model_type) {

            this.year = year;
            this.c_make = c_make;
            this.s_model = s_model;
            this.list = list;
            this.imageURL = imageURL;
            this.imageaddresses = imageaddresses;
            this.miles = miles;
            this.color = color;
            this.vin = vin;
            this.stock_number = stock_number;
            this.model_type = model_type;

        }

        public String getStock_number() {
            return stock_number;
        }

        public void setStock_number(String stock_number) {
            this.stock_number = stock_number;
        }

        public String getYear() {
            return year;
        }

        public void setYear(String year) {
            this.year = year;
        }

        public String getS_model() {
            return s_model;
        }

        public void setS_model(String s_model) {
            this.s_model = s_model;
        }

        public String getC_make() {
            return c_make;
        }

        public void setC_make(String c_make) {
            this.c_make = c_make;
        }

        public String getList() {
            return list;
        }

        public void setList(String list) {
            this.list = list;
        }

        public String getImageURL() {
            return imageURL;
        }

        public void setImageURL(String imageURL) {
            this.imageURL = imageURL;
        }

        public String getModel_type() {
            return model_type;
        }

        public void setModel_type(String model_type) {
            this.model_type = model_type;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getImageaddresses() {
            return imageaddresses;
        }

        public void setImageaddresses(String imageaddresses) {
            this.imageaddresses = imageaddresses;
        }

        public String getMiles() {
            return miles;
        }

        public void setMiles(String miles) {
            this.miles = miles;
        }

        public String getVin() {
            return vin;
        }

        public void setVin(String vin) {
            this.vin = vin;
        }

        /**
         * Returns 0, meaning no special contents such as file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {


        }
    }
}
