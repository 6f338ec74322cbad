/* Banner page: a centre-cropped image loaded from the page's URL with Glide. */
package com.obvotra.glib.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ms.banner.holder.BannerViewHolder;

public class CustomViewHolder implements BannerViewHolder<String> {

    @Override
    public View createView(Context context, int position, String url) {
        // Each call builds a new view that fills its parent, so the image covers the whole banner
        // page.
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Glide loads the URL asynchronously; a flat light-grey drawable shows until the image
        // arrives, and center crop scales it to cover the view, trimming the overflow.
        Glide.with(context).load(url).apply(new RequestOptions().placeholder(new ColorDrawable(0xfff5f5f5))).into(imageView);
        return imageView;
    }
}
