/*
 * Shows the images of one asset folder in a three-column grid and opens a pager at the tapped
 * image. onCreate reads the consent status and sets up an optional banner whose unit id comes from
 * AppClass.remoteConfig. It then reads the folder and title from HomeActivity.logger and fills
 * imagePaths, a list the adapter shares by reference. Bound cells may get a crown on every
 * click4Count-th position, and each tap bumps a stored open counter. When that counter reaches
 * click2Count it resets, and the shared HomeActivity interstitial may be shown before the pager
 * starts.
 */
package alnetec.background.unicorn.wallpapers;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

public class CategoryActivity extends android.support.v7.app.AppCompatActivity {

    AppCompatTextView title;
    AppCompatImageView logo;
    LinearLayout bannerContainer;
    private AdView bannerAdView;
    /**
     * Static, so every call to either builder below replaces it; it holds whichever request was
     * built last.
     */
    public static AdRequest adRequest;
    /**
     * Set in each onCreate from the consent SDK and read when choosing the banner request type.
     */
    public static ConsentStatus consentStatus;
    JSONObject adConfig;
    AppCompatTextView emptyView;
    RecyclerViewEmpty recyclerView;
    ImageAdapter adapter;
    String folder = "";
    ArrayList<String> imagePaths = new ArrayList<>();

    /**
     * Builds a default request and stores it in the static field before returning it.
     */
    public static AdRequest buildAdRequest() {
        adRequest = new AdRequest.Builder().build();
        return adRequest;
    }

    /**
     * The npa=1 extra on the AdMob adapter asks for non-personalized ads; the result also
     * overwrites the static adRequest.
     */
    public static AdRequest buildNonPersonalizedAdRequest() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        return adRequest;
    }

    public void showAdThenLaunch(final Intent intent) {
        // On this branch the intent starts only from the listener's onAdClosed, which also
        // reloads the interstitial. onAdFailedToLoad only reloads.
        if (HomeActivity.interstitialAd != null && HomeActivity.interstitialAd.isLoaded()) {
            //set the ad listener now
            HomeActivity.interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    HomeActivity.loadInterstitialAd();
                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdClosed() {
                    // Each call to showAdThenLaunch sets a new listener on the shared ad, so the
                    // intent started here is the one from the call that showed it.
                    HomeActivity.loadInterstitialAd();
                    startActivity(intent);
                }

                @Override
                public void onAdLeftApplication() {

                }
            });
            //and show
            HomeActivity.interstitialAd.show();
        } else {
            // Here the intent starts at once. A reload is requested only when none is loading.
            if (HomeActivity.interstitialAd != null && !HomeActivity.interstitialAd.isLoading()) {
                HomeActivity.loadInterstitialAd();
            }
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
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
        setContentView(R.layout.activity_category);
        // Read before the banner is built so the request type below follows the current consent.
        consentStatus = ConsentInformation.getInstance(this).getConsentStatus();
        setSupportActionBar((Toolbar) findViewById(R.id.view));
        title = findViewById(R.id.tv_title);
        logo = findViewById(R.id.logo);
        logo.setOnClickListener(new View.OnClickListener() {
            String label = "";

            @Override
            public void onClick(View view) {
                // The logo acts as a back button.
                onBackPressed();
            }
        });
        bannerContainer = findViewById(R.id.google_banner_ad);
        if (AdGate.shouldShowAds()) {
            // The container stays invisible until onAdLoaded adds the view. Removing old
            // views first keeps repeated calls from adding it twice.
            bannerContainer.setVisibility(View.INVISIBLE);
            bannerAdView = new AdView(this);
            // SMART_BANNER sizes the ad to the screen width.
            bannerAdView.setAdSize(AdSize.SMART_BANNER);
            try {
                // If remoteConfig is not valid JSON or lacks ad_id.banner_ad, no request is made
                // and the container stays invisible.
                adConfig = new JSONObject(AppClass.remoteConfig);
                if (adConfig.has("ad_id")) {
                    if (adConfig.getJSONObject("ad_id").has("banner_ad")) {
                        bannerAdView.setAdUnitId(adConfig.getJSONObject("ad_id").getString("banner_ad"));
                        // Only the exact status PERSONALIZED gets a plain request; every other
                        // status, including an unknown one, gets the non-personalized request.
                        adRequest = consentStatus.toString().equals("PERSONALIZED") ? buildAdRequest() : buildNonPersonalizedAdRequest();
                        bannerAdView.loadAd(adRequest);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            bannerAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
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
            // With ads off the banner view is never made, leaving bannerAdView null for onDestroy.
            bannerContainer.setVisibility(View.INVISIBLE);
        }
        // The list starts empty before the adapter is attached.
        imagePaths.clear();
        emptyView = findViewById(R.id.empty);
        recyclerView = findViewById(R.id.list);
        // Three columns per row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setEmptyView(emptyView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter keeps this same list object, so the adds later in this method show once
        // notifyDataSetChanged runs.
        adapter = new ImageAdapter(imagePaths);
        recyclerView.setAdapter(adapter);
        // Both values are read by key from HomeActivity.logger; folder names a directory inside
        // the app's assets.
        folder = HomeActivity.logger.getString("folder_cat");
        title.setText(HomeActivity.logger.getString("title_cat"));
        AssetManager mgr = getAssets();
        if (mgr != null) {
            try {
                // list returns entry names only, so each is joined back onto the folder below.
                String[] list = mgr.list(folder);
                imagePaths.clear();
                for (int i = 0; i < list.length; i++) {
                    try {
                        imagePaths.add("file:///android_asset/" + folder + "/" + list[i]);
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }
                }
                adapter.notifyDataSetChanged();
            } catch (IOException ignored) {
                ignored.printStackTrace();
            }
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public class ImageAdapter extends RecyclerView.Adapter {

        private final ArrayList<String> imagePaths;

        public ImageAdapter(final ArrayList<String> imagePaths) {
            this.imagePaths = imagePaths;
        }

        @Override
        public int getItemCount() {
            return imagePaths.size();
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createImageViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every holder comes from createImageViewHolder, so this cast holds.
            bindImage((ImageViewHolder) holder, position);
        }

        public void bindImage(ImageViewHolder holder, final int position) {
            try {
                holder.imagePath = imagePaths.get(position);
                String path = imagePaths.get(position);
                // every click4Count-th image gets a crown unless wallpaperHelper reports it
                if (HomeActivity.click4Count != 0) {
                    // With click4Count 4, crowns go at positions 3, 7 and 11, the 4th, 8th and
                    // 12th images, unless that path is unlocked.
                    if (((position + 1) % HomeActivity.click4Count) == 0) {
                        if (!HomeActivity.wallpaperHelper.isUnlocked(path))
                            holder.crownView.setVisibility(View.VISIBLE);
                        else holder.crownView.setVisibility(View.GONE);
                    } else {
                        // Cells are recycled, so every branch sets the crown visibility; a reused
                        // cell would otherwise keep an old crown.
                        holder.crownView.setVisibility(View.GONE);
                    }
                } else {
                    holder.crownView.setVisibility(View.GONE);
                }
                com.bumptech.glide.Glide.with(CategoryActivity.this).load(path).into(holder.imageView);
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent intent = new Intent(CategoryActivity.this, CategoryPagerActivity.class);
                            // position is the index captured at bind time, and the whole list goes
                            // along so the pager can move between all images.
                            intent.putExtra("position", position);
                            intent.putStringArrayListExtra("data", imagePaths);
                            // "open_full" counts opens; every click2Count-th open may show an interstitial
                            if (HomeActivity.logger.getInt("open_full") == HomeActivity.click2Count) {
                                //reset counter to 0
                                HomeActivity.logger.putInt("open_full", 0);
                                // After the reset, with ads off the screen opens at once. With
                                // click2Count 3, a tap at counter 3 resets it to 0; the next three
                                // taps raise it to 1, 2, 3 and launch directly, so the reset
                                // branch runs on every fourth tap.
                                if (!AdGate.shouldShowAds()) { startActivity(intent); return; }
                                if (HomeActivity.showClick2Ads) {
                                    // showAdThenLaunch starts the intent itself, either after the
                                    // ad closes or at once when no ad is loaded.
                                    showAdThenLaunch(intent);
                                    return;
                                }
                                // With showClick2Ads off the counter still resets but no ad is
                                // tried.
                                startActivity(intent);
                                return;
                            } else {
                                // Below the threshold the counter grows by one and the screen
                                // opens without an ad.
                                HomeActivity.logger.putInt("open_full", HomeActivity.logger.getInt("open_full") + 1);
                                startActivity(intent);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public ImageViewHolder createImageViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, since RecyclerView adds the view to the parent
            // itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.images_list, parent, false);
            return new ImageViewHolder(view);
        }

        public class ImageViewHolder extends RecyclerView.ViewHolder {
            public String imagePath;
            public final AppCompatImageView imageView;
            public final AppCompatImageView crownView;
            public final View rootView;

            public ImageViewHolder(View view) {
                super(view);
                // rootView is the whole cell, so a tap anywhere on it opens the pager.
                rootView = view;
                crownView = (AppCompatImageView) view.findViewById(R.id.iv_crown);
                imageView = (AppCompatImageView) view.findViewById(R.id.iv_img);
            }
        }
    }
}
