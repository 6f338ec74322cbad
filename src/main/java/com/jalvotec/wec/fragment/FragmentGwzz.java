/*
 * Shows a map of monsters around the device. Each time the camera stops moving, the visible
 * corners and the current location are posted to a server. The monsters in the answer are queued
 * and drawn one at a time as animated GIF markers. One CountDownTimer takes the drawQueue entry at
 * index pos every 300 ms. addMarker decodes that entry's GIF from a temp file, downloading it
 * first through addHttpMarker if the file is missing. Tapping a marker may open TabActivity, and a
 * RESULT_OK return clears the map and fetches again, while a second request fills a scrolling
 * title list.
 */
package com.jalvotec.wec.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.bumptech.glide.Glide;
import com.obvotra.glib.utils.FileUtils;
import com.obvotra.glib.utils.GlideRoundTransform;
import com.obvotra.glib.widget.MarqueeView;
import com.google.gson.Gson;
import com.jalvotec.wec.InternetRequestUtils;
import com.jalvotec.wec.R;
import com.jalvotec.wec.SharedUtils;
import com.jalvotec.wec.activity.HTMLBrowserActivity;
import com.jalvotec.wec.activity.MyGwShopActivity;
import com.jalvotec.wec.activity.MyKnapsackActivity;
import com.jalvotec.wec.activity.TabActivity;
import com.jalvotec.wec.base.BaseFragment;
import com.jalvotec.wec.bean.GgBean;
import com.jalvotec.wec.bean.GwzzBean;
import com.jalvotec.wec.constant.MyApp;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Handles its own clicks: initView registers this fragment as the listener on four of the views,
 * and onClick dispatches by view id.
 */
public class FragmentGwzz extends BaseFragment implements View.OnClickListener {

    protected View rootView;
    protected MapView map;
    protected ImageView btnBb;
    protected ImageView btnSd;
    protected LinearLayout llInfo;
    protected ImageView ivGg;
    protected ImageView btnUpdate;
    protected TextView tvGg;
    protected MarqueeView upView;
    protected ImageView btnGoBack;
    /**
     * Map controller taken from the MapView once in onCreateView; every camera move, marker add
     * and clear below goes through it.
     */
    AMap aMap;
    /**
     * Set only by move(). Until it is set, each successful getData answer recenters the camera on
     * the device location.
     */
    boolean isMove = false;
    /**
     * Visible-region corners as "longitude,latitude" strings, rewritten on every camera stop and
     * sent with each getData request; both stay null until the first camera stop.
     */
    String northeast;
    String southwest;
    /**
     * Raw JSON of the latest monster answer, passed unchanged to TabActivity when a marker is
     * tapped.
     */
    String res = "";
    GwzzBean.DataBean data;
    /**
     * Monsters gathered since the last clearMarkers, with no repeated ids; entries before index
     * pos have already been handed to addMarker.
     */
    List<GwzzBean.DataBean.MonsterBean> drawQueue = new ArrayList<>();
    /**
     * Holds only the most recent answer's monsters; initMarker merges them into drawQueue.
     */
    List<GwzzBean.DataBean.MonsterBean> monsterList = new ArrayList<>();
    List<GgBean.DataBean.HornBean> horn;
    /**
     * Wall-clock milliseconds when getData last ran; onResume and onHiddenChanged compare the
     * current time against it.
     */
    long time = 0;
    private CountDownTimer timer;
    /**
     * Index of the next drawQueue entry the timer will draw; reset to 0 only by clearMarkers.
     */
    int pos = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gwzz, null);
        initView(view);
        getGgData();
        // MapView needs its lifecycle calls forwarded. onCreate runs before getMap, and onResume,
        // onPause and onDestroy are passed on further down.
        map.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = map.getMap();
            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(false);
        }

        // Every finished pan or zoom starts a new request for the area now on screen, so markers
        // build up as the user explores.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                LatLngBounds latLngBounds = aMap.getProjection().getVisibleRegion().latLngBounds;
                LatLng southwest1 = latLngBounds.southwest;
                LatLng northeast1 = latLngBounds.northeast;

                // Longitude comes first in each string: a corner at latitude 39.9, longitude 116.3
                // becomes "116.3,39.9".
                southwest = southwest1.longitude + "," +southwest1.latitude;
                northeast = northeast1.longitude + "," +northeast1.latitude;
                getData();
            }
        });
        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_bb) {
            startActivity(MyKnapsackActivity.class);
        } else if (view.getId() == R.id.btn_sd) {
            startActivity(MyGwShopActivity.class);
        } else if (view.getId() == R.id.iv_gg) {
            // The advert click does nothing before the first answer, or when the URL is null or empty.
            if (data == null || data.getAdvert().getUrl() == null || data.getAdvert().getUrl().equals("")) {
                return;
            }
            Intent intent = new Intent(getActivity(), HTMLBrowserActivity.class);
            intent.putExtra("Url", data.getAdvert().getUrl());
            startActivity(intent);
        } else if (view.getId() == R.id.btn_update) {
            // the update button has no action
        } else if (view.getId() == R.id.btn_go_back) {
            // Without a location fix only a toast is shown, but getData below still runs, using
            // the stored coordinates.
            if (MyApp.appLocations == null) {
                showToast("获取位置失败");
            } else {
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(MyApp.appLocations.getLatitude(), MyApp.appLocations.getLongitude()), 19f));
                // Clearing after the recenter resets drawQueue and pos, so the new area's monsters
                // are drawn from index 0.
                clearMarkers();
            }
            getData();
        }
    }

    /**
     * Recenters on the device location at zoom 19 at most once. A call made before any location is
     * known leaves isMove false, so a later call can still move.
     */
    public void move() {
        if (MyApp.appLocations != null && !isMove) {
            isMove = true;
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(MyApp.appLocations.getLatitude(), MyApp.appLocations.getLongitude()), 19f));
        }

    }

    private void initView(View view) {
        map = (MapView) view.findViewById(R.id.map);
        btnBb = (ImageView) view.findViewById(R.id.btn_bb);
        btnBb.setOnClickListener(this);
        btnSd = (ImageView) view.findViewById(R.id.btn_sd);
        btnSd.setOnClickListener(this);
        llInfo = (LinearLayout) view.findViewById(R.id.ll_info);
        ivGg = (ImageView) view.findViewById(R.id.iv_gg);
        ivGg.setOnClickListener(this);
        btnUpdate = (ImageView) view.findViewById(R.id.btn_update);
        btnUpdate.setOnClickListener(this);
        tvGg = (TextView) view.findViewById(R.id.tv_gg);
        upView = (MarqueeView) view.findViewById(R.id.up_view);
        btnGoBack = (ImageView) view.findViewById(R.id.btn_go_back);
        btnGoBack.setOnClickListener(this);
    }

    //获取位置怪物数据
    private void getData() {
        // Recorded before the request is sent, so the 60000 ms checks count from the request, not
        // from its answer.
        time = new Date().getTime();
        Map map = new HashMap<>();
        map.put("northeast", northeast);
        map.put("southwest", southwest);
        // A live fix wins; otherwise the last values stored under "longitude" and "latitude" in
        // SharedUtils are sent instead.
        if (MyApp.appLocations != null) {
            map.put("longitude", MyApp.appLocations.getLongitude() + "");
            map.put("latitude", MyApp.appLocations.getLatitude() + "");
        } else {
            map.put("longitude", SharedUtils.getData("longitude"));
            map.put("latitude", SharedUtils.getData("latitude"));
        }

        new InternetRequestUtils(getActivity()).post(map, "https://app.example/api/monster/war", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String codeMsg) {
                showToast(codeMsg + "");
            }

            @Override
            public void onSuccess(String response) {
                if (MyApp.appLocations != null && !isMove) {
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(MyApp.appLocations.getLatitude(), MyApp.appLocations.getLongitude()), 19f));
                }
                // The answer replaces data and monsterList outright, but drawing is additive
                // through initMarker, so earlier markers stay on the map.
                data = new Gson().fromJson(response, GwzzBean.class).getData();
                monsterList = data.getMonster();
                tvGg.setText("当前怪物数量：" + data.getCount());

                    res = response;

                    // The advert image goes into ivGg with a rounded transform applied on top of
                    // the request options inherited from the base class.
                    Glide.with(getActivity()).load(data.getAdvert().getImg()).apply(options.transform(new GlideRoundTransform())).into(ivGg);
                    initMarker();

                    // The listener is registered again on every answer, and the new one replaces
                    // the old. It reads the res field at tap time, so a tap always sends the
                    // latest JSON.
                    aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker marker) {
                            // addMarker attaches the monster with setObject right after adding the
                            // marker, so each marker drawn here carries one.
                            GwzzBean.DataBean.MonsterBean object = (GwzzBean.DataBean.MonsterBean) marker.getObject();
                            // Only a fight value of "1" opens TabActivity. Otherwise a
                            // fight_reason of "1" selects the first toast, and any other value
                            // selects the second.
                            if (object.getFight().equals("1")) {
                                Intent intent = new Intent(getActivity(), TabActivity.class);
                                intent.putExtra("id", object.getId());
                                intent.putExtra("type", object.getType());
                                intent.putExtra("res", res);
                                // Request code 122 is passed, but onActivityResult below reacts
                                // only to RESULT_OK and does not check the code.
                                startActivityForResult(intent, 122);
                            } else {
                                showToast(object.getFight_reason().equals("1") ? "不能攻击自己怪物" : "距离太远，不可攻击");
                            }
                            // Returning true consumes the tap, so the map's default marker
                            // handling does not run.
                            return true;
                        }
                    });
            }
        });
    }

    private void initMarker() {
        // The answer may carry no monster list; treating it as empty keeps the merge loop below
        // from failing.
        if (monsterList == null) {
            monsterList = new ArrayList<>();
        }
        if (drawQueue == null) {
            drawQueue = new ArrayList<>();
        }
        // This merges the new result into drawQueue, skipping any id already queued, so a monster
        // that comes back on the next camera move is not drawn twice. The check is quadratic in
        // the list sizes.
        for (int i = 0; i < monsterList.size(); i++) {
            boolean found = false;
            for (int j = 0; j < drawQueue.size(); j++) {
                if (drawQueue.get(j).getId().equals(monsterList.get(i).getId())) {
                    found = true;
                }
            }
            if (!found) {
                drawQueue.add(monsterList.get(i));
            }
        }
        // Only one timer is ever created. Later calls just extend drawQueue, and the running timer
        // picks up the new entries through pos.
        if (timer == null){
            // adds one pending marker every 300 ms
            timer = new CountDownTimer(Long.MAX_VALUE, 300) {

                public void onTick(long millisUntilFinished) {
                    if (drawQueue!=null&&drawQueue.size()>0){
                        // Once pos reaches the queue size, each tick does nothing until initMarker
                        // appends more entries or clearMarkers resets both.
                        if(drawQueue.size()>pos) {
                            addMarker(drawQueue.get(pos));
                            pos++;
                        }
                    }
                }

                public void onFinish() {

                }
            }.start();
        }
    }

    /**
     * Cache of decoded GIF frames keyed by file path. clearMarkers does not touch it, so frames
     * survive a map clear.
     */
    List<GifBean> gifBeanList = new ArrayList<>();

    /**
     * One cache entry: a file path paired with the frames decoded from that file.
     */
    public static class GifBean {
        private String path;
        private ArrayList<Bitmap> bitmapList;

        public GifBean() {
        }

        public GifBean(String path, ArrayList<Bitmap> bitmapList) {
            this.path = path;
            this.bitmapList = bitmapList;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public ArrayList<Bitmap> getBitmapList() {
            return bitmapList;
        }

        public void setBitmapList(ArrayList<Bitmap> bitmapList) {
            this.bitmapList = bitmapList;
        }
    }

    /**
     * Returns the frames for a GIF file, decoding them with GifDrawable only the first time a path
     * is seen. Later calls return the same cached list. Any exception yields null and caches
     * nothing, so a later call tries again.
     */
    public List<Bitmap> getBitmapArrayByGif(String path) {
        try {
            for (int i = 0; i < gifBeanList.size(); i++) {
                if (gifBeanList.get(i).getPath().equals(path)) {
                    return gifBeanList.get(i).getBitmapList();
                }
            }

            ArrayList<Bitmap> imageList = new ArrayList<>();
            GifDrawable drawable = new GifDrawable(new File(path));

            int gifCount = drawable.getNumberOfFrames();
            for (int i = 0; i < gifCount; i++) {
                Bitmap bitmap = drawable.seekToFrameAndGet(i);
                imageList.add(bitmap);
            }
            gifBeanList.add(new GifBean(path, imageList));
            return imageList;
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Picks a uniform point in the box and rounds each coordinate half-up to 6 decimals, so
     * 120.00073519 becomes 120.000735. The longitude bounds come first in the arguments, while
     * LatLng takes latitude first.
     */
    public LatLng randomLonLat(double MinLon, double MaxLon, double MinLat, double MaxLat) {
        BigDecimal db = new BigDecimal(Math.random() * (MaxLon - MinLon) + MinLon);
        String lon = db.setScale(6, BigDecimal.ROUND_HALF_UP).toString();// 小数后6位
        db = new BigDecimal(Math.random() * (MaxLat - MinLat) + MinLat);
        String lat = db.setScale(6, BigDecimal.ROUND_HALF_UP).toString();
        return new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
    }

    /**
     * Runs on a new thread for each call, so decoding and mirroring frames happen off the timer's
     * tick.
     */
    private void addMarker(final GwzzBean.DataBean.MonsterBean monster) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.e(drawQueue.size() + "----000");
                String img = monster.getImg1();
                // The file name is the URL's last path segment: ".../m/slime.gif" gives
                // "slime.gif" in the temp directory.
                String name = img.substring(img.lastIndexOf("/") + 1);
                String path = FileUtils.getTempPath().getPath() + "/" + name;
                File file = new File(path);
                if (!file.exists()) {
                    // addHttpMarker downloads to this same path and then calls addMarker again,
                    // and that second pass finds the file and continues.
                    addHttpMarker(monster);
                    return;
                }

                LatLng position = new LatLng(Double.parseDouble(monster.getLatitude()), Double.parseDouble(monster.getLongitude()));
                // Shifts the marker by up to 0.001 degrees on each axis, about 111 m in latitude,
                // so monsters sharing a spot spread apart.
                final LatLng p = randomLonLat(position.longitude - 0.001, position.longitude + 0.001, position.latitude - 0.001, position.latitude + 0.001);
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(p);
                markerOptions.draggable(false);
                // Sets the animation period for the frame list given to icons below.
                markerOptions.period(4);
                ArrayList<BitmapDescriptor> options = new ArrayList<>();
                List<Bitmap> bitmapArrayByGif = getBitmapArrayByGif(path);
                // coinFlip() is true half the time, so roughly half the markers get frames mirrored
                // horizontally. The same choice applies to every frame of one marker, so the
                // animation never flips partway through.
                final boolean mirrored = coinFlip();
                // A failed decode yields null here, and the marker is skipped.
                if (bitmapArrayByGif == null){
                    return;
                }
                for (int i = 0; i < bitmapArrayByGif.size(); i++) {
                    Bitmap bitmap = bitmapArrayByGif.get(i);
                    if (mirrored) {
                        Matrix matrix = new Matrix();
                        matrix.setScale(-1, 1);
                        // With the -1 horizontal scale, createBitmap builds a new mirrored bitmap,
                        // so the cached frames in gifBeanList keep their original orientation.
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    }
                    options.add(BitmapDescriptorFactory.fromBitmap(bitmap));
                }
                markerOptions.icons(options);
                Logger.e("----111");
                Marker marker = aMap.addMarker(markerOptions);
                marker.setObject(monster);
                Logger.e("----222");
                Logger.e("----333");
            }
        }).start();
    }

    /**
     * Downloads img1 into the temp directory under the file name addMarker checks for. On success
     * addMarker runs again; on error nothing happens, and that monster is not drawn.
     */
    private void addHttpMarker(final GwzzBean.DataBean.MonsterBean monster) {
        String img = monster.getImg1();
        final String name = img.substring(img.lastIndexOf("/") + 1);
        OkHttpUtils
                .get()
                .url(monster.getImg1())
                .build()
                .execute(new FileCallBack(FileUtils.getTempPath().getPath(), name) {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(File response, int id) {
                        addMarker(monster);
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                    }
                });
    }

    /**
     * Math.random returns a value in [0, 1), so values below 0.5 give true and the rest give
     * false.
     */
    private boolean coinFlip() {
        double random = Math.random();
        if (random < 0.5) {
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        map.onResume();
        // playResume is set only in onPause, so the first onResume after creation does nothing
        // extra. Later resumes reload the title list only when more than 60000 ms have passed
        // since getData last ran.
        if(playResume) {
            playResume = false;
            if (new Date().getTime() - time > 1000 * 60) {
                getGgData();
            }
        }
    }

    boolean playResume = false;

    @Override
    public void onPause() {
        super.onPause();
        map.onPause();
        playResume = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        map.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Becoming visible again applies the same 60000 ms check as onResume, without needing
            // a pause first.
            if (new Date().getTime() - time > 1000 * 60) {
                getGgData();
            }
        }
    }

    private void getGgData() {
        // The title request sends an empty parameter map.
        HashMap<String, String> map = new HashMap<>();
        new InternetRequestUtils(getActivity()).post(map, "https://app.example/api/monster/horn", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String codeMsg) {
                showToast(codeMsg + "");
            }

            @Override
            public void onSuccess(String response) {
                GgBean.DataBean dataBean = new Gson().fromJson(response, GgBean.class).getData();
                horn = dataBean.getHorn();
                List<String> list = new ArrayList<>();
                // Only the titles are kept. The marquee restarts with the new list and the two
                // animation resources.
                for (int i = 0; i < horn.size(); i++) {
                    list.add(horn.get(i).getTitle());
                }
                upView.startWithList(list, R.anim.anim_bottom_in, R.anim.anim_top_out);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK return, whatever its request code, clears the map and requests the current
        // area again.
        if (resultCode == Activity.RESULT_OK) {
            clearMarkers();
            getData();
        }
    }

    /**
     * Used before a fresh request after a fight result or a recenter; gifBeanList is kept, so GIF
     * frames are not decoded again.
     */
    private void clearMarkers() {
        // pos and drawQueue are reset together, so the timer starts drawing from index 0 of the
        // next result instead of skipping past new entries.
        pos = 0;
        drawQueue = new ArrayList<>();
        // Every marker is removed, on screen or not, so none stays behind to be drawn again.
        aMap.clear();
    }
}
