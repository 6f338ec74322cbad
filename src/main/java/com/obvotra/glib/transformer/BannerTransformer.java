/* Banner page animation: the pages beside the current one shrink and fade while they slide. */
package com.obvotra.glib.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class BannerTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        float offset = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - 0.5f * offset);
    }
}
