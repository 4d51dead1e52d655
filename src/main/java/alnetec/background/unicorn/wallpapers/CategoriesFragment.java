/*
 * Builds a two-column grid with one cell per asset folder under "Categories". onCreateView lists
 * that folder, reduces each entry to its first path segment and adds it to the names list once.
 * The inner adapter reads the same list by reference. Each bound cell shows the name and loads the
 * first file listed in that folder through Glide. A tap writes the folder path and the name
 * through HomeActivity.logger under "folder_cat" and "title_cat", then starts CategoryActivity.
 * The empty view is handed to the RecyclerViewEmpty, which shows it while the list has no folders.
 */
package alnetec.background.unicorn.wallpapers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.ArrayList;

/**
 * One entry per folder of the "Categories" assets folder, shown with its name and first image. A
 * tap stores the folder and the name, which CategoryActivity reads.
 */
public class CategoriesFragment extends Fragment {
    RecyclerViewEmpty recyclerView;
    CategoriesAdapter adapter;
    /**
     * The shared model: filled in onCreateView, then read by the adapter's getItemCount and, by
     * position, by onBindViewHolder.
     */
    ArrayList<String> names = new ArrayList<>();
    AppCompatTextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_new, viewGroup, false);
        // The field outlives the view, so the list is rebuilt from scratch each time onCreateView
        // runs again on the same fragment.
        names.clear();
        emptyView = (AppCompatTextView) rootView.findViewById(R.id.empty);
        recyclerView = (RecyclerViewEmpty) rootView.findViewById(R.id.list);
        // Two columns for categories; the image grids in GridsTest expect three.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setEmptyView(emptyView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new CategoriesAdapter();
        recyclerView.setAdapter(adapter);
        try {
            // If listing throws an IOException, names stays empty after the clear and the empty
            // view shows.
            for (String name : getActivity().getAssets().list("Categories")) {
                // Robolectric's AssetManager lists the files below the folders ("Abstract/a.png"),
                // Android only the folders: keep each folder once.
                name = name.split("/")[0];
                // The order of first appearance is kept, so the grid follows the asset listing;
                // the sample tree gives Abstract, Animals, Nature.
                if (!names.contains(name)) {
                    names.add(name);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Needed because the adapter was attached before names was filled; the same notification
        // lets the RecyclerViewEmpty swap the empty view.
        adapter.notifyDataSetChanged();
        return rootView;
    }

    public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.CategoryViewHolder> {

        @Override
        public int getItemCount() {
            return names.size();
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new CategoryViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.categories_list, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder viewHolder, int position) {
            final String name = names.get(position);
            // For example, "Animals" becomes "Categories/Animals". The same string is used to list
            // images here and is stored on a tap.
            final String folder = "Categories/" + name;
            viewHolder.nameView.setText(name);
            try {
                // The folder is listed again on every bind. An empty folder loads no image into
                // the cell.
                String[] images = getActivity().getAssets().list(folder);
                if (images.length > 0) {
                    Glide.with(CategoriesFragment.this.getContext())
                            .load("file:///android_asset/" + folder + "/" + images[0])
                            .into(viewHolder.imageView);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both values must be written before startActivity, because they are read from
                    // these keys when CategoryActivity opens.
                    HomeActivity.logger.log("folder_cat", folder);
                    HomeActivity.logger.log("title_cat", name);
                    startActivity(new Intent(getActivity(), CategoryActivity.class));
                }
            });
        }

        /**
         * Finds the image and name views once per inflated cell so that binding can reuse them.
         */
        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            public final AppCompatImageView imageView;
            public final AppCompatTextView nameView;

            public CategoryViewHolder(View root) {
                super(root);
                imageView = root.findViewById(R.id.iv_img);
                nameView = root.findViewById(R.id.tv_name);
            }
        }
    }
}
