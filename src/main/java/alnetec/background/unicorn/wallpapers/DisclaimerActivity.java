/*
 * Shows a disclaimer screen with a toolbar, a logo that acts as the back button and a banner ad
 * that becomes visible only after it loads. The banner follows the same flow as the gallery
 * screen: the remote config is parsed into this class's static config, the unit ID is read from
 * ad_id.banner_ad, and the request is personalized only when the consent status read in onCreate
 * is PERSONALIZED.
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

public class DisclaimerActivity extends AppCompatActivity {
    AppCompatImageView logo;
    /**
     * Static and overwritten by each create method call.
     */
    public static AdRequest adRequest;

    public static AdRequest createAdRequest() {
        adRequest = new AdRequest.Builder().build();
        return adRequest;
    }

    /**
     * The npa extra set to "1" asks the AdMob adapter for non-personalized ads; used for every
     * consent status other than PERSONALIZED.
     */
    public static AdRequest createNonPersonalizedAdRequest() {
        Bundle bundle = new Bundle();
        bundle.putString("npa", "1");
        adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, bundle)
                .build();
        return adRequest;
    }

    public static ConsentStatus consentStatus;
    private AdView adView;
    LinearLayout bannerContainer;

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

    /**
     * Re-parsed from AppClass.remoteConfig in each onCreate when ads are shown; it is separate
     * from HomeActivity.config.
     */
    public static JSONObject config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer);
        consentStatus = ConsentInformation.getInstance(this).getConsentStatus();
        Toolbar myToolbar = findViewById(R.id.view);
        setSupportActionBar(myToolbar);
        logo = (AppCompatImageView) findViewById(R.id.logo);
        // Tapping the logo runs the same back handling as the system back button.
        logo.setOnClickListener(new View.OnClickListener() {
            String title = "";

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        bannerContainer = (LinearLayout) findViewById(R.id.google_banner_ad);
        // With ads off, adView stays null and the container stays invisible.
        if (AdGate.shouldShowAds()) {
            bannerContainer.setVisibility(View.INVISIBLE);
            adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            try {
                config = new JSONObject(AppClass.remoteConfig);
                // Without ad_id.banner_ad no request is made, so the banner never appears.
                if (config.has("ad_id") && config.getJSONObject("ad_id").has("banner_ad")) {
                    String ad_id = config.getJSONObject("ad_id").getString("banner_ad");
                    adView.setAdUnitId(ad_id);
                    adRequest = consentStatus.toString().equals("PERSONALIZED") ? createAdRequest() : createNonPersonalizedAdRequest();
                    adView.loadAd(adRequest);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Clearing first keeps a single AdView in the container if the ad loads more
                    // than once.
                    bannerContainer.removeAllViews();
                    bannerContainer.addView(adView);
                    bannerContainer.setVisibility(LinearLayout.VISIBLE);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }
            });
        } else {
            bannerContainer.setVisibility(View.INVISIBLE);
        }
    }
}
