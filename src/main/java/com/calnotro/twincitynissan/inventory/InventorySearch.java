/*
 * Builds a vehicle search form and fills its spinners from web requests: make, model, year, body
 * type and price, plus a stock-number field. When search is pressed, it opens the inventory list
 * with the chosen filters. Picking a make or model sends JSON requests through CallAPI or
 * CallInventoryAPI with this activity as the finished listener. onTaskFinished passes each
 * non-empty reply to processResult, which routes it by its top-level key to an addItemsOn method
 * that rebuilds one spinner with "All" at position 0. The selection strings are shared state:
 * listeners write them, request builders read them, and list rebuilders keep or clear them.
 */
package com.calnotro.twincitynissan.inventory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.Widget.CallAPI;
import com.calnotro.twincitynissan.Widget.CallInventoryAPI;
import com.calnotro.twincitynissan.Widget.DoToast;
import com.calnotro.twincitynissan.Widget.ExceptionHandler;
import com.calnotro.twincitynissan.marketing.DealershipApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InventorySearch extends Activity implements View.OnClickListener, View.OnTouchListener,
		CallAPI.CallAPIFinishedListener {
	/**
	 * Compared with the reply's resultCode after parsing it as an integer; only a code of 0 lets
	 * processResult fill a spinner.
	 */
	private static final int SUCCESS = 0;
	private CallAPI.CallAPIFinishedListener miApiFinishedListener;
	private ImageButton back;
	private Button home, search, clear;
	private Spinner make, model, trim, year, bodytype, priceRange;
	private ArrayAdapter<String> makeAdapter, modelAdapter, trimAdapter, yearAdapter, bodytypeAdapter, priceAdapter;
	private List<String> makeList, modelList, trimList, yearList, bodytypeList, priceList;
	/**
	 * Each holds the chosen spinner text, or empty or null for "All"; onClick adds only non-empty
	 * ones to the search intent.
	 */
	private String makeSelected, modelSelected, yearSelected, bodySelected, priceSelected;
	private ExceptionHandler miCrashHandler;
	private RelativeLayout header;
	private TextView title;
	private String dbNameForInventory;
	/**
	 * Request code that makes onActivityResult rerun initialAPICall so every spinner list is
	 * rebuilt.
	 */
	private static final int USER_PROFILE_CREATION = 102;
	private DealershipApplication application;

	/**
	 * Price entries come from a string array resource rather than a request, so initialAPICall can
	 * rebuild the price spinner without waiting on the network.
	 */
	private String[] priceRangeValues;
	private EditText searchEdit;
	/**
	 * Set only by a touch on the make spinner, so the make listener can tell a user choosing "All"
	 * from a selection fired when the code swaps adapters or sets a selection.
	 */
	private boolean open = false;
	private static final String TAG = "Inventry Search::::";
	private String SCREEN_NAME;
	private String stockSelected, trimSelected;

	ScrollView scrollView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.inventory_search);
		scrollView = (ScrollView) findViewById(R.id.VehicleFormL);

		application = (DealershipApplication) getApplicationContext();

		// Installed as the default uncaught exception handler, so it applies to every thread in
		// the process that has no handler of its own.
		miCrashHandler = new ExceptionHandler(this);
		Thread.setDefaultUncaughtExceptionHandler(miCrashHandler);

		header = (RelativeLayout) findViewById(R.id.mainheader);
		title = (TextView) findViewById(R.id.headerText);

		title.setText(getResources().getString(R.string.inventory));
		TextView makeTxt = (TextView) findViewById(R.id.makeTxt);
		// Both labels get a "*" mark in the same black font tag; Html.fromHtml turns the joined
		// tags into styled text.
		String makeLabel = getColoredSpanned("Make:", "#000000");
		String requiredMark = getColoredSpanned("*", "#000000");
		makeTxt.setText(Html.fromHtml(makeLabel + requiredMark));
		TextView modelTxt = (TextView) findViewById(R.id.modelTxt);
		String modelLabel = getColoredSpanned("Model:", "#000000");
		modelTxt.setText(Html.fromHtml(modelLabel + requiredMark));
		home = (Button) findViewById(R.id.home);

		home.setVisibility(View.VISIBLE);
		back = (ImageButton) findViewById(R.id.back);
		home.setOnClickListener(this);

		miApiFinishedListener = this;
		searchEdit = (EditText) findViewById(R.id.editInp);
		// The keyboard for the stock-number field shows a Done action instead of Enter.
		searchEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		open = false;
		make = (Spinner) findViewById(R.id.make);

		model = (Spinner) findViewById(R.id.model);
		// Model and year start not clickable; onTouch shows a prompt when they are touched before
		// a make or model is chosen.
		model.setClickable(false);
		year = (Spinner) findViewById(R.id.year);
		year.setClickable(false);
		priceRange = (Spinner) findViewById(R.id.priceRange);
		bodytype = (Spinner) findViewById(R.id.bodytype);
		search = (Button) findViewById(R.id.searchBtn);
		clear = (Button) findViewById(R.id.clearBtn);

		if (modelList == null) {
			model.setClickable(false);
		}
		year.setClickable(false);
		bodytype.setEnabled(true);
		priceRangeValues = getResources().getStringArray(R.array.price_range_values);
		// Must run after the spinners and priceRangeValues are assigned, because it sets adapters
		// on all five spinners and reads the price array.
		initialAPICall();
		search.setOnClickListener(this);
		back.setOnClickListener(this);
		clear.setOnClickListener(this);

		make.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				open = true;

				return false;
			}
		});
		make.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// A new make invalidates the old body type, so the spinner goes back to "All"
				// before the new lists are requested.
				bodytype.setSelection(0);
				if (position != 0) {
					model.setClickable(true);
					JSONObject call = new JSONObject();
					try {
						// Three or four requests go out for one make: models for that make, and
						// years with "%" as a wildcard model. Body type and trim follow, and at
						// this point they use the new make with whatever modelSelected still
						// holds.
						call.put("webservice", DealershipApplication.INV_GET_MODEL);
						makeSelected = makeList.get(position);
						call.put("cMake", makeSelected);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					new CallAPI(InventorySearch.this, miApiFinishedListener).execute(call.toString());

					JSONObject yearCall = new JSONObject();
					try {
						yearCall.put("webservice", DealershipApplication.INV_GET_YEAR);
						yearCall.put("cMake", makeSelected);
						yearCall.put("sModel", "%");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					new CallAPI(InventorySearch.this, miApiFinishedListener).execute(yearCall.toString());

					callBodyTypeApi();
					callTrimApi();
					bodytype.setFocusable(true);
					// Body type stays disabled until addItemsOnBodyType or the model listener
					// enables it again, so it is not picked from a list built for the previous
					// make.
					bodytype.setEnabled(false);
				} else {
					makeList.get(position);
					makeSelected = "";

					model.setSelection(0);

					modelSelected = "";

					// Only a user's switch back to "All" resets every list. When the adapter is
					// set by code, this branch also runs at position 0 but open is false, which
					// keeps it from looping through initialAPICall again.
					if (open) {
						initialAPICall();
						// While this is false, a year callback at position 0 keeps yearSelected, so
						// the next year list can find the earlier year and reselect it instead of
						// dropping it; addItemsOnYear sets it back.
						yearReset = false;
						open = false;
					}

				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		model.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				bodytype.setEnabled(true);
				bodytype.setClickable(true);
				// Year becomes clickable as soon as any model is held, even on the "All" callback
				// that follows a list rebuild.
				if (!TextUtils.isEmpty(modelSelected)) {
					year.setClickable(true);
				}
				if (position != 0) {
					year.setClickable(true);
					// The year request narrows to this make and model, and body type and trim are
					// refreshed so those spinners match the pair.
					modelSelected = modelList.get(position);
					JSONObject yearCall = new JSONObject();
					try {
						yearCall.put("webservice", DealershipApplication.INV_GET_YEAR);
						yearCall.put("cMake", makeSelected);
						yearCall.put("sModel", modelSelected);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					new CallAPI(InventorySearch.this, miApiFinishedListener).execute(yearCall.toString());

					callBodyTypeApi();
					callTrimApi();
				} else {
					modelSelected = "";

					// With a make but no model, years are fetched for the whole make using "%" as
					// the model. With no make, no request is sent and the year list is left as it
					// is.
					if (!TextUtils.isEmpty(makeSelected)) {
						JSONObject yearCall = new JSONObject();
						try {
							yearCall.put("webservice", DealershipApplication.INV_GET_YEAR);
							yearCall.put("cMake", makeSelected);
							yearCall.put("sModel", "%");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						new CallAPI(InventorySearch.this, miApiFinishedListener).execute(yearCall.toString());
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		model.setTag("MODEL");
		model.setOnTouchListener(this);

		year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				if (position != 0) {
					yearSelected = yearList.get(position);
					// Setting the same position again does not change the choice; the real work is
					// storing the text in yearSelected.
					year.setSelection(position);

				} else {
					if (yearReset) {
						yearSelected = "";
					}
					year.setSelection(0);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		year.setTag("YEAR");
		year.setOnTouchListener(this);

		bodytype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				if (position != 0) {
					bodySelected = bodytypeList.get(position);
					bodytype.setSelection(position);

				} else {
					// btReset plays the same role for body type that yearReset plays for year:
					// while true, choosing "All" clears bodySelected.
					if (btReset) {
						bodySelected = "";
					}
					bodytype.setSelection(0);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		bodytype.setTag("BODYTYPE");
		bodytype.setOnTouchListener(this);
		priceRange.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position != 0) {
					priceSelected = priceList.get(position);

				} else {
					// Unlike year and body type, price is always cleared on "All", with no flag to
					// keep an earlier choice.
					priceSelected = "";

					priceRange.setSelection(0);

				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
	}

	/**
	 * Reads the reply as JSON and routes it to one handler by key, checked in this order: cmake,
	 * smodel, years, BodyType, then lists. A reply with none of these keys, or with a non-zero
	 * resultCode, changes nothing. A JSON parse error is printed and ignored.
	 */
	public void processResult(String res) {

		JSONObject ret = null;
		try {
			ret = new JSONObject(res);
			if (Integer.parseInt(ret.getString("resultCode")) == SUCCESS) {
				if (ret.has("cmake")) {
					addItemsOnMake(ret.getString("cmake"));
				} else {
					if (ret.has("smodel")) {
						addItemsOnModel(ret.getString("smodel"));
					} else {
						if (ret.has("years")) {
							addItemsOnYear(ret.getString("years"));
						} else {
							if (ret.has("BodyType")) {
								addItemsOnBodyType(ret.getString("BodyType"));
							} else {
								if (ret.has("lists")) {
									addItemsOnPrice(ret.getString("lists"));
								}
							}
						}
					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 111 is the request code used when opening the inventory list
		if (requestCode == USER_PROFILE_CREATION) {
			initialAPICall();
		} else {
			if (requestCode == 111 && DealershipApplication.getHomeStatus("search")) {
				DealershipApplication.setHomeStatus("search", false);
				setResult(RESULT_OK);
				finish();
			} else {
				if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
					setResult(RESULT_OK);
					finish();
				}
			}
		}
	}

	/**
	 * Sends only the make request. It then resets make, model, year and body type to a list
	 * holding just "All", while replies fill them later through processResult.
	 */
	private void initialAPICall() {
		JSONObject call = new JSONObject();
		JSONObject yearCall = new JSONObject();
		try {
			call.put("webservice", DealershipApplication.INV_GET_MAKE);

			yearCall.put("webservice", DealershipApplication.INV_GET_YEAR_ALL);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new CallAPI(this, miApiFinishedListener).execute(call.toString());

		// Fresh lists are built instead of clearing the old ones, and each spinner gets a new
		// adapter over its new list.
		makeList = new ArrayList<String>();
		makeList.add(getResources().getString(R.string.all));
		makeAdapter = new ArrayAdapter<String>(InventorySearch.this, R.layout.spinner_item, makeList);
		makeAdapter.setDropDownViewResource(R.layout.spinner_item);
		make.setAdapter(makeAdapter);

		modelList = new ArrayList<String>();
		modelList.add(getResources().getString(R.string.all));
		modelAdapter = new ArrayAdapter<String>(InventorySearch.this, R.layout.spinner_item, modelList);
		modelAdapter.setDropDownViewResource(R.layout.spinner_item);
		model.setAdapter(modelAdapter);

		yearList = new ArrayList<String>();
		yearList.add(getResources().getString(R.string.all));
		yearAdapter = new ArrayAdapter<String>(InventorySearch.this, R.layout.spinner_item, yearList);

		yearAdapter.setDropDownViewResource(R.layout.spinner_item);
		year.setAdapter(yearAdapter);

		bodytypeList = new ArrayList<String>();
		bodytypeList.add(getResources().getString(R.string.all));
		bodytypeAdapter = new ArrayAdapter<String>(InventorySearch.this, R.layout.spinner_item, bodytypeList);
		bodytypeAdapter.setDropDownViewResource(R.layout.spinner_item);
		bodytype.setAdapter(bodytypeAdapter);

		priceList = new ArrayList<String>();
		priceList.add(getResources().getString(R.string.all));
		int pricePosition = 0;
		// Restores an earlier price choice. If priceSelected matches priceRangeValues[1]
		// case-insensitively, pricePosition becomes 2 because "All" takes position 0. With no
		// match it stays 0 and the stale price is cleared below.
		for (int i = 0; i < priceRangeValues.length; i++) {

			if (!TextUtils.isEmpty(priceSelected) && priceSelected.equalsIgnoreCase(priceRangeValues[i])) {
				pricePosition = i + 1;
			}

			priceList.add(priceRangeValues[i]);
		}
		priceAdapter = new ArrayAdapter<String>(InventorySearch.this, R.layout.spinner_item, priceList);
		priceAdapter.setDropDownViewResource(R.layout.spinner_item);
		priceRange.setAdapter(priceAdapter);
		if (pricePosition == 0) {
			priceSelected = "";

		}

		priceRange.setSelection(pricePosition);

	}

	/**
	 * An empty or null make or model becomes "%", so the request covers everything. For example,
	 * with a make chosen and no model it sends cMake set to that make and sModel set to "%". The
	 * reply reaches addItemsOnBodyType through the BodyType key.
	 */
	private void callBodyTypeApi() {
		String make = "%";
		String model = "%";
		if (makeSelected != null && !makeSelected.equals("")) {
			make = makeSelected;
		}

		if (modelSelected != null && !modelSelected.equals("")) {
			model = modelSelected;
		}
		JSONObject call = new JSONObject();
		try {
			call.put("webservice", DealershipApplication.INV_GET_BODYTYPE);
			call.put("cMake", make);
			call.put("sModel", model);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new CallInventoryAPI(this, miApiFinishedListener, dbNameForInventory).execute(call.toString());
	}

	/**
	 * Builds its request the same way as callBodyTypeApi but asks for trims. processResult has no
	 * branch for a trim key, so how its reply is used depends on what the server sends back.
	 */
	private void callTrimApi() {
		String make = "%";
		String model = "%";
		if (makeSelected != null && !makeSelected.equals("")) {
			make = makeSelected;
		}

		if (modelSelected != null && !modelSelected.equals("")) {
			model = modelSelected;
		}
		JSONObject call = new JSONObject();
		try {
			call.put("webservice", DealershipApplication.INV_GET_TRIM);
			call.put("cMake", make);
			call.put("sModel", model);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new CallInventoryAPI(this, miApiFinishedListener, dbNameForInventory).execute(call.toString());
	}

	/**
	 * Strings are cleared before the spinners are reset, so any position-0 callbacks that follow
	 * already see empty selections. Requests from the listeners then fall back to wildcards or are
	 * skipped.
	 */
	private void emptySelection() {
		makeSelected = "";
		modelSelected = "";
		yearSelected = "";
		trimSelected = "";
		priceSelected = "";
		stockSelected = "";
		bodySelected = "";

		searchEdit.setText("");
		make.setSelection(0);
		// The stock-number text is cleared too, so the next search with nothing chosen sends the
		// "all" flag.
		make.setEnabled(true);
		model.setSelection(0);
		bodytype.setSelection(0);
		year.setSelection(0);
		priceRange.setSelection(0);
	}

	/**
	 * Rebuilding the make list drops the current make and model. Because both are now empty, the
	 * body type and trim requests that follow go out with "%" for both fields.
	 */
	public void addItemsOnMake(String res) {
		makeList = new ArrayList<String>();
		makeList.add(getResources().getString(R.string.all));
		makeSelected = "";

		modelSelected = "";
		model.setSelection(0);
		try {
			JSONArray array = new JSONArray(res);
			for (int i = 0; i < array.length(); i++) {
				JSONObject JSONobj = new JSONObject(array.getString(i));
				// Blank make names are skipped so that no empty row appears under "All".
				if (!JSONobj.getString("c_make").equals("")) {
					makeList.add(JSONobj.getString("c_make"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		makeAdapter = new ArrayAdapter<String>(InventorySearch.this, R.layout.spinner_item, makeList);
		makeAdapter.setDropDownViewResource(R.layout.spinner_item);
		make.setAdapter(makeAdapter);
		callBodyTypeApi();
		callTrimApi();

	}

	/**
	 * Every returned s_model is added, including blank ones. The held model is cleared, but the
	 * year list is left alone until a model or "All" is picked.
	 */
	public void addItemsOnModel(String res) {
		modelList = new ArrayList<String>();
		modelList.add(getResources().getString(R.string.all));
		modelSelected = "";
		try {
			JSONArray array = new JSONArray(res);
			for (int i = 0; i < array.length(); i++) {
				JSONObject JSONobj = new JSONObject(array.getString(i));
				modelList.add(JSONobj.getString("s_model"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		modelAdapter = new ArrayAdapter<String>(InventorySearch.this, R.layout.spinner_item, modelList);
		modelAdapter.setDropDownViewResource(R.layout.spinner_item);
		model.setAdapter(modelAdapter);
	}

	/**
	 * Works like addItemsOnYear: entry i goes at position i + 1, and the previous body type is
	 * reselected if it is still in the new list. For example, with four entries and bodySelected
	 * matching the first, the spinner is set to 1. With no match it goes to "All" and bodySelected
	 * is cleared.
	 */
	public void addItemsOnBodyType(String res) {
		bodytypeList = new ArrayList<String>();
		bodytypeList.add(getResources().getString(R.string.all));
		// Re-enables the spinner that the make listener disabled while this list was on its way.
		bodytype.setEnabled(true);
		int bodyPosition = 0;
		try {
			JSONArray array = new JSONArray(res);
			for (int i = 0; i < array.length(); i++) {
				JSONObject JSONobj = new JSONObject(array.getString(i));
				bodytypeList.add(JSONobj.getString("BodyType"));
				if (!TextUtils.isEmpty(bodySelected) && bodySelected.equalsIgnoreCase(JSONobj.getString("BodyType"))) {
					bodyPosition = i + 1;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		bodytypeAdapter = new ArrayAdapter<String>(InventorySearch.this, R.layout.spinner_item, bodytypeList);
		bodytypeAdapter.setDropDownViewResource(R.layout.spinner_item);
		bodytype.setAdapter(bodytypeAdapter);
		if (bodyPosition == 0) {
			bodySelected = "";

		}
		bodytype.setSelection(bodyPosition);
	}

	/**
	 * Position 0 is the "All" entry, so server entry i sits at spinner position i + 1. If the
	 * saved year matches the third entry (i = 2), the spinner is set to 3. With no match,
	 * yearPosition stays 0 and the stale year is cleared. If parsing fails partway, the entries read
	 * so far are still shown.
	 */
	public void addItemsOnYear(String res) {
		yearList = new ArrayList<String>();
		yearList.add(getResources().getString(R.string.all));
		year.setEnabled(true);
		int yearPosition = 0;
		try {
			JSONArray array = new JSONArray(res);
			for (int i = 0; i < array.length(); i++) {
				JSONObject JSONobj = new JSONObject(array.getString(i));
				yearList.add(JSONobj.getString("year"));
				if (!TextUtils.isEmpty(yearSelected) && yearSelected.equalsIgnoreCase(JSONobj.getString("year"))) {
					yearPosition = i + 1;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		yearAdapter = new ArrayAdapter<String>(InventorySearch.this, R.layout.spinner_item, yearList);

		yearAdapter.setDropDownViewResource(R.layout.spinner_item);
		year.setAdapter(yearAdapter);
		if (yearPosition == 0) {
			yearSelected = "";

		}

		year.setSelection(yearPosition);
		// The earlier year has had its chance to be reselected, so "All" clears the year again.
		yearReset = true;
	}

	/**
	 * Gives the year spinner a new adapter over the current yearList without fetching again.
	 * Setting the adapter lets the spinner show position 0 again.
	 */
	public void ResetYear() {

		yearAdapter = new ArrayAdapter<String>(InventorySearch.this, R.layout.spinner_item, yearList);

		yearAdapter.setDropDownViewResource(R.layout.spinner_item);
		year.setAdapter(yearAdapter);
	}

	/**
	 * Handles the lists reply. It replaces the resource-based price entries with the server's list
	 * values and clears the price choice, but unlike year and body type it does not try to
	 * reselect an earlier value.
	 */
	public void addItemsOnPrice(String res) {
		priceList = new ArrayList<String>();
		priceList.add(getResources().getString(R.string.all));
		priceSelected = "";
		try {
			JSONArray array = new JSONArray(res);
			for (int i = 0; i < array.length(); i++) {
				JSONObject JSONobj = new JSONObject(array.getString(i));
				priceList.add(JSONobj.getString("list"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		priceAdapter = new ArrayAdapter<String>(InventorySearch.this, R.layout.spinner_item, priceList);
		priceAdapter.setDropDownViewResource(R.layout.spinner_item);
		priceRange.setAdapter(priceAdapter);
	}

	/**
	 * Copies the current stock-number text into stockSelected; onClick reads the text field
	 * directly instead.
	 */
	public void addStockSelect(String res) {
		stockSelected = "";
		stockSelected = searchEdit.getText().toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			onBackPressed();
			break;
		case R.id.searchBtn:
			if (DealershipApplication.isConnection(InventorySearch.this)) {
				Intent intent = new Intent(getBaseContext(), InventoryListTab.class);
				// The "all" flag is sent only when all five selections and the stock-number text
				// are empty. Otherwise only non-empty filters go as extras; for example, with just
				// a make chosen, the intent carries only "make".
				if (TextUtils.isEmpty(makeSelected) && TextUtils.isEmpty(modelSelected)
						&& TextUtils.isEmpty(yearSelected) && TextUtils.isEmpty(bodySelected)
						&& TextUtils.isEmpty(priceSelected) && TextUtils.isEmpty(searchEdit.getText().toString())) {
					intent.putExtra("all", true);
					// Request code 111 sends the list's result back to onActivityResult, which
					// decides whether this screen closes too.
					startActivityForResult(intent, 111);
				} else {
					if (!TextUtils.isEmpty(makeSelected)) {
						intent.putExtra("make", makeSelected);
					}
					if (!TextUtils.isEmpty(modelSelected)) {
						intent.putExtra("model", modelSelected);
					}
					if (!TextUtils.isEmpty(yearSelected)) {
						intent.putExtra("year", yearSelected);
					}

					if (!TextUtils.isEmpty(bodySelected)) {
						intent.putExtra("BodyType", bodySelected);
					}

					if (!TextUtils.isEmpty(priceSelected)) {
						intent.putExtra("price", priceSelected);
					}
					String stockNumber = searchEdit.getText().toString();
					if (!stockNumber.equals("")) {
						intent.putExtra("stockNumber", stockNumber);
					}

					Log.e("stockNumber", stockNumber);

					startActivityForResult(intent, 111);
				}
			} else {
				new DoToast(InventorySearch.this, getResources().getString(R.string.no_internet));
			}
			break;
		case R.id.clearBtn:
			if (DealershipApplication.isConnection(InventorySearch.this)) {
				// Selections are emptied before initialAPICall so the rebuilt price spinner finds
				// no earlier price and starts at "All".
				emptySelection();
				initialAPICall();
			} else {
				new DoToast(InventorySearch.this, getResources().getString(R.string.no_internet));
			}

			break;
		case R.id.back:
			// finish only marks the activity for closing, so the keyboard can still be hidden from
			// the current focus afterwards.
			finish();
			hideSoftKeyboard();
			break;
		}

	}

	/**
	 * yearReset is set to false only on a user's make reset and back to true by addItemsOnYear.
	 * btReset starts true and is read only by the body type listener.
	 */
	private boolean yearReset = true, btReset = true;

	/**
	 * Every branch returns false, so the spinner still gets the touch; these checks only show a
	 * prompt or turn off clickability. The model listener turns model, year and body type
	 * clickable again once a model is chosen.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (v.getId() == R.id.model && v.getTag().equals("MODEL") && TextUtils.isEmpty(makeSelected)) {
			model.setClickable(false);

			new DoToast(InventorySearch.this, getResources().getString(R.string.select_make_to_search));
		}
		if (v.getId() == R.id.year && v.getTag().equals("YEAR") && TextUtils.isEmpty(modelSelected)) {
			year.setClickable(false);

			new DoToast(InventorySearch.this, getResources().getString(R.string.select_model_to_search));
		}

		if (v.getId() == R.id.trim && v.getTag().equals("TRIM") && !TextUtils.isEmpty(makeSelected)
				&& (TextUtils.isEmpty(modelSelected))) {

			new DoToast(InventorySearch.this, getResources().getString(R.string.select_model_to_search));
		}

		// Body type needs a model only after a make is chosen. With no make at all, body type can
		// be touched freely over the wildcard list.
		if (v.getId() == R.id.bodytype && v.getTag().equals("BODYTYPE") && !TextUtils.isEmpty(makeSelected)
				&& (TextUtils.isEmpty(modelSelected))) {

			new DoToast(InventorySearch.this, getResources().getString(R.string.select_model_to_search));
			bodytype.setClickable(false);
		}

		return false;
	}

	@Override
	public void onTaskFinished(String result) {
		// Empty or null replies are dropped here, so processResult always receives text to parse.
		if (result != null && !TextUtils.isEmpty(result)) {
			processResult(result);
		}
	}

	@Override
	protected void onDestroy() {
		DealershipApplication.clearAnalyticEvnets();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The form opens at its top each time the activity comes back to the foreground, such as
		// returning from the list.
		scrollView.scrollTo(0, 0);
	}

	@Override
	public void onBackPressed() {
		DealershipApplication.clearAnalyticEvnets();
		// The keyboard is hidden only when some view has focus, because its window token is needed
		// to dismiss it.
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		super.onBackPressed();
	}

	/**
	 * Builds an HTML font tag from the given text and color for Html.fromHtml. For example,
	 * "Make:" with "#000000" becomes <font color=#000000>Make:</font>.
	 */
	private String getColoredSpanned(String text, String color) {
		String input = "<font color=" + color + ">" + text + "</font>";
		return input;
	}

	public void hideSoftKeyboard() {
		if (getCurrentFocus() != null) {

			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
		Configuration overrideConfiguration = new Configuration(
				newBase.getResources().getConfiguration());
		// Ignore the system font scale setting
		float fontScale = 1;
		overrideConfiguration.fontScale = fontScale;

		// applyOverrideConfiguration is called only on API 17 and above. On older devices the
		// system font scale still applies.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			applyOverrideConfiguration(overrideConfiguration);
		}

	}
}
