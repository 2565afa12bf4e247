/*
 * Shows the dealer's sales staff from the local "staff" table as a sorted list, headed by an
 * "unknown" entry. The entry whose name matches the saved "isSalesPersonChecked" preference is
 * marked as checked. Tapping an entry sends its name to a callback chosen in onAttach, pops the
 * back stack, and saves the name as the new preference. onAttach runs before onCreateView, so the
 * callback is in place before any tap.
 */
package com.calnotro.twincitynissan.fragments.settingsfragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.adapter.SalesPersonAdapter;
import com.calnotro.twincitynissan.database.DatabaseHelper;
import com.calnotro.twincitynissan.model.StaffNames;
import com.calnotro.twincitynissan.utils.SharedDataUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class SalesPersonFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private ListView listView;
    private ImageButton imgBtnBack;
    private TextView title;
    private Activity activity;
    private Context mContext;
    private ArrayList<HashMap<String, String>> dealerStaffsInformation;
    private ArrayList<StaffNames> allStaffs;
    private SalesPersonAdapter adapter;
    StaffNames staffNames;
    /**
     * Receives the chosen name; it is set in onAttach or replaced through setFragmentCallback.
     */
    private OnCallbackReceived datapasser;

    public SalesPersonFragment() {
        Log.i("Constructor", "Empty");
    }

    public static Fragment createInstance() {
        Fragment f = new SalesPersonFragment();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_salesperson, container, false);
        activity = getActivity();
        mContext = getActivity();
        title = (TextView) getActivity().findViewById(R.id.headerText);
        imgBtnBack = (ImageButton) getActivity().findViewById(R.id.back);
        title.setText(getResources().getString(R.string.salesperson_eror));
        listView = (ListView) rootView.findViewById(R.id.lv_salesperson);
        imgBtnBack.setOnClickListener(this);
        closeKeyboard();
        // getStaffDetails returns allStaffs itself, so inserting "unknown" at index 0 also shifts
        // allStaffs. Click positions therefore line up with it: position 0 is "unknown", and
        // position 1 is the first sorted staff member.
        ArrayList<StaffNames> staffDetails = getStaffDetails();
        staffDetails.add(0, new StaffNames(getResources().getString(R.string.unknown), false));
        adapter = new SalesPersonAdapter(staffDetails, mContext);
        // The preference is cleared only after getStaffDetails has read it. The check mark thus
        // shows the previous choice, and the preference stays empty until the next tap.
        SharedDataUtils.savePreferences(mContext, "isSalesPersonChecked", "");
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // With no callback, the list stays open and only the preference changes. With one,
                // the name is passed and the back stack is popped before the preference is saved.
                staffNames = allStaffs.get(i);
                adapter.notifyDataSetChanged();
                if (datapasser != null) {
                    passData(staffNames.getStaffName());
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                }
                SharedDataUtils.savePreferences(mContext, "isSalesPersonChecked", staffNames.getStaffName());
            }
        });
        return rootView;
    }

    public void passData(String data) {
        datapasser.onItemSelected(data);
    }

    public void setFragmentCallback(OnCallbackReceived onCallbackReceived) {
        this.datapasser = onCallbackReceived;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // When the boolean argument "isFragment" is true, the first fragment in the activity's
        // fragment manager receives the selection. Otherwise the host activity must implement
        // OnCallbackReceived, or the cast throws ClassCastException.
        if (this.getArguments() != null && this.getArguments().getBoolean("isFragment")) {
            datapasser = (OnCallbackReceived) getActivity().getSupportFragmentManager().getFragments().get(0);
        } else {
            datapasser = (OnCallbackReceived) context;
        }
    }

    private ArrayList getStaffDetails() {
        try {
            // allStaffs is created before the query, so after an exception or an empty table the
            // result is an empty list, never null. The caller can then still insert at index 0.
            allStaffs = new ArrayList<>();
            dealerStaffsInformation = DatabaseHelper.getAllDetails("staff");
            if (dealerStaffsInformation != null && dealerStaffsInformation.size() > 0) {
                for (int i = 0; i < dealerStaffsInformation.size(); i++) {
                    String type = dealerStaffsInformation.get(i).get("type");
                    String staffName = dealerStaffsInformation.get(i).get("name");
                    // A row needs a type and a name that are non-null, non-empty and not the
                    // literal text "null" in any case. Of those rows, only type "sales" in any
                    // case is kept.
                    if (type != null && staffName != null && !TextUtils.isEmpty(type) && !type.equalsIgnoreCase("null") && !TextUtils.isEmpty(staffName) && !staffName.equalsIgnoreCase("null")) {
                        if (type.equalsIgnoreCase("sales")) {
                            String saveName = SharedDataUtils.getPreferences(mContext, "isSalesPersonChecked", "");
                            // Decodes &quot; before the comparison. Names are saved in decoded
                            // form, so the saved name matches the decoded name.
                            staffName = staffName.replace("&quot;", "\"");
                            if(!saveName.isEmpty()){
                                if(saveName.equals(staffName)){
                                    allStaffs.add(new StaffNames(staffName, true));
                                }else{
                                    allStaffs.add(new StaffNames(staffName, false));
                                }
                            }else {
                                allStaffs.add(new StaffNames(staffName, false));
                            }

                        }
                    }
                }
                // Sorting happens only when rows were returned, and before "unknown" is inserted,
                // so that entry stays first.
                Collections.sort(allStaffs, StaffNames.staffNamesComparator);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allStaffs;
    }

    public interface OnCallbackReceived {
        public void onItemSelected(String data);
    }

    private void closeKeyboard() {
        // Without a focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // The shared header, which onCreateView replaced with this screen's title, is set
                // back to "Account Info" after leaving.
                activity.onBackPressed();
                title.setText("Account Info");
                break;
            default:
                break;
        }
    }
}
