/*
 * Builds the staff list for one tab from parallel string arrays passed in the fragment arguments,
 * and lets the user email or call a staff member. onCreateView reads the arrays and a type number,
 * and setStaffList turns each index into a CategoryList item, filtering by department for types 2
 * to 4. In the all-staff view the items are then regrouped as management, sales, then all others.
 * Taps come back from ItemAdapter through the StaffItemClickListener methods. Calls need the
 * CALL_PHONE permission, and the number is kept so the call can be placed once permission is
 * granted.
 */
package com.calnotro.twincitynissan.fragments.teamfragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.adapter.ItemAdapter;
import com.calnotro.twincitynissan.listener.StaffItemClickListener;
import com.calnotro.twincitynissan.marketing.DealershipApplication;
import com.calnotro.twincitynissan.model.CategoryList;

import java.util.ArrayList;

/**
 * AllStaffs Fragment that shows the list  all the staffs in particular position
 */


public class AllStaffsFragment extends Fragment implements StaffItemClickListener {
    private View rootView;
    /**
     * setStaffList fills only the list that matches the current type; the other lists stay empty.
     */
    private ArrayList<CategoryList> allStaffItems,managementStaffItems,salesStaffItems,serviceStaffItems;
    private RecyclerView rvStaffList;
    private Context mContext;
    private Activity activity;
    private StaffItemClickListener staffItemClickListener;
    private int type;
    ItemAdapter adapter;
    RelativeLayout root;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Request code for CALL_PHONE, matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_PHONE_CALL = 1;
    /**
     * The number of the last call attempt, kept so onRequestPermissionsResult can retry it after
     * the permission is granted.
     */
    private String currentPhoneNumber = "";
    /*using string arrays for assign staff details*/
    private String[] staffIDS = null;
    private String[] staffNames = null;
    private String[] staffMail = null;
    private String[] staffPosition = null;
    private String[] staffImage = null;
    private String[] staffPhoneNo = null;
    private String[] checkdept = null;

    public static AllStaffsFragment createInstance(Bundle args) {
        /** AllStaffsFragment.createInstance(bundle) used for sending details to this fragment*/
        AllStaffsFragment allStaffsFragment = new AllStaffsFragment();
        allStaffsFragment.setArguments(args);
        return allStaffsFragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.all_staffs, container, false);
        activity = getActivity();
        mContext = activity.getApplicationContext();
        root = (RelativeLayout)rootView.findViewById(R.id.staffListRootLayout);
        // The fragment receives the list's mail and call taps itself; this field is passed to
        // every ItemAdapter built here.
        staffItemClickListener = this;
        initViews();
        Bundle args = getArguments();
        // Arguments are required. Without them staffNames stays null and setStaffList fails on its
        // length.
        if(args!=null)
        {
            /*Retrieve arguments if present as arguments*/
            staffIDS = args.getStringArray("staff_ids");
            staffNames = args.getStringArray("staff_name");
            staffMail = args.getStringArray("staff_email");
            staffPhoneNo = args.getStringArray("staff_phone");
            staffPosition = args.getStringArray("staff_position");
            staffImage = args.getStringArray("staff_image");
            checkdept =args.getStringArray("staff_type");
            // Type 0 shows all staff, as does the 1 TeamFragment sends when no staff type is
            // known; 2 shows management, 3 sales and 4 service. Any other value builds no
            // adapter, so the list stays empty.
            type = args.getInt("type",0);

        }
        setStaffList();
        return rootView;
    }

    /*
  * Initialize the views
  */
    private void initViews() {
        rvStaffList = (RecyclerView) rootView.findViewById(R.id.staff_list);
    }

    /*
   * Set the staff lists to the adapter
   */
    private void setStaffList() {
        linearLayoutManager = new LinearLayoutManager(mContext);
        allStaffItems = new ArrayList<>();
        managementStaffItems= new ArrayList<>();
        salesStaffItems = new ArrayList<>();
        serviceStaffItems= new ArrayList<>();
        // A new adapter over the same list is built on each pass, so the one from the last index
        // is the one set. With zero names no adapter is built, and the list is set with a null
        // adapter.
        for (int i = 0; i < staffNames.length; i++) {
            CategoryList item = new CategoryList(staffIDS[i], staffImage[i], staffNames[i], staffPosition[i], staffMail[i],staffPhoneNo[i],checkdept[i]);
            // Types 0 and 1 keep every staff member, in argument order before the regrouping
            // below.
            if(type == 0 || type == 1)
            {
                /*All the staffs*/
                allStaffItems.add(item);
                adapter = new ItemAdapter(allStaffItems, mContext, staffItemClickListener);
            }
            else if(type == 2)
            {
                /*Only the management staffs*/
                if(checkdept[i].equalsIgnoreCase("management"))
                {
                    managementStaffItems.add(item);
                }
                adapter = new ItemAdapter(managementStaffItems, mContext, staffItemClickListener);
            }
            else if (type == 3)
            {
                /*Only the sales staffs*/
                if(checkdept[i].equalsIgnoreCase("sales"))
                {
                    salesStaffItems.add(item);
                }
                adapter = new ItemAdapter(salesStaffItems, mContext, staffItemClickListener);
            }
            else if(type == 4)
            {
                /*Only the service staffs*/
                if(checkdept[i].equalsIgnoreCase("service"))
                {
                    serviceStaffItems.add(item);
                }
                adapter = new ItemAdapter(serviceStaffItems, mContext, staffItemClickListener);
            }

        }

        // allStaffItems is filled only for types 0 and 1, so only the all-staff view is regrouped.
        if (allStaffItems != null && allStaffItems.size() > 0) {

            printArrayList(allStaffItems);
            /*
             * rearrange the orders of the staff - Management, Sales, Service
             * */
            rearrangeStaffOrders();
        }

        rvStaffList.setLayoutManager(linearLayoutManager);
        rvStaffList.setAdapter(adapter);

    }


    private void printArrayList(ArrayList<CategoryList> arrayList) {
        if (arrayList != null && arrayList.size() > 0) {
            for (int i = 0; i < arrayList.size(); i++) {

            }
        }
    }



    /*
     * Rearrange the staff orders
     * */
    private void rearrangeStaffOrders(){
        // Anything that is not management or sales, including unknown values, goes into the
        // service group. Order within each group is kept. For example, [sales A, service B,
        // management C] becomes [C, A, B]. An exception, such as a null staff type, is printed and
        // the list is left in its current order.
        try{
            ArrayList<CategoryList> managementList = new ArrayList<CategoryList>();
            ArrayList<CategoryList> salesList = new ArrayList<CategoryList>();
            ArrayList<CategoryList> serviceList = new ArrayList<CategoryList>();
            for(int i=0;i<allStaffItems.size();i++){
                if(allStaffItems.get(i).getStaffType().equalsIgnoreCase("management")){
                    managementList.add(allStaffItems.get(i));
                }else if(allStaffItems.get(i).getStaffType().equalsIgnoreCase("sales")){
                    salesList.add(allStaffItems.get(i));
                }else{
                    serviceList.add(allStaffItems.get(i));
                }
            }

            if(managementList.size() == 0 && salesList.size() == 0 && serviceList.size() == 0){
                adapter = new ItemAdapter(allStaffItems, mContext, staffItemClickListener);
            }else{
                // The list is cleared and refilled in the same object, group by group.
                allStaffItems.clear();

                if(managementList.size() > 0)
                    allStaffItems.addAll(managementList);

                if(salesList.size() > 0)
                    allStaffItems.addAll(salesList);

                if(serviceList.size() > 0)
                    allStaffItems.addAll(serviceList);
            }

            printArrayList(allStaffItems);
        }catch (Exception e){
            e.printStackTrace();

        }
    }

    /*
   * Types of onClickListeners in the List
   */
    @Override
    public void onMailListener(String mailID) {
        sendEmail(mailID);
    }

    @Override
    public void onCalllListener(String mobileNo) {
        phoneCallMethod(mobileNo);
    }

    /*
    * Send the staff email to email client*/
    private void sendEmail(String email) {
        // A null or empty address shows a snackbar instead of opening a mail app.
        if (email != null && !email.isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", email, null));
            // The two flags are separate bits, so adding them gives the same value as OR-ing them.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            intent.putExtra(Intent.EXTRA_TEXT, "");
            // The chooser lets the user pick a mail app for the mailto address, with an empty
            // subject and body.
            startActivity(Intent.createChooser(intent, "Send email..."));

        } else {
            DealershipApplication.showSnackBar(mContext, root,"Check your email address");
        }
    }

    private void phoneCallMethod(String mobileNumber) {
        // The SIM check comes first; without a usable SIM only the no_sim snackbar is shown.
        if (DealershipApplication.checkSimCardStatus(getActivity())) {
            if (mobileNumber != null && !mobileNumber.isEmpty()) {
                currentPhoneNumber = mobileNumber;
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobileNumber));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                // Without CALL_PHONE the fragment's own requestPermissions is used, so the result
                // comes to this fragment's onRequestPermissionsResult, and the call waits until
                // then.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PHONE_CALL);

                } else {
                    startActivity(intent);
                }
            } else {
                DealershipApplication.showSnackBar(mContext, root,"Check your mobile no");

            }

        } else {
            DealershipApplication.showSnackBar(mContext, root,getResources().getString(R.string.no_sim));
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PHONE_CALL: {

                // The permission is checked again instead of reading the arrays, which are empty
                // when the request was cancelled. When it is granted, phoneCallMethod runs again
                // with the saved number and now places the call.
                if (requestCode == REQUEST_PHONE_CALL && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    // A number is saved only when a call is attempted, so an empty value means
                    // there is nothing to retry.
                    if(currentPhoneNumber != null && !currentPhoneNumber.equals(""))
                    {
                        phoneCallMethod(currentPhoneNumber);
                    }


                }
            }
        }
    }
}
