/*
 * Shows a two-column grid of other apps listed in the remote config's app_list array; each cell
 * opens that app's store page. It also carries a banner ad. onCreate reads consent, builds and
 * loads the banner when AdGate allows ads, and then parses AppClass.remoteConfig into the apps
 * list that AppsAdapter shares and binds. The list is filled once per onCreate. An empty config,
 * or one without app_list, leaves it empty, and the RecyclerViewEmpty has already been given the
 * empty text view.
 */
package alnetec.background.unicorn.wallpapers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreAppsActivity extends AppCompatActivity {

    /**
     * The same list object is passed to AppsAdapter, so adding entries and calling
     * notifyDataSetChanged updates the grid.
     */
    List<JSONObject> apps = new ArrayList<>();
    AppsAdapter adapter;
    RecyclerViewEmpty recyclerView;
    AppCompatTextView emptyView;
    /**
     * Parsed here from AppClass.remoteConfig on its own, apart from HomeActivity.config. Only the
     * banner block reads it.
     */
    public static JSONObject config;
    public static AdRequest adRequest;
    public static ConsentStatus consentStatus;

    private AdView bannerAdView;
    LinearLayout bannerContainer;
    AppCompatImageView logo;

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
        setContentView(R.layout.activity_moreapps);
        consentStatus = ConsentInformation.getInstance(this).getConsentStatus();
        Toolbar toolbar = (Toolbar) findViewById(R.id.view);
        setSupportActionBar(toolbar);

        logo = (AppCompatImageView) findViewById(R.id.logo);

        // Tapping the logo works as the back button.
        logo.setOnClickListener(new View.OnClickListener() {
            String text = "";

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });



        ////banner ad
        bannerContainer = (LinearLayout) findViewById(R.id.google_banner_ad);
        if (AdGate.shouldShowAds()) {
            bannerContainer.setVisibility(View.INVISIBLE);
            bannerAdView = new AdView(this);
            bannerAdView.setAdSize(AdSize.SMART_BANNER);
            try
            {
                // If parsing or a key lookup fails, the catch skips the banner load, but the
                // listener below is still attached.
                config = new JSONObject(AppClass.remoteConfig);

                if(config.has("ad_id")){

                    if(config.getJSONObject("ad_id").has("banner_ad")){
                        bannerAdView.setAdUnitId(config.getJSONObject("ad_id").getString("banner_ad"));
                        // Only PERSONALIZED consent gets a personalized request; any other status
                        // gets npa=1.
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


            bannerAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Remove first. bannerAdView already has this container as its parent after
                    // the first onAdLoaded, and adding it again would throw.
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
            bannerContainer.setVisibility(View.INVISIBLE);

        }

        ////banner ad ended
        apps.clear();
        emptyView = (AppCompatTextView) findViewById(R.id.empty);
        recyclerView = (RecyclerViewEmpty) findViewById(R.id.list);
        RecyclerView.LayoutManager layoutManager;


        // Two cells per row.
        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setEmptyView(emptyView);

        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();

        recyclerView.setItemAnimator(itemAnimator);

        adapter = new AppsAdapter(apps);
        recyclerView.setAdapter(adapter);

        // An empty config skips parsing. A config without app_list throws into the catch and
        // leaves the list empty.
        if(!AppClass.remoteConfig.isEmpty()){
            try {
                JSONObject jo = new JSONObject(AppClass.remoteConfig);
                JSONArray arr = jo.getJSONArray("app_list");
                // Clearing again keeps the list to exactly the entries of app_list, in their array
                // order.
                apps.clear();

                for (int i = 0; i < arr.length(); i++) {
                    JSONObject json_data = arr.getJSONObject(i);
                    apps.add(json_data);
                }
                // Tells the adapter that the shared list changed after it was attached.
                adapter.notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }



    }


    /**
     * Puts "npa" = "1" in the AdMob adapter extras, so the request asks for non-personalized ads.
     * Like the personalized builder, it also stores the request in the static adRequest.
     */
    public static AdRequest buildNonPersonalizedAdRequest() {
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
     * Binds entries of the shared apps list into grid cells, reading each JSONObject's keys at
     * bind time, so a changed entry shows on the next bind.
     */
    public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.AppViewHolder> {
        private final List<JSONObject> apps;

        public AppsAdapter(List<JSONObject> apps) {
            this.apps = apps;
        }

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return inflateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(AppViewHolder holderapp, int position) {
            bindApp(holderapp, position);
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }

        public AppViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.apps_list, parent, false);
            return new AppViewHolder(itemView);
        }

        /**
         * Everything runs inside one try. An exception, for example from Glide, is printed, and
         * the steps after it are left undone for that cell.
         */
        public void bindApp(AppViewHolder holder, final int position) {
            try {
                holder.app = apps.get(position);
                // Each entry needs "url", "appName" and "imgUrl". "url" is used as the store
                // package id. A missing key reads as "", so a recycled holder never keeps the
                // earlier app's text or listener.
                final String remoteUrl = apps.get(position).optString("url");
                holder.nameText.setText(apps.get(position).optString("appName"));
                // Glide skips the memory cache, caches both the original and the resized image on
                // disk, shows a thumbnail at 10% size first, and center-crops the icon.
                com.bumptech.glide.Glide.with(MoreAppsActivity.this).load(apps.get(position).optString("imgUrl")).
                        apply(com.bumptech.glide.request.RequestOptions.skipMemoryCacheOf(true)).
                        apply(com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)).
                        apply(com.bumptech.glide.request.RequestOptions.centerCropTransform()).
                        thumbnail(0.1f).
                        apply(com.bumptech.glide.request.RequestOptions.centerCropTransform()).
                        into(holder.iconImage);

                holder.installText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The market scheme opens the store app. Without a handler, the
                            // fallback opens the web store page for the same id.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + remoteUrl)));
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + remoteUrl)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        public class AppViewHolder extends RecyclerView.ViewHolder {
            public final View rootView;
            public final AppCompatTextView nameText;
            public final AppCompatTextView installText;
            public final RoundedImageView iconImage;
            /**
             * Set on each bind to the entry the cell shows.
             */
            public JSONObject app;

            public AppViewHolder(View view) {
                super(view);
                rootView = view;
                nameText = (AppCompatTextView) view.findViewById(R.id.tv_name);
                installText = (AppCompatTextView) view.findViewById(R.id.tv_install);
                iconImage = (RoundedImageView) view.findViewById(R.id.iv_img);
            }

            @Override
            public String toString() {
                // Adds the shown name in quotes to the default holder text.
                return super.toString() + " '" + nameText.getText() + "'";
            }
        }

    }


}
