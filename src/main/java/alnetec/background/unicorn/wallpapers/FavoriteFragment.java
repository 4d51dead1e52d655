/*
 * Shows favorited wallpapers as a grid and opens a tapped one in PagerActivity together with the
 * whole list. onCreateView builds the RecyclerViewEmpty with a three-column grid and an adapter
 * bound to the names list, and onResume refills that list from the favorites table through
 * HomeActivity.wallpaperHelper. Each tap moves the shared "open_full" counter in
 * HomeActivity.logger forward; when the counter equals HomeActivity.click2Count it is reset, and
 * the tap may go through openWithAd, which shows an interstitial before starting the activity.
 * Stored favorite names serve directly as the image sources Glide loads.
 */
package alnetec.background.unicorn.wallpapers;

import android.content.Intent;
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

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Grid of favorite images, three per row. The list is rebuilt from the database every time onResume
 * runs.
 */
public class FavoriteFragment extends Fragment {
    RecyclerViewEmpty recyclerView;
    FavoriteAdapter adapter;
    /**
     * Rows from loadFavorites; onResume replaces this list object each time, so only names stays
     * shared with the adapter.
     */
    ArrayList<JSONObject> favorites = new ArrayList<>();
    /**
     * Image names in database order; this exact object is held by FavoriteAdapter and sent to
     * PagerActivity as "data".
     */
    ArrayList<String> names = new ArrayList<>();
    AppCompatTextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_new, viewGroup, false);
        // The fragment and its fields can outlive a destroyed view, so stale names are dropped
        // before the new adapter is attached; onResume fills the list again.
        names.clear();
        emptyView = (AppCompatTextView)rootView.findViewById(R.id.empty);
        recyclerView = (RecyclerViewEmpty) rootView.findViewById(R.id.list);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setEmptyView(emptyView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter keeps this same list object. onResume refills names in place instead of creating
        // a new adapter.
        adapter = new FavoriteAdapter(names);
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    /**
     * With an interstitial loaded, the intent is started only from onAdClosed. If
     * onAdFailedToLoad fires instead, it only requests a new ad and nothing opens.
     */
    public void openWithAd(final Intent intent) {
        // The listener is set on every call and replaces the previous one, so onAdClosed starts
        // this fragment's intent.
        if(HomeActivity.interstitialAd!= null && HomeActivity.interstitialAd.isLoaded()) {
            HomeActivity.interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    // Load the next interstitial.
                    HomeActivity.loadInterstitialAd();
                    FavoriteFragment.this.startActivity(intent);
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
            // The activity is not started here; it waits for onAdClosed.
            HomeActivity.interstitialAd.show();
        } else {
            // Otherwise the intent opens at once. A new ad is requested first unless
            // interstitialAd.isLoading() is true.
            if(HomeActivity.interstitialAd != null && !HomeActivity.interstitialAd.isLoading())
                HomeActivity.loadInterstitialAd();
            startActivity(intent);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        try {
            favorites.clear();
            names.clear();
            // Reassigns favorites to the freshly loaded list; names is then filled from it.
            favorites = HomeActivity.wallpaperHelper.loadFavorites();
            for (int i = 0; i < favorites.size(); i++) {
                try {
                    JSONObject obj = favorites.get(i);
                    // A row without "name" throws here and is skipped while the loop goes on, so
                    // names can end up shorter than favorites.
                    names.add(obj.getString("name"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // notifyDataSetChanged is called on both paths, including after a partial fill.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            // If loading throws, names stays cleared or partly filled, and the grid is refreshed
            // to match.
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Adapter over the shared names list; every cell uses the same layout, and the view type
     * passed to onCreateViewHolder is not used.
     */
    public class FavoriteAdapter extends RecyclerView.Adapter {
        private final ArrayList<String> names;

        public FavoriteAdapter(ArrayList<String> names) {
            this.names = names;
        }

        @Override
        public int getItemCount() {
            // The count follows the shared list, so changes made in onResume appear only after
            // notifyDataSetChanged.
            return names.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return inflateImageHolder(viewGroup,i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindImage((FavoriteViewHolder) viewHolder, i);
        }

        public class FavoriteViewHolder extends RecyclerView.ViewHolder {
            public final View root;
            public final AppCompatImageView crownView;
            public final AppCompatImageView imageView;
            /**
             * Set on bind to the displayed name; nothing in this file reads it.
             */
            public String url;

            public FavoriteViewHolder(View root) {
                super(root);
                this.root = root;
                this.crownView = root.findViewById(R.id.iv_crown);
                this.imageView = root.findViewById(R.id.iv_img);
            }
        }

        public FavoriteViewHolder inflateImageHolder(ViewGroup viewGroup, int i) {
            View rootView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.images_list, viewGroup, false);
            return new FavoriteViewHolder(rootView);
        }

        public void bindImage(FavoriteViewHolder viewHolder, final int position) {
            try {
                viewHolder.url = names.get(position);
                final String img = names.get(position);
                // Favorites never show the crown, unlike the two asset grids.
                viewHolder.crownView.setVisibility(View.GONE);
                Glide.with(FavoriteFragment.this.getContext())
                        .load(img)
                        .into(viewHolder.imageView);
                viewHolder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent i = new Intent(FavoriteFragment.this.getActivity(), PagerActivity.class);
                            // The tapped index points into the "data" list passed with it.
                            i.putExtra("position", position);
                            i.putStringArrayListExtra("data", names);
                            // Only this grid sets "title"; the asset grids send no title extra.
                            i.putExtra("title", "fav");
                            // Example: with click2Count 3 and the counter starting at 0, three
                            // taps see 0, 1 and 2, open directly and count up; the fourth tap sees
                            // 3, resets the counter and takes the ad path.
                            if (HomeActivity.logger.getInt("open_full") == HomeActivity.click2Count) {
                                HomeActivity.logger.putInt("open_full", 0);
                                // The counter is already reset here. When AdGate.shouldShowAds() is false,
                                // this tap opens the image directly.
                                if(!AdGate.shouldShowAds())
                                    FavoriteFragment.this.startActivity(i);
                                else if(HomeActivity.showClick2Ads)
                                    openWithAd(i);
                                else
                                    FavoriteFragment.this.startActivity(i);
                            } else {
                                // Read-then-write on the shared logger key, so taps in the New and
                                // Popular grids advance the same count.
                                HomeActivity.logger.putInt("open_full", HomeActivity.logger.getInt("open_full") + 1);
                                FavoriteFragment.this.startActivity(i);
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
