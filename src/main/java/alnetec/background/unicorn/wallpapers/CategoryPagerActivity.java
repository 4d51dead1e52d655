/*
 * Shows a swipeable gallery of the image URLs passed in the launching intent, and lets the user
 * share the visible image, set it as wallpaper, save it or mark it as a favorite from a floating
 * action menu. Each file action first checks a stored permission flag. It then either uses the
 * copy already in the app-named folder of external storage, or sets a pending flag and starts
 * ImageDownloadTask, whose completion runs that pending action. Images at every click4Count-th
 * position are covered by a lock layer until unlocked; the layer's click goes through the rewarded
 * video ad, whose overridden f() calls unlockCurrent. Both the banner and the rewarded ad build
 * their requests from the consent status read in onCreate.
 */
package alnetec.background.unicorn.wallpapers;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import alnetec.background.unicorn.wallpapers.favorites.Favorite;

public class CategoryPagerActivity extends AppCompatActivity {

    Intent intent;
    ViewPager viewPager;
    /**
     * Replaced in onCreate by the intent's "data" list, and the adapter is given this same list
     * object, so removals in toggleFavorite change what the pager indexes.
     */
    List<String> imageUrls = new ArrayList<>();
    int startPosition = 0;
    /**
     * Set by an action just before ImageDownloadTask starts; onDownloadFinished reads them to
     * decide what to do with the copied file.
     */
    boolean pendingShare = false;
    boolean pendingSetAs = false;
    boolean pendingSave = false;
    boolean sharing = false;
    boolean settingWallpaper = false;
    boolean downloading = false;
    FloatingActionsMenu fabMenu;
    FloatingActionButton fabShare, fabWallpaper, fabFavorite, fabDownload;
    ImagePagerAdapter adapter;
    Context context;
    LinearLayout bannerContainer;
    private AdView adView;
    AlertDialog progressDialog;
    EventLogger prefs;
    /**
     * Static and overwritten by every create method call, so it holds whichever request was built
     * last by any instance.
     */
    public static AdRequest adRequest;
    /**
     * Read in onCreate; its string form is compared with PERSONALIZED to pick between the two
     * request builders.
     */
    public static ConsentStatus consentStatus;

    /**
     * Builds a default request and also stores it in the static adRequest field.
     */
    public static AdRequest createAdRequest() {
        adRequest = new AdRequest.Builder().build();
        return adRequest;
    }

    /**
     * Passes the npa extra set to "1" through the AdMob adapter, which requests non-personalized
     * ads; used for every consent status other than PERSONALIZED.
     */
    public static AdRequest createNonPersonalizedAdRequest() {
        Bundle bundle = new Bundle();
        bundle.putString("npa", "1");
        adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, bundle)
                .build();
        return adRequest;
    }


    private RewardedVideoAd rewardAd;

    /**
     * Loads only when the config holds ad_id.reward_id; any exception is printed and swallowed, so
     * the ad simply stays unloaded. In onCreate it runs after the banner block, which re-parses
     * HomeActivity.config from AppClass.remoteConfig when ads are shown.
     */
    private void loadRewardAd() {
        try {
            adRequest = consentStatus.toString().equals("PERSONALIZED") ? createAdRequest() : createNonPersonalizedAdRequest();
            if (HomeActivity.config.has("ad_id") && HomeActivity.config.getJSONObject("ad_id").has("reward_id")) {
                String ad_id = HomeActivity.config.getJSONObject("ad_id").getString("reward_id");
                rewardAd.loadAd(ad_id, adRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = CategoryPagerActivity.this;
        prefs = new EventLogger(context);
        setContentView(R.layout.activity_pager);
        getSupportActionBar().setElevation(0.0F);
        consentStatus = ConsentInformation.getInstance(this).getConsentStatus();
        // Find the view pager that will allow the user to swipe between images
        viewPager = findViewById(R.id.viewpager);
        imageUrls.clear();
        // Get the intent extras.
        intent = getIntent();
        getSupportActionBar().setTitle("Gallery");
        imageUrls = intent.getStringArrayListExtra("data");
        // Get the position of the image to preview.
        startPosition = intent.getIntExtra("position", 0);
        fabMenu = findViewById(R.id.fab_btn);
        fabShare = findViewById(R.id.fab_share);
        fabWallpaper = findViewById(R.id.fab_wall);
        fabFavorite = findViewById(R.id.fab_fav);
        fabDownload = findViewById(R.id.fab_download);

        // Create an adapter with the images we show on the ViewPager
        adapter = new ImagePagerAdapter(CategoryPagerActivity.this, imageUrls);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Set the current position of the pager.
        viewPager.setCurrentItem(startPosition);
        /* Add onPageChangeListener to detect the changes in the view pager. */
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            // Collapses an open menu so it doesn't stay over the next image, then refreshes the
            // heart icon and the lock state for the newly selected page.
            @Override
            public void onPageSelected(int position) {
                if (fabMenu.isExpanded())
                    fabMenu.collapse();
                updateFavoriteIcon();
                updateFabVisibility(position);


            }
        });
        // Share image button.
        fabShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exactly one of the three in-progress flags is set before the action runs; the
                // action clears it again when it returns.
                downloading = false;
                settingWallpaper = false;
                sharing = true;
                shareCurrent();
            }
        });
        // Set as button.
        fabWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloading = false;
                settingWallpaper = true;
                sharing = false;
                setAsWallpaper();


            }
        });
        // Favorite button
        fabFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavorite();
            }
        });
        //download button
        fabDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloading = true;
                settingWallpaper = false;
                sharing = false;
                downloadCurrent();
            }
        });
        bannerContainer = findViewById(R.id.google_banner_ad);
        // When ads are off the container is only hidden and adView stays null, which onDestroy
        // checks.
        if (AdGate.shouldShowAds()) {
            // Kept invisible until onAdLoaded adds the AdView and shows it.
            bannerContainer.setVisibility(View.INVISIBLE);
            adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            try {
                HomeActivity.config = new JSONObject(AppClass.remoteConfig);
                // Without ad_id.banner_ad no unit ID is set and no request is made, so the
                // container stays invisible.
                if (HomeActivity.config.has("ad_id") && HomeActivity.config.getJSONObject("ad_id").has("banner_ad")) {
                    String ad_id = HomeActivity.config.getJSONObject("ad_id").getString("banner_ad");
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
        // Built once here and shared by every ImageDownloadTask, which shows it before copying and
        // dismisses it when done; it can't be cancelled, so the user waits for the copy.
        AlertDialog.Builder progressBuilder = new AlertDialog.Builder(CategoryPagerActivity.this);
        progressBuilder.setCancelable(false);
        progressBuilder.setView(R.layout.progress);
        progressDialog = progressBuilder.create();
        rewardAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void a() {

            }

            @Override
            public void onRewarded(RewardItem rewardItem) {

            }

            @Override
            public void b() {
            }

            @Override
            public void c() {

            }

            // Rebuilds all pages, since getItemPosition returns POSITION_NONE, keeps the user on
            // the same index, then starts loading the next rewarded ad.
            @Override
            public void d() {
                int curItem = viewPager.getCurrentItem();
                adapter.notifyDataSetChanged();
                viewPager.setCurrentItem(curItem);
                loadRewardAd();

            }

            @Override
            public void e() {

            }

            // Marks the visible image unlocked and updates its lock layer and the menu.
            @Override
            public void f() {
                adapter.unlockCurrent();
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {

            }

        });
        // First load; later loads come from d() and from a lock-layer click when rewardAd.a()
        // returns false.
        loadRewardAd();


    }

    @Override
    protected void onDestroy() {
        rewardAd.c(this);
        // adView exists only when AdGate.shouldShowAds() was true in onCreate.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        rewardAd.a(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        rewardAd.b(this);
        super.onResume();
    }


    /**
     * Pager adapter that shows one image per page.
     */
    public class ImagePagerAdapter extends PagerAdapter {
        Context context;
        /**
         * The same list object as the activity's imageUrls at construction time.
         */
        List<String> imageUrls;
        LayoutInflater inflater;
        /**
         * Holds the lock layer of the page inflated most recently. The ViewPager also inflates
         * neighbouring pages, so this may not belong to the visible page.
         */
        LinearLayoutCompat lockLayer;
        /**
         * Each inflated page's lock layer by position. setLocked and unlockCurrent change the
         * visible page's one.
         */
        SparseArray<LinearLayoutCompat> lockLayers = new SparseArray<>();

        public ImagePagerAdapter(Context context, List<String> images) {
            this.context = context;
            this.imageUrls = images;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = inflater.inflate(R.layout.listitem_pager_image,
                    container, false);

            AppCompatImageView imageView = itemView.findViewById(R.id.imgvw);
            lockLayer = itemView.findViewById(R.id.ll_locked);
            // Entries are not removed in destroyItem, so a later instantiation of the same
            // position overwrites the old entry.
            lockLayers.put(position, lockLayer);
            String str = imageUrls.get(position);
            try {
                // Pages are rebuilt after every notifyDataSetChanged, so the heart icon is
                // refreshed here for the current item.
                updateFavoriteIcon();
                // The click4Count != 0 test avoids a modulo by zero. Only locking positions
                // trigger a refresh, and it uses the current item because setLocked works on the
                // visible page's layer. Example: with click4Count 4, instantiating position 3
                // (image 4) while position 2 is visible refreshes position 2, which is unlocked
                // since 3 % 4 != 0.
                if (HomeActivity.click4Count != 0 && (position + 1) % HomeActivity.click4Count == 0) {
                    updateFabVisibility(viewPager.getCurrentItem());
                }
                com.bumptech.glide.Glide.with(context).load(str).into(imageView);
                lockLayer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When rewardAd.a() returns true, rewardAd.b() is called; otherwise the
                        // user is asked to retry and another load is started.
                        if (rewardAd.a()) {
                            rewardAd.b();
                        } else {
                            AdGate.showMessage("Please try after sometime!");
                            loadRewardAd();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }


            // Added even if the setup above threw, so the pager always gets a view for this
            // position.
            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((View) object);
        }

        /**
         * Returning POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all pages,
         * which is how d() refreshes the lock layers.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }


        /**
         * Acts on the visible page, not on a given position, and needs that page's layer in
         * lockLayers; a missing entry throws a NullPointerException, which updateFabVisibility
         * catches.
         */
        public void setLocked(boolean isLocked) {
            if (isLocked)
                lockLayers.get(viewPager.getCurrentItem()).setVisibility(View.VISIBLE);
            else
                lockLayers.get(viewPager.getCurrentItem()).setVisibility(View.GONE);
        }

        /**
         * Records the visible URL as unlocked only if it isn't already, so no duplicate is added.
         * It then sets the layer and menu visibility from the stored state rather than assuming
         * the add succeeded.
         */
        public void unlockCurrent() {
            try {
                if (!HomeActivity.wallpaperHelper.isUnlocked(imageUrls.get(viewPager.getCurrentItem()))) {
                    Favorite wp = new Favorite(imageUrls.get(viewPager.getCurrentItem()));
                    HomeActivity.wallpaperHelper.addUnlock(wp);
                }
                String posUrl = imageUrls.get(viewPager.getCurrentItem());

                if (HomeActivity.wallpaperHelper.isUnlocked(posUrl)) {
                    lockLayers.get(viewPager.getCurrentItem()).setVisibility(View.GONE);
                    fabMenu.setVisibility(View.VISIBLE);
                } else {
                    lockLayers.get(viewPager.getCurrentItem()).setVisibility(View.VISIBLE);
                    fabMenu.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    // Method to set image to wallpaper.
    public void setImageAs(File imgFilePath) {

        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        Uri path;
        if (Build.VERSION.SDK_INT >= 24) {
            path = FileProvider.getUriForFile(this, context.getPackageName() + ".provider", imgFilePath);
        } else {
            path = Uri.fromFile(imgFilePath);
        }
        intent.setDataAndType(path, "image/*");
        intent.putExtra("mimeType", "image/*");

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Opens a chooser of apps that accept ACTION_ATTACH_DATA for images, under request code
        // 200.
        startActivityForResult(Intent.createChooser(intent, getString(R.string.set_image_as)), 200);

    }

    /**
     * method to check image is available or not.
     */
    public boolean isImageSaved(String src) {
        // Only the last path segment of the URL names the file in the app folder, so URLs ending
        // in the same name count as one file: ".../cats/a.jpg" and ".../dogs/a.jpg" both map to
        // a.jpg.
        String extStore = Environment.getExternalStorageDirectory().toString();
        File myPath = new File(extStore, getResources().getString(R.string.app_name));
        // A missing folder is created and the answer is false without looking for the file.
        if (!myPath.exists()) {
            myPath.mkdir();
            return false;
        }
        String str[] = src.split("/");
        src = str[str.length - 1];
        File f = new File(myPath, src);
        if (f.exists()) {
            return true;
        }
        return false;
    }

    /**
     * class to download image as a task.
     */

    public class ImageDownloadTask extends AsyncTask<String, String, File> {
        String url = "";

        @Override
        protected File doInBackground(String... arg0) {
            File f;
            try {
                url = arg0[0];
                File folder = new File(Environment.getExternalStorageDirectory().toString() +
                        File.separator + getResources().getString(R.string.app_name));
                boolean success = false;

                if (!folder.exists()) {
                    // One more mkdirs is tried if the first one fails.
                    success = folder.mkdirs();
                    if (!success)
                        success = folder.mkdirs();
                } else
                    success = true;

                if (success) {
                    String src = url;
                    String str[] = src.split("/");
                    src = str[str.length - 1];
                    f = new File(folder, src);
                    // Any earlier copy with the same name is removed before writing.
                    if (f.exists())
                        f.delete();
                    AssetManager assetManager = getAssets();
                    String[] dummy = url.split("file:///android_asset/");
                    InputStream instream = null;
                    OutputStream outstream = null;
                    try {
                        instream = assetManager.open(dummy[1]);
                        outstream = new FileOutputStream(f);
                        // Copies in 1 KB chunks until read returns -1 at the end of the stream.
                        byte[] buffer = new byte[1024];
                        int len;
                        while ((len = instream.read(buffer)) != -1) {
                            outstream.write(buffer, 0, len);
                        }
                    } catch (IOException e) {
                        // A failed copy leaves no partial file behind, and nothing is handed on.
                        f.delete();
                        f = null;
                    } finally {
                        // Close errors are swallowed, so the returned file depends only on the
                        // copy loop.
                        if (instream != null) {
                            try {
                                instream.close();
                            } catch (IOException e) {
                            }
                        }
                        if (outstream != null) {
                            try {
                                outstream.flush();
                                outstream.close();
                            } catch (IOException e) {
                            }
                        }
                    }


                } else {
                    f = null;
                    AdGate.showMessage("Can't create folder."); //can't create image folder
                }

            } catch (Exception e) {
                f = null;
                AdGate.showMessage("Error occure try again!"); //when getting error
            }
            return f;
        }

        @Override
        protected void onPostExecute(File f) {
            // onPostExecute runs on the UI thread, so the pending action can start activities and
            // change views.
            onDownloadFinished(f);
        }

        @Override
        protected void onPreExecute() {
            // A dialog still showing from an earlier task is dismissed before it is shown again.
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            progressDialog.show();

        }

        @Override
        protected void onProgressUpdate(String... progress) {
            onProgress(progress);
        }

        protected void onProgress(String... progress) {
        }

        protected void onDownloadFinished(File f) {
            try {
                String message = "Error occure try again!";
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                // The checks run in the order share, set-as, save, and each clears only its own
                // flag. A non-null file with no pending flag returns without a message. A null
                // file drops every pending flag and shows the error message.
                if (f != null) {
                    if (pendingShare) {
                        pendingShare = false;
                        shareImage(f);
                        return;
                    } else if (pendingSetAs) {
                        pendingSetAs = false;
                        setImageAs(f);
                        return;
                    } else if (pendingSave) {
                        pendingSave = false;
                        // Below API 24 a media scanner broadcast is sent for the saved file; from
                        // API 24 on it is skipped.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = Uri.fromFile(f);
                            intent.setData(uri);
                            CategoryPagerActivity.this.sendBroadcast(intent);
                        }
                        message = "Image saved.";
                    } else
                        return;
                } else
                    pendingShare = pendingSetAs = pendingSave = false;
                AdGate.showMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shares the given image with other apps.
     *
     * @param f  local file.
     */
    public void shareImage(File f) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/*");
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri path;
        // Same content-URI choice as in setImageAs.
        if (Build.VERSION.SDK_INT >= 24) {
            path = FileProvider.getUriForFile(this, context.getPackageName() + ".provider", f);
        } else {
            path = Uri.fromFile(f);
        }
        sharingIntent.putExtra(Intent.EXTRA_STREAM, path);
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_using_by)));
    }

    /**
     * Maps a URL to the same folder and last-segment name as isImageSaved and ImageDownloadTask,
     * so all three agree on where an image lives; it doesn't check that the file exists.
     */
    public File getImageFile(String imageUrl) {
        String extStore = Environment.getExternalStorageDirectory().toString();
        File myPath = new File(extStore, getResources().getString(R.string.app_name));
        if (!myPath.exists())
            myPath.mkdir();
        String str[] = imageUrl.split("/");
        imageUrl = str[str.length - 1];
        File file = new File(myPath, imageUrl);
        return file;
    }

    /**
     * Manages the visibility of the fab buttons and the lock layer for the given page:
     * every click4Count-th image stays locked until it has been unlocked.
     *
     * @param position : Current loaded image position inside the ViewPager.
     */
    public void updateFabVisibility(int position) {
        try {
            // Positions start at 0, so with click4Count 3 the pages at positions 2, 5 and 8
            // (images 3, 6 and 9) lock.
            int imgNumber = position + 1;
            // A count of zero turns locking off and avoids a modulo by zero.
            if (HomeActivity.click4Count != 0) {
                if (imgNumber % HomeActivity.click4Count == 0) {
                    // Reads the current item's URL, not the URL at the given position; both
                    // callers pass the current item, so the two match.
                    String str = imageUrls.get(viewPager.getCurrentItem());
                    if (!HomeActivity.wallpaperHelper.isUnlocked(str)) {
                        adapter.setLocked(true);
                        fabMenu.setVisibility(View.GONE);
                    } else {
                        adapter.setLocked(false);
                        fabMenu.setVisibility(View.VISIBLE);
                    }
                } else {
                    adapter.setLocked(false);
                    fabMenu.setVisibility(View.VISIBLE);
                }

            } else {
                adapter.setLocked(false);
                fabMenu.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * This method will update the favorite button icon according to the status of current wallpaper.
     */
    public void updateFavoriteIcon() {
        try {
            String imageUrl = imageUrls.get(viewPager.getCurrentItem());

            // un_heart is shown for a favorite and heart for a non-favorite, the same mapping
            // toggleFavorite uses.
            if (HomeActivity.wallpaperHelper.isFavorite(imageUrl)) {
                fabFavorite.setIconDrawable(ContextCompat.getDrawable(context, R.drawable.un_heart));
            } else {
                fabFavorite.setIconDrawable(ContextCompat.getDrawable(context, R.drawable.heart));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Toggles whether the current wallpaper is a favorite.
     */
    public void toggleFavorite() {
        try {
            // The icon is switched before the store changes; removal goes by the stored id, and if
            // no id is found, neither the icon nor the store changes.
            if (!HomeActivity.wallpaperHelper.isFavorite(imageUrls.get(viewPager.getCurrentItem()))) {
                fabFavorite.setIconDrawable(ContextCompat.getDrawable(this, R.drawable.un_heart));
                HomeActivity.wallpaperHelper.addFavorite(new Favorite(imageUrls.get(viewPager.getCurrentItem())));
            } else {
                Integer favId = HomeActivity.wallpaperHelper.getFavoriteId(imageUrls.get(viewPager.getCurrentItem()));
                if (favId != null) {
                    fabFavorite.setIconDrawable(ContextCompat.getDrawable(this, R.drawable.heart));
                    HomeActivity.wallpaperHelper.removeFavorite(new Favorite(favId, ""));
                }
            }

            // With a "title" extra, the toggled image leaves this gallery and the pager is rebuilt
            // at the same index, so the next image takes its place. Example: removing index 2 of 3
            // leaves 2 items, and ViewPager clamps the index to 1. An empty list closes the
            // activity.
            if (intent.hasExtra("title")) {
                //remove and show again
                int currentPosition = viewPager.getCurrentItem();
                imageUrls.remove(currentPosition);

                if (imageUrls.size() > 0) {
                    // A fresh adapter also starts with an empty lockLayers map, so no layers of
                    // the removed page are kept.
                    adapter = new ImagePagerAdapter(CategoryPagerActivity.this, imageUrls);
                    viewPager.setAdapter(adapter);
                    viewPager.setCurrentItem(currentPosition);
                    updateFavoriteIcon();
                } else {
                    finish();
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * This method is used to share current wallpaper with other apps.
     */
    public void shareCurrent() {
        try {
            // The stored "permission" flag is the only permission check; without it nothing is
            // copied or shared.
            if (prefs.getBoolean("permission")) {
                String imgUrl = imageUrls.get(viewPager.getCurrentItem());
                // An existing copy is shared at once; otherwise the share waits for
                // ImageDownloadTask through pendingShare.
                if (isImageSaved(imgUrl)) {
                    shareImage(getImageFile(imgUrl));
                } else {
                    pendingShare = true;
                    new ImageDownloadTask().execute(imgUrl);
                }
            } else {
                AdGate.showMessage("Give required permission to app.");
            }
            // Cleared whether or not a download was started.
            sharing = false;
        } catch (Exception e) {
            e.printStackTrace();
            sharing = false;
        }
    }

    /**
     * This method is used to set current wallpaper as phone wallpaper.
     */

    public void setAsWallpaper() {
        try {
            if (prefs.getBoolean("permission")) {
                String imgUrl = imageUrls.get(viewPager.getCurrentItem());
                // Same flow as shareCurrent, with pendingSetAs deciding what onDownloadFinished
                // does.
                if (isImageSaved(imgUrl)) {
                    setImageAs(getImageFile(imgUrl));
                } else {
                    pendingSetAs = true;
                    settingWallpaper = false;
                    new ImageDownloadTask().execute(imgUrl);
                }
            } else {
                AdGate.showMessage("Give required permission to app.");
            }
            settingWallpaper = false;
        } catch (Exception e) {
            e.printStackTrace();
            settingWallpaper = false;
        }
    }

    /**
     * This method will download the current wallpaper to your phone.
     */
    public void downloadCurrent() {
        try {
            if (prefs.getBoolean("permission")) {
                String imgUrl = imageUrls.get(viewPager.getCurrentItem());
                // Skipped with "Already saved." when a file with the same last segment exists,
                // even if it came from a different URL.
                if (!isImageSaved(imgUrl)) {
                    pendingSave = true;
                    downloading = false;
                    new ImageDownloadTask().execute(imgUrl);
                } else {
                    AdGate.showMessage("Already saved.");
                }
            } else {
                AdGate.showMessage("Give required permission to app.");
            }
            downloading = false;
        } catch (Exception e) {
            e.printStackTrace();
            downloading = false;
        }

    }
}
