/*
 * Shows the phone's current position and its street address, and either saves it as the parking
 * spot or hands it to the accident form. onCreateView picks the mode from type, shows the stored
 * spot through showMarker and then starts findCurrentLocation. Each fix goes through
 * setCurrentLocation, which enables the use button and starts an AddressLookup; its result comes
 * back through onAddressFound on the main thread. The stored spot lives in three preference
 * strings, written by onClick and read by showMarker and openMap. onDestroyView removes the
 * location listener and nulls rootView, which the late callbacks check before they touch views.
 */
package com.calnotro.twincitynissan.fragments.toolsfragments;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.marketing.DealershipApplication;
import com.calnotro.twincitynissan.utils.Constants;
import com.calnotro.twincitynissan.utils.SharedDataUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The phone's current position, found through the location providers and turned into a street
 * address. Opened in two ways:
 * <ul>
 * <li>From the Tools screen (createInstance()): the parking marker. "Mark parking spot" stores the
 * current position; the stored spot is shown when the screen opens again, and "Open in Maps"
 * hands it to a map application, so the way back to the car can be found.</li>
 * <li>From the accident info tab (createInstance(1, listener)): "Use this address" reports the
 * current address to the listener and goes back to the accident form.</li>
 * </ul>
 * The position is shown as text with a geo: link; no map is drawn here.
 */
public class ParkingMarkerFragment extends Fragment implements View.OnClickListener, LocationListener {

    /** The type createInstance(int, ...) is called with to pick the accident address. */
    public static final int TYPE_ACCIDENT_ADDRESS = 1;

    /**
     * The stored spot is kept as strings; an empty latitude or longitude means no spot is marked.
     */
    private static final String PREF_MARKER_LATITUDE = "parking_marker_latitude";
    private static final String PREF_MARKER_LONGITUDE = "parking_marker_longitude";
    private static final String PREF_MARKER_ADDRESS = "parking_marker_address";

    private View rootView;
    private Context mContext;
    /**
     * 0, as left by createInstance(), gives the parking marker screen and TYPE_ACCIDENT_ADDRESS
     * gives the accident one; any other value behaves like the parking screen, since only equality
     * with TYPE_ACCIDENT_ADDRESS is tested.
     */
    private int type;
    /**
     * Set only through createInstance(int, ...) and called only in accident mode, so the parking
     * screen never needs it.
     */
    private AccidentInfo.AddressSetFromParkingMarker addressSetFromParkingMarker;
    private LocationManager locationManager;
    private TextView currentCoordinatesText, currentAddressText, markerTitleText, markerCoordinatesText,
            markerAddressText;
    private Button useButton, openMapButton;
    /**
     * The fix now shown. onAddressFound compares against it by reference to drop lookups started
     * for an earlier fix.
     */
    private Location currentLocation;
    /**
     * Null until the lookup for currentLocation succeeds; onClick then falls back to the
     * coordinates, or stores an empty address.
     */
    private String currentAddress;

    public ParkingMarkerFragment() {
    }

    public static Fragment createInstance() {
        return new ParkingMarkerFragment();
    }

    public static Fragment createInstance(int type, AccidentInfo.AddressSetFromParkingMarker addressSetFromParkingMarker) {
        ParkingMarkerFragment fragment = new ParkingMarkerFragment();
        fragment.type = type;
        fragment.addressSetFromParkingMarker = addressSetFromParkingMarker;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_parking_marker, container, false);
        // The application context outlives the fragment, so AddressLookup and its Geocoder can
        // keep using it after onDestroyView.
        mContext = getActivity().getApplicationContext();
        String header = type == TYPE_ACCIDENT_ADDRESS ? "Accident Address" : "Parking Marker";
        getActivity().setTitle(header);
        TextView title = (TextView) getActivity().findViewById(R.id.headerText);
        title.setText(header);
        DealershipApplication.firebaseAnalytics(getActivity(), Constants.SCREEN_PARKING_MARKER);

        currentCoordinatesText = (TextView) rootView.findViewById(R.id.parking_current_coordinates);
        currentAddressText = (TextView) rootView.findViewById(R.id.parking_current_address);
        markerTitleText = (TextView) rootView.findViewById(R.id.parking_marker_title);
        markerCoordinatesText = (TextView) rootView.findViewById(R.id.parking_marker_coordinates);
        markerAddressText = (TextView) rootView.findViewById(R.id.parking_marker_address);
        useButton = (Button) rootView.findViewById(R.id.parking_use);
        openMapButton = (Button) rootView.findViewById(R.id.parking_open_map);

        useButton.setText(type == TYPE_ACCIDENT_ADDRESS ? "Use this address" : "Mark parking spot");
        // Stays disabled until setCurrentLocation has a fix.
        useButton.setEnabled(false);
        useButton.setOnClickListener(this);
        openMapButton.setOnClickListener(this);

        // showMarker must run first: in accident mode it hides the map button, and
        // findCurrentLocation may then show it again at once through a last known fix.
        showMarker();
        findCurrentLocation();
        return rootView;
    }

    /**
     * Starts with the last known fix, if any, and asks every enabled provider for a fresh one. The
     * first fresh fix replaces it and stops the updates.
     */
    private void findCurrentLocation() {
        currentCoordinatesText.setText("Finding your location...");
        // Only fine location is checked. Without it no provider is queried and the use button
        // stays disabled.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            currentCoordinatesText.setText("Location permission is not granted.");
            return;
        }
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // getProviders(true) lists only the enabled providers.
        List<String> providers = locationManager.getProviders(true);
        Location lastKnown = null;
        for (String provider : providers) {
            Location location = locationManager.getLastKnownLocation(provider);
            // The newest last known fix across providers wins by its time; for example, a network
            // fix from a minute ago beats a GPS fix from an hour ago.
            if (location != null && (lastKnown == null || location.getTime() > lastKnown.getTime())) {
                lastKnown = location;
            }
        }
        if (lastKnown != null) {
            setCurrentLocation(lastKnown);
        }
        // With no enabled providers there is nothing to wait for, so the searching text is
        // replaced by this message.
        if (providers.isEmpty() && lastKnown == null) {
            currentCoordinatesText.setText("Location is not available. Please turn on location services.");
            return;
        }
        for (String provider : providers) {
            // Each provider reports to this listener with zero minimum time and distance, so the
            // first fix from any of them arrives as soon as it can. removeUpdates(this) later
            // cancels all of them at once. The main looper lets the callbacks touch views.
            locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
        }
    }

    private void stopLocationUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Updates stop before the view check, so a fix that arrives after the view is gone still
        // cancels them; one fresh fix is all this screen uses.
        stopLocationUpdates();
        if (rootView != null) {
            setCurrentLocation(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    private void setCurrentLocation(Location location) {
        // Clearing currentAddress first keeps onClick from pairing the new coordinates with the
        // address of the previous fix while the lookup runs.
        currentLocation = location;
        currentAddress = null;
        currentCoordinatesText.setText(coordinates(location.getLatitude(), location.getLongitude()));
        currentAddressText.setText("Looking up the address...");
        useButton.setEnabled(true);
        // On the accident screen the map button shows the current position, so it appears once
        // there is one.
        if (type == TYPE_ACCIDENT_ADDRESS) {
            openMapButton.setVisibility(View.VISIBLE);
        }
        // Each fix starts its own lookup. A last known fix followed by a fresh one gives two
        // lookups, and onAddressFound keeps only the one for the latest fix.
        new AddressLookup(this, location).execute();
    }

    private void onAddressFound(Location location, String address) {
        // A lookup for an older fix is ignored.
        if (rootView == null || location != currentLocation) {
            return;
        }
        currentAddress = address;
        // A null address leaves currentAddress null, which makes the use button fall back to the
        // coordinates.
        currentAddressText.setText(address != null ? address : "No address found for this position.");
    }

    /** The stored parking spot, shown only on the parking marker screen. */
    private void showMarker() {
        if (type == TYPE_ACCIDENT_ADDRESS) {
            markerTitleText.setVisibility(View.GONE);
            markerCoordinatesText.setVisibility(View.GONE);
            markerAddressText.setVisibility(View.GONE);
            openMapButton.setVisibility(View.GONE);
            return;
        }
        // Empty-string defaults make a missing preference and an unmarked spot look the same.
        String latitude = SharedDataUtils.getPreferences(mContext, PREF_MARKER_LATITUDE, "");
        String longitude = SharedDataUtils.getPreferences(mContext, PREF_MARKER_LONGITUDE, "");
        String address = SharedDataUtils.getPreferences(mContext, PREF_MARKER_ADDRESS, "");
        markerTitleText.setVisibility(View.VISIBLE);
        markerCoordinatesText.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
            markerCoordinatesText.setText("No parking spot marked yet.");
            markerAddressText.setVisibility(View.GONE);
            openMapButton.setVisibility(View.GONE);
        } else {
            markerCoordinatesText.setText(latitude + ", " + longitude);
            markerAddressText.setText(address);
            // The address is stored empty when no lookup result was there at marking time, so the
            // line is hidden then.
            markerAddressText.setVisibility(TextUtils.isEmpty(address) ? View.GONE : View.VISIBLE);
            openMapButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.parking_use:
                // Covers a click before any fix has been set.
                if (currentLocation == null) {
                    break;
                }
                String coordinates = coordinates(currentLocation.getLatitude(), currentLocation.getLongitude());
                if (type == TYPE_ACCIDENT_ADDRESS) {
                    // Without an address the coordinates are reported instead.
                    addressSetFromParkingMarker.addressSet(currentAddress != null ? currentAddress : coordinates);
                    // Leaves this screen by popping the back stack once the listener has the
                    // address.
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    // The coordinates are stored as the decimal strings of the doubles, so openMap
                    // can paste them into the geo URI as they are.
                    SharedDataUtils.savePreferences(mContext, PREF_MARKER_LATITUDE, String.valueOf(currentLocation.getLatitude()));
                    SharedDataUtils.savePreferences(mContext, PREF_MARKER_LONGITUDE, String.valueOf(currentLocation.getLongitude()));
                    SharedDataUtils.savePreferences(mContext, PREF_MARKER_ADDRESS, currentAddress != null ? currentAddress : "");
                    Toast.makeText(mContext, "Parking spot marked", Toast.LENGTH_SHORT).show();
                    // Reading the preferences again shows the new spot and its map button at once.
                    showMarker();
                }
                break;

            case R.id.parking_open_map:
                openMap();
                break;

            default:
                break;
        }
    }

    /**
     * The marked spot on the parking marker screen, the current position on the accident one.
     */
    private void openMap() {
        String latitude, longitude;
        if (type == TYPE_ACCIDENT_ADDRESS) {
            if (currentLocation == null) {
                return;
            }
            latitude = String.valueOf(currentLocation.getLatitude());
            longitude = String.valueOf(currentLocation.getLongitude());
        } else {
            latitude = SharedDataUtils.getPreferences(mContext, PREF_MARKER_LATITUDE, "");
            longitude = SharedDataUtils.getPreferences(mContext, PREF_MARKER_LONGITUDE, "");
        }
        // The q= part repeats the coordinates so map apps mark the place rather than only centring
        // on it, for example geo:45.0,-93.0?q=45.0,-93.0. On the parking screen the button is
        // visible only when both preferences are set.
        Uri geoUri = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, geoUri));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, "No map application found", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the LocationManager from calling into a fragment whose views are gone; the null
        // rootView tells a late address result to skip the views.
        stopLocationUpdates();
        rootView = null;
        super.onDestroyView();
    }

    private static String coordinates(double latitude, double longitude) {
        // Plain double-to-string joining, for example "44.9778, -93.265".
        return latitude + ", " + longitude;
    }

    /**
     * Reverse geocoding needs the network, so it runs off the main thread. The result is null
     * when there is no geocoder, no match or an error.
     */
    private static class AddressLookup extends AsyncTask<Void, Void, String> {

        /**
         * The weak reference lets a destroyed fragment be collected while the lookup still runs;
         * onPostExecute then finds null and drops the result.
         */
        private final WeakReference<ParkingMarkerFragment> fragmentReference;
        /**
         * The fragment's application context, so the background thread never needs the fragment
         * itself.
         */
        private final Context context;
        private final Location location;

        AddressLookup(ParkingMarkerFragment fragment, Location location) {
            this.fragmentReference = new WeakReference<>(fragment);
            this.context = fragment.mContext;
            this.location = location;
        }

        @Override
        protected String doInBackground(Void... voids) {
            if (!Geocoder.isPresent()) {
                return null;
            }
            try {
                // Asks for at most one match. The call blocks, which is why it runs in
                // doInBackground.
                List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses == null || addresses.isEmpty()) {
                    return null;
                }
                Address address = addresses.get(0);
                StringBuilder text = new StringBuilder();
                // getMaxAddressLineIndex is the last index, so the bound is inclusive. It is -1
                // when the address has no lines, which leaves the text empty and the result null.
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    if (text.length() > 0) {
                        text.append(", ");
                    }
                    text.append(address.getAddressLine(i));
                }
                return text.length() > 0 ? text.toString() : null;
            } catch (IOException | IllegalArgumentException e) {
                Log.e("ParkingMarker", String.valueOf(e));
                return null;
            }
        }

        @Override
        protected void onPostExecute(String address) {
            // onPostExecute runs on the main thread, so onAddressFound can set text directly.
            ParkingMarkerFragment fragment = fragmentReference.get();
            if (fragment != null) {
                fragment.onAddressFound(location, address);
            }
        }
    }
}
