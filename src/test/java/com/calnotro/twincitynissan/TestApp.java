package com.calnotro.twincitynissan;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.EditText;

import com.calnotro.twincitynissan.database.DatabaseHelper;
import com.calnotro.twincitynissan.database.DatabaseManager;
import com.calnotro.twincitynissan.marketing.UserProfileActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.function.BooleanSupplier;

import dealerstub.DealerServer;

/** Test helpers: the web-service stand-in, and waiting on the main looper while network answers arrive. */
public final class TestApp {

    private TestApp() {
    }

    public static DealerServer server() {
        return DealerServer.start();
    }

    /** Gives Robolectric's active network the internet capability that DealershipApplication.isConnection asks for. */
    public static void online() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }

    /**
     * Saves a user profile as a user does it: fills and submits UserProfileActivity's form (online), then waits
     * until the user row and the dealer's basic information (GetInfo) are stored.
     */
    public static void createProfile(String firstName, String lastName, String phone, String email) {
        online();
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.firstname)).setText(firstName);
        ((EditText) activity.findViewById(R.id.lastname)).setText(lastName);
        ((EditText) activity.findViewById(R.id.phoneUser)).setText(phone);
        ((EditText) activity.findViewById(R.id.emailUser)).setText(email);
        activity.findViewById(R.id.submit).performClick();
        if (!waitFor(() -> !DatabaseManager.getInstance(activity).listUsers().isEmpty()
                && !DatabaseHelper.getAllDetails("basicinfo").isEmpty())) {
            throw new AssertionError("the profile was not stored");
        }
    }

    /** Runs the main looper until the condition holds; false after ten seconds. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            sleep(20);
        }
        return false;
    }

    /** Runs the main looper for the given time, so that requests in flight are answered. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
