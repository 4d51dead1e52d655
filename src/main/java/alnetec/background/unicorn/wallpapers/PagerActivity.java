/*
 * Shows the image paths from the launching intent as a swipeable full-screen gallery, with
 * floating buttons to share, set as wallpaper, save or favorite the page on screen. Sharing,
 * setting and saving work on a copy of the asset in an app-named folder on external storage; when
 * that copy is missing, ImageSaveTask makes it off the main thread and a pending flag tells its
 * onPostExecute which action to finish. With a non-zero HomeActivity.click4Count, every
 * click4Count-th page is covered by a lock overlay that hides the buttons until
 * HomeActivity.wallpaperHelper holds the page as unlocked, which updateLockState records when the
 * rewarded ad listener calls it. onCreate must run first, as it sets the views, the adapter,
 * consentStatus and the dialog that every other method reads.
 */
package alnetec.background.unicorn.wallpapers;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import alnetec.background.unicorn.wallpapers.favorites.Favorite;

import org.json.JSONObject;

public class PagerActivity extends AppCompatActivity {
    /**
     * Static and rewritten by each build method, so it holds whichever request was built last by
     * any caller; each user here builds it just before using it.
     */
    public static AdRequest adRequest;
    /**
     * Set in onCreate before the banner and the first loadRewardedAd read it.
     */
    public static ConsentStatus consentStatus;
    Context context;
    /**
     * Replaced in onCreate by the intent's "data" list; the adapter keeps this same list, so
     * removals in toggleFavorite are seen by it.
     */
    List<String> imagePaths = new ArrayList<>();
    /**
     * Starting page from the intent's "position" extra, 0 when absent.
     */
    int position = 0;
    FloatingActionButton shareFab, wallpaperFab, favoriteFab, downloadFab;
    /**
     * Set just before an ImageSaveTask starts; onPostExecute runs at most one of them per finished
     * copy, checking share, then wallpaper, then save.
     */
    boolean sharePending = false;
    boolean wallpaperPending = false;
    boolean savePending = false;
    boolean shareClicked = false;
    boolean wallpaperClicked = false;
    boolean saveClicked = false;
    Intent intent;
    /**
     * Built in onCreate as a non-cancelable dialog, so the back key can't dismiss it while a copy
     * runs.
     */
    android.support.v7.app.AlertDialog progressDialog;
    /**
     * Its "permission" boolean gates share, wallpaper and save; when false only a message is
     * shown.
     */
    EventLogger permissionHelper;
    LinearLayout bannerContainer;
    AdView adView;
    ViewPager viewPager;
    ImagePagerAdapter adapter;
    FloatingActionsMenu fabMenu;

    /**
     * Obtained in onCreate; the activity's pause, resume and destroy calls are forwarded to it.
     */
    private com.google.android.gms.ads.reward.RewardedVideoAd rewardedAd;

    /**
     * A request with no extras, also stored in the static adRequest.
     */
    public static AdRequest buildPersonalizedAdRequest() {
        adRequest = new AdRequest.Builder()
                .build();
        return adRequest;
    }

    /**
     * The "npa" extra set to "1" in the AdMob network extras asks for non-personalized ads; used
     * for every consent status other than PERSONALIZED.
     */
    public static AdRequest buildNonPersonalizedAdRequest() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        return adRequest;
    }
    /**
     * Builds a request from consentStatus and loads the rewarded ad only when HomeActivity.config
     * has ad_id.reward_id; any exception, such as a null config or consent status, is printed and
     * no load starts.
     */
    private void loadRewardedAd() {
        try {
            // Check user consent status
            if (consentStatus.toString().equals("PERSONALIZED")) {
                // consentStatus.toString() is the enum name, so only the PERSONALIZED status
                // reaches this branch.
                adRequest = buildPersonalizedAdRequest();
            } else {
                adRequest = buildNonPersonalizedAdRequest();
            }
            // HomeActivity.config is re-parsed from AppClass.remoteConfig in onCreate only when
            // ads are shown.
            if (HomeActivity.config.has("ad_id")) {
                if (HomeActivity.config.getJSONObject("ad_id").has("reward_id")) {
                    rewardedAd.loadAd(HomeActivity.config.getJSONObject("ad_id").getString("reward_id"), adRequest);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Adapter class for ViewPager, to load images and show clicked image in Full View.
     */
    public class ImagePagerAdapter extends PagerAdapter {

        LayoutInflater inflater;
        Context context;
        List<String> imageUrls;
        /**
         * Holds the overlay of the page most recently built by instantiateItem.
         */
        LinearLayoutCompat lockOverlay;
        /**
         * Each built page's overlay by position. setLockVisible and updateLockState change the
         * current page's one, as the neighbours are built after it.
         */
        SparseArray<LinearLayoutCompat> lockOverlays = new SparseArray<>();

        /**
         * Keeps the caller's list by reference, not a copy, so the activity's later edits show
         * through.
         */
        public ImagePagerAdapter(Context context, List<String> urlList) {
            this.context = context;
            this.imageUrls = urlList;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes each notifyDataSetChanged destroy and rebuild every live page,
            // which is how the listener's refresh redraws images and lock overlays.
            return POSITION_NONE;
        }

        /**
         * Inflates one page, records its overlay by position, starts the image load and sets the
         * overlay's click action; ViewPager calls it for the current page and its neighbours.
         */
        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View imageLayout = inflater.inflate(R.layout.listitem_pager_image, view, false);
            AppCompatImageView imageView = (AppCompatImageView) imageLayout.findViewById(R.id.imgvw);
            lockOverlay = (LinearLayoutCompat) imageLayout.findViewById(R.id.ll_locked);
            lockOverlays.put(position, lockOverlay);
            String path = imageUrls.get(position);
            try {
                // Refreshes the icon for the current item, not for this position, since neighbours
                // are built too.
                updateFavoriteIcon();
                // The zero check avoids a modulo by zero; with click4Count 4, pages at positions
                // 3, 7 and 11 (the 4th, 8th and 12th) match.
                if(HomeActivity.click4Count!=0
                    && (position+1)%HomeActivity.click4Count==0){
                    // Passes the current item, so the lock decision is made for the page on screen
                    // even while building a neighbour.
                    updateAdVisibility(viewPager.getCurrentItem());
                }
                // Glide loads the path, an asset URL here, into the view asynchronously.
                com.bumptech.glide.Glide.with(context).load(path).into(imageView);
                // A GONE overlay takes no touches, so this action is reachable only on pages where
                // the lock is shown.
                lockOverlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                      // When no rewarded ad is loaded, a retry message is shown and another load is
                      // started.
                      if(rewardedAd.a()){
                          rewardedAd.b();
                      }else{
                          AdGate.showMessage("Please try after sometime!");
                          loadRewardedAd();
                      }
                    }
                });
            }catch (Exception exception){
                // Errors are only printed, so the page is still added and returned below.
                exception.printStackTrace();
            }
            // ViewPager needs the page added to the container and the same view returned, which
            // isViewFromObject then matches by identity.
            view.addView(imageLayout);
            return imageLayout;
        }
        /**
         * Works on the current item's overlay; lockOverlays.get returns null for a position not
         * built yet, and the callers here wrap the call in try/catch.
         */
        public void setLockVisible(boolean visible){
            int visibility = visible ? View.VISIBLE : View.GONE;
            lockOverlays.get(viewPager.getCurrentItem()).setVisibility(visibility);
        }

        /**
         * Records the current page as unlocked when it is not, then reads the stored state back to
         * choose the overlay and the button menu visibility for that page.
         */
        public void updateLockState(){
            try {
                if(!HomeActivity.wallpaperHelper.isUnlocked(imageUrls.get
                        (viewPager.getCurrentItem()))) {
                    Favorite unlock = new Favorite(imageUrls.get(viewPager.getCurrentItem()));
                    HomeActivity.wallpaperHelper.addUnlock(unlock);
                }
                String path = imageUrls.get
                        (viewPager.getCurrentItem());
                    if(HomeActivity.wallpaperHelper.isUnlocked(path)){
                        lockOverlays.get(viewPager.getCurrentItem()).setVisibility(View.GONE);
                        fabMenu.setVisibility(View.VISIBLE);
                    }else {
                        lockOverlays.get(viewPager.getCurrentItem()).setVisibility(View.VISIBLE);
                        fabMenu.setVisibility(View.GONE);
                    }
            }catch (Exception exception){
                exception.printStackTrace();
            }

        }
    }

    @Override
    protected void onDestroy() {
        // The banner is null when AdGate.shouldShowAds was false in onCreate, hence the check
        // below.
        rewardedAd.c(this);
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        rewardedAd.a(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        rewardedAd.b(this);
        super.onResume();
    }
    /**
     * Share current clicked image with different app available.
     */
   public void shareCurrentImage() {
        // A saved copy is shared at once; otherwise sharePending is set and the copy is made
        // first, and onPostExecute finishes the share.
        try {
            if (permissionHelper.getBoolean("permission")) {
                String url = imagePaths.get(viewPager.getCurrentItem());
                if (isImageSaved(url)) {
                    shareImage(getImageFile(url));
                } else {
                    sharePending = true;
                    new ImageSaveTask().execute(url);
                }
            } else {
                AdGate.showMessage("Give required permission to app.");
            }
            shareClicked = false;
        }catch (Exception exception){
            exception.printStackTrace();
            shareClicked = false;
        }
    }

    /**
     * Add current clicked picture to your default wallpaper.
     */
   public void setCurrentImageAsWallpaper(){
        try {
            // Same path as sharing: an existing copy goes straight to setImageAs, otherwise
            // wallpaperPending marks it for onPostExecute.
            if (permissionHelper.getBoolean("permission")) {
                String url = imagePaths.get(viewPager.getCurrentItem());
                if (isImageSaved(url)) {
                    setImageAs(getImageFile(url));
                } else {
                    wallpaperPending = true;
                    wallpaperClicked = false;
                    new ImageSaveTask().execute(url);
                }
            } else {
                AdGate.showMessage("Give required permission to app.");
            }
            wallpaperClicked = false;
        }catch (Exception exception){
            exception.printStackTrace();
            wallpaperClicked = false;
        }
    }

    /**
     * Save clicked image in the app's folder on external storage.
     */
   public void saveCurrentImage() {
        try {
            // Unlike share and wallpaper, an existing copy ends with a message and no new copy is
            // made.
            if (permissionHelper.getBoolean("permission")) {
                String url = imagePaths.get(viewPager.getCurrentItem());
                if (!isImageSaved(url)) {
                    savePending = true;
                    saveClicked = false;
                    new ImageSaveTask().execute(url);
                } else {
                    AdGate.showMessage("Already saved.");
                }
            } else {
                AdGate.showMessage("Give required permission to app.");
            }
            saveClicked = false;
        }catch (Exception exception){
            exception.printStackTrace();
            saveClicked = false;
        }
    }

    /**
     * Open a chooser to set the given saved image as wallpaper.
     */
   public void setImageAs(File file) {
        // Opens a chooser for ACTION_ATTACH_DATA on the saved file with request code 200; the
        // receiving app offers to use it, for example as wallpaper.
        Intent as = new Intent(Intent.ACTION_ATTACH_DATA);
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(
                    PagerActivity.this,
                    context.getPackageName() + ".provider",
                    file
            );
        } else {
            uri = Uri.fromFile(file);
        }
        as.setDataAndType(uri, "image/*");
        as.putExtra("mimeType", "image/*");
        // Lets the chosen app read the content URI without holding storage permission.
        as.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(Intent.createChooser(as, getString(R.string.set_image_as)), 200);
    }


    /* Asynchronous Task class to load image asynchronously */
    public class ImageSaveTask extends AsyncTask<String, String, File> {
        /**
         * Holds the path given to execute, read back while copying.
         */
        String url = "";

        @Override
        protected void onPreExecute() {
            // Dismiss then show, so a dialog left up by an earlier run doesn't stack; this runs on
            // the main thread before the copy.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog.show();
        }


        @Override
        protected File doInBackground(String... uri) {
            try {
                url = uri[0];
                // The same folder that isImageSaved and getImageFile look in: the external storage
                // root plus the app_name string.
                String baseDirectory = Environment.getExternalStorageDirectory().toString() + File.separator + getResources().getString(R.string.app_name);
                File baseDirFile = new File(baseDirectory);
                boolean directoryCreated = true;
                if (!baseDirFile.exists()) {
                    // mkdirs is tried a second time if the first fails; when both fail, a message
                    // is shown and the method ends by returning null.
                    directoryCreated = baseDirFile.mkdirs();
                    if (!directoryCreated) {
                        directoryCreated = baseDirFile.mkdirs();
                    }
                }
                if (directoryCreated) {
                    String[] urlSplit = url.split("/");
                    String imgFileName = urlSplit[urlSplit.length - 1];
                    File imgFile = new File(baseDirFile, imgFileName);
                    // An old file is removed so the copy always starts empty.
                    if (imgFile.exists()) {
                        imgFile.delete();
                    }
                    AssetManager am = getAssets();
                    InputStream is = null;
                    OutputStream os = null;
                    String absolutePath = "file:///android_asset/";
                    // The part after the asset prefix is the path inside the app's assets,
                    // "walls/a.jpg" in the example; a path without the prefix yields one element,
                    // and indexing it throws an exception caught by the outer catch, which returns
                    // null.
                    String[] f = url.split(absolutePath);
                    try {
                        is = am.open(f[1]);
                        os = new FileOutputStream(imgFile);
                        // Writes only the c bytes each read returned, since the last read is
                        // usually shorter than 1024.
                        byte buffer[] = new byte[1024];
                        int c;
                        while ((c = is.read(buffer)) != -1) {
                            os.write(buffer, 0, c);
                        }
                    } catch (IOException e) {
                        // A failed copy leaves no partial file behind, and nothing is handed on.
                        imgFile.delete();
                        return null;
                    } finally {
                        // Each stream is closed in its own try, so a failure closing one still
                        // lets the other close; close errors are ignored.
                        try {
                            if (is != null)
                                is.close();
                        } catch (IOException e) {

                        }
                        try {
                            if (os != null) {
                                os.flush();
                                os.close();
                            }
                        } catch (IOException e) {

                        }
                    }
                    // Returned after the finally block has flushed and closed both streams.
                    return imgFile;
                } else {
                    AdGate.showMessage("Can't create folder.");
                }
            }catch (Exception exception){
                AdGate.showMessage("Error occure try again!");
                return null;
            }
            // Reached only when the folder could not be made.
            return null;

        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Handle progress if you want or forget it.

        }

        /**
         * The dialog is dismissed. On success one pending action is run, on failure all are
         * dropped.
         */
        @Override
        protected void onPostExecute(File result) {
            try {
                if (result != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Only the first set flag runs: with share and save both pending, the share
                    // happens and savePending stays set for the next successful copy.
                    if (sharePending) {
                        sharePending = false;
                        shareImage(result);
                    } else if (wallpaperPending) {
                        wallpaperPending = false;
                        setImageAs(result);
                    } else if (savePending) {
                        savePending = false;
                        // Below Android N the media scanner is asked to index the new file so
                        // gallery apps list it; from N on no scan is requested here.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(result));
                            sendBroadcast(intent);
                        }
                        AdGate.showMessage("Image saved.");
                    } else {
                        // No pending action: the dialog was already dismissed above, so nothing
                        // else is shown.
                        return;
                    }
                } else {
                    // A failed copy drops every pending action so a later copy doesn't run a stale
                    // one.
                    progressDialog.dismiss();
                    sharePending = wallpaperPending = savePending = false;
                    AdGate.showMessage("Error occure try again!");
                }
            }catch (Exception exception){
                exception.printStackTrace();
            }
        }


    }

    /**
     * Share image saved in your mobile with different installed app.
     */
   public void shareImage(File file) {
        // Sends the saved file through a chooser with ACTION_SEND and EXTRA_STREAM, picking the
        // URI type by Android version as setImageAs does.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(
                    PagerActivity.this,
                    context.getPackageName() + ".provider",
                    file
            );
        } else {
            uri = Uri.fromFile(file);
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_using_by)));
    }

   /**
    * Returns whether the copy for this path exists; when the folder is missing it is created with
    * a single mkdir and false is returned without looking for the file.
    */
   public boolean isImageSaved(String url) {
        String baseDirectory = Environment.getExternalStorageDirectory().toString();
        File baseDirFile = new File(baseDirectory, getResources().getString(R.string.app_name));

        if (!baseDirFile.exists()) {
            baseDirFile.mkdir();
            return false;
        } else {
            String[] urlSplit = url.split("/");
            String imgFileName = urlSplit[urlSplit.length - 1];
            File imgFile = new File(baseDirFile, imgFileName);
            if (imgFile.exists()) {
                return true;
            } else {
                return false;
            }
        }
    }

   /**
    * Builds the copy's File from the last path segment without checking that it exists; callers
    * first confirm that with isImageSaved.
    */
   public File getImageFile(String url) {
        String baseDirectory = Environment.getExternalStorageDirectory().toString();
        File baseDirFile = new File(baseDirectory, getResources().getString(R.string.app_name));

        if (!baseDirFile.exists()) {
            baseDirFile.mkdir();
        }
        String[] urlSplit = url.split("/");
        String imgFileName = urlSplit[urlSplit.length - 1];
        File imgFile = new File(baseDirFile, imgFileName);
        return imgFile;
    }


    /**
     * Update favorite icon based on current clicked image favorite or not.
     */
   public void updateFavoriteIcon() {
        // Shows un_heart for a page already favorited and heart otherwise; it reads the current
        // item, so it runs after the pager has moved.
        try {
            String url = imagePaths.get(viewPager.getCurrentItem());
            Drawable fav;
            if (HomeActivity.wallpaperHelper.isFavorite(url)) {
                fav = ContextCompat.getDrawable(context, R.drawable.un_heart);
                favoriteFab.setIconDrawable(fav);
            } else {
                fav = ContextCompat.getDrawable(context, R.drawable.heart);
                favoriteFab.setIconDrawable(fav);
            }
        }catch (Exception exception){
            exception.printStackTrace();
        }
    }

    /**
     * Add or Remove current clicked image from favorite.
     * If you are in favorite list then remove current clicked image and show next if any. Else exist full view.
     */
   public void toggleFavorite() {
        try {
            if (HomeActivity.wallpaperHelper.isFavorite(imagePaths.get(viewPager.getCurrentItem()))) {
                // When no id is found for a favorited path, nothing is removed and the icon stays
                // as it was.
                Integer favId = HomeActivity.wallpaperHelper.getFavoriteId(imagePaths.get(viewPager.getCurrentItem()));
                if (favId != null) {
                    Drawable fav = ContextCompat.getDrawable(this, R.drawable.heart);
                    favoriteFab.setIconDrawable(fav);
                    // Only the id is passed on for removal; the path argument is empty.
                    HomeActivity.wallpaperHelper.removeFavorite(new Favorite(favId, ""));
                }
            } else {
                Drawable fav = ContextCompat.getDrawable(this, R.drawable.un_heart);
                favoriteFab.setIconDrawable(fav);
                HomeActivity.wallpaperHelper.addFavorite(new Favorite(imagePaths.get(viewPager.getCurrentItem())));
            }
            // With a "title" extra the current path is dropped from the list after either branch
            // and a fresh adapter is set; with three images at index 2, removal leaves two and
            // ViewPager clamps setCurrentItem(2) to index 1.
            if (intent.hasExtra("title")) {
                int currentItem = viewPager.getCurrentItem();
                imagePaths.remove(currentItem);
                if (imagePaths.size() > 0) {
                    adapter = new ImagePagerAdapter(PagerActivity.this, imagePaths);
                    viewPager.setAdapter(adapter);
                    viewPager.setCurrentItem(currentItem);
                    updateFavoriteIcon();
                }else{
                    // The last image was removed, so the activity closes.
                    finish();
                }
            }
        }catch (Exception exception){
            exception.printStackTrace();
        }
    }

    /**
     * Every click4Count-th image stays locked, hiding the actions, until it is unlocked.
     */
   public void updateAdVisibility(int position){
        try {
            // Turns the zero-based position into a one-based count: with click4Count 4, position 3
            // becomes 4 and is locked.
            position++;
            // Zero disables locking for every page and avoids a modulo by zero below.
            if(HomeActivity.click4Count==0){
                adapter.setLockVisible(false);
                fabMenu.setVisibility(View.VISIBLE);
            }else{
                if (position % HomeActivity.click4Count == 0) {
                    // Reads the current item's path, not the passed position; on page selection
                    // the two are the same.
                    String path = imagePaths.get
                            (viewPager.getCurrentItem());
                    if (HomeActivity.wallpaperHelper.isUnlocked(path)) {
                        adapter.setLockVisible(false);
                        fabMenu.setVisibility(View.VISIBLE);
                    } else {
                        adapter.setLockVisible(true);
                        fabMenu.setVisibility(View.GONE);
                    }
                } else {
                    adapter.setLockVisible(false);
                    fabMenu.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception exception){
            exception.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: context and permissionHelper first, consentStatus before the banner and
        // loadRewardedAd, and the adapter set before setCurrentItem.
        super.onCreate(savedInstanceState);
        context = this;
        permissionHelper = new EventLogger(context);
        setContentView(R.layout.activity_pager);
        getSupportActionBar().setElevation(0f);
        consentStatus = ConsentInformation.getInstance(this).getConsentStatus();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The list is then replaced by the intent's "data" list, not filled.
        imagePaths.clear();
        intent = getIntent();
        getSupportActionBar().setTitle("Gallery");
        imagePaths = intent.getStringArrayListExtra("data");
        position = intent.getIntExtra("position", 0);
        fabMenu = (FloatingActionsMenu) findViewById(R.id.fab_btn);
        shareFab = (FloatingActionButton) findViewById(R.id.fab_share);
        wallpaperFab = (FloatingActionButton) findViewById(R.id.fab_wall);
        favoriteFab = (FloatingActionButton) findViewById(R.id.fab_fav);

        downloadFab = (FloatingActionButton) findViewById(R.id.fab_download);
        adapter = new ImagePagerAdapter(PagerActivity.this, imagePaths);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // ViewPager clamps a position beyond the list to the last page.
        viewPager.setCurrentItem(position);

        // onPageSelected(position) closes the FAB menu when it is expanded, then refreshes the favorite
        // icon and lock state for that position.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if(fabMenu.isExpanded()){
                    fabMenu.collapse();
                }
                updateFavoriteIcon();
                updateAdVisibility(position);
            }
        });
        // Each action button sets its own click flag, clears the other two and starts its action.
        shareFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveClicked = false;
                wallpaperClicked = false;
                shareClicked = true;
                shareCurrentImage();
            }
        });
        wallpaperFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveClicked = false;
                wallpaperClicked = true;
                shareClicked = false;

                setCurrentImageAsWallpaper();
            }
        });
        favoriteFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFavorite();
            }
        });
        downloadFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveClicked = true;
                wallpaperClicked = false;
                shareClicked = false;
                saveCurrentImage();
            }
        });

        bannerContainer = (LinearLayout) findViewById(R.id.google_banner_ad);
        // The container stays INVISIBLE, keeping its space, until onAdLoaded attaches the loaded
        // banner. Remote config is re-parsed into HomeActivity.config, which loadRewardedAd also
        // reads.
        if(AdGate.shouldShowAds()){
            bannerContainer.setVisibility(View.INVISIBLE);
            // Create AdView programmatically
            adView = new AdView(this);
            // SMART_BANNER spans the screen width, with a height chosen for the screen size.
            adView.setAdSize(AdSize.SMART_BANNER);
            try {
                // Any parse or lookup error skips the ad load, though the listener below is still
                // set.
                HomeActivity.config = new JSONObject(AppClass.remoteConfig);
                if (HomeActivity.config.has("ad_id")) {
                    if (HomeActivity.config.getJSONObject("ad_id").has("banner_ad")) {
                        adView.setAdUnitId(HomeActivity.config.getJSONObject("ad_id").getString("banner_ad"));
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
                    // Cleared first because a refreshed banner reports onAdLoaded again, and
                    // adding a view that already has a parent throws.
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
            // With ads off the container also keeps its space while staying invisible.
            bannerContainer.setVisibility(View.INVISIBLE);
        }

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(R.layout.progress);
        progressDialog = builder.create();
        // The listener is set before the first loadRewardedAd at the end of onCreate.
        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedAd.setRewardedVideoAdListener(new com.google.android.gms.ads.reward.RewardedVideoAdListener() {
            @Override
            public void a() {

            }

            @Override
            public void onRewarded(com.google.android.gms.ads.reward.RewardItem rewardItem) {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {

            }

            @Override
            public void b() {

            }

            @Override
            public void c() {

            }

            @Override
            public void d() {
                // Keeps the index, rebuilds every page through notifyDataSetChanged, restores the
                // index and starts loading the next rewarded ad.
                int currentItem = viewPager.getCurrentItem();
                adapter.notifyDataSetChanged();
                viewPager.setCurrentItem(currentItem);
                loadRewardedAd();
            }
            @Override
            public void e() {

            }

            @Override
            public void f() {
                // Records the current page as unlocked and hides its overlay.
                adapter.updateLockState();
            }
        });
        loadRewardedAd();
    }

}
