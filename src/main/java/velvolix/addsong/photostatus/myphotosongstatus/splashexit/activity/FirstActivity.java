/*
 * Serves as the start screen: it starts sending an app token at most once, lists apps from a
 * cached server JSON in a three-column grid, and opens MainActivity from an animated start button.
 * The list logic follows the exit screen's pattern with its own keys, splash1_json and
 * time_of_get_app_splash, and the splash_14/ endpoint. setAppInList picks the cache or the network
 * by a six-hour age, and a successful fetch stores the body and time, then re-enters setAppInList
 * to parse it. Back opens BackActivity and finishes this screen.
 */
package velvolix.addsong.photostatus.myphotosongstatus.splashexit.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import velvolix.addsong.photostatus.myphotosongstatus.R;
import velvolix.addsong.photostatus.myphotosongstatus.appdata.activity.MainActivity;
import velvolix.addsong.photostatus.myphotosongstatus.splashexit.adapter.SplashAdapter;
import velvolix.addsong.photostatus.myphotosongstatus.splashexit.tokendata.CallAPI;
import velvolix.addsong.photostatus.myphotosongstatus.splashexit.tokendata.Glob;
import velvolix.addsong.photostatus.myphotosongstatus.splashexit.tokendata.PreferencesUtils;
import velvolix.addsong.photostatus.myphotosongstatus.splashexit.tokendata.SendAppToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstActivity extends AppCompatActivity implements View.OnClickListener {

    public static ArrayList<String> mResults = new ArrayList<>();
    /**
     * Static lists that showMoreApps fills in step; index i in all three describes one app.
     */
    public static ArrayList<String> listIcon = new ArrayList<>();
    public static ArrayList<String> listName = new ArrayList<>();
    public static ArrayList<String> listUrl = new ArrayList<>();
    static SharedPreferences.Editor editor;
    public Animation animjump;
    RecyclerView app_list;
    ImageView btnstartapp;
    PreferencesUtils pref;
    private SharedPreferences sp;
    private long diffMills = 0;
    private boolean isAlreadyCall = false;
    private int totalHours = 0;
    int i = 0;
    /**
     * Token state read from the package-named preferences: empty before the first seeding, "0"
     * while the token is still to be sent, and "1" once sending has started.
     */
    private String gm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, hence this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_first);


        animjump = AnimationUtils.loadAnimation(this, R.anim.jump);

        // mResults is static, so it is emptied on each creation.
        mResults.clear();

        pref = PreferencesUtils.getInstance(this);
        // Token handling runs before the list is built, with the app name string as the value
        // passed to the task.
        setStoreToken(getResources().getString(R.string.app_name));

        bind();

        setAppInList();
    }


    private void bind() {
        btnstartapp = findViewById(R.id.btnstartapp);
        app_list = findViewById(R.id.grid_More_Apps);
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        app_list.setLayoutManager(mLayoutManager);
        btnstartapp.setOnClickListener(this);
    }

    public void callNext() {
        startActivity(new Intent(FirstActivity.this, MainActivity.class));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnstartapp) {
            btnstartapp.startAnimation(animjump);
            // The listener is set after the animation starts but before it can end, so
            // onAnimationEnd still fires and MainActivity opens only after the jump finishes. Each
            // click replaces the previous listener rather than adding another.
            animjump.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    callNext();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }


    /**
     * Seeds gm to "0" when it is empty. Then, when online and gm is "0", it starts SendAppToken
     * and writes "1" with commit. The flag changes when the task starts, not when it completes, so
     * a send that fails later is not repeated. Offline, gm stays "0" and the next creation tries
     * again.
     */
    private void setStoreToken(String myACName) {

        sp = getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
        gm = sp.getString("gm", "");
        if (i == 0) {
            if (gm.equals("")) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("gm", "0");
                editor.commit();
                gm = sp.getString("gm", "");
            }
        }


        // Send the app token only once, while online
        if (isOnline()) {
            // An exception while starting the task is swallowed before "1" is written, so gm stays
            // "0" and a later creation retries.
            try {

                if (gm.equals("0")) {
                    new SendAppToken(getApplicationContext()).execute(myACName);
                    editor = sp.edit();
                    editor.putString("gm", "1");
                    editor.commit();
                }

            } catch (Exception e) {

            }

        }

    }

    /**
     * Applies the same cache-age check as the exit screen, against time_of_get_app_splash.
     * diffMills keeps the raw millisecond difference, while totalHours truncates it, so 5 h 59 min
     * counts as 5 and stays on the cache.
     */
    private void setAppInList() {

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String formattedDate = df.format(c.getTime());


        String formattedDate2 = pref.getPrefString("time_of_get_app_splash");

        try {
            Date d1 = df.parse(formattedDate);
            Date d2 = df.parse(formattedDate2);

            long diff = d1.getTime() - d2.getTime();
            diffMills = diff;
            totalHours = (int) (diff / (60 * 60 * 1000));

        } catch (Exception e) {
            e.printStackTrace();
            // An unparsable stored time gives 0 and selects the cache branch; if nothing is
            // cached, showMoreApps then fetches without a connectivity check.
            totalHours = 0;
        }


        // Reuse the cached list for six hours before fetching again
        if (totalHours >= 0 && totalHours < 6) {

            showMoreApps();
        } else {
            // An age of 6 hours or more, or a negative one after a clock change, fetches when
            // online; offline, the stale cache is shown.
            if (isOnline()) {
                callApiForApplist();

            } else {
                showMoreApps();
            }
        }

    }


    /**
     * Parses splash1_json into the static lists and the grid. A missing data key throws and is
     * only printed. An empty array or no cache triggers a single fetch, guarded by isAlreadyCall.
     */
    private void showMoreApps() {
        String data = pref.getPrefString("splash1_json");
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jObj = new JSONObject(data);

                // optString returns an empty string for a missing key, so Glob's links are
                // replaced only by non-empty values.
                if (jObj.optString("ac_link") != null && !TextUtils.isEmpty(jObj.optString("ac_link"))) {
                    Glob.Acc_link = jObj.optString("ac_link");
                }
                if (jObj.optString("privacy_link") != null && !TextUtils.isEmpty(jObj.optString("privacy_link"))) {
                    Glob.Privacy_link = jObj.optString("privacy_link");
                }
                JSONArray jsonArray = jObj.getJSONArray("data");
                if (jsonArray.length() != 0) {
                    // The lists are cleared only after data proves non-empty; an entry missing a
                    // field throws midway and leaves the lists partly filled, with no new adapter
                    // set.
                    listIcon.clear();
                    listName.clear();
                    listUrl.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jobj2 = jsonArray.getJSONObject(i);
                        String application_name = jobj2.getString("application_name");
                        String application_link = jobj2.getString("application_link");
                        String icon = jobj2.getString("icon");

                        // Icon file names become full URLs under a fixed image base path.
                        listIcon.add("http://apps.example/images/" + icon);
                        listName.add(application_name);
                        listUrl.add(application_link);
                    }
                    final SplashAdapter adapter_app = new SplashAdapter(this, listUrl, listIcon, listName);

                    // Posted to the UI thread because this can be reached from the fetch callback
                    // rather than from the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            app_list.setAdapter(adapter_app);
                        }
                    });
                } else {
                    if (!isAlreadyCall) {
                        callApiForApplist();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {

            // With no cached JSON, a fetch is made regardless of connectivity, unless one has
            // already answered.
            if (!isAlreadyCall) {
                callApiForApplist();
            }
        }
    }

    /**
     * Runs the GET for splash_14/ plus the app id on a new thread. onSuccess sets isAlreadyCall
     * first, so the re-entered showMoreApps will not fetch again if the body holds an empty list.
     * It stores the body whatever the status code and stamps the time before setAppInList, so the
     * age reads 0. Failure and cancellation leave the screen as it was.
     */
    private void callApiForApplist() {
        new Thread(new Runnable() {
            public void run() {
                CallAPI.callGet("", "splash_14/" + Glob.AppID, false, new CallAPI.ResultCallBack() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        isAlreadyCall = true;
                        System.out.println("Response-" + response);
                        System.out.println("Code-" + statusCode);
                        pref.setPrefString("splash1_json", response);
                        setTimeForApp();
                        setAppInList();
                    }

                    @Override
                    public void onFailure(int statusCode, String response) {

                    }

                    @Override
                    public void onCancelled() {

                    }
                });

            }
        }).start();
    }

    /**
     * Stamps the time with the same pattern that setAppInList parses; a different pattern would
     * make every later parse fail and force the cache branch.
     */
    public void setTimeForApp() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String formattedDate = df.format(c.getTime());
        pref.setPrefString("time_of_get_app_splash", formattedDate);
    }


    /**
     * Back leads to the exit screen instead of leaving, and this screen is finished so it is not
     * returned to.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(FirstActivity.this, BackActivity.class));
        finish();
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A null active network info counts as offline, and a connection that is still being set
        // up counts as online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
