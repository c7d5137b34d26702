/*
 * Holds app-wide constants, mutable static flags, and four helpers that read and write values in
 * one private SharedPreferences file named after the app's package name. Because every helper
 * opens that same file, a value stored with setBoolPref or setPref is what getBoolPref or getPref
 * later returns for the same key.
 */
package velvolix.addsong.photostatus.myphotosongstatus.splashexit.tokendata;

import android.content.Context;
import android.content.SharedPreferences;

public class Glob {
    public static String app_name = "Song in Pic";

    public static String Privacy_link = "https://privacy.example-studio.example/";
    public static String AppList_link = "https://apps-service.example/appin/service/app_link/";
    public static String App_link = "https://play.google.com/store/apps/details?id=velvolix.addsong.photostatus.myphotosongstatus";
    public static String Acc_link = "https://play.google.com/store/apps/developer?id=Example+Studio";
    public static int AppID = 239;
    public static String GSM_link = "https://apps-service.example/appin/service/storeGCM/example_studio";
    /**
     * These flags are static, so every class in the process shares them and they return to these
     * starting values when the process restarts.
     */
    public static Boolean delete = false;
    public static Boolean dialog = false;
    public static Boolean dialog1 = true;
    /**
     * Starts as null until some code assigns it.
     */
    public static String _url1;

    public static boolean getBoolPref(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // A key that was never stored reads as false.
        return prefs.getBoolean(key, false);
    }

    public static void setBoolPref(Context context, String key, boolean value) {

        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        // apply updates the in-memory values at once and writes to disk in the background,
        // returning no success result.
        editor.apply();

    }

    public static int getPref(Context context, String key) {
        SharedPreferences getPrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // A key that was never stored reads as 1, not 0, so a stored 1 and a missing key look the
        // same to callers.
        return getPrefs.getInt(key, 1);

    }

    public static void setPref(Context context, String key, int value) {
        SharedPreferences getPrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = getPrefs.edit();
        ed.putInt(key, value);
        // Like setBoolPref, this saves through apply, so the new value is readable right away,
        // even before it reaches disk.
        ed.apply();
    }

}
