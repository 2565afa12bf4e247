/*
 * Shows where the dealer is and hands that spot to a map app. onCreateView fills latitude and
 * longitude from the arguments and dealerAddress from DealershipApplication before calling
 * initViews, because initViews and later onClick read only these fields. Both share the checks in
 * hasCoordinates and hasValue, so the text shown, the button's visibility and the link built
 * follow one rule: coordinates win when both are present, otherwise the address is used.
 */
package com.calnotro.twincitynissan.fragments.informationfragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.marketing.DealershipApplication;
import com.calnotro.twincitynissan.utils.Constants;

/**
 * The dealer's location, opened from the Info screen's map button with the coordinates in the
 * arguments ("lat", "lng"). Shows the dealer address and coordinates; the button hands the
 * position to a map application through a geo: link. Without coordinates the address is used as
 * the map query.
 */
public class MapFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private String latitude;
    private String longitude;
    private String dealerAddress;

    public MapFragment() {
    }

    public static Fragment createInstance(Bundle bundle) {
        MapFragment fragment = new MapFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dealer_map, container, false);
        // The header TextView lives in the host activity's layout, so the activity must hold a
        // view with id headerText or setText throws.
        getActivity().setTitle("Location");
        TextView title = (TextView) getActivity().findViewById(R.id.headerText);
        title.setText("Location");
        DealershipApplication.firebaseAnalytics(getActivity(), Constants.SCREEN_LOCATION);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Both stay null when there are no arguments or the keys are missing; they are kept as
            // the strings passed and never parsed as numbers.
            latitude = bundle.getString("lat");
            longitude = bundle.getString("lng");
        }
        dealerAddress = DealershipApplication.getDealerAddress();
        initViews();
        return rootView;
    }

    private void initViews() {
        TextView addressText = (TextView) rootView.findViewById(R.id.map_address);
        TextView coordinatesText = (TextView) rootView.findViewById(R.id.map_coordinates);
        Button openMapButton = (Button) rootView.findViewById(R.id.map_open);

        if (hasValue(dealerAddress)) {
            addressText.setText(dealerAddress);
            addressText.setVisibility(View.VISIBLE);
        } else {
            addressText.setVisibility(View.GONE);
        }
        if (hasCoordinates()) {
            coordinatesText.setText(latitude + ", " + longitude);
        } else {
            coordinatesText.setText("Location not available");
        }
        // With neither coordinates nor an address the button is hidden, so a tap only comes when
        // at least one of them holds a value.
        openMapButton.setVisibility(hasCoordinates() || hasValue(dealerAddress) ? View.VISIBLE : View.GONE);
        openMapButton.setOnClickListener(this);
    }

    private boolean hasCoordinates() {
        return hasValue(latitude) && hasValue(longitude);
    }

    private static boolean hasValue(String value) {
        // Null, an empty string and the literal text "null" in any case, such as "NULL", all count
        // as missing.
        return !TextUtils.isEmpty(value) && !value.equalsIgnoreCase("null");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.map_open) {
            // geo:lat,lng?q=lat,lng drops a pin on the position; geo:0,0?q=<address> searches for it.
            String geoUri;
            if (hasCoordinates()) {
                geoUri = "geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude;
            } else {
                // Uri.encode escapes the address so spaces and commas stay inside one query, for
                // example "12 Main St" becomes "12%20Main%20St".
                geoUri = "geo:0,0?q=" + Uri.encode(dealerAddress);
            }
            try {
                // Without an app for geo: links startActivity throws ActivityNotFoundException,
                // and the user gets a short message instead.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri)));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), "No map application found", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
