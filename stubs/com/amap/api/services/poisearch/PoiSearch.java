/* Plain stand-in for AMap's PoiSearch (map SDK not rebuilt here): finds places through android.location.Geocoder — by name (city + keyword), or, with no keyword, around the bound's centre — keeps those within the bound's radius and gives the asked page to the listener on the main thread (rCode 1000; 1900 when the geocoder fails). */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        final String keyword;
        final String city;
        int pageSize = 20;
        int pageNum = 1;

        /** The type (category) is not used: Geocoder has no categories. */
        public Query(String keyword, String type, String city) {
            this.keyword = keyword == null ? "" : keyword;
            this.city = city == null ? "" : city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = Math.max(1, pageSize);
        }

        /** Pages count from 1. */
        public void setPageNum(int pageNum) {
            this.pageNum = Math.max(1, pageNum);
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;

        /** radius in metres */
        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }

    private final Context context;
    private final Query query;
    private final Handler main = new Handler(Looper.getMainLooper());
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context.getApplicationContext();
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        main.post(new Runnable() {
            @Override
            public void run() {
                search();
            }
        });
    }

    private void search() {
        int max = query.pageSize * query.pageNum;
        String name = (query.city + query.keyword).trim();
        if (!Geocoder.isPresent() || (name.isEmpty() && bound == null)) {
            answer(null, 1000);
            return;
        }
        Geocoder geocoder = new Geocoder(context);
        try {
            if (name.isEmpty()) {
                answer(geocoder.getFromLocation(bound.center.getLatitude(), bound.center.getLongitude(), max), 1000);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                geocoder.getFromLocationName(name, max, new Geocoder.GeocodeListener() {
                    @Override
                    public void onGeocode(List<Address> addresses) {
                        answer(addresses, 1000);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        answer(null, 1900);
                    }
                });
            } else {
                answer(geocoder.getFromLocationName(name, max), 1000);
            }
        } catch (Exception e) {
            answer(null, 1900);
        }
    }

    /** May be called from a geocoder thread; the listener is called on the main thread. */
    private void answer(List<Address> found, final int rCode) {
        final ArrayList<PoiItem> page = new ArrayList<>();
        int index = 0;
        for (Address a : found == null ? new ArrayList<Address>() : found) {
            if (!a.hasLatitude() || !a.hasLongitude()) {
                continue;
            }
            if (bound != null) {
                float[] metres = new float[1];
                Location.distanceBetween(bound.center.getLatitude(), bound.center.getLongitude(), a.getLatitude(), a.getLongitude(), metres);
                if (metres[0] > bound.radius) {
                    continue;
                }
            }
            if (index++ >= (query.pageNum - 1) * query.pageSize && page.size() < query.pageSize) {
                String title = a.getFeatureName() != null ? a.getFeatureName() : a.getAddressLine(0) != null ? a.getAddressLine(0) : "";
                page.add(new PoiItem(title, new LatLonPoint(a.getLatitude(), a.getLongitude()),
                        a.getLocality() == null ? "" : a.getLocality(), a.getSubLocality() == null ? "" : a.getSubLocality()));
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(new PoiResult(page), rCode);
                }
            }
        });
    }
}
