/*
 * Lets the user pick a place on a map and hands it back to the calling screen as latitude,
 * longitude and address extras. onCreate creates the map and location client and starts location;
 * the first successful fix centres the camera and runs a POI search around it. After that, each
 * finished camera move runs a bounded search around the new centre, and each edit of the address
 * field runs an unbounded keyword search. onPoiSearched makes the first hit the current selection,
 * fills the labels and rebuilds the result list; tapping a row makes it the selection instead,
 * and the camera move and field text that the tap brings start no search. Two sets of coordinates
 * are kept: the double latitudes/longitudes are the search centre, and the String
 * latitude/longitude are the selection returned by btn_cancel.
 */
package com.jalvotec.wec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.jalvotec.wec.R;
import com.jalvotec.wec.base.BaseActivity;
import com.jalvotec.wec.base.RBaseAdapter;
import com.orhanobut.logger.Logger;

import java.util.List;

public class MapActivity extends BaseActivity implements View.OnClickListener, AMap.OnCameraChangeListener,
        GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener {
    protected TextView tvAddTitle;
    protected TextView tvAddDetail;
    protected RelativeLayout llTip;
    protected TextView tvLoading;
    protected RoundTextView btnCancel;
    protected EditText etInput;
    protected ImageView btnMyLocation;
    protected EditText etAddress;
    protected RecyclerView addList;
    protected ImageView ivCenter;
    /**
     * Taken from mMapView in init only when still null, so mMapView.onCreate must already have
     * run.
     */
    AMap aMap;
    MapView mMapView = null;
    AMapLocationClient mLocationClient = null;
    /**
     * The current selection: the first hit of the latest search, or the row the user last tapped.
     */
    PoiItem poiResult = null;// poi返回的结果
    /**
     * Centre of the next bounded POI search. It is set from the first location fix (only while
     * isCheck is false) and from the camera target whenever a camera move finishes.
     */
    double latitudes, longitudes;
    protected LinearLayout ll;
    /**
     * Cleared by every getTips call. While true, a location fix leaves the search centre alone,
     * and a reverse-geocode result overwrites the selection with its first POI.
     */
    boolean isCheck;
    /**
     * True while a tapped row's name is put into etAddress, so that text starts no search.
     */
    boolean isPick;

    /**
     * Handles location fixes. A null location is ignored, and an error code other than 0 only logs
     * and shows a toast.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (null != location) {
                if (location.getErrorCode() == 0) {
                    amapLocations = location;
                    Double geoLat = location.getLatitude();
                    Double geoLng = location.getLongitude();
                    Logger.e("Country : " + location.getCountry()
                            + " province : " + location.getProvince() +
                            " City : " + location.getCity() +
                            " District : " + location.getDistrict());

                    setCenter(geoLat, geoLng);
                    // Location is stopped after the first good fix, so the 2000 ms repeating mode
                    // delivers one fix per startLocation call; btn_my_location starts it again.
                    mLocationClient.stopLocation();
                    if (!isCheck) {
                        latitudes = amapLocations.getLatitude();
                        longitudes = amapLocations.getLongitude();
                        // An empty argument makes this a bounded search around the fix just stored
                        // in latitudes/longitudes.
                        getTips("");
                    }
                } else {
                    Logger.e("AmapErrorlocation Error, ErrCode:"
                            + location.getErrorCode() + ", errInfo:"
                            + location.getErrorInfo());
                    showToast("定位失败");
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.map_layout);
        actionbar.setBackgroundResource(R.color.white);
        actionbar.setCenterText("地址");
        actionbar.setRightTextColor(R.color.main_color);

        mMapView = (MapView) findViewById(R.id.map);
        // Must come before initView, because init reads the map from this view.
        mMapView.onCreate(savedInstanceState);// 此方法必须重写

        initView();
    }

    String city;
    /**
     * detail, latitude and longitude are the values btn_cancel returns; they stay null until a
     * search result or a list tap fills them.
     */
    String detail;
    String latitude;
    String longitude;
    /**
     * Last successful fix. getTips does nothing while it is null, so no search can run before the
     * first fix.
     */
    AMapLocation amapLocations;

    private void initView() {
        etAddress = (EditText) findViewById(R.id.et_address);
        etAddress.setOnClickListener(this);
        addList = (RecyclerView) findViewById(R.id.add_list);
        ll = (LinearLayout) findViewById(R.id.ll);
        addList.setLayoutManager(new GridLayoutManager(this, 1));
        etAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Passing "1" searches by keyword only, with no area bound. A tapped row's name,
                // set by the code, searches nothing.
                if (!isPick) getTips("1");
            }
        });
        // The client must exist before init runs, because setUpMap configures it and starts
        // location.
        mLocationClient = new AMapLocationClient(getApplicationContext());
        // 设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        init();
        // aMap is only non-null after init, so this listener cannot be set any earlier.
        aMap.setOnCameraChangeListener(this);
        ivCenter = (ImageView) findViewById(R.id.iv_center);
        tvAddTitle = (TextView) findViewById(R.id.tv_add_title);
        tvAddDetail = (TextView) findViewById(R.id.tv_add_detail);
        llTip = (RelativeLayout) findViewById(R.id.ll_tip);
        tvLoading = (TextView) findViewById(R.id.tv_loading);
        btnCancel = (RoundTextView) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
        addList.setVisibility(View.VISIBLE);
        etInput = (EditText) findViewById(R.id.et_input);
        btnMyLocation = (ImageView) findViewById(R.id.btn_my_location);
        btnMyLocation.setOnClickListener(this);
    }

    /**
     * onCreate方法中初始化器
     */
    private void init() {
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        setUpMap();

    }

    AMapLocationClientOption mLocationOption;

    private void setUpMap() {

        // The option is built and applied once; later calls only restart location with the option
        // already set.
        if (null == mLocationOption) {
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置是否返回地址信息
            mLocationOption.setNeedAddress(true);
            //设置是否只定位一次
            mLocationOption.setOnceLocation(false);

            mLocationOption.setWifiActiveScan(true);
            mLocationOption.setMockEnable(false);
            //设置定位间隔,单位毫秒
            mLocationOption.setInterval(2000);
            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();
        } else {
            mLocationClient.startLocation();
        }

    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Location updates stop whenever the screen is no longer visible; nothing in onResume
        // starts them again.
        mLocationClient.stopLocation();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }

    //地图滚动时回调
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    //地图滚动完成时回调
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // The new camera centre becomes the search centre, so dragging the map re-runs the nearby
        // search there.
        LatLng cent = cameraPosition.target;
        latitudes = cent.latitude;
        longitudes = cent.longitude;
        // A move to the tapped row's place (to within about a decimetre) starts no search, so that
        // row stays chosen.
        if (poiResult != null && Math.abs(cent.latitude - poiResult.getLatLonPoint().getLatitude()) < 1e-6
                && Math.abs(cent.longitude - poiResult.getLatLonPoint().getLongitude()) < 1e-6) return;
        getTips("");
    }

    private void setCenter(Double lat, Double lng) {
        // Moves at once without animation, at a fixed zoom level of 19.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 19));
    }

    protected void hideSoftInput() {
        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    //poi数据查询
    PoiSearch.Query query;
    PoiSearch poiSearch;
    List<PoiItem> poiLists;

    /**
     * Starts an async POI search whose answer arrives in onPoiSearched. mode "1" means a
     * keyword-only search; any other value also bounds the search around latitudes/longitudes.
     */
    private void getTips(String mode) {
        // Any search clears isCheck, so a reverse-geocode result that arrives later will not
        // replace the selection.
        isCheck = false;
        if (amapLocations == null) {
            return;
        }
        // The keyword is always the current text of etAddress, even when the search comes from a
        // camera move; an empty field gives a keyword-less, area-only query.
        query = new PoiSearch.Query(etAddress.getText().toString(), "", "");// 第一个参数表示查询关键字，第二个参数表示商圈类型，第三个参数表示所在城市
        query.setPageSize(3);// 设置每页最多返回多少条poiResult
        query.setPageNum(1);// 设置查第一页
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        //设置搜索区域
        if (!mode.equals("1"))
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitudes, longitudes), 1000000));// 设置周边搜索的中心点以及区域
        poiSearch.searchPOIAsyn();// 异步搜索
    }


    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // 没有搜索结果时不更新
        if (poiResult == null || poiResult.getPois() == null || poiResult.getPois().isEmpty()) {
            // Null or empty results leave the previous selection, labels and list untouched.
            return;
        }
        poiLists = poiResult.getPois();
        // The first hit becomes the selection without the user tapping it, so btn_cancel always
        // returns the latest search's top result unless a row was tapped after it.
        this.poiResult = poiLists.get(0);
        city = this.poiResult.getAdName();
        detail = this.poiResult.toString();
        latitude = this.poiResult.getLatLonPoint().getLatitude() + "";
        longitude = this.poiResult.getLatLonPoint().getLongitude() + "";
        tvAddTitle.setText(detail);
        tvAddDetail.setText(city);
        //显示搜索到的地址
        poiAdapter = new RBaseAdapter<PoiItem>(R.layout.item_add, poiLists) {
            @Override
            protected void convert(BaseViewHolder helper, PoiItem addressInfo) {
                helper.setText(R.id.tv_city, addressInfo.toString() + "");
                helper.setText(R.id.tv_detail, addressInfo.getCityName() + addressInfo.getAdName());
                Logger.e("result = " + addressInfo.toString());
            }
        };
        poiAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (poiLists == null || poiLists.size() == 0 || poiLists.size() < position) {
                    return;
                }
                // The listener reads the poiLists field when the row is tapped, which holds the
                // list that the current adapter shows.
                MapActivity.this.poiResult = poiLists.get(position);
                setCenter(MapActivity.this.poiResult.getLatLonPoint().getLatitude(), MapActivity.this.poiResult.getLatLonPoint().getLongitude());
                latitude = MapActivity.this.poiResult.getLatLonPoint().getLatitude() + "";
                longitude = MapActivity.this.poiResult.getLatLonPoint().getLongitude() + "";
                city = MapActivity.this.poiResult.getAdName();
                detail = MapActivity.this.poiResult.toString();
                tvAddTitle.setText(detail);
                tvAddDetail.setText(city);
                // The name goes into the field without a search, so the tapped row stays chosen.
                isPick = true;
                etAddress.setText(poiLists.get(position).toString());
                isPick = false;
                // 隐藏软键盘
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
        });
        addList.setAdapter(poiAdapter);
    }

    RBaseAdapter<PoiItem> poiAdapter;

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        // Only code 1000 counts as success here; the labels are filled from the first geocoded
        // address.
        if (rCode == 1000) {
            GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);
            Logger.e(geocodeResult.getGeocodeQuery().getLocationName());
            Logger.e(geocodeResult.getGeocodeQuery().getCity());
            tvAddTitle.setText(address.getDistrict());
            tvAddDetail.setText(address.getFormatAddress());
        } else {
            showToast("获取位置失败" + rCode);
        }
        if (rCode == 1000) {
            Logger.e(geocodeResult.getGeocodeAddressList().toString());
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        if (rCode == 1000) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                    && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                RegeocodeAddress address = regeocodeResult.getRegeocodeAddress();
                // With isCheck false, the labels only show the selection already held; with
                // isCheck true, the selection is replaced by the first POI of the result.
                if (isCheck) {
                    city = address.getDistrict();
                    detail = regeocodeResult.getRegeocodeAddress().getPois().get(0).toString();
                    latitude = regeocodeResult.getRegeocodeAddress().getPois().get(0).getLatLonPoint().getLatitude() + "";
                    longitude = regeocodeResult.getRegeocodeAddress().getPois().get(0).getLatLonPoint().getLongitude() + "";
                }
                tvAddTitle.setText(detail);
                tvAddDetail.setText(city);
                tvAddTitle.setVisibility(View.VISIBLE);
                tvAddDetail.setVisibility(View.VISIBLE);
                tvLoading.setVisibility(View.GONE);
            }
        } else {
            showToast("获取位置失败" + rCode);
        }

        if (rCode == 1000) {
            Logger.e(regeocodeResult.getRegeocodeAddress().toString());
        }
    }

    @Override
    public void onClick(View v) {
        // Returns whatever selection is current; if no search has answered yet, all three extras
        // are null.
        if (v.getId() == R.id.btn_cancel) {
            Intent intent = new Intent();
            intent.putExtra("latitude", latitude);
            intent.putExtra("longitude", longitude);
            intent.putExtra("address", detail);
            setResult(RESULT_OK, intent);
            finish();
        } else if (v.getId() == R.id.btn_my_location) {
            // Reuses the option set in setUpMap; the next fix re-centres the map and, while
            // isCheck is false, the search centre.
            mLocationClient.startLocation();
        }
    }
}
