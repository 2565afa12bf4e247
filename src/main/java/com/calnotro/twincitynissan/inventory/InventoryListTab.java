/*
 * Builds an inventory search request from the launching intent and shows the results as All, New
 * and Used tabs. onCreate turns the extras into one JSON body, lookup by stock number, all
 * inventory, or a filter with "%" for each missing field. It then sends that body twice through
 * CallInventoryAPI, once as "getInventoryCounts" and once as the real web service, with this
 * activity as the listener for both. processResult uses the callCountsAPI flag to read the first
 * successful reply as the three counts and the next as the inventory list. The inventory reply
 * creates three tabs, each hosting InventoryRecyclerList with the same data and its own type and
 * count. The static mTabHost, search and invValue fields expose the tab host and views to static
 * helpers and other classes.
 */
package com.calnotro.twincitynissan.inventory;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.Widget.CallInventoryAPI;
import com.calnotro.twincitynissan.marketing.DealershipApplication;
import com.calnotro.twincitynissan.utils.SharedDataUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InventoryListTab extends TabActivity implements CallInventoryAPI.CallAPIFinishedListener,View.OnClickListener{
	private static final int SUCCESS = 0;
	/**
	 * Static so the static setupTab and createTabView can add tabs without an instance; it is
	 * reassigned on every onCreate.
	 */
	public static	TabHost mTabHost;
	private RelativeLayout header;
	private TextView title;
	private ImageButton back;
	private Button home;
	public static EditText search;
	private Intent intent;
	private static final String TAG="Inventory List Tab:::";
	/**
	 * jObjectData is the request body; its final string also travels to each tab as
	 * "apiCallValues".
	 */
	JSONObject jsonResponse, jObjectData;
	private DealershipApplication application;
	private CallInventoryAPI.CallAPIFinishedListener finishedListener;
	private String SCREEN_NAME = null;
	InventorySharedPref invenstock;
	/**
	 * Becomes true only when the inventory reply is a single empty record, which shows the All tab
	 * count as 0.
	 */
	private boolean status = false;

	/**
	 * Filled from the counts reply, and they must hold values before the inventory reply builds
	 * the tabs.
	 */
	int  usedInventoryCount, newInventoryCount, allInventoryCount;
	public static TextView invValue;
	JSONObject extraJsonData;
	InventoryList invenList;
	/**
	 * True until the first successful reply is consumed as counts; replies whose resultCode is not
	 * SUCCESS leave it set.
	 */
	public boolean callCountsAPI;
	String  inventoryDbName, inventoryWebServiceName, stockNum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.inventory_list_tab);
		invenstock = new InventorySharedPref();
		search = (EditText) findViewById(R.id.editInputList);
		search.setImeOptions(EditorInfo.IME_ACTION_DONE);

		application=(DealershipApplication)getApplicationContext();

		finishedListener=this;

		header = (RelativeLayout) findViewById(R.id.mainheader);
		title = (TextView) findViewById(R.id.headerText);
		back = (ImageButton) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//the activity's handler clears the saved stock number, sets the result and finishes
				InventoryListTab.this.onClick(v);
			}
		});
		back.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				//finish the activity when the back button's focus changes
				finish();
			}
		});
		home = (Button) findViewById(R.id.home);
		home.setVisibility(View.VISIBLE);
		home.setOnClickListener(this);

		title.setText(getResources().getString(R.string.inventory_result));

		intent = getIntent();
		mTabHost = getTabHost();
		mTabHost.setup();
		jObjectData=new JSONObject();
		try {

			// The stored db name goes to the CallInventoryAPI constructor, while the body's
			// db_name is a fixed literal.
			inventoryDbName=SharedDataUtils.getPreferences(getApplicationContext(),"db_name", DealershipApplication.getAPIDatabaseName());
			jObjectData.put("db_name","TCNissan");
			// Asks for the first page of 10 results.
			jObjectData.put("pageLimit", "10");
			jObjectData.put("offsetLimit", "0");

			// A stock number wins over the other modes and is also persisted for other screens;
			// back clears it again.
			if(intent.hasExtra("stockNumber")){
				jObjectData.put("webservice",DealershipApplication.GET_INVENTORY_BY_STOCK);
				jObjectData.put("stockNo",intent.getStringExtra("stockNumber"));
				stockNum=intent.getStringExtra("stockNumber");
				invenstock.saveStockNumber(InventoryListTab.this, stockNum);

			}else if(intent.hasExtra("all")){
				if(intent.getBooleanExtra("all",false)){
					jObjectData.put("webservice",DealershipApplication.GET_INVENTORY);
				}
			}
			else{
				// Any filter the intent does not supply is sent as "%"; trim is always "%" and
				// minPrice defaults to "0".
				jObjectData.put("webservice",DealershipApplication.GET_INVENTORY_OTHERS);
				if(intent.hasExtra("make")){
					jObjectData.put("cMake",intent.getStringExtra("make"));
				}
				else{
					jObjectData.put("cMake","%");
				}
				if(intent.hasExtra("model")){
					jObjectData.put("sModel",intent.getStringExtra("model"));
				}
				else{
					jObjectData.put("sModel", "%");
				}
				if(intent.hasExtra("year")){
					jObjectData.put("year",intent.getStringExtra("year"));
				}
				else{
					jObjectData.put("year", "%");
				}
				jObjectData.put("trim", "%");

				if(intent.hasExtra("BodyType")){
					jObjectData.put("bodyType",intent.getStringExtra("BodyType"));
				}
				else{
					jObjectData.put("bodyType","%");
				}
				jObjectData.put("minPrice", "0");
				if(intent.hasExtra("price")){
					// E.g. "< $25,000" becomes "25000" and sets maxPrice, leaving minPrice at 0;
					// "> $25,000" sets minPrice 25000 and maxPrice 10000000.
					String pri=intent.getStringExtra("price").replace("< ", "");
					pri=pri.replace("> ", "");
					pri=pri.replace("$", "");
					pri=pri.replace(",", "");
					if(intent.getStringExtra("price").contains("<")){
						jObjectData.put("maxPrice",pri);
					}else{
						jObjectData.put("minPrice",pri);
						jObjectData.put("maxPrice", "10000000");

					}
				}
				else{
					jObjectData.put("maxPrice", "10000000");
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		callCountsAPI=true;

		try {
			// The real service name is saved, the body is sent as a counts request, then the name
			// is restored for the second request; each execute receives its own string copy, so
			// the two bodies differ.
			inventoryWebServiceName=jObjectData.getString("webservice");
			jObjectData.put("webservice", "getInventoryCounts");

			new CallInventoryAPI(InventoryListTab.this, finishedListener, inventoryDbName).execute(jObjectData.toString());
			jObjectData.put("webservice",inventoryWebServiceName );

			new CallInventoryAPI(InventoryListTab.this, finishedListener, inventoryDbName).execute(jObjectData.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void processResult(String response) {

		try {

			jsonResponse = new JSONObject(response);
			Log.e("response", String.valueOf(jsonResponse));

			// Either reply failing shows the toast and closes the screen.
			if(Integer.parseInt(jsonResponse.getString("resultCode"))!=SUCCESS){
				Toast.makeText(InventoryListTab.this, "Sorry, Records Not found for the Specified Filter!", Toast.LENGTH_LONG).show();
				finish();
			}
			else{
				// Whichever successful reply comes first is read as counts. "inventoryCounts"
				// holds a JSON array as a string, and its first element carries AllCars, New and
				// Used as numeric strings.
				if(callCountsAPI)
				{
					callCountsAPI=false;
					JSONArray inventoryCounts=new JSONArray(jsonResponse.getString("inventoryCounts"));
					JSONObject counts=new JSONObject(inventoryCounts.getString(0));
					allInventoryCount=Integer.parseInt(counts.getString("AllCars"));
					newInventoryCount=Integer.parseInt(counts.getString("New"));
					usedInventoryCount=Integer.parseInt(counts.getString("Used"));

				}
				else
				{
					JSONArray inventory=new JSONArray(jsonResponse.getString("inventory"));

					// The three intents differ only in type 1, 2 or 3 and in the name of the count
					// extra; the data, request body and stock number are the same.
					Intent allIntent=new Intent(InventoryListTab.this,InventoryRecyclerList.class);
					allIntent.putExtra("type", 1);
					allIntent.putExtra("stockNum", stockNum);
					allIntent.putExtra("apiCallValues", jObjectData.toString() );
					allIntent.putExtra("data",jsonResponse.getString("inventory"));
					allIntent.putExtra("inventoryAllCount",allInventoryCount);
					Intent newIntent=new Intent(InventoryListTab.this,InventoryRecyclerList.class);
					newIntent.putExtra("type", 2);
					newIntent.putExtra("stockNum", stockNum);
					newIntent.putExtra("apiCallValues", jObjectData.toString() );
					newIntent.putExtra("data",jsonResponse.getString("inventory"));
					newIntent.putExtra("inventoryNewCount",newInventoryCount);

					Intent usedIntent=new Intent(InventoryListTab.this,InventoryRecyclerList.class);
					usedIntent.putExtra("type", 3);
					usedIntent.putExtra("stockNum", stockNum);
					usedIntent.putExtra("apiCallValues", jObjectData.toString() );
					usedIntent.putExtra("data",jsonResponse.getString("inventory"));
					usedIntent.putExtra("inventoryUsedCount",usedInventoryCount);

					// One record whose stock number, year, make and model type are all the text
					// "null", or all empty, counts as no result.
					if(inventory.length() == 1) {
						String stock_number, carYear, carMake, carType;
						JSONObject jObject = new JSONObject(inventory.getString(0));
						stock_number = jObject.getString("stock_number");
						carYear = jObject.getString("year");
						carMake = jObject.getString("c_make");
						carType = jObject.getString("model_type");
						if(stock_number != null && carYear != null && carMake != null && carType != null) {
							if((stock_number.equalsIgnoreCase("null") && carYear.equalsIgnoreCase("null") && carMake.equalsIgnoreCase("null") && carType.equalsIgnoreCase("null")) || (TextUtils.isEmpty(stock_number) && TextUtils.isEmpty(carType)  && TextUtils.isEmpty(carMake) && TextUtils.isEmpty(carYear))) {
								status = true;
							}
						}
					}

					if(status)
						setupTab(new TextView(this), getResources().getString(R.string.all), allIntent, 0);
					else
						setupTab(new TextView(this), getResources().getString(R.string.all), allIntent, allInventoryCount);
					setupTab(new TextView(this), getResources().getString(R.string.new_txt), newIntent, newInventoryCount);
					setupTab(new TextView(this), getResources().getString(R.string.used), usedIntent, usedInventoryCount);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();

		}catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError error){
			error.printStackTrace();;
		}
		// Runs after every reply, including the counts reply before any tab exists.
		mTabHost.setCurrentTab(0);
	}

	/**
	 * The content factory set first is replaced by setContent(intent), so each tab hosts the
	 * activity and the view argument is used only by that factory. The tab-change listener is set
	 * again on each call, and the last one stays.
	 */
	public static void setupTab(final View view, final String tag, Intent intent, int count) {
		View tabview = createTabView(mTabHost.getContext(), tag,count);
		TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tag).setIndicator(tabview).setContent(new TabHost.TabContentFactory() {
			public View createTabContent(String tag) {
				return view;
			}
		});
		tabSpec.setContent(intent);
		mTabHost.addTab(tabSpec);
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				Log.i("***Selected Tab", "Im currently in tab with index::"+mTabHost.getCurrentTab());
				//which tab is currently showing
			}
		});
	}

	/**
	 * Writes the label and count into invValue, e.g. "All(12)", and blanks the text view; only the
	 * tab labelled with the management string is given a fixed 115dp width.
	 */
	private static View createTabView(final Context context, final String text, int inventoryCount) {
		View view = LayoutInflater.from(context).inflate(R.layout.inv_tab, null);

		if(text.equals(context.getResources().getString(R.string.management))){
			float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 115, context.getResources().getDisplayMetrics());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) width, LinearLayout.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(layoutParams);
		}

		TextView tv = (TextView) view.findViewById(R.id.text);
		// invValue is static, so after all tabs are built it points at the last tab's count view.
		invValue = (TextView) view.findViewById(R.id.invValue);
		invValue.setVisibility(View.VISIBLE);
		invValue.setTextSize(14f);
		invValue.setText(text+"("+inventoryCount+")");
		tv.setText("");
		tv.setTextSize(14f);
		return view;
	}

	@Override
	public void onTaskFinished(String response) {
		// Null or empty replies are dropped without changing callCountsAPI.
		if(response!=null && !TextUtils.isEmpty(response)){

			processResult(response);
		}
	}

	//On clicking back or home buttons
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.back:
				//finish the activity
				setResult(RESULT_CANCELED);
				// Clearing removes both saved values, the stock number and the key number.
				invenstock.clearStockNumber(InventoryListTab.this);
				finish();
				break;

			case R.id.home:
				setResult(RESULT_OK);
				finish();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK coming back for request code 111 is passed up to this activity's caller and
		// closes this screen too, so a chain of screens can close in one step.
		if(resultCode== RESULT_OK && requestCode==111){
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		DealershipApplication.clearAnalyticEvnets();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super has already finished the activity; the clear still happens.
		invenstock.clearStockNumber(InventoryListTab.this);
		Log.i("OnBackPress", "BackPressCalled");
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
		Configuration configuration = new Configuration(newBase.getResources()
				.getConfiguration());
		// Fixes the font scale at 1.0 on API 17 and up, as in the other screens.
		configuration.fontScale = (float) 1.0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			applyOverrideConfiguration(configuration);
		}

	}
}
