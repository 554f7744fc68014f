/*
 * Reads and writes int values in the app-private preferences file named FM, which both methods
 * share.
 */
package org.velrolia.sixkalmaapp;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    public static int readInt (Context myContext, String key, int defaultValue){
        SharedPreferences sharedPreferences = myContext.getSharedPreferences("FM", Context.MODE_PRIVATE);

        return  sharedPreferences.getInt(key, defaultValue);

    }

    public static void writeInt(Context myContext, String key, int value){
        SharedPreferences sharedPreferences = myContext.getSharedPreferences("FM", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // readInt right after this sees the new value.
        editor.apply();
    }
}
