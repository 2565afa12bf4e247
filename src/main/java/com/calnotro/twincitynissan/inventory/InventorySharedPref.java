/*
 * Wraps a private SharedPreferences file named "InventoryStock" that holds a stock number and a
 * key number. The save methods write one key each with commit. getValue and keyValue return null
 * when their key is absent. clearStockNumber wipes the whole file, so both keys go together.
 */
package com.calnotro.twincitynissan.inventory;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class InventorySharedPref {

    public static final String PREFS_NAME = "InventoryStock";
    public static final String STOCK_NUMBER = "stockNumber";
    public static final String KEY_NUMBER = "keynumber";


    public void saveStockNumber(Context context, String stocknum) {

        // Save preferences
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(STOCK_NUMBER, stocknum);
        // commit writes to disk before returning, so a read right after the save sees the new
        // value.
        editor.commit();

    }

    public void saveKeyNumber(Context context, String keynum) {

        // Save preferences
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(KEY_NUMBER, keynum);
        editor.commit();

    }

    public String getValue(Context context) {
        // User preferences
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "InventoryStock", Context.MODE_PRIVATE);
        String sPrefValue = sharedPrefs.getString(STOCK_NUMBER, null);
        return sPrefValue;
    }

    public String keyValue(Context context){
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "InventoryStock", Context.MODE_PRIVATE);
        String kPrefValue = sharedPrefs.getString(KEY_NUMBER, null);
        return kPrefValue;
    }

    public void clearStockNumber(Context context) {
        // Clear preferences
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // clear empties the whole file, the key number as well, and apply writes it to disk in the
        // background.
        editor.clear();
        editor.apply();
        Log.i("OnBackClear","OnClear");

    }
}
