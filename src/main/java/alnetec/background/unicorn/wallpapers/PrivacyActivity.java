/*
 * Shows the privacy screen with a toolbar, a logo that acts as back, and an optional banner at the
 * bottom. The banner follows the same steps as the gallery: remote config is parsed into adConfig,
 * the request is chosen by the stored consent status, and the view is attached to its container
 * only after it loads.
 */
package alnetec.background.unicorn.wallpapers;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.json.JSONObject;

public class PrivacyActivity extends AppCompatActivity {

    AppCompatImageView logoImage;
    LinearLayout bannerContainer;
    private AdView adView;
    /**
     * Static and rewritten by each build method, so it holds the last request built here.
     */
    public static AdRequest adRequest;
    public static ConsentStatus consentStatus;
    /**
     * Parsed from AppClass.remoteConfig each time the banner is set up; a parse error leaves the
     * old value.
     */
    public static JSONObject adConfig;

    public static AdRequest buildPersonalizedAdRequest() {
        adRequest = new AdRequest.Builder()
                .build();
        return adRequest;
    }

    public static AdRequest buildNonPersonalizedAdRequest() {
        Bundle extras = new Bundle();
        // The "npa" extra set to "1" asks AdMob for non-personalized ads; used for every status
        // other than PERSONALIZED.
        extras.putString("npa", "1");

        adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        return adRequest;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        // The banner stays null when ads are off.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_privacy);
        // Read before the banner setup, which picks the request from it.
        consentStatus = ConsentInformation.getInstance(this).getConsentStatus();
        Toolbar toolbar = (Toolbar) findViewById(R.id.view);
        setSupportActionBar(toolbar);
        logoImage = (AppCompatImageView) findViewById(R.id.logo);

        // The logo goes back the same way the system back key does.
        logoImage.setOnClickListener(new View.OnClickListener() {
            String tag = "";

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        bannerContainer = (LinearLayout) findViewById(R.id.google_banner_ad);
        // The container stays INVISIBLE, keeping its space, until onAdLoaded attaches the loaded
        // banner. Without ad_id.banner_ad no request is made.
        if(AdGate.shouldShowAds()) {
            bannerContainer.setVisibility(View.INVISIBLE);
            // Create AdView programmatically
            adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            try {
                // Any parse or lookup error is printed and no request is made, but the listener is
                // still set.
                adConfig = new JSONObject(AppClass.remoteConfig);
                if (adConfig.has("ad_id")) {
                    if (adConfig.getJSONObject("ad_id").has("banner_ad")) {
                        adView.setAdUnitId(adConfig.getJSONObject("ad_id").getString("banner_ad"));
                        // Check user consent status
                        if (consentStatus.toString().equals("PERSONALIZED")) {
                            adRequest = buildPersonalizedAdRequest();
                        } else {
                            adRequest = buildNonPersonalizedAdRequest();
                        }
                        adView.loadAd(adRequest);
                    }
                }
            }catch (Exception exception){
                exception.printStackTrace();
            }
            adView.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {
                    // Cleared first because a refreshed banner reports onAdLoaded again and a view
                    // can't be added twice.
                    bannerContainer.removeAllViews();
                    bannerContainer.addView(adView);
                    bannerContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int i) {

                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdLeftApplication() {

                }
            });
        }else{
            // With ads off the container keeps its space but stays invisible.
            bannerContainer.setVisibility(View.INVISIBLE);
        }
    }
}
