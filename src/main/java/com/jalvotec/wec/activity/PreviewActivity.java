/*
 * Full-screen viewer of the images in the "path" list, swiping from the one at "pos".
 */
package com.jalvotec.wec.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalvotec.wec.R;
import com.jalvotec.wec.base.BaseActivity;

import java.util.List;

public class PreviewActivity extends BaseActivity {
    protected ViewPager vp;
    List<String> paths;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_preview);
        // Both extras are read directly, and paths must be set before initView because the
        // adapter, the page listener and the title all read its size.
        paths = getIntent().getExtras().getStringArrayList("path");
        initView();
        // Jumps to the starting page once the adapter is attached. pos is an index into paths, and
        // Bundle.getInt gives 0 when it is absent. The "1/n" title from initView covers that first
        // page, and onPageSelected rewrites it when another page is chosen.
        vp.setCurrentItem(getIntent().getExtras().getInt("pos"));
    }

    private void initView() {
        vp = (ViewPager) findViewById(R.id.vp);
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so the third of five images shows "3/5".
                actionbar.setCenterText((position + 1) + "/" + paths.size());
            }
        });
        vp.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // The object returned by instantiateItem is the ImageView itself, so matching is a
                // plain identity check.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(PreviewActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // options is not declared here, so it comes from BaseActivity. Glide loads the
                // image into the view asynchronously.
                Glide.with(PreviewActivity.this).load(paths.get(position)).apply(options).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // The view returned by instantiateItem is removed. A page dropped when swiping far
                // away is rebuilt, and its image reloaded, on return.
                container.removeView((View) object);
            }
        });
        // Sets the title for the first page, for example "1/4" for four images.
        actionbar.setCenterText("1/" + paths.size());
    }
}
