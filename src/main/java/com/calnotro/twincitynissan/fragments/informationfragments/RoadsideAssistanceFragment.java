/*
 * Shows the dealer's roadside help text and phone number and lets the user dial it. onCreateView
 * reads both strings from the arguments into fields before initViews, and onClick reads the same
 * number field again when the call button is tapped, so the shown number and the dialled one
 * always match.
 */
package com.calnotro.twincitynissan.fragments.informationfragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.marketing.DealershipApplication;
import com.calnotro.twincitynissan.utils.Constants;

/**
 * Roadside assistance, opened from the Info screen's roadside row. Shows the dealer's roadside
 * description and number from the arguments ("roadsidedescription", "roadsideno"); the call
 * button opens the dialer with that number.
 */
public class RoadsideAssistanceFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private String roadsideDescription;
    private String roadsideNumber;

    public RoadsideAssistanceFragment() {
    }

    public static Fragment createInstance(Bundle bundle) {
        RoadsideAssistanceFragment fragment = new RoadsideAssistanceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_roadside_assistance, container, false);
        // The host activity must have a view with id headerText for the title to be set, or
        // setText throws.
        getActivity().setTitle("Roadside Assistance");
        TextView title = (TextView) getActivity().findViewById(R.id.headerText);
        title.setText("Roadside Assistance");
        DealershipApplication.firebaseAnalytics(getActivity(), Constants.SCREEN_ROADSIDE);

        // Without arguments both fields stay null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The description is only in the bundle when the dealer has one.
            roadsideDescription = bundle.getString("roadsidedescription");
            roadsideNumber = bundle.getString("roadsideno");
        }
        initViews();
        return rootView;
    }

    private void initViews() {
        TextView descriptionText = (TextView) rootView.findViewById(R.id.roadside_description);
        TextView numberText = (TextView) rootView.findViewById(R.id.roadside_number);
        Button callButton = (Button) rootView.findViewById(R.id.roadside_call);

        // A missing, empty or literal "null" description hides the view rather than showing the
        // word.
        if (!TextUtils.isEmpty(roadsideDescription) && !roadsideDescription.equalsIgnoreCase("null")) {
            descriptionText.setText(roadsideDescription);
            descriptionText.setVisibility(View.VISIBLE);
        } else {
            descriptionText.setVisibility(View.GONE);
        }
        // The number is shown as given, with no format check.
        numberText.setText(roadsideNumber);
        callButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.roadside_call) {
            // ACTION_DIAL only fills the dialer with the number and leaves the user to place the
            // call, so no call permission is needed.
            Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + roadsideNumber));
            startActivity(dialIntent);
        }
    }
}
