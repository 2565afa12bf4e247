/*
 * Shows one tab of a vehicle inventory as a scrolling list, where the int extra "type" selects all
 * stock (1), new stock (2) or used stock (3). For the all-stock tab the first rows come from a
 * JSON array in the launching intent. Every tab gets further pages from CallInventoryAPI, whose
 * onTaskFinished callback passes each page through loadInventoryList into rowItems, the list the
 * CarAdapter shows. rowItemsSearch keeps every row loaded so far, and the shared search box
 * filters it back into rowItems by stock number or year. The scroll listener and the tab-change
 * listener both edit the static request object apiCallJsonObject before calling
 * loadMoreItemsFromAPI. Tapping a row opens InventoryCarDetails, and an OK result from it closes
 * this screen with OK as well.
 */
package com.calnotro.twincitynissan.inventory;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.Widget.CallInventoryAPI;
import com.calnotro.twincitynissan.Widget.DoToast;
import com.calnotro.twincitynissan.Widget.ExceptionHandler;
import com.calnotro.twincitynissan.listener.InventoryListClickListener;
import com.calnotro.twincitynissan.marketing.DealershipApplication;
import com.calnotro.twincitynissan.utils.SharedDataUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is both the API callback target and the row click listener, so each
 * CallInventoryAPI request and the adapter report back to the same instance whose lists they
 * change.
 */
public class InventoryRecyclerList extends AppCompatActivity implements CallInventoryAPI.CallAPIFinishedListener, InventoryListClickListener  {

    private RecyclerView recyclerView;
    private String inventoryDbName;
    private CarAdapter carAdapter;
    private ImageLoader imageLoader;
    private DisplayImageOptions option;
    private static final String TAG = "Inventory List::";
    /**
     * rowItems is the list on screen; the adapter holds this same ArrayList object, so every
     * change to it is what the user sees after a notify. rowItemsSearch holds every row loaded so
     * far and is the source each search filters from.
     */
    private ArrayList<carData> rowItems,rowItemsSearch;
    /**
     * sendItems1, 2 and 3 keep the raw JSON text of each row accepted for the all, new and used
     * tab, in load order. The Search variants are cleared and refilled from the filtered rows on
     * each keystroke.
     */
    private ArrayList<String> sendItems1,sendItems2,sendItems3,sendItems1Search,sendItems2Search,sendItems3Search;
    private JSONArray ja,jaSearch,jaSearch2;
    private JSONObject jImage;
    JSONObject jobj,jb,jbSearch;
    private ArrayList<String> stockNo_All,stockNo_New,stockNo_Used,stockNo_AllSearch,stockNo_NewSearch,stockNo_UsedSearch;
    private ArrayList<String> Year,YearSearch;
    private ArrayList<String> Make,MakeSearch;
    private ArrayList<String> Model,ModelSearch;
    private ArrayList<String> Stock_Type ;
    boolean keyDel = false;
    public String[] makes = null;
    public String[] price = null;
    public String[] model = null;
    public String[] images = null;
    public String[] year = null;
    private String result = "";
    /**
     * k, l and m are the next insert index into sendItems1, 2 and 3. Each starts at 0 and grows by
     * one after each insert, so it always equals that list's size.
     */
    int k = 0,l =0 ,m =0;
    /**
     * 1 means all stock, 2 new and 3 used. It stays 0 when the intent has no "type" extra, and
     * then no branch in loading, paging or searching adds any row.
     */
    private int type;
    private String stockNumber;
    boolean alltoast=false;
    private ExceptionHandler miCrashHandler;
    public static final String PREFS_NAME = "InventoryStock";
    InventorySharedPref invenstock,invenStockNumpre;
    String  stockValue,stockType;
    private Intent intent;
    Intent intentForDetailPage;
    private TextView noData;
    private int limit1, limit2, limit3;
    CharSequence queries,capsQueries;
    String text, years;
    InventoryListTab invenListTab;
    /**
     * Totals come from intent extras and default to 0. The offset counters record how far paging
     * has reached on each tab: they start at 0 and change only through calculateOffset.
     */
    int totalCountForAllTab,totalCountForNewTab,totalCountForUsedTab,allTabOffsetCount,newTabOffsetCount,usedTabOffsetCount;
    /**
     * Static, so it is shared by every instance. It holds the last "apiCallValues" string
     * received, so an instance started without that extra reuses the previous one.
     */
    static String apiCalledString;
    /**
     * Request body shared by every instance of this activity. Each load writes offsetLimit and
     * sets or removes stockType just before sending, so the next request carries whatever the last
     * caller set.
     */
    static JSONObject apiCallJsonObject;
    CallInventoryAPI.CallAPIFinishedListener callAPIFinishedListener;
    /**
     * Each flag stays true until the first switch to the new or used tab, with a non-zero total,
     * requests that tab's first page.
     */
    boolean loadNewFirstTime,loadUsedFirstTime;
    /**
     * Replaced on every afterTextChanged and cancelled on the next onTextChanged, so at most one
     * is pending at a time.
     */
    private Timer timer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.carrecyclerview);

        Log.d("recycler", "oncreate");

        // Kept in a field so that each CallInventoryAPI built in loadMoreItemsFromAPI delivers its
        // response to this instance's onTaskFinished.
        callAPIFinishedListener = this;
        inventoryDbName = SharedDataUtils.getPreferences(getApplicationContext(), "db_name", DealershipApplication.getAPIDatabaseName());

        recyclerView=findViewById(R.id.recyclerView);
        // A vertical divider is drawn between rows; the linear manager below stacks the rows top
        // to bottom.
        recyclerView.addItemDecoration(new DividerItemDecoration(InventoryRecyclerList.this, DividerItemDecoration.VERTICAL));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        invenstock = new InventorySharedPref();

        stockNo_All = new ArrayList<String>();
        stockNo_New = new ArrayList<String>();
        stockNo_Used = new ArrayList<String>();

        stockNo_AllSearch = new ArrayList<String>();
        stockNo_NewSearch = new ArrayList<String>();
        stockNo_UsedSearch = new ArrayList<String>();

        Year = new ArrayList<String>();
        Model = new ArrayList<String>();
        Make = new ArrayList<String>();
        Stock_Type = new ArrayList<String>();

        YearSearch = new ArrayList<String>();
        ModelSearch = new ArrayList<String>();
        MakeSearch = new ArrayList<String>();

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        option = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.placeholdernew)
                .resetViewBeforeLoading()
                .cacheInMemory().cacheOnDisc()
                .build();

        miCrashHandler = new ExceptionHandler(this);
        // This sets the handler for uncaught exceptions on every thread of the process, not only
        // for this screen.
        Thread.setDefaultUncaughtExceptionHandler(miCrashHandler);

        noData = findViewById(R.id.noData);

        intent = getIntent();

        // Without the extra, type keeps its default of 0.
        if (intent.hasExtra("type")) {
            type = intent.getIntExtra("type",0);
        }
        intent = getIntent();
        stockNumber = intent.getStringExtra("stockNum");

        invenStockNumpre = new InventorySharedPref();
        // onTextChanged writes each search keyword back through saveStockNumber, and setTextStock
        // reads it with getValue.
        stockValue = invenStockNumpre.getValue(this);

        rowItems = new ArrayList<carData>();
        rowItemsSearch = new ArrayList<carData>();
        sendItems1 = new ArrayList<String>();
        sendItems2 = new ArrayList<String>();
        sendItems3 = new ArrayList<String>();

        sendItems1Search = new ArrayList<String>();
        sendItems2Search = new ArrayList<String>();
        sendItems3Search = new ArrayList<String>();

        // A count of 0 means paging never starts for that tab, because every paging check needs a
        // total above 9.
        totalCountForAllTab = intent.getIntExtra("inventoryAllCount", 0);
        totalCountForNewTab = intent.getIntExtra("inventoryNewCount", 0);
        totalCountForUsedTab = intent.getIntExtra("inventoryUsedCount", 0);

        // Only the all-stock tab gets its first page from the intent. The new and used tabs start
        // with no rows here and fill only from API responses.
        if(type==1) {

            if(intent.hasExtra("data")) {
                result = intent.getStringExtra("data");
                loadInventoryList(result);
            }
        }
        // The search source starts with the rows given here; onTaskFinished adds the rows loaded
        // later, so they are searchable too.
        rowItemsSearch.addAll(rowItems);
        // The adapter receives rowItems itself, not a copy, so rows appended later show once the
        // adapter is notified.
        carAdapter = new CarAdapter(this,rowItems,this);
        recyclerView.setAdapter(carAdapter);

        // A JSONException is only printed, and apiCallJsonObject keeps its previous value, which
        // may come from an earlier instance.
        try {
            if(intent.hasExtra("apiCallValues")){
                apiCalledString = intent.getStringExtra("apiCallValues");
            }
            apiCallJsonObject = new JSONObject(apiCalledString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs on every change of scroll state. canScrollVertically(1) being false means the list
        // cannot move further down, so the last row is in view.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerViewState, int newState) {
                super.onScrollStateChanged(recyclerViewState, newState);
                Log.d("recyclerViewState:", String.valueOf(newState));
                if (!recyclerViewState.canScrollVertically(1)) {

                    switch (type){

                        case 1:
                            //call api, to load the next items;
                            if(allTabOffsetCount<totalCountForAllTab && totalCountForAllTab != 0 && totalCountForAllTab> 9){

                                // Paging needs more than 9 items in total and an offset still
                                // below the total. Example with 25 items: the first bottom hit
                                // moves the offset from 0 to 10 and requests offsetLimit 10, then
                                // 20, then 25. At 25 the offset equals the total, so later bottom
                                // hits fall to the end-of-list toast.
                                allTabOffsetCount = calculateOffset(allTabOffsetCount,totalCountForAllTab);
                                // stockType is removed because the shared request may still carry
                                // N or U from a new or used request.
                                apiCallJsonObject.remove("stockType");
                                loadMoreItemsFromAPI(allTabOffsetCount);

                            }else if(totalCountForAllTab > 9) {

                                // The toast shows only in the idle state, so a single gesture that
                                // passes through several states shows it once.
                                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                                    showToast();
                                }

                            }
                            break;
                        case 2:
                            // Same paging rule as the all tab, but the request is tagged with
                            // stockType N before it is sent.
                            if(newTabOffsetCount<totalCountForNewTab && totalCountForNewTab != 0 && totalCountForNewTab> 9){

                                newTabOffsetCount = calculateOffset(newTabOffsetCount,totalCountForNewTab);
                                try {
                                    apiCallJsonObject.put("stockType","N");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                loadMoreItemsFromAPI(newTabOffsetCount);

                            }else if ((totalCountForNewTab > 9)){
                                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                                    showToast();
                                }
                            }

                            break;
                        case 3:
                            // Same paging rule again, with stockType U for used stock.
                            if(usedTabOffsetCount<totalCountForUsedTab && totalCountForUsedTab != 0 && totalCountForUsedTab> 9){

                                usedTabOffsetCount = calculateOffset(usedTabOffsetCount,totalCountForUsedTab);
                                try {
                                    apiCallJsonObject.put("stockType","U");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                loadMoreItemsFromAPI(usedTabOffsetCount);

                            }else if (totalCountForUsedTab > 9) {
                                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                                    showToast();
                                }
                            }
                            break;
                    }
                }
            }
        });

        loadNewFirstTime = true;
        loadUsedFirstTime = true;
        // mTabHost is a static of InventoryListTab, shared by every instance. TabHost keeps a
        // single change listener, so the instance that ran onCreate last handles every tab switch.
        InventoryListTab.mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Tab index 1 is handled as the new tab and index 2 as the used tab. Index 0 has
                // no case here.
                switch (InventoryListTab.mTabHost.getCurrentTab()) {

                    case 1:
                        // Only the first switch with a non-zero total requests a page, from the
                        // current offset, which is 0 unless scrolling has already moved it. Later
                        // switches only refresh the empty-state view.
                        if(loadNewFirstTime) {
                            // With a total of 0 there is nothing to fetch, so only the list or the
                            // "no data" view is chosen.
                            if (totalCountForNewTab != 0) {
                                try {
                                    apiCallJsonObject.put("stockType", "N");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                loadMoreItemsFromAPI(newTabOffsetCount);
                                loadNewFirstTime = false;
                            }else {
                                setViewAccordingToDataAvailable();
                            }

                        }else{
                            setViewAccordingToDataAvailable();
                        }
                        break;
                    case 2:
                        if(loadUsedFirstTime){
                            if(totalCountForUsedTab != 0) {
                                try {
                                    apiCallJsonObject.put("stockType", "U");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                loadMoreItemsFromAPI(usedTabOffsetCount);
                                loadUsedFirstTime = false;
                            }else{
                                setViewAccordingToDataAvailable();
                            }

                        }else{
                            setViewAccordingToDataAvailable();
                        }
                        break;
                }
            }
        });
        editTextList();
    }

    private void showToast() {
        Toast.makeText(this, "Reached the End of the List!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends the shared request with its current stockType plus the given offsetLimit. The response
     * comes back through onTaskFinished. The offset stays in the shared object until the next call
     * overwrites it.
     */
    private void loadMoreItemsFromAPI(int offsetLimit) {

        try {
            apiCallJsonObject.put("offsetLimit", offsetLimit);
            new CallInventoryAPI(this, callAPIFinishedListener, "TCNissan").execute(apiCallJsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Attaches a watcher to the search box owned by InventoryListTab, so typing filters this
     * instance's list.
     */
    private void editTextList() {
        InventoryListTab.search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override///on text change in searchbox
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The query is kept in lower and upper case for the default locale. Stock numbers
                // are tested against both, so "ab12" and "AB12" both match "AB123". Years are
                // tested only against the lower-case form.
                queries =s.toString().toLowerCase(Locale.getDefault());
                capsQueries = s.toString().toUpperCase(Locale.getDefault());

                String keyword = s.toString();

                // Cancels the timer started by the previous keystroke's afterTextChanged.
                if (timer != null) {
                    timer.cancel();
                }
                // Filtering runs first, then the raw keyword is saved for setTextStock to restore
                // later.
                if(type==1 || type==2 || type==3) {
                    searchQuery();
                    invenStockNumpre.saveStockNumber(InventoryRecyclerList.this, keyword);
                }

            }

            // Rebuilds rowItems from rowItemsSearch on every keystroke, so deleting characters
            // brings rows back. An empty query keeps every row, because every string contains the
            // empty string.
            private void searchQuery() {

                rowItems.clear();

                sendItems1Search.clear();
                sendItems2Search.clear();
                sendItems3Search.clear();
                int j;
                for (j = 0; j < rowItemsSearch.size(); j++) {

                    text = rowItemsSearch.get(j).getStock_number();
                    years = rowItemsSearch.get(j).getYear();

                    // A row is kept when its year or its stock number contains the query. Example:
                    // the query "19" keeps year "2019" and stock "A1900".
                    if(years.contains(queries) || text.contains(queries) || text.contains(capsQueries))
                    {
                        rowItems.add(rowItemsSearch.get(j));
                    }
                }

                // A new adapter over the same rowItems replaces the old one and so redraws the
                // list from position 0.
                carAdapter = new CarAdapter(InventoryRecyclerList.this, rowItems, InventoryRecyclerList.this);
                recyclerView.setAdapter(carAdapter);
                carAdapter.notifyDataSetChanged();

                // The tab label tagged "All" shows the filtered count. If no view has that tag,
                // findViewWithTag returns null and neither the label nor the per-row lists are
                // touched.
                if(type == 1 && InventoryListTab.mTabHost.findViewWithTag("All") != null){
                    final TextView tv = InventoryListTab.mTabHost.findViewWithTag("All");
                    tv.setText(String.valueOf(rowItems.size()));

                    // Gson writes carData's field names as keys, so the keys stock_number, year,
                    // c_make and model_type read below depend on those field names.
                    String colSearch = new Gson().toJson(rowItems);

                    try {
                        jaSearch = new JSONArray(colSearch);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.i("jasearchinside", String.valueOf(jaSearch.length()));
                    int y;
                    for (y = 0; y < jaSearch.length(); y++){
                        try {
                            // Each element is parsed as its own object. A missing key throws and
                            // skips only the remaining adds for that element; the loop carries on.
                            jbSearch= new JSONObject(jaSearch.getString(y));
                            stockNo_AllSearch.add(jbSearch.getString("stock_number"));
                            sendItems1Search.add(jaSearch.getString(y));
                            YearSearch.add(jbSearch.getString("year"));
                            MakeSearch.add(jbSearch.getString("c_make"));
                            ModelSearch.add(jbSearch.getString("model_type"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }



                } else if(type == 2 && InventoryListTab.mTabHost.findViewWithTag("New") != null){
                    // For the new tab only the raw JSON and the stock numbers of the matches are
                    // collected.
                    final TextView tv = InventoryListTab.mTabHost.findViewWithTag("New");
                    tv.setText(String.valueOf(rowItems.size()));
                    ///for getting values of searched items
                    String colSearch = new Gson().toJson(rowItems);
                    try {
                        jaSearch = new JSONArray(colSearch);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    int y;
                    for (y = 0; y < jaSearch.length(); y++){
                        try {
                            jbSearch= new JSONObject(jaSearch.getString(y));
                            sendItems2Search.add(jaSearch.getString(y));
                            stockNo_NewSearch.add(jbSearch.getString("stock_number"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } else if(type == 3 && InventoryListTab.mTabHost.findViewWithTag("Used") != null){
                    final TextView tv = InventoryListTab.mTabHost.findViewWithTag("Used");
                    tv.setText(String.valueOf(rowItems.size()));
                    ///for getting values of searched items
                    String colSearch = new Gson().toJson(rowItems);
                    try {
                        jaSearch = new JSONArray(colSearch);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    int y;
                    for (y = 0; y < jaSearch.length(); y++){
                        try {
                            jbSearch= new JSONObject(jaSearch.getString(y));
                            sendItems3Search.add(jaSearch.getString(y));
                            stockNo_UsedSearch.add(jbSearch.getString("stock_number"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(final Editable s) {

                // Schedules an empty task 5 ms later; the next onTextChanged cancels this timer.
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                            }
                        },
                        5
                );

            }
        });
    }

    private void setTextStock()    //__fills the search box with the saved stock number and filters the list by it
    {

        // Each branch reads the saved keyword, puts it into the search box, and keeps the rows of
        // rowItemsSearch that pass the same year and stock-number test as searchQuery. It then
        // rebuilds the per-row lists, sets a new adapter and updates the tab's count label.
        if(type==1  && InventoryListTab.mTabHost.findViewWithTag("All") != null) {
            String value = invenStockNumpre.getValue(this);
            InventoryListTab.search.setText(value);//keyword

            String queries=value.toString().toLowerCase(Locale.getDefault());
            String capsQueries=value.toString().toUpperCase(Locale.getDefault());

            int j;
            for (j = 0; j < rowItemsSearch.size(); j++) {

                text = rowItemsSearch.get(j).getStock_number();
                years = rowItemsSearch.get(j).getYear();

                if(years.contains(queries) || text.contains(queries) || text.contains(capsQueries))
                {
                    rowItems.add(rowItemsSearch.get(j));
                }
            }
            ///for getting values of searched items
            String colSearch = new Gson().toJson(rowItems);
            try {
                jaSearch = new JSONArray(colSearch);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i("jasearch", String.valueOf(jaSearch));
            int y;
            for (y = 0; y < jaSearch.length(); y++){
                try {
                    jbSearch= new JSONObject(jaSearch.getString(y));
                    stockNo_AllSearch.add(jbSearch.getString("stock_number"));
                    sendItems1Search.add(jaSearch.getString(y));
                    YearSearch.add(jbSearch.getString("year"));
                    MakeSearch.add(jbSearch.getString("c_make"));
                    ModelSearch.add(jbSearch.getString("model_type"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            carAdapter = new CarAdapter(this, rowItems,this);
            recyclerView.setAdapter(carAdapter);
            carAdapter.notifyDataSetChanged();

            final TextView tv = InventoryListTab.mTabHost.findViewWithTag("All");
            tv.setText(String.valueOf(rowItems.size()));

        } else if(type==2 && InventoryListTab.mTabHost.findViewWithTag("New") != null) {
            String value = invenStockNumpre.getValue(this);
            InventoryListTab.search.setText(value);

            String queries=value.toString().toLowerCase(Locale.getDefault());
            String capsQueries=value.toString().toUpperCase(Locale.getDefault());
            int j;
            // Clearing first leaves rowItems holding only the matches.
            rowItems.clear();
            for (j = 0; j < rowItemsSearch.size(); j++) {

                text = rowItemsSearch.get(j).getStock_number();
                years = rowItemsSearch.get(j).getYear();

                if(years.contains(queries) || text.contains(queries) || text.contains(capsQueries))
                {
                    rowItems.add(rowItemsSearch.get(j));
                }
            }
            ///for getting values of searched items
            String colSearch = new Gson().toJson(rowItems);
            try {
                jaSearch = new JSONArray(colSearch);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            int y;
            for (y = 0; y < jaSearch.length(); y++){
                try {
                    jbSearch= new JSONObject(jaSearch.getString(y));
                    sendItems2Search.add(jaSearch.getString(y));
                    stockNo_NewSearch.add(jbSearch.getString("stock_number"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            carAdapter = new CarAdapter(this, rowItems,this);
            recyclerView.setAdapter(carAdapter);
            carAdapter.notifyDataSetChanged();

            final TextView tv = InventoryListTab.mTabHost.findViewWithTag("New");
            tv.setText(String.valueOf(rowItems.size()));

        } else if(type==3 && InventoryListTab.mTabHost.findViewWithTag("Used") != null) {

            String value = invenStockNumpre.getValue(this);
            InventoryListTab.search.setText(value);

            String queries=value.toString().toLowerCase(Locale.getDefault());
            String capsQueries=value.toString().toUpperCase(Locale.getDefault());
            int j;
            rowItems.clear();
            for (j = 0; j < rowItemsSearch.size(); j++) {

                text = rowItemsSearch.get(j).getStock_number();
                years = rowItemsSearch.get(j).getYear();

                if(years.contains(queries) || text.contains(queries) || text.contains(capsQueries))
                {
                    rowItems.add(rowItemsSearch.get(j));
                }
            }

            ///for getting values of searched items
            String colSearch = new Gson().toJson(rowItems);
            try {
                jaSearch = new JSONArray(colSearch);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            int y;
            for (y = 0; y < jaSearch.length(); y++){
                try {
                    jbSearch= new JSONObject(jaSearch.getString(y));
                    sendItems3Search.add(jaSearch.getString(y));
                    stockNo_UsedSearch.add(jbSearch.getString("stock_number"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            carAdapter = new CarAdapter(this, rowItems,this);
            recyclerView.setAdapter(carAdapter);
            carAdapter.notifyDataSetChanged();

            final TextView tv = InventoryListTab.mTabHost.findViewWithTag("Used");
            tv.setText(String.valueOf(rowItems.size()));
        }

    }

    /**
     * Handles one page response. resultCode is read as text and parsed to an int; any value other
     * than 0 shows a failure toast and leaves every list unchanged.
     */
    @Override
    public void onTaskFinished(String response) {
        Log.d("InventoryRecyclerView:", response);
        try {

            JSONObject jsonObject = new JSONObject(response);
            int resultCodeValue = Integer.parseInt(jsonObject.getString("resultCode"));
            if (resultCodeValue != 0){
                Toast.makeText(InventoryRecyclerList.this, "Unable to Fetch Results!", Toast.LENGTH_SHORT).show();
            }else{
                String inventoryVales = new JSONObject(response).getString("inventory");
                ja = new JSONArray(inventoryVales);
                // loaded is the size before the page is appended, so the sublist from loaded to
                // the new size is exactly this page's rows. Example: with 10 rows shown and 7
                // accepted, rows 10 to 16 go to the search source and notifyItemRangeInserted(10,
                // 7) follows.
                int loaded = rowItems.size();
                loadInventoryList(ja.toString());
                // Adding the new rows to rowItemsSearch lets later searches find them.
                rowItemsSearch.addAll(rowItems.subList(loaded, rowItems.size()));
                updateInventoryList(loaded);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the current tab's offset. In the shown code offsets start at 0 and only rise, so
     * each successful page is reported to the adapter.
     */
    private void updateInventoryList(int loaded) {
        switch (type){

            case 1:
                // Both branches notify the rows this load appended (from position loaded on), so
                // any non-negative offset reports them; a negative offset notifies nothing.
                if(allTabOffsetCount-10 >= 0){
                    carAdapter.notifyItemRangeInserted(loaded, rowItems.size() - loaded);
                }else if(allTabOffsetCount < 10 && allTabOffsetCount >= 0){
                    carAdapter.notifyItemRangeInserted(loaded, rowItems.size() - loaded);
                }
                break;
            case 2:
                if(newTabOffsetCount-10 >= 0){
                    carAdapter.notifyItemRangeInserted(loaded, rowItems.size() - loaded);
                }else if(newTabOffsetCount < 10 && newTabOffsetCount >= 0){
                    carAdapter.notifyItemRangeInserted(loaded, rowItems.size() - loaded);
                }
                break;
            case 3:
                if(usedTabOffsetCount-10 >= 0){
                    carAdapter.notifyItemRangeInserted(loaded, rowItems.size() - loaded);
                }else if(usedTabOffsetCount < 10 && usedTabOffsetCount >= 0){
                    carAdapter.notifyItemRangeInserted(loaded, rowItems.size() - loaded);
                }
                break;

        }
    }

    /**
     * Parses a JSON array of vehicle objects and appends the rows that belong to this tab to
     * rowItems, together with the parallel stock, year, make and model lists and the raw sendItems
     * text. It is used both for the intent's first page and for every API page.
     */
    private void loadInventoryList(String res){

        try {

            ja = new JSONArray(res);
            Log.i("ja",String.valueOf(ja));

            // a parse error in any item stops the whole load
            for(int i=0;i < ja.length();i++)
            {
                String color,miles,listPrice,imageaddresses,year,c_make,s_model,model_type,vin,stock_number,trim,location,Stock_type,imageURL;

                jb = new JSONObject(ja.getString(i));

                // stock_type is upper-cased and then compared ignoring case, so "new", "New", "N"
                // and "n" all count as new stock.
                stockType = jb.getString("stock_type").toUpperCase();
                String stockNoText = jb.getString("stock_number");
                String yearText = jb.getString("year");
                String makeText = jb.getString("c_make");
                String modelText = jb.getString("model_type");

                if(stockNoText!=null && yearText!=null && makeText!=null && modelText!=null) {
                    // Rows whose stock number is empty or the text "null" in any case are dropped
                    // completely: they get no parallel-list entries and no row.
                    if (!TextUtils.isEmpty(stockNoText) && !stockNoText.equalsIgnoreCase("null")) {

                        // The all tab keeps every row and also records stock_type. The new and
                        // used tabs record only rows of their own stock type.
                        if (type == 1) {
                            stockNo_All.add(jb.getString("stock_number"));
                            Year.add(jb.getString("year"));
                            Make.add(jb.getString("c_make"));
                            Model.add(jb.getString("model_type"));
                            Stock_Type.add(jb.getString("stock_type"));

                        } else if (type == 2) {
                            if (stockType.equalsIgnoreCase("New") || stockType.equalsIgnoreCase("N")) {
                                stockNo_New.add(jb.getString("stock_number"));
                                Year.add(jb.getString("year"));
                                Make.add(jb.getString("c_make"));
                                Model.add(jb.getString("model_type"));
                            }

                        } else if (type == 3) {
                            if (stockType.equalsIgnoreCase("Used") || stockType.equalsIgnoreCase("U")) {
                                stockNo_Used.add(jb.getString("stock_number"));
                                Year.add(jb.getString("year"));
                                Make.add(jb.getString("c_make"));
                                Model.add(jb.getString("model_type"));
                            }
                        }

                        // imageaddresses must be text holding a JSON array. It is parsed here and
                        // also kept unchanged in the row.
                        JSONArray imageArray = new JSONArray(jb.getString("imageaddresses"));
                        imageaddresses = jb.getString("imageaddresses");

                        // imageURL ends up in one of three states: the first element's URL, null
                        // when that value is the text "null", or "" when the array is empty. The
                        // adapter shows the placeholder for both null and "".
                        if (imageArray.length() != 0) {
                            jImage = new JSONObject(imageArray.getString(0));
                            imageURL = jImage.getString("imageURL");
                            if(imageURL.equalsIgnoreCase("null")) {
                                imageURL = null;
                            }
                        } else {
                            imageURL = "";
                        }

                        year = jb.getString("year");
                        c_make = jb.getString("c_make");
                        s_model = jb.getString("s_model");
                        trim = jb.getString("trim");
                        listPrice = jb.getString("list");
                        miles = jb.getString("miles");
                        color = jb.getString("color");
                        vin = jb.getString("vin");
                        stock_number = jb.getString("stock_number");
                        model_type = jb.getString("model_type");
                        location = jb.getString("location");
                        Stock_type = jb.getString("stock_type");
                        // s_model, trim, list, miles, color, vin and location are required keys
                        // too, beside the four read above.
                        carData cars = new carData(year, c_make, s_model, trim, listPrice, imageURL, imageaddresses, miles, color, vin, stock_number, model_type, location, Stock_type);

                        if (type == 1) {
                            rowItems.add(cars);
                            // Because k equals sendItems1's size, add(k, …) appends. Example:
                            // after 3 rows k is 3, the fourth row's JSON lands at index 3, and k
                            // becomes 4.
                            sendItems1.add(k, ja.getString(i));
                            k++;// All Stock list

                        } else if (type == 2) {

                            // This accepts the same values as the stock-type check above: NEW or N
                            // in any case.
                            if(jb.getString("stock_type").toUpperCase().equals("NEW")||jb.getString("stock_type").toUpperCase().equals("N")||jb.getString("stock_type").equals("new")) {
                                rowItems.add(cars);
                                sendItems2.add(l, ja.getString(i));  //new stock list
                                l++;
                            }

                        }
                        else if (type == 3) {
                            if(jb.getString("stock_type").toUpperCase().equals("USED")||jb.getString("stock_type").toUpperCase().equals("U")||jb.getString("stock_type").equals("used")) {
                                rowItems.add(cars);

                                sendItems3.add(m, ja.getString(i));  //used stock list
                                m++;
                            }
                        }

                    }
                }
            }

            // Runs only when the whole array parsed. After a parse error, rows appended before it
            // stay, but the empty-state view is not refreshed.
            setViewAccordingToDataAvailable();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses between the list and the "no data" view from rowItems alone. It runs after each load
     * and on tab switches; search does not call it.
     */
    private void setViewAccordingToDataAvailable() {

        if(rowItems.size()>0)
        {
            recyclerView.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
        }
        else
        {
            noData.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }


    /**
     * One vehicle row, with every field kept as the raw text from the inventory JSON. Gson uses
     * these field names as JSON keys when search results are serialised and when a row is sent to
     * the detail screen, so renaming a field changes those keys.
     */
    public class carData {

        private String year;
        private String c_make;
        private String s_model;
        private String trim;
        private String list;
        private String imageURL;
        private String imageaddresses;
        private String miles;
        private String color;
        private String vin;
        private String stock_number;
        private String model_type;
        private String location;
        private String Stock_type;

        /**
         * loadInventoryList passes the arguments by position, so imageURL must stay between list
         * and imageaddresses, and the other arguments must stay in this order.
         */
        public carData(String year, String c_make, String s_model, String trim, String list, String imageURL,
                       String imageaddresses, String miles, String color, String vin, String stock_number, String model_type,
                       String location, String Stock_type) {
            this.year = year;
            this.c_make = c_make;
            this.s_model = s_model;
            this.trim = trim;
            this.list = list;
            this.imageURL = imageURL;
            this.imageaddresses = imageaddresses;
            this.miles = miles;
            this.color = color;
            this.vin = vin;
            this.stock_number = stock_number;
            this.model_type = model_type;
            this.location = location;
            this.Stock_type = Stock_type;
        }

        public String getYear() {
            return year;
        }

        public void setYear(String year) {
            this.year = year;
        }

        public String getC_make() {
            return c_make;
        }

        public void setC_make(String c_make) {
            this.c_make = c_make;
        }

        public String getS_model() {
            return s_model;
        }

        public void setS_model(String s_model) {
            this.s_model = s_model;
        }

        public String gettrim() {
            return trim;
        }

        public void settrim(String trim) {
            this.trim = trim;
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

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getVin() {
            return vin;
        }

        public void setVin(String vin) {
            this.vin = vin;
        }

        public String getStock_number() {
            return stock_number;
        }

        public void setStock_number(String stock_number) {
            this.stock_number = stock_number;
        }

        public String getModel_type() {
            return model_type;
        }

        public void setModel_type(String model_type) {
            this.model_type = model_type;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getStock_type() {
            return Stock_type;
        }

        public void setStock_type(String stock_type) {
            this.Stock_type = stock_type;
        }
    }

     /**
      * Binds carData rows to car_listitem views. carDataList is the list the activity passes in,
      * rowItems itself, so rows appended to it appear once the adapter is notified.
      */
     class CarAdapter extends RecyclerView.Adapter<CarAdapter.MyViewHolder> {

        Context context;
        List carDataList;
        InventoryListClickListener inventoryListClickListener;

        public CarAdapter(Context context, List carDataList, InventoryListClickListener inventoryListClickListener) {
            this.context = context;
            this.carDataList = carDataList;
            this.inventoryListClickListener = inventoryListClickListener;
        }

        @NonNull
        @Override
        public CarAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.car_listitem, viewGroup, false);
            MyViewHolder myViewHolder = new MyViewHolder(view);

            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull CarAdapter.MyViewHolder myViewHolder, int i) {

            // The raw List forces this cast; in the shown code it only ever holds carData rows.
            InventoryRecyclerList.carData data = (InventoryRecyclerList.carData) carDataList.get(i);
            myViewHolder.carName.setText(data.getYear() + " " + data.getC_make() + " " + data.getS_model());
            // The trim and model lines are hidden on every bind. The model text is still set when
            // the model is not empty.
            myViewHolder.carTrimtype.setVisibility(View.GONE);

            if(data.getModel_type().equals("")) {
                myViewHolder.carModel.setVisibility(View.GONE);
            }else {
                myViewHolder.carModel.setVisibility(View.GONE);
                myViewHolder.carModel.setText("Model : " + data.getModel_type());
            }

            // Precondition: the price must parse as a number once commas and surrounding spaces
            // are removed, or be empty or the text "null", which are taken as "0". Example:
            // " 25,999" becomes "25999" and shows as "$25,999".
            String priceValue=data.getList();
            priceValue=priceValue.replace(",","");
            priceValue=priceValue.trim();
            if(priceValue.equals("") || priceValue.equalsIgnoreCase("null")) priceValue = "0";

            // Double.parseDouble throws on text that is not a number, for example "N/A".
            double sellPrice = Double.parseDouble(priceValue);
            DecimalFormat priceDF = new DecimalFormat("##,###");
            String priceText = priceDF.format(sellPrice);

            // "Contact Us!" appears only when the cleaned price is exactly "0", which covers empty
            // and "null" prices. "0.00" parses to 0 and shows "$0". The pattern keeps no fraction
            // digits, so 25999.4 shows "$25,999".
            if(priceValue.equalsIgnoreCase("0")){
                myViewHolder.carPrice.setText("Contact Us!");
            } else{
                myViewHolder.carPrice.setText("$" + priceText);
            }

            String mileValue=data.getMiles();
            // Precondition: miles must be an integer string or empty, or parseLong throws.
            // Example: "123456" shows as "123,456".
            long mileLong = mileValue.equals("") ? 0 : Long.parseLong(mileValue);
            // The pattern groups thousands with commas and shows no decimals.
            DecimalFormat mileageDF = new DecimalFormat("#,###,###");
            String mileageText = mileageDF.format(mileLong);
            String stockType = data.getStock_type();

            // Mileage shows only for used stock (Used or U, any case) and is hidden for new stock.
            if(stockType.equalsIgnoreCase("Used") || stockType.equalsIgnoreCase("U")){
                myViewHolder.carMileage.setText("Mileage : " + (mileageText.equals("") ? "N/A" : mileageText));
                myViewHolder.carMileage.setVisibility(View.VISIBLE);

            } else if(stockType.equalsIgnoreCase("New") || stockType.equalsIgnoreCase("N")){
                //for new type vehicle, mileage has been removed
                myViewHolder.carMileage.setVisibility(View.GONE);
            }

            // Whatever the stock type, a mileage of exactly "0" or empty hides the line.
            if(mileValue.equalsIgnoreCase("0") || mileValue.equalsIgnoreCase("")){
                myViewHolder.carMileage.setVisibility(View.GONE);
            }

            String imgURL=data.getImageURL();
            // Null and empty URLs both go to the placeholder branch.
            if(imgURL != null && !TextUtils.isEmpty(imgURL)){
                    // Glide ties the request to this activity's lifecycle. Loading into a recycled
                    // view replaces any request still running for that view.
                    Glide
                            .with(InventoryRecyclerList.this)
                            .load(imgURL)
                            .placeholder(R.drawable.placeholdernew)
                            .into(myViewHolder.carImage);
            } else {
                // A recycled row drops the previous car's photo and shows the layout's placeholder.
                Glide.with(InventoryRecyclerList.this).clear(myViewHolder.carImage);
                myViewHolder.carImage.setImageResource(R.drawable.placeholdernew);
            }

            // The listener is set again on each bind, so it holds this bind's row.
            myViewHolder.currentListItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the click happens. getAdapterPosition gives
                    // NO_POSITION (-1) if the row has left the adapter.
                    inventoryListClickListener.onInventoryClicked(data, myViewHolder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return carDataList.size();
        }

        /**
         * Looks up the row's views once when the view is inflated. currentListItem is the view
         * with id listRL, which takes the clicks.
         */
        class MyViewHolder extends RecyclerView.ViewHolder{

             TextView carName,carModel,carPrice,carTrimtype,carMileage,locationName;
             ImageView carImage;
             LinearLayout currentListItem;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);

                carName = itemView.findViewById(R.id.carName);
                carTrimtype = itemView.findViewById(R.id.carTrimtype);
                carModel = itemView.findViewById(R.id.carModel);
                carPrice = itemView.findViewById(R.id.carPrice);
                carImage = itemView.findViewById(R.id.carImage);
                carMileage = itemView.findViewById(R.id.carMileage);
                currentListItem = itemView.findViewById(R.id.listRL);
            }
        }
    }

    /**
     * Opens InventoryCarDetails for a tapped row. The whole row goes as one JSON extra, and the
     * stock number, year, make and model go as separate extras.
     */
    @Override
    public void onInventoryClicked(carData data, int position) {
        Log.d("ClickedInventory:", data.getStock_number());

        // Gson turns every non-null field into a key named after the field.
        Gson gson = new GsonBuilder().create();
        JsonObject carDataJSONObj = gson.toJsonTree(data).getAsJsonObject();

        String carDataJson = carDataJSONObj.toString();

        // A stock number equal to "null" shows a toast instead of opening the detail screen.
        if(data.getStock_number().equals("null"))
            new DoToast(getBaseContext(), "StockNo is empty ");
        else {

            intentForDetailPage = new Intent(getBaseContext(), InventoryCarDetails.class);

            intentForDetailPage.putExtra("data",carDataJson);
            intentForDetailPage.putExtra("stockNo",data.getStock_number());
            intentForDetailPage.putExtra("year",data.getYear());
            intentForDetailPage.putExtra("make",data.getC_make());
            intentForDetailPage.putExtra("model",data.getS_model());

            // Request code 111 is the one onActivityResult checks.
            startActivityForResult(intentForDetailPage,111);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from the detail screen closes this screen and passes OK on to the screen
        // that started it. Any other result or request code leaves this screen open.
        if(requestCode == 111 && resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Passes Back to the parent activity that hosts this one, so the host decides what Back does.
     * Precondition: this activity runs embedded in a parent, because getParent() is null
     * otherwise.
     */
    @Override
    public void onBackPressed() {

        getParent().onBackPressed();
    }

    /**
     * Fixes the font scale at 1.0, so text keeps its layout size whatever the system font-size
     * setting.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        Configuration override = new Configuration(newBase.getResources().getConfiguration());
        override.fontScale = 1.0f;
        // The override is applied only on API 17 and later; on older versions the system font
        // scale stays in effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            applyOverrideConfiguration(override);
        }
    }

    /**
     * Moves the offset forward by a page of 10, capped at the total. Callers pass an offset below
     * the total, so the result is always above the offset and at most the total.
     */
    private int calculateOffset(int offsetCount, int totalInventoryCount) {
        int remainingValue = totalInventoryCount - offsetCount;
        // If 9 or fewer items remain, the offset jumps straight to the total. Example: total 25,
        // offset 20 leaves 5 and returns 25, while offset 10 leaves 15 and returns 20. With
        // exactly 10 left, the next line also reaches the total.
        if(remainingValue <= 9){
            return offsetCount+remainingValue;
        }
        return offsetCount+10;
    }
}
