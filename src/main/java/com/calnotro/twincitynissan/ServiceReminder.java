/*
 * Shows a service reminder for one alert id. It fetches the reminder details from a web service,
 * then fills eight label/value rows and a greeting from shared preferences. createInstance stores
 * the id, onCreateView starts the request and a progress dialog, and the updateViews callback from
 * CallServiceReminderApi runs initViews and closes the dialog. The schedule button swaps in
 * ServiceFragment and sends a separate tracking request, and the toolbar back button swaps in
 * HomeFragment. Both swaps go through addFragment, which replaces the frame container without
 * adding a back-stack entry.
 */
package com.calnotro.twincitynissan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.calnotro.twincitynissan.Widget.CallAPI;
import com.calnotro.twincitynissan.Widget.CallCountApi;
import com.calnotro.twincitynissan.Widget.CallServiceReminderApi;
import com.calnotro.twincitynissan.fragments.HomeFragment;
import com.calnotro.twincitynissan.fragments.servicefragments.ServiceFragment;
import com.calnotro.twincitynissan.listener.IServiceReminderApi;
import com.calnotro.twincitynissan.utils.SharedDataUtils;
import com.calnotro.twincitynissan.views.Progress;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceReminder extends Fragment implements View.OnClickListener, IServiceReminderApi{

    private View rootView;
    private Context mContext;
    private Activity activity;
    private Progress progress;
    private Dialog pDialog;
    String srfname,srlname,srphno,sremail,srmake,srmodel,sryear,srvinno;
    private CallAPI.CallAPIFinishedListener miApiFinishedListener;
    Toolbar toolbar;
    TextView title;
    ImageButton back;
    TextView fname,fnametxtfld,lname,lnametxtfld,phno,phnotxtltd;
    TextView email,emailtxtltd,make,maketxtltd,model,modeltxtltd,year,yeartxtltd,vinno,vinotxtltd;

    /**
     * Empty by default. onCreateView sends the reminder request only when this holds a non-empty
     * id.
     */
    String serviceRemainderAlertId = "";
    private Button serviceScheduleBTN;
    private TextView headertitle;


    /**
     * The id is set on the instance field directly rather than passed through setArguments, so it
     * lives only on this object.
     */
    public static Fragment createInstance(String alertId){
        Fragment serviceReminderFragment = new ServiceReminder();
        ((ServiceReminder)serviceReminderFragment).setServiceAlertId(alertId);
        return serviceReminderFragment;
    }

    private void setServiceAlertId(String alertId){
        this.serviceRemainderAlertId = alertId;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.service_reminder, container, false);
        activity = getActivity();
        mContext = activity.getApplicationContext();
        progress = new Progress(activity);
        // With an empty id no request is sent, no dialog is shown and initViews is not called, so
        // the layout stays as inflated.
        if (!serviceRemainderAlertId.equals("")){
            servicereminderapicall();
            pDialog = progress.showProgress();
        }

        return rootView;
    }


    /**
     * Runs only from updateViews. It binds the row views, then reads the eight sr* preference
     * values with null defaults.
     */
    private void initViews(){
        headertitle = rootView.findViewById(R.id.textView2);
        fname = rootView.findViewById(R.id.fnametv);
        fnametxtfld = rootView.findViewById(R.id.fnametxtfld);
        lname = rootView.findViewById(R.id.lnametv);
        lnametxtfld = rootView.findViewById(R.id.lnametxtfld);
        phno = rootView.findViewById(R.id.phnotv);
        phnotxtltd = rootView.findViewById(R.id.phnotxtltd);
        email = rootView.findViewById(R.id.emailtv);
        emailtxtltd = rootView.findViewById(R.id.emailtxtltd);
        make = rootView.findViewById(R.id.vmaketv);
        maketxtltd = rootView.findViewById(R.id.maketxtltd);
        model = rootView.findViewById(R.id.vmodeltv);
        modeltxtltd = rootView.findViewById(R.id.modeltxtltd);
        year = rootView.findViewById(R.id.vyeartv);
        yeartxtltd = rootView.findViewById(R.id.yeartxtltd);
        vinno = rootView.findViewById(R.id.vinonotv);
        vinotxtltd = rootView.findViewById(R.id.vinotxtltd);

        srfname =  SharedDataUtils.getPreferences(mContext,"srfname",null);
        srlname = SharedDataUtils.getPreferences(mContext,"srlname",null);
        srphno = SharedDataUtils.getPreferences(mContext,"srphoneNumber",null);
        sremail = SharedDataUtils.getPreferences(mContext,"sremail",null);
        srmake = SharedDataUtils.getPreferences(mContext,"srmake",null);
        srmodel = SharedDataUtils.getPreferences(mContext,"srmodel",null);
        sryear = SharedDataUtils.getPreferences(mContext,"sryear",null);
        srvinno = SharedDataUtils.getPreferences(mContext,"srvinno",null);

        // Java string concatenation writes a null preference value as the text "null". For
        // example, a missing make gives "your null, ...".
        headertitle.setText("Hi " + srfname + ", just a reminder that based on recommended service maintenance schedules " +
                "your "+srmake+", "+srmodel+" is due for service at Lakeview Motors.");

        fname.setText("First Name :");
        fnametxtfld.setText(srfname);

        lname.setText("Last Name :");
        lnametxtfld.setText(srlname);

        phno.setText("Phone Number :");
        phnotxtltd.setText(srphno);

        email.setText("E-Mail ID : ");
        emailtxtltd.setText(sremail);

        make.setText("Make : ");
        maketxtltd.setText(srmake);

        model.setText("Model : ");
        modeltxtltd.setText(srmodel);

        year.setText("Year : ");
        yeartxtltd.setText(sryear);

        vinno.setText("VIN Number : ");
        vinotxtltd.setText(srvinno);

        serviceScheduleBTN = rootView.findViewById(R.id.b1);


        // The toolbar is first assigned here, so the back-button wiring below depends on this line
        // running first.
        toolbar = getActivity().findViewById(R.id.toolbar);
        title = getActivity().findViewById(R.id.headerText);
        title.setText("Service Reminder");
        serviceScheduleBTN.setOnClickListener(this);
        serviceScheduleBTN.setVisibility(View.VISIBLE);
        headertitle.setVisibility(View.VISIBLE);


        back = toolbar.findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Going back replaces this screen with a new HomeFragment under tag 100
                    // instead of popping the back stack. It then hides the button and the
                    // greeting.
                    Fragment homeFragment = new HomeFragment();
                    addFragment(homeFragment, 100);
                    serviceScheduleBTN.setVisibility(View.INVISIBLE);
                    headertitle.setVisibility(View.INVISIBLE);
                }
            });


    }

    /**
     * Builds a JSON body naming the web service and the alert id, then runs CallServiceReminderApi
     * with this fragment as listener; its updateViews callback is what fills the screen. A
     * JSONException is only printed, and the body is sent with whatever keys were added before it.
     */
    private void servicereminderapicall() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("webservice","getServiceReminderDetails");
            jsonObject.put("AlertID",serviceRemainderAlertId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new CallServiceReminderApi(mContext,"TCNissan",this).execute(jsonObject.toString());

    }
    
    @Override
    public void onClick(View view) {
        // Only the schedule button b1 is handled, since it is the one view given this listener.
        switch (view.getId()) {
            case R.id.b1:
                // The replace is committed first, and the tracking request and the hiding of the
                // button and greeting follow in the same click.
                addFragment(new ServiceFragment(),100);
                buttonaction_trackapicall();
                serviceScheduleBTN.setVisibility(View.INVISIBLE);
                headertitle.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Reports the schedule click with the flag "1" and the alert id. CallCountApi gets no
     * listener, so nothing here waits for or reads its result.
     */
    private void buttonaction_trackapicall() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("webservice","remainderScheduleServiceClicked");
            jsonObject.put("scheduleServiceClicked","1");
            jsonObject.put("AlertID",serviceRemainderAlertId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new CallCountApi(mContext,"TCNissan").execute(jsonObject.toString());
    }
    

    /**
     * Unlike the addFragment in ServiceHistory, this one leaves the toolbar visibility unchanged.
     */
    private void addFragment(Fragment fragment, int tag) {

        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_container, fragment, Integer.toString(tag))
                .commit();

    }

    /**
     * Callback from CallServiceReminderApi. The views are filled only here, after the reminder
     * request reports back, and then the dialog shown in onCreateView is closed. If the user has
     * left the screen by then, only the dialog is closed.
     */
    @Override
    public void updateViews() {
        if (!isAdded()) {
            progress.dismissProgress(pDialog);
            return;
        }
        initViews();
        progress.dismissProgress(pDialog);
    }
}
