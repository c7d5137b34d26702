package velvolix.addsong.photostatus.myphotosongstatus.splashexit.tokendata;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values of the apps lists (cached JSON and fetch times), kept in their own preferences file.
 */
public class PreferencesUtils {
    private final SharedPreferences prefs;

    private PreferencesUtils(Context context) {
        prefs = context.getSharedPreferences("apps_list", Context.MODE_PRIVATE);
    }

    public static PreferencesUtils getInstance(Context context) {
        return new PreferencesUtils(context.getApplicationContext());
    }

    /**
     * Returns "" for a key that has never been set.
     */
    public String getPrefString(String key) {
        return prefs.getString(key, "");
    }

    public void setPrefString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
