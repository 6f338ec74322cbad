/*
 * Shows a three-column picker of provinces, cities and districts, all loaded in one request to
 * regionAll and parsed with Gson into CitysBean. Tapping a province stores its index in pos,
 * resets the city and district choice, and rebuilds the city column through setCity. Tapping a
 * city fills the district column through setDistrict. Tapping a district returns the three names
 * and ids as result extras and closes the screen. The name and id fields collect the choice as the
 * user moves from left to right. tvNowAdd shows the location held in MyApp.appLocations.
 */
package com.jalvotec.wec.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.jalvotec.wec.InternetRequestUtils;
import com.jalvotec.wec.R;
import com.jalvotec.wec.base.BaseActivity;
import com.jalvotec.wec.base.RBaseAdapter;
import com.jalvotec.wec.bean.CitysBean;
import com.jalvotec.wec.constant.MyApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckCityActivity extends BaseActivity implements View.OnClickListener {


    protected TextView tvNowAdd;
    protected RecyclerView pList;
    protected RecyclerView cList;
    protected RecyclerView c1List;
    /**
     * One adapter per column; the city and district adapters are replaced with new ones on each
     * rebuild.
     */
    RBaseAdapter<CitysBean.DataBean> adapter;
    RBaseAdapter<CitysBean.DataBean.SonBeanX> cityAdapter;
    RBaseAdapter<CitysBean.DataBean.SonBeanX.SonBean> districtAdapter;
    /**
     * Replaced by the parsed list when the request returns; until then it is empty.
     */
    private List<CitysBean.DataBean> data = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_check_city);
        initView();
        getData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_now_add) {

        }
    }

    private void initView() {
        tvNowAdd = (TextView) findViewById(R.id.tv_now_add);
        tvNowAdd.setOnClickListener(this);
        pList = (RecyclerView) findViewById(R.id.p_list);
        cList = (RecyclerView) findViewById(R.id.c_list);
        c1List = (RecyclerView) findViewById(R.id.c1_list);
        // A span count of 1 gives each column a plain one-item-per-row list.
        pList.setLayoutManager(new GridLayoutManager(this, 1));
        cList.setLayoutManager(new GridLayoutManager(this, 1));
        c1List.setLayoutManager(new GridLayoutManager(this, 1));
        // appLocations is null when no location has been set, and the field then shows the failure
        // text.
        if (MyApp.appLocations != null) {
            tvNowAdd.setText(MyApp.appLocations.getProvince() + " " + MyApp.appLocations.getCity() + " " + MyApp.appLocations.getDistrict());
        } else {
            tvNowAdd.setText("定位失败");
        }

    }

    /**
     * Index of the highlighted province. The province rows read it to draw the highlight, and
     * setCity and the city click read it to look up the province in data.
     */
    int pos = 0;
    /**
     * An empty string means that level is not chosen yet; the values are returned as extras p,
     * city and c1.
     */
    String province = "", city = "", district = "";
    /**
     * Returned as extras pId, cId and c1Id alongside the names.
     */
    String provinceId = "", cityId = "", districtId = "";

    private void getData() {
        Map<String, String> params = new HashMap<>();
        new InternetRequestUtils(this).post(params, "https://app.host.example/api/index/regionAll", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int error, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {
                // The whole region tree comes in this one response; if the data list is empty,
                // data.get(pos) below throws.
                CitysBean cityBean = new Gson().fromJson(response, CitysBean.class);
                data = cityBean.getData();
                adapter = new RBaseAdapter<CitysBean.DataBean>(R.layout.item_city, data) {
                    @Override
                    protected void convert(BaseViewHolder helper, CitysBean.DataBean item) {
                        helper.setText(R.id.tv_city_name, item.getTitle());
                        // The row at index pos gets dark text on white and every other row grey on
                        // light grey. notifyDataSetChanged rebinds all rows, so tapping row 2
                        // after row 0 moves the highlight.
                        helper.setTextColor(R.id.tv_city_name, Color.parseColor(pos == helper.getLayoutPosition() ? "#0d0d0d" : "#aaaaaa"));
                        helper.setBackgroundColor(R.id.tv_city_name, Color.parseColor(pos == helper.getLayoutPosition() ? "#ffffff" : "#f8f8f8"));
                    }
                };
                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        province = data.get(position).getTitle();
                        provinceId = data.get(position).getId();
                        cityId = "";
                        districtId = "";
                        city = "";
                        district = "";
                        // pos must be set before setCity, because setCity reads data.get(pos) to
                        // pick the city list.
                        pos = position;
                        adapter.notifyDataSetChanged();
                        setCity();
                        // The districts shown belong to a city of the province left.
                        c1List.setAdapter(null);
                    }
                });
                pList.setAdapter(adapter);
                // The first province is the one highlighted until another is tapped.
                province = data.get(pos).getTitle();
                provinceId = data.get(pos).getId();
                setCity();
            }
        });
    }

    // 上报一个固定的定位
    private void getLoction() {
        Map<String, String> params = new HashMap<>();
        params.put("province", "重庆");
        params.put("city", "重庆");
        params.put("area", "大渡口");
        // Only a failure is shown, as a toast; a successful response body is not read.
        new InternetRequestUtils(this).post(params, "https://app.host.example/api/v1.index/position", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int error, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {

            }
        });
    }

    private void setCity() {

        // The city list is the son list of the province at pos. A new adapter is built on each
        // call, so city clicks always index into the current province.
        cityAdapter = new RBaseAdapter<CitysBean.DataBean.SonBeanX>(R.layout.item_city1, data.get(pos).getSon()) {
            @Override
            protected void convert(BaseViewHolder helper, CitysBean.DataBean.SonBeanX item) {
                helper.setText(R.id.tv_city_name, item.getTitle());
            }
        };
        cityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // pos changes only on a province tap, which also rebuilds this adapter, so
                // position here always refers to the list this adapter shows.
                cityId = data.get(pos).getSon().get(position).getId();
                districtId = "";
                city = data.get(pos).getSon().get(position).getTitle();
                district = "";
                // The district column shows the son list of the city just tapped.
                setDistrict(data.get(pos).getSon().get(position).getSon());
            }
        });
        cList.setAdapter(cityAdapter);
    }

    /**
     * sonList is final so the click listener can index it after this method returns.
     */
    private void setDistrict(final List<CitysBean.DataBean.SonBeanX.SonBean> sonList) {

        districtAdapter = new RBaseAdapter<CitysBean.DataBean.SonBeanX.SonBean>(R.layout.item_city1, sonList) {
            @Override
            protected void convert(BaseViewHolder helper, CitysBean.DataBean.SonBeanX.SonBean item) {
                helper.setText(R.id.tv_city_name, item.getTitle());
            }
        };
        districtAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                district = sonList.get(position).getTitle();
                districtId = sonList.get(position).getId();
                Intent in = new Intent();
                in.putExtra("p", province);
                in.putExtra("city", city);
                in.putExtra("c1", district);
                in.putExtra("pId", provinceId);
                in.putExtra("cId", cityId);
                in.putExtra("c1Id", districtId);
                // A caller started for result gets RESULT_OK with all six extras; province and
                // city are whatever the earlier taps stored.
                setResult(RESULT_OK, in);
                finish();
            }
        });
        c1List.setAdapter(districtAdapter);
    }
}
