/*
 * Generic BaseQuickAdapter whose convert binds nothing, so rows show their layout unchanged unless
 * a subclass overrides convert; data is kept by the superclass.
 */
package com.jalvotec.wec.base;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RBaseAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {
    private List<T> list;

    public RBaseAdapter(int layoutResId, List<T> data) {

        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, T item) {

    }
}
