package alnetec.background.unicorn.wallpapers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A RecyclerView that implements an empty view.
 */
public class RecyclerViewEmpty extends RecyclerView {

    /**
     * Optional. While null, the observer changes no visibility.
     */
    private View emptyView;

    private RecyclerView.AdapterDataObserver dataObserver =
            new RecyclerView.AdapterDataObserver() {

                // When getItemCount() returns 0, the empty view is shown and the list is GONE,
                // otherwise the reverse. It does nothing without both an adapter and an empty
                // view.
                @Override
                public void onChanged() {
                    RecyclerView.Adapter<?> adapter = getAdapter();
                    if (adapter != null && emptyView != null) {
                        if (adapter.getItemCount() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            setVisibility(View.VISIBLE);
                        }

                    }
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    onChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    onChanged();
                }
            };

    public RecyclerViewEmpty(Context context) {
        super(context);
    }

    public RecyclerViewEmpty(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewEmpty(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
    }

    /**
     * Moves the observer from the old adapter to the new one and runs it once so the first state
     * is right without a data change.
     */
    @Override public void setAdapter(RecyclerView.Adapter adapter) {
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);

        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }

        dataObserver.onChanged();
    }

    /**
     * Does not refresh visibility by itself. Set it before setAdapter, or the toggle waits for the
     * next observer call.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }
}
