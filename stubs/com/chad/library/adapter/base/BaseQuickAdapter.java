/* Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter (library not served here): a RecyclerView adapter over the caller's own list, one layout per row, with an empty view, a footer row and item clicks. */
package com.chad.library.adapter.base;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    static final int ITEM_VIEW = 0, EMPTY_VIEW = 0x111555, FOOTER_VIEW = 0x111333;
    private final int layoutResId;
    protected List<T> mData;
    private View emptyView, footerView;
    private boolean footerViewAsFlow;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setEmptyView(View view) {
        emptyView = view;
        notifyDataSetChanged();
    }

    /** No header is ever added here, so there is nothing to show beside the empty view. */
    public void setHeaderAndEmpty(boolean headerAndEmpty) {
    }

    /**
     * A second call replaces the footer in this stub, while BaseRecyclerViewAdapterHelper adds
     * each footer to one shared footer layout, so several can show at once.
     */
    public void addFooterView(View footer) {
        footerView = footer;
        notifyDataSetChanged();
    }

    /** true: the footer takes one grid cell after the rows instead of a whole line. */
    public void setFooterViewAsFlow(boolean flow) {
        footerViewAsFlow = flow;
    }

    private boolean showEmpty() {
        return emptyView != null && mData.isEmpty();
    }

    @Override
    public int getItemCount() {
        if (showEmpty()) return 1;
        return mData.size() + (footerView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (showEmpty()) return EMPTY_VIEW;
        return position < mData.size() ? ITEM_VIEW : FOOTER_VIEW;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == EMPTY_VIEW || viewType == FOOTER_VIEW) {
            return (K) new BaseViewHolder(wrap(parent, viewType == EMPTY_VIEW ? emptyView : footerView,
                    viewType == EMPTY_VIEW ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        final K holder = (K) new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getLayoutPosition();
                if (onItemClickListener != null && position >= 0 && position < mData.size()) {
                    onItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                }
            }
        });
        return holder;
    }

    /** Puts the caller's view into a fresh container, taking it out of an earlier one. */
    private View wrap(ViewGroup parent, View view, int height) {
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        FrameLayout box = new FrameLayout(parent.getContext());
        box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        box.addView(view, lp != null ? lp : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return box;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder.getItemViewType() == ITEM_VIEW) convert(holder, mData.get(position));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    if (type == EMPTY_VIEW || (type == FOOTER_VIEW && !footerViewAsFlow)) return grid.getSpanCount();
                    return 1;
                }
            });
        }
    }
}
