package com.calnotro.twincitynissan.utils;

import android.content.Context;
import android.graphics.Color;

import com.calnotro.twincitynissan.model.HomeLogin;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers: the signed-in user kept in preferences, colour shading and the current
 * date-time text.
 */
public class Utils {

    /**
     * Preference key under which the signed-in user is kept as Gson JSON.
     */
    private static final String PREF_HOME_LOGIN = "home_login_user";

    /**
     * Stores the user profile so it is there the next time the app opens.
     */
    public static void saveUser(Context context, HomeLogin homeLogin) {
        SharedDataUtils.savePreferences(context, PREF_HOME_LOGIN, new Gson().toJson(homeLogin));
    }

    /**
     * The stored user profile, or null when none was saved.
     */
    public static HomeLogin getUser(Context context) {
        String json = SharedDataUtils.getPreferences(context, PREF_HOME_LOGIN, null);
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, HomeLogin.class);
    }

    /**
     * The ARGB colour with each of red, green and blue scaled by factor (below 1 darkens); alpha
     * is kept.
     */
    public static int darker(int color, float factor) {
        int a = Color.alpha(color);
        int r = Math.round(Color.red(color) * factor);
        int g = Math.round(Color.green(color) * factor);
        int b = Math.round(Color.blue(color) * factor);
        return Color.argb(a, Math.min(r, 255), Math.min(g, 255), Math.min(b, 255));
    }

    /**
     * Now, as "yyyy/MM/dd HH:mm:ss".
     */
    public static String getDateTime() {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }
}
