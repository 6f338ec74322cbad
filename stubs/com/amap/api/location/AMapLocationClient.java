/* Plain stand-in for AMap's AMapLocationClient (map SDK not rebuilt here): takes fixes from Android's LocationManager (GPS and network providers, at the option's interval; the newest last-known fix on start), fills the address from android.location.Geocoder and calls the listener on the main thread; no fix gives error 13, no permission error 12. */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private final Context context;
    private final LocationManager manager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;
    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        stopLocation();
        started = true;
        try {
            for (String p : PROVIDERS) {
                if (manager.getAllProviders().contains(p)) {
                    manager.requestLocationUpdates(p, option.interval, 0, updates, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            fail(12, "缺少定位权限");
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                Location best = null;
                for (String p : PROVIDERS) {
                    Location l = manager.getAllProviders().contains(p) ? manager.getLastKnownLocation(p) : null;
                    if (l != null && (best == null || l.getTime() > best.getTime())) {
                        best = l;
                    }
                }
                if (best != null) {
                    deliver(best);
                } else {
                    fail(13, "定位失败，没有获得位置信息");
                }
            }
        });
    }

    private void fail(final int code, final String info) {
        final AMapLocation error = new AMapLocation("lbs");
        error.errorCode = code;
        error.errorInfo = info;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (option.onceLocation) {
                    stopLocation();
                }
                if (listener != null) {
                    listener.onLocationChanged(error);
                }
            }
        });
    }

    private void deliver(Location fix) {
        if (!started) {
            return;
        }
        // Coordinates pass through as LocationManager gives them (WGS-84), whereas AMap's own
        // client reports GCJ-02 coordinates inside China.
        AMapLocation location = new AMapLocation(fix);
        // Any non-GPS fix, cell-based ones included, gets 5 in this stub, while AMap reports 6 for
        // a cell fix.
        location.locationType = LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? 1 : 5;
        if (option.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    location.country = text(a.getCountryName());
                    location.province = text(a.getAdminArea());
                    location.city = text(a.getLocality());
                    location.district = text(a.getSubLocality());
                    location.address = a.getAddressLine(0) != null ? a.getAddressLine(0)
                            : location.province + location.city + location.district + text(a.getThoroughfare()) + text(a.getFeatureName());
                }
            } catch (Exception e) {
                // no address: the fix is still given, with empty address fields
            }
        }
        if (option.onceLocation) {
            stopLocation();
        }
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    public void stopLocation() {
        started = false;
        main.removeCallbacksAndMessages(null);
        manager.removeUpdates(updates);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
