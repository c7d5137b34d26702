/*
 * Shows a three-column grid of apps read from a JSON list cached in preferences, and routes every
 * back press through an exit dialog. onCreate binds the grid and calls setAppInList, which shows
 * the cache while it is under six hours old and otherwise fetches on a background thread when
 * online. A successful fetch stores the body under exit_json, stamps time_of_get_app_EXIT and
 * re-enters setAppInList, whose age is then 0, so showMoreApps parses and displays it. Parsed rows
 * go into three static lists, and the account and privacy links go into Glob.
 */
package velvolix.addsong.photostatus.myphotosongstatus.splashexit.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import velvolix.addsong.photostatus.myphotosongstatus.R;
import velvolix.addsong.photostatus.myphotosongstatus.splashexit.adapter.ExitAdapter;
import velvolix.addsong.photostatus.myphotosongstatus.splashexit.tokendata.CallAPI;
import velvolix.addsong.photostatus.myphotosongstatus.splashexit.tokendata.Glob;
import velvolix.addsong.photostatus.myphotosongstatus.splashexit.tokendata.PreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackActivity extends AppCompatActivity {
    /**
     * Static, so the parsed entries outlive this instance; showMoreApps clears all three together
     * and appends to them in step, so index i in each list describes the same app.
     */
    public static ArrayList<String> listIcon1 = new ArrayList<>();
    public static ArrayList<String> listName1 = new ArrayList<>();
    public static ArrayList<String> listUrl1 = new ArrayList<>();
    public Animation animjump;
    RecyclerView grid_More_Apps;
    /**
     * Set only after a successful fetch. It stops an endless fetch, store, reparse loop when the
     * server returns an empty "data" array or an empty body.
     */
    private boolean isAlreadyCall = false;
    private PreferencesUtils pref;

    /**
     * Whole hours since the stored fetch time, truncated toward zero; set to 0 when the stored
     * time cannot be parsed.
     */
    private int totalHours;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_back);

        animjump = AnimationUtils.loadAnimation(this, R.anim.jump);

        pref = PreferencesUtils.getInstance(this);

        bind();

        setAppInList();
    }

    private void bind() {
        grid_More_Apps = findViewById(R.id.grid_More_Apps);
        // The adapter is attached later, and only once a non-empty list has been parsed.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        grid_More_Apps.setLayoutManager(mLayoutManager);
    }


    /**
     * Chooses between the cache and the network by the age of time_of_get_app_EXIT. The fetch
     * callback also re-enters it, when the freshly stored time gives an age of 0 and the new JSON
     * is shown.
     */
    private void setAppInList() {

        Calendar c = Calendar.getInstance();
        // The current time is formatted and parsed back with the same pattern as the stored one,
        // so the difference is taken at one-second resolution.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String formattedDate = df.format(c.getTime());


        String formattedDate2 = pref.getPrefString("time_of_get_app_EXIT");

        try {
            Date d1 = df.parse(formattedDate);
            Date d2 = df.parse(formattedDate2);

            long diff = d1.getTime() - d2.getTime();
            totalHours = (int) (diff / (60 * 60 * 1000));

        } catch (Exception e) {
            // Any parse failure of the stored time lands here and forces the cache branch; if
            // nothing is cached either, showMoreApps then fetches.
            e.printStackTrace();
            totalHours = 0;
        }


        // Reuse the cached list for six hours before fetching again
        if (totalHours >= 0 && totalHours < 6) {

            showMoreApps();
        } else {
            // Reached when the age is 6 hours or more, or negative after a clock change; e.g. a
            // fetch at 10:00 read at 16:00 gives 6, while 15:59 gives 5 and stays on the cache.
            // Offline, the stale cache is shown instead.
            if (isOnline()) {
                callApiForApplist();

            } else {
                showMoreApps();
            }
        }
    }


    /**
     * Parses exit_json into the static lists and the grid. A missing data key throws
     * JSONException, which is only printed and leaves the grid as it was. An empty array or no
     * cached text triggers one fetch, guarded by isAlreadyCall.
     */
    private void showMoreApps() {
        String data = pref.getPrefString("exit_json");
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jObj = new JSONObject(data);

                // optString yields an empty string for a missing key, so Glob's links are
                // overwritten only by non-empty values.
                if (jObj.optString("ac_link") != null && !TextUtils.isEmpty(jObj.optString("ac_link"))) {
                    Glob.Acc_link = jObj.optString("ac_link");
                }
                if (jObj.optString("privacy_link") != null && !TextUtils.isEmpty(jObj.optString("privacy_link"))) {
                    Glob.Privacy_link = jObj.optString("privacy_link");
                }
                JSONArray jsonArray = jObj.getJSONArray("data");
                if (jsonArray.length() != 0) {
                    // Cleared only once data is known to be non-empty, so an empty response keeps
                    // the earlier entries. An entry missing a field throws midway, leaving only
                    // the entries before it in the lists and no new adapter.
                    listIcon1.clear();
                    listName1.clear();
                    listUrl1.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jobj2 = jsonArray.getJSONObject(i);
                        String application_name = jobj2.getString("application_name");
                        String application_link = jobj2.getString("application_link");
                        String icon = jobj2.getString("icon");

                        // Icon file names become full URLs under a fixed image base path.
                        listIcon1.add("http://apps.example/images/" + icon);
                        listName1.add(application_name);
                        listUrl1.add(application_link);
                    }

                    final ExitAdapter adapter_app = new ExitAdapter(this, listUrl1, listIcon1, listName1);

                    // Posted to the UI thread because this method can be reached from the fetch
                    // callback rather than from the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            grid_More_Apps.setAdapter(adapter_app);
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

            // With no cached JSON, a fetch is made without checking connectivity, unless one has
            // already answered.
            if (!isAlreadyCall) {
                callApiForApplist();
            }
        }
    }


    void setTimeForApp() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String formattedDate = df.format(c.getTime());
        pref.setPrefString("time_of_get_app_EXIT", formattedDate);
    }


    /**
     * Runs the GET for exit_14/ plus the app id on a new thread. On success the raw body is stored
     * whatever the status code, and setAppInList runs again. Failure and cancellation do nothing,
     * so no retry follows.
     */
    private void callApiForApplist() {
        new Thread(new Runnable() {
            public void run() {
                CallAPI.callGet("", "exit_14/" + Glob.AppID, false, new CallAPI.ResultCallBack() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        isAlreadyCall = true;
                        System.out.println("Response-" + response);
                        System.out.println("Code-" + statusCode);
                        pref.setPrefString("exit_json", response);
                        // The time must be stamped before setAppInList runs; otherwise the old
                        // stamp would send it back to the network.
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
     * A null active network info counts as offline, and a connection that is still being set up
     * counts as online.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Back never leaves directly; it always goes through the exit dialog.
     */
    @Override
    public void onBackPressed() {
        exitAppDialg();

    }

    private void exitAppDialg() {
        // The dialog is not cancelable, so back or an outside touch cannot dismiss it; only its
        // two buttons close it.
        final Dialog dialog = new Dialog(BackActivity.this, R.style.BackDialogStyle1);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exit_app_dialog);
        dialog.setCancelable(false);
        dialog.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                // Opens FirstActivity without finishing this one, so this screen stays on the back
                // stack.
                startActivity(new Intent(BackActivity.this, FirstActivity.class));
            }
        });
        dialog.findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The interstitial comes from SplashActivity's static field and is shown only if
                // it has loaded; otherwise the app just moves to the thank-you screen.
                startActivity(new Intent(BackActivity.this, Thank_you_Activity.class));
                finish();
                SplashActivity.showAdmobInterstitial();
            }
        });
        dialog.show();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


}
