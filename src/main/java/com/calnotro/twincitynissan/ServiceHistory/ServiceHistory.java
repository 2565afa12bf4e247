/*
 * Shows one stored service-history record as eight label/value rows, or hands the screen to an
 * empty-history fragment when nothing is stored. onCreateView looks up the activity toolbar and
 * the row views, then reads eight values from shared preferences through the application context.
 * If every value is null or empty it replaces the activity's frame container with
 * SerHisNullFragment; otherwise initViews fills the rows and wires the toolbar back button. The
 * toolbar must be assigned before either path, since both initViews and addFragment use it.
 */
package com.calnotro.twincitynissan.ServiceHistory;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.SerHisNullFragment;
import com.calnotro.twincitynissan.fragments.HomeFragment;
import com.calnotro.twincitynissan.utils.SharedDataUtils;

public class ServiceHistory extends Fragment {
    private View rootView;
    private Activity activity;
    private Context mContext;

    /**
     * Cached preference values. Each may be null when its key was never stored, so every use below
     * checks for null as well as empty.
     */
    String shemail,shvin,shrodate,shronumber,shinvoicedate,shvmake,shvmodel,shvyear;
    Toolbar toolbar;
    TextView title;

    /**
     * The label text comes from initViews, not from the field name: fname/fnametxtfld hold the
     * email row and vinno/vinotxtltd hold the year row.
     */
    TextView fname,fnametxtfld,lname,lnametxtfld,phno,phnotxtltd;
    TextView email,emailtxtltd,make,maketxtltd,model,modeltxtltd,year,yeartxtltd,vinno,vinotxtltd;
    ImageButton back;
    private TextView headertitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.service_history, container, false);
        activity = getActivity();
        mContext = activity.getApplicationContext();

        // Taken from the hosting activity's layout, not from rootView. It must be set here because
        // the empty-history branch reaches addFragment without running initViews.
        toolbar = getActivity().findViewById(R.id.toolbar);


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

        // Missing keys come back as the null default passed here. Example: with only shemail
        // stored, one value is non-empty, so the else branch runs and the other seven rows show
        // the nullvalue string.
        shemail = SharedDataUtils.getPreferences(mContext,"shemail",null);
        shvin =  SharedDataUtils.getPreferences(mContext,"shvinno",null);
        shrodate = SharedDataUtils.getPreferences(mContext,"shrodate",null);
        shronumber = SharedDataUtils.getPreferences(mContext,"shronumber",null);
        shinvoicedate = SharedDataUtils.getPreferences(mContext,"shinvoicedate",null);
        shvmake = SharedDataUtils.getPreferences(mContext,"shvmake",null);
        shvmodel = SharedDataUtils.getPreferences(mContext,"shvmodel",null);
        shvyear = SharedDataUtils.getPreferences(mContext,"shvyear",null);

        // Show the empty-history screen only when no service history value is stored
        if ((shemail==null || shemail.isEmpty())
                && (shvin==null || shvin.isEmpty())
                && (shrodate==null || shrodate.isEmpty())
                && (shronumber==null || shronumber.isEmpty())
                && (shinvoicedate==null || shinvoicedate.isEmpty())
                && (shvmake==null || shvmake.isEmpty())
                && (shvmodel==null || shvmodel.isEmpty())
                && (shvyear==null || shvyear.isEmpty())){
            // Tag 11 is passed on as the string "11". This fragment's view is still returned
            // below, while commit only schedules the replacement to run later.
            Fragment serNull = new SerHisNullFragment();
            addFragment(serNull,11);
        }
        else {
            initViews();
        }
        
        return rootView;
    }


    private void initViews() {
        // The back button belongs to the shared toolbar, so setting a listener here replaces any
        // listener another screen put on it.
        back = toolbar.findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check skips the synchronous pop once the fragment is detached and
                // getActivity returns null.
                if (getActivity() != null)
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });

        fname.setText("Email :");
        // Each row follows the same rule: a null or empty value shows the R.string.nullvalue
        // resource, and anything else is shown as stored.
        if (shemail == null || shemail.isEmpty()){
            fnametxtfld.setText(R.string.nullvalue);
        }
        else {
            fnametxtfld.setText(shemail);
        }


        lname.setText("Vin Number : ");
        if (shvin == null || shvin.isEmpty()){
            lnametxtfld.setText(R.string.nullvalue);
        }
        else {
            lnametxtfld.setText(shvin);
        }


        phno.setText("RO Number :");
        if (shronumber == null || shronumber.isEmpty()){
            phnotxtltd.setText(R.string.nullvalue);
        }
        else {
            phnotxtltd.setText(shronumber);
        }

        email.setText("RO Date : ");
        if (shrodate==null || shrodate.isEmpty()){
            emailtxtltd.setText(R.string.nullvalue);
        }
        else {
            emailtxtltd.setText(shrodate);
        }

        make.setText("Invoice data : ");
        if (shinvoicedate==null || shinvoicedate.isEmpty()){
            maketxtltd.setText(R.string.nullvalue);
        }
        else {
            maketxtltd.setText(shinvoicedate);
        }

        model.setText("Make : ");
        if (shvmake==null || shvmake.isEmpty()){
            modeltxtltd.setText(R.string.nullvalue);
        }
        else {
            modeltxtltd.setText(shvmake);
        }

        year.setText("Model : ");
        if (shvmodel==null || shvmodel.isEmpty()){
            yeartxtltd.setText(R.string.nullvalue);
        }
        else {
            yeartxtltd.setText(shvmodel);
        }

        vinno.setText("Year : ");
        if (shvyear==null || shvyear.isEmpty()){
            vinotxtltd.setText(R.string.nullvalue);
        }
        else {
            vinotxtltd.setText(shvyear);
        }


        // Re-reads the toolbar already found in onCreateView, then sets the activity header text
        // for this screen.
        toolbar = getActivity().findViewById(R.id.toolbar);
        title = getActivity().findViewById(R.id.headerText);
        title.setText("Service History");


    }

    private void addFragment(Fragment fragment, int tag) {
        // Only a HomeFragment hides the toolbar, so the SerHisNullFragment path leaves it visible.
        // replace removes whatever sits in frame_container, including this fragment, and adds no
        // back-stack entry.
        if(fragment instanceof HomeFragment) {
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
        }
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_container, fragment, Integer.toString(tag))
                .commit();
    }

}
