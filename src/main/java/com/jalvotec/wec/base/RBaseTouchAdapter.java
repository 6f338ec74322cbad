/*
 * Generic BaseItemDraggableAdapter with an empty convert, so rows show their raw layout unless a
 * subclass overrides it; the superclass holds the data and handles dragging.
 */
package com.jalvotec.wec.base;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RBaseTouchAdapter<T> extends BaseItemDraggableAdapter<T, BaseViewHolder> {
    private List<T> list;

    public RBaseTouchAdapter(int layoutResId, List<T> data) {

        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, T item) {

    }
}
