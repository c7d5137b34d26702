/*
 * Application subclass that stores itself in static fields on creation, so code without a Context
 * can reach the app.
 */
package velvolix.addsong.photostatus.myphotosongstatus.appdata.utility;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {
    private static MyApplication mInstance;
    public static Context sMyApp_context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set only here, so getInstance returns null until onCreate has run.
        mInstance=this;
        sMyApp_context=this;


    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

}
