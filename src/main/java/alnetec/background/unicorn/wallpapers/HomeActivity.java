/*
 * Runs the home screen: a four-tab pager of wallpaper fragments, a logo popup menu, a banner ad
 * and an interstitial ad shown before some navigation. onCreate first fills the static fields,
 * then reads ad switches, click counts and ad unit ids from the AppClass.remoteConfig string. It
 * starts loading the interstitial and the banner only when the config and AdGate allow it.
 * requestStoragePermissions and loadInterstitialAd read appContext, logger, consentStatus and
 * interstitialAd, so they need onCreate to have run first. startActivityWithAd shows a loaded
 * interstitial, starts the intent once the ad closes, and loads the next ad.
 */
package alnetec.background.unicorn.wallpapers;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.view.ContextThemeWrapper;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate. requestStoragePermissions casts it back to HomeActivity,
     * so it must hold one.
     */
    public static Context appContext;
    public static FavoriteDatabase wallpaperHelper;
    public static EventLogger logger;
    /**
     * Stays null unless the config has a non-empty ad_id.app_id. startActivityWithAd checks for
     * null; loadInterstitialAd needs it set.
     */
    public static InterstitialAd interstitialAd;
    /**
     * Both start true. The config keys ad_click2.show and ad_click3.show can turn them off.
     * showClick3Ads decides whether More Apps goes through the interstitial.
     */
    public static boolean showClick2Ads = true, showClick3Ads = true;
    /**
     * Holds the last request built. Each build method overwrites it, whether it is called for the
     * banner or for the interstitial.
     */
    public static AdRequest adRequest;
    /**
     * Read in onCreate. Only PERSONALIZED gets a personalized request; NON_PERSONALIZED and
     * UNKNOWN both get the npa request.
     */
    public static ConsentStatus consentStatus;
    AppCompatImageView logo;
    LinearLayout bannerContainer;
    /**
     * Click counters
     */
    public static int click2Count = 2, click4Count = 6;

    private AdView bannerAdView;

    /**
     * Parsed from AppClass.remoteConfig in onCreate. If parsing throws, it keeps whatever it held
     * before, which is null on the first run. In that case the banner block's config.has throws
     * inside its own try, and the banner load is skipped.
     */
    public static JSONObject config;

    /**
     * Collects only the storage permissions that are not yet granted and asks for them with
     * request code 1, which onRequestPermissionsResult handles. When both are already granted, it
     * only logs a grant. Example: read granted and write missing gives a request holding just
     * write.
     */
    public static void requestStoragePermissions() {
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        List<String> prompt = new ArrayList<>();

        for (String p : permissions) {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(appContext, p) != PackageManager.PERMISSION_GRANTED) {
                prompt.add(p);
            }
        }

        if (!prompt.isEmpty()) {
            ActivityCompat.requestPermissions((HomeActivity) appContext, prompt.toArray(new String[prompt.size()]), 1);
        } else {
            logger.log("permission", true);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Only the first result is checked, which belongs to the first permission still
                // missing. An empty result counts as a denial. A denial asks again only while the
                // system still shows the dialog: after "don't ask again" it answers at once.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // recreate builds the screen again now that storage is granted. The log call
                    // after it still runs on the current instance.
                    recreate();
                    logger.log("permission", true);
                } else {
                    if (permissions.length > 0 && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]))
                        requestStoragePermissions();
                    logger.log("permission", false);
                }
                break;
        }
    }


    /**
     * Back never reaches super here. It opens ExitDialog, which cannot be cancelled, and the
     * activity finishes only through that dialog's never button.
     */
    @Override
    public void onBackPressed() {
        final HomeActivity.ExitDialog _c = new HomeActivity.ExitDialog(this);
        // Clearing the default window background means only the layout's own views are drawn.
        _c.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        _c.setCancelable(false);
        _c.show();
    }

    @Override
    protected void onDestroy() {
        // The banner stays null when ads are off.
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Read before any ad request is built, because both build paths below branch on it.
        consentStatus = ConsentInformation.getInstance(this).getConsentStatus();
        // appContext and logger must be set before requestStoragePermissions uses them at the end
        // of onCreate.
        appContext = this;
        logger = new EventLogger(this);
        wallpaperHelper = new FavoriteDatabase(appContext);
        Toolbar toolbar = (Toolbar) findViewById(R.id.view);
        setSupportActionBar(toolbar);
        logo = findViewById(R.id.logo);
        logo.setOnClickListener(new View.OnClickListener() {
            String text = "";

            @Override
            public void onClick(View v) {
                // The themed wrapper gives the popup menu the NewStyle theme instead of the
                // activity's theme.
                ContextThemeWrapper ctw = new ContextThemeWrapper(HomeActivity.this, R.style.NewStyle);
                PopupMenu popup = new PopupMenu(ctw, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_home, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Intent intent;
                        switch (item.getItemId()) {
                            case R.id.action_rateus:
                                final RateUsDialog _c = new RateUsDialog(HomeActivity.this);
                                _c.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                _c.setCancelable(false);
                                _c.show();
                                break;
                            case R.id.action_share_app:
                                Intent share = new Intent(Intent.ACTION_SEND);
                                share.setType("text/plain");
                                share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                                // The shared text ends with the store page address, built from
                                // this app's package name.
                                share.putExtra(Intent.EXTRA_TEXT, "Available now FREE wallpapers today :  \t" + Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName()));
                                startActivity(Intent.createChooser(share, "Share App"));
                                break;
                            case R.id.action_more_apps:
                                intent = new Intent(HomeActivity.this, MoreAppsActivity.class);
                                // The interstitial is used only when AdGate allows ads and
                                // ad_click3.show was not set to false. Returning early skips the
                                // plain startActivity below, which would otherwise open the screen
                                // a second time.
                                if (AdGate.shouldShowAds() && showClick3Ads) {
                                    startActivityWithAd(intent);
                                    return true;
                                }
                                startActivity(intent);
                                break;

                            case R.id.action_privacy_policy:
                                intent = new Intent(HomeActivity.this, PrivacyActivity.class);
                                startActivity(intent);
                                break;
                            case R.id.action_disclaimer:
                                intent = new Intent(HomeActivity.this, DisclaimerActivity.class);
                                startActivity(intent);
                                break;
                        }
                        return true;
                    }
                });

                popup.show();
            }
        });
        // All config reads share one try. The first missing object (getJSONObject throws) or wrong
        // type stops the rest, and the later fields keep their current values. Example: with no
        // ad_click4 object, click2Count and the whole ad_id setup are skipped, so interstitialAd
        // stays null.
        try {
            config = new JSONObject(AppClass.remoteConfig);

            if(config.getJSONObject("ad_click2").has("show")){
                showClick2Ads = config.getJSONObject("ad_click2").getBoolean("show");
            }

            if(config.getJSONObject("ad_click3").has("show")){
                showClick3Ads = config.getJSONObject("ad_click3").getBoolean("show");
            }


            // A present key takes the configured count. An ad_click4 object without "click" sets 0
            // rather than keeping the default of 6.
            if(config.getJSONObject("ad_click4").has("click")){
                click4Count = config.getJSONObject("ad_click4").getInt("click");
            } else click4Count = 0;

            // Both branches log the same open_full event with 0; they differ only in the count
            // assignment.
            if(config.getJSONObject("ad_click2").has("click")){
                click2Count = config.getJSONObject("ad_click2").getInt("click");
                logger.log("open_full", 0);
            } else logger.log("open_full", 0);

            // The interstitial is created only for a non-empty app_id. Its unit id comes from the
            // key ad_id.interstial_ad, and the first load starts at once.
            if(config.getJSONObject("ad_id").has("app_id") && !config.getJSONObject("ad_id").getString("app_id").isEmpty()){
                MobileAds.initialize(this,config.getJSONObject("ad_id").getString("app_id"));
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(config.getJSONObject("ad_id").getString("interstial_ad"));
                loadInterstitialAd();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        bannerContainer =  findViewById(R.id.google_banner_ad);
        // The container stays invisible until onAdLoaded moves the loaded banner into it.
        if (AdGate.shouldShowAds()) {
            bannerContainer.setVisibility(View.INVISIBLE);
            // The banner is built in code rather than taken from the layout. It is added to the
            // container only when a load succeeds.
            bannerAdView = new AdView(this);
            bannerAdView.setAdSize(AdSize.SMART_BANNER);
            try
            {
                if(config.has("ad_id")){

                    if(config.getJSONObject("ad_id").has("banner_ad")){
                        bannerAdView.setAdUnitId(config.getJSONObject("ad_id").getString("banner_ad"));
                        // PERSONALIZED gets a plain request; any other status gets the npa=1
                        // request.
                        if (consentStatus.toString().equals("PERSONALIZED")) {
                            adRequest = buildPersonalizedAdRequest();
                        } else {
                            adRequest = buildNonPersonalizedAdRequest();
                        }

                        bannerAdView.loadAd(adRequest);

                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }


            // Only onAdLoaded acts. A failed load leaves the container invisible, so no empty ad
            // space appears.
            bannerAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Clear the container first. Once added, bannerAdView has a parent, and adding
                    // it again on a later onAdLoaded call would throw.
                    bannerContainer.removeAllViews();
                    bannerContainer.addView(bannerAdView);
                    bannerContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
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

        } else {
            // INVISIBLE still keeps the container's space in the layout.
            bannerContainer.setVisibility(View.INVISIBLE);

        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // setupWithViewPager takes the four tab labels from getPageTitle.
        viewPager.setAdapter(new SectionsPagerAdapter(this, getSupportFragmentManager()));
        TabLayout tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Asked last, once the tabs exist. A grant makes onRequestPermissionsResult recreate the
        // activity.
        requestStoragePermissions();


    }


    /**
     * Maps pager positions 0 to 3 to the new, categories, popular and favorites fragments.
     * FragmentPagerAdapter calls getItem only when the fragment manager has no fragment for that
     * page yet.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        private Context context;

        public SectionsPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
            this.context = context;
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public Fragment getItem(int position) {

            // Any position above 2 gets FavoriteFragment; getCount keeps positions within 0 to 3.
            if (position == 0) {
                return new NewFragment();
            } else if (position == 1) {
                return new CategoriesFragment();
            } else if (position == 2) {
                return new PopularFragment();
            } else {
                return new FavoriteFragment();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {


            if (position == 0) {
                return "NEW";
            } else if (position == 1) {
                return "CATEGORIES";
            } else if (position == 2) {
                return "POPULAR";
            } else if (position == 3) {
                return "FAVORITES";
            }

            // Reached only for positions outside 0 to 3, which getCount never produces.
            return null;
        }


    }

    /**
     * Builds a fresh new {@link AdRequest}. Use this method if you do not want to show personalized ads.
     */
    public static AdRequest buildNonPersonalizedAdRequest() {
        // The "npa" value "1" in the AdMob adapter extras asks for non-personalized ads. The
        // request is also stored in the static adRequest.
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        return adRequest;
    }

    /**
     * Builds a fresh new {@link AdRequest}. Use this method if you want to show personalized ads.
     */
    public static AdRequest buildPersonalizedAdRequest() {
        adRequest = new AdRequest.Builder().build();
        return adRequest;
    }

    /**
     * Shown on back. It uses the rate-us layout: ok opens the store listing, and never closes the
     * dialog and finishes the activity.
     */
    public class ExitDialog extends Dialog implements View.OnClickListener {

        public AppCompatButton neverButton, okButton;
        public Context c;

        public ExitDialog(Context a) {
            super(a);
            c = a;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature has to come before setContentView, which fixes the window's
            // features.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_rate_us);

            neverButton = (AppCompatButton) findViewById(R.id.btn_never);
            okButton = (AppCompatButton) findViewById(R.id.btn_ok);

            neverButton.setOnClickListener(this);
            okButton.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_ok:
                    try {
                        // startActivity and getPackageName resolve to the enclosing HomeActivity,
                        // because Dialog has neither. The market scheme opens the store app; with
                        // no handler, ActivityNotFoundException falls back to the web page.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    } catch (android.content.ActivityNotFoundException e1) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dismiss();

                    break;
                case R.id.btn_never:
                    dismiss();
                    finish();
                    break;

                default:
                    break;
            }
            // Runs for every button. Dismissing an already dismissed dialog does nothing.
            dismiss();
        }
    }


    /**
     * Opened from the logo menu. Ok opens the store listing (first the market scheme, then the web
     * page), and every other button only closes the dialog.
     */
    public class RateUsDialog extends Dialog implements View.OnClickListener {

        public AppCompatButton neverButton, okButton;
        public Context c;

        public RateUsDialog(Context a) {
            super(a);
            c = a;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_rate_us);

            neverButton = (AppCompatButton) findViewById(R.id.btn_never);
            okButton = (AppCompatButton) findViewById(R.id.btn_ok);

            neverButton.setOnClickListener(this);
            okButton.setOnClickListener(this);




        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_ok:
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dismiss();

                    break;
                case R.id.btn_never:
                    break;

                default:
                    break;
            }
            dismiss();
        }
    }


    /**
     * Builds a request that follows consentStatus and starts a load into interstitialAd. Both
     * statics must be set, which onCreate does only for a non-empty app_id. Runs again after each
     * close or failed load, so an ad can be ready for the next startActivityWithAd.
     */
    public static void loadInterstitialAd() {

        if(consentStatus.toString().equals("PERSONALIZED")) {
            adRequest = buildPersonalizedAdRequest();
        } else {
            adRequest = buildNonPersonalizedAdRequest();
        }
        interstitialAd.loadAd(adRequest);
    }


    /**
     * Used for navigation that may show a full-screen ad first. Without a ready ad it navigates at
     * once and starts a load for next time.
     */
    public void startActivityWithAd(Intent intent) {

        // When an ad is loaded, it is shown and navigation waits for onAdClosed. The listener is
        // replaced on every call, so only the latest intent is started.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // A failed load starts the next request right away.
                    loadInterstitialAd();
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClosed() {
                    // Reloads first so that a later call can find a fresh ad, then starts the
                    // waiting intent. On this path, closing the ad is the only way the intent
                    // starts.
                    loadInterstitialAd();
                    startActivity(intent);
                }

                @Override
                public void onAdLeftApplication() {
                }
            });
            interstitialAd.show();

        } else {
            if (interstitialAd != null) {
                // A new load is only started when none is loading, so a pending load is not
                // restarted.
                if (!interstitialAd.isLoading())
                    loadInterstitialAd();
            }
            startActivity(intent);
        }
    }
}
