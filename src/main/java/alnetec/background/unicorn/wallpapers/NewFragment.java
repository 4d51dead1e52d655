package alnetec.background.unicorn.wallpapers;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Grid of images bundled in the "New" assets folder, three per row. The folder is listed again
 * every time onResume runs.
 */
public class NewFragment extends Fragment {
    RecyclerViewEmpty recyclerView;
    NewAdapter adapter;
    /**
     * Asset URLs in the order AssetManager.list returns them; shared with NewAdapter and sent to
     * PagerActivity as "data".
     */
    ArrayList<String> images = new ArrayList<>();
    AppCompatTextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_new, viewGroup, false);
        // Emptied when the view is rebuilt; onResume fills it before the grid is shown.
        images.clear();
        emptyView = (AppCompatTextView)rootView.findViewById(R.id.empty);
        recyclerView = (RecyclerViewEmpty) rootView.findViewById(R.id.list);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setEmptyView(emptyView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter keeps this same list object, so onResume fills images in place.
        adapter = new NewAdapter(images);
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    /**
     * With an interstitial loaded, the intent is started only from onAdClosed. If onAdFailedToLoad
     * fires instead, it only requests a new ad and nothing opens. Otherwise the intent
     * opens at once.
     */
    public void openWithAd(final Intent intent) {
        // The listener is set again on each call and replaces any earlier one, so it always refers
        // to this call's intent.
        if(HomeActivity.interstitialAd!= null && HomeActivity.interstitialAd.isLoaded()) {
            HomeActivity.interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    // Load the next interstitial.
                    HomeActivity.loadInterstitialAd();
                    NewFragment.this.startActivity(intent);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    // Load the next interstitial.
                    HomeActivity.loadInterstitialAd();
                }

                @Override
                public void onAdLoaded() {}
                @Override
                public void onAdOpened() {}
                @Override
                public void onAdLeftApplication() {}
            });
            // The intent is not started here; only onAdClosed starts it.
            HomeActivity.interstitialAd.show();
        } else {
            // The isLoading check keeps a second request from starting while one is already
            // pending.
            if(HomeActivity.interstitialAd != null && !HomeActivity.interstitialAd.isLoading())
                HomeActivity.loadInterstitialAd();
            startActivity(intent);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        AssetManager am = getActivity().getAssets();
        // Without an AssetManager the list is kept as it is and the grid is only refreshed.
        if (am != null) {
            try {
                // list returns bare entry names, not paths, so the folder prefix is added below;
                // an empty folder leaves images empty.
                String[] assetArray = am.list("New");
                // Clearing only after list succeeds means an IOException leaves the previous
                // entries in place, and notifyDataSetChanged is then not called.
                images.clear();
                for (int i = 0; i < assetArray.length; i++) {
                    try {
                        images.add("file:///android_asset/New/" + assetArray[i]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                adapter.notifyDataSetChanged();
            } catch (IOException e) {
                e.printStackTrace();
            }


        }
        else{
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Adapter over the shared images list; every cell uses the same layout, and the view type is
     * not used.
     */
    public class NewAdapter extends RecyclerView.Adapter {
        private final ArrayList<String> names;

        public NewAdapter(ArrayList<String> names) {
            this.names = names;
        }

        @Override
        public int getItemCount() {
            // Follows the shared list, so it changes only once onResume has refilled it and called
            // notifyDataSetChanged.
            return names.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return inflateImageHolder(viewGroup,i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindImage((NewViewHolder) viewHolder, i);
        }

        public class NewViewHolder extends RecyclerView.ViewHolder {
            public final View root;
            public final AppCompatImageView crownView;
            public final AppCompatImageView imageView;
            /**
             * Set on bind to the cell's asset URL; nothing in this file reads it.
             */
            public String url;

            public NewViewHolder(View root) {
                super(root);
                this.root = root;
                this.crownView = root.findViewById(R.id.iv_crown);
                this.imageView = root.findViewById(R.id.iv_img);
            }
        }

        public NewViewHolder inflateImageHolder(ViewGroup viewGroup, int i) {
            View rootView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.images_list, viewGroup, false);
            return new NewViewHolder(rootView);
        }

        public void bindImage(NewViewHolder viewHolder, final int position) {
            try {
                viewHolder.url = names.get(position);
                final String img = names.get(position);
                // Every click4Count-th image shows a crown until it has been unlocked.
                if(HomeActivity.click4Count != 0) {
                    // Example: with click4Count 4, positions 3, 7 and 11 (the 4th, 8th and 12th
                    // cells) give (position + 1) % 4 == 0 and are candidates for the crown.
                    if((position + 1) % HomeActivity.click4Count == 0) {
                        // The lookup matches the full asset URL, so an Unlock row must hold the
                        // name in that same form; each bind of a crown cell runs one database
                        // query.
                        if(!HomeActivity.wallpaperHelper.isUnlocked(img))
                            viewHolder.crownView.setVisibility(View.VISIBLE);
                        else
                            viewHolder.crownView.setVisibility(View.GONE);
                    } else {
                        viewHolder.crownView.setVisibility(View.GONE);
                    }
                } else {
                    // A click4Count of 0 turns crowns off and also keeps the modulo above from
                    // dividing by zero.
                    viewHolder.crownView.setVisibility(View.GONE);
                }
                Glide.with(NewFragment.this.getContext())
                        .load(img)
                        .into(viewHolder.imageView);
                // The listener captures position and the shared list, so a recycled holder gets a
                // new listener on every bind.
                viewHolder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent i = new Intent(NewFragment.this.getActivity(), PagerActivity.class);
                            i.putExtra("position", position);
                            // No "title" extra is set here, unlike the favorites grid.
                            i.putStringArrayListExtra("data", names);
                            // Same counter cycle as the other grids: with click2Count 3, the
                            // fourth tap in a row sees 3, resets the counter and may show an ad.
                            if (HomeActivity.logger.getInt("open_full") == HomeActivity.click2Count) {
                                HomeActivity.logger.putInt("open_full", 0);
                                // The counter is already reset. When AdGate.shouldShowAds() is false,
                                // this tap opens the image directly.
                                if(!AdGate.shouldShowAds())
                                    NewFragment.this.startActivity(i);
                                else if(HomeActivity.showClick2Ads)
                                    openWithAd(i);
                                else
                                    NewFragment.this.startActivity(i);
                            } else {
                                // The key is shared with the other grids, so taps anywhere count
                                // toward the next ad.
                                HomeActivity.logger.putInt("open_full", HomeActivity.logger.getInt("open_full") + 1);
                                NewFragment.this.startActivity(i);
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

    }
}
