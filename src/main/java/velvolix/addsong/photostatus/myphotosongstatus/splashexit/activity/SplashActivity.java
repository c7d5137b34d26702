/*
 * Shows the splash layout for six seconds while an interstitial ad loads, then opens
 * FirstActivity, finishes, and shows the ad if it is ready. The ad object is kept in a static
 * field so the exit dialog can show it through showAdmobInterstitial. After each close the ad
 * reloads for its next showing.
 */
package velvolix.addsong.photostatus.myphotosongstatus.splashexit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import velvolix.addsong.photostatus.myphotosongstatus.R;

public class SplashActivity extends AppCompatActivity {


    /**
     * Assigned in onCreate and null until then, a case that showAdmobInterstitial checks.
     */
    public static InterstitialAd mInterstitialAdMob;
    private final Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        mInterstitialAdMob = createAdmobFullAd();
        loadAdmobAd();
        // The 6000 ms delay gives the ad a head start to load before the hand-off.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                Intent i = new Intent(SplashActivity.this, FirstActivity.class);
                startActivity(i);
                finish();
                // Called after finish; it shows nothing if loading is not done, and the app simply
                // moves on.
                showAdmobInterstitial();
            }
        }, 6000);

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash closed before the delay ends (back) opens neither FirstActivity nor the ad.
        handler.removeCallbacksAndMessages(null);
    }

    private InterstitialAd createAdmobFullAd() {
        InterstitialAd mInterstitialAdMob = new InterstitialAd(SplashActivity.this);
        mInterstitialAdMob.setAdUnitId(getString(R.string.interstitial_full_screen));
        mInterstitialAdMob.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {
                // Loading again after each close lets the same static instance be shown at the
                // exit.
                loadAdmobAd();
            }
        });

        return mInterstitialAdMob;
    }

    private void loadAdmobAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(adRequest);
    }

    /**
     * Does nothing when the ad was never created or has not finished loading.
     */
    public static void showAdmobInterstitial() {

        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }
}
