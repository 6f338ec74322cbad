/*
 * Hosts the main tab screen: it swaps five tab fragments in one container, tracks the device
 * location and reports it to a server, and checks for a newer app version. Clicking a tab calls
 * showFragment, which first hides every fragment created so far and then shows or creates the one
 * for the tag. Location callbacks arrive every 5000 ms. They update the shared MyApp.appLocations,
 * the address button and the "gwzz" fragment, and every twelfth callback triggers upData. The
 * version check runs once from onCreate and may open an update dialog.
 */
package com.jalvotec.wec.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dou361.dialogui.DialogUIUtils;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.AppUtil;
import com.obvotra.glib.widget.NumberProgressBar;
import com.google.gson.Gson;
import com.jalvotec.wec.InternetRequestUtils;
import com.jalvotec.wec.R;
import com.jalvotec.wec.SharedUtils;
import com.jalvotec.wec.base.BaseActivity;
import com.jalvotec.wec.bean.VersionBean;
import com.jalvotec.wec.constant.MyApp;
import com.jalvotec.wec.fragment.FragmentFbdt;
import com.jalvotec.wec.fragment.FragmentGwzz;
import com.jalvotec.wec.fragment.FragmentQydt;
import com.jalvotec.wec.fragment.FragmentRwdt;
import com.jalvotec.wec.fragment.FragmentUser;
import com.orhanobut.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {
    protected TextView btnAddress;
    protected RadioButton rbRwdt;
    protected RadioButton rbGwzz;
    protected RadioButton rbFbdt;
    protected RadioButton rbQydt;
    protected RadioButton btnUser;
    protected FrameLayout flContext;
    protected RoundTextView isNew;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; zero until the first
     * press.
     */
    private long mExitTime;
    /**
     * Every fragment this activity has added, so hide() can hide each one before another is shown.
     */
    List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Shared by hide() and showFragment(); each of them replaces it with a fresh transaction
     * before using it.
     */
    FragmentTransaction transaction;
    /**
     * Tag most recently passed to showFragment.
     */
    String tags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNoTitle();
        super.setContentView(R.layout.activity_main);
        initView();
        location();
        // The starting tab is the stored "home" tag; any value that matches no tab falls through
        // to a new FragmentRwdt.
        String home = SharedUtils.getData("home");
        showFragment(home);
        upVirsion();
    }

    @Override
    public void onClick(View v) {
        // The address button shows the current district, or the failure text when there is no fix
        // yet. It then opens the city picker with request code 10, whose answer is handled in
        // onActivityResult.
        if (v.getId() == R.id.btn_address) {
            if (MyApp.appLocations != null)
                btnAddress.setText(MyApp.appLocations.getDistrict());
            else
                btnAddress.setText("定位失败");
            startActivityForResult(new Intent(this, CheckCityActivity.class), 10);
        } else {
            if (v.getId() == R.id.rb_rwdt) {
                showFragment("rwdt");
            } else if (v.getId() == R.id.rb_gwzz) {
                showFragment("gwzz");
            } else if (v.getId() == R.id.rb_fbdt) {
                showFragment("fbdt");
            } else if (v.getId() == R.id.rb_qydt) {
                showFragment("qydt");
            } else if (v.getId() == R.id.btn_user) {
                showFragment("user");
            }
        }
    }

    private void initView() {
         btnAddress = findViewById(R.id.btn_address);
        btnAddress.setOnClickListener(this);
        rbRwdt = findViewById(R.id.rb_rwdt);
        rbRwdt.setOnClickListener(this);
        rbGwzz = findViewById(R.id.rb_gwzz);
        rbGwzz.setOnClickListener(this);
        rbFbdt = findViewById(R.id.rb_fbdt);
        rbFbdt.setOnClickListener(this);
        rbQydt = findViewById(R.id.rb_qydt);
        rbQydt.setOnClickListener(this);
        btnUser = findViewById(R.id.btn_user);
        btnUser.setOnClickListener(this);
        flContext = findViewById(R.id.fl_context);

        // Badge whose visibility upData sets from the server's count.
        isNew = findViewById(R.id.is_new);
    }


    /**
     * If a fragment with this tag already exists, it is shown again. Otherwise one is created,
     * recorded in mFragmentList and added under the tag. For example, the first "gwzz" tap creates
     * FragmentGwzz, and the next "gwzz" tap finds it by tag and only shows it. "user" checks no
     * radio button, and an unknown tag adds a FragmentRwdt under "rwdt".
     */
    public void showFragment(String tag) {
        tags = tag;
        hide();
        transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            if (tag.equals("rwdt")) {
                rbRwdt.setChecked(true);
                fragment = new FragmentRwdt();
                mFragmentList.add(fragment);
                transaction.add(R.id.fl_context, fragment, tag);
            } else if (tag.equals("gwzz")) {
                rbGwzz.setChecked(true);
                fragment = new FragmentGwzz();
                mFragmentList.add(fragment);
                transaction.add(R.id.fl_context, fragment, tag);
            } else if (tag.equals("fbdt")) {
                rbFbdt.setChecked(true);
                fragment = new FragmentFbdt();
                mFragmentList.add(fragment);
                transaction.add(R.id.fl_context, fragment, tag);
            } else if (tag.equals("qydt")) {
                rbQydt.setChecked(true);
                fragment = new FragmentQydt();
                mFragmentList.add(fragment);
                transaction.add(R.id.fl_context, fragment, tag);
            } else if (tag.equals("user")) {
                fragment = new FragmentUser();
                mFragmentList.add(fragment);
                transaction.add(R.id.fl_context, fragment, tag);
            } else {
                fragment = new FragmentRwdt();
                mFragmentList.add(fragment);
                transaction.add(R.id.fl_context, fragment, "rwdt");
            }
        } else {
            transaction.show(fragment);
        }
        // "fbdt" is checked here as well, so its button is checked even when the fragment is only
        // being shown again.
        if (tag.equals("fbdt"))
            rbFbdt.setChecked(true);
        transaction.commitAllowingStateLoss();
    }


    /**
     * Hides each fragment in its own transaction, committed before showFragment starts the
     * transaction that shows the chosen one.
     */
    private void hide() {
        transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment f : mFragmentList) {
            transaction.hide(f);
        }
        transaction.commit();
    }

    /**
     * double Click exit
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back pressed more than 2000 ms after the last toast shows the toast again and
            // restarts the window. For example, presses at 0 ms and 1500 ms exit, while presses at
            // 0 ms and 2500 ms give two toasts. The return value true consumes the key either way.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                showToast(getString(R.string.main_exit_app));
                mExitTime = System.currentTimeMillis();
            } else {
                MyApp.getActivityManage().finishAll();
                MyApp.getApplication().exitApp();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The periodic location requests end with the screen.
        mlocationClient.onDestroy();
    }

    /**
     * The result is passed to the "fbdt" and "gwzz" fragments. If either fragment has not been
     * created, the lookup gives null, and the exception that follows is caught so the other steps
     * still run.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            getSupportFragmentManager().findFragmentByTag("fbdt").onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            getSupportFragmentManager().findFragmentByTag("gwzz").onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return from the city picker (request 10) puts the chosen name from the "c1"
        // extra on the address button.
        if (resultCode == RESULT_OK && requestCode == 10) {
            btnAddress.setText(data.getStringExtra("c1"));
        }
    }

    /**
     * Created in location() and released in onDestroy, so it lives as long as this screen.
     */
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Static listener that starts as an empty one; the first location callback replaces it with
     * this activity.
     */
    public static AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {

        }
    };

    /**
     * Requests high-accuracy fixes every 5000 ms until the client is destroyed; this activity
     * receives each result through onLocationChanged.
     */
    private void location() {
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(5000);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
        // 注意设置合适的定位时间的间隔（最小间隔支持为1000ms），并且在合适时间调用stopLocation()方法来取消定位请求
        // 在定位结束后，在合适的生命周期调用onDestroy()方法
        // 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
//启动定位
        mlocationClient.startLocation();
    }

    /**
     * Counts every location callback, failed ones included; at 5000 ms apiece, 12 callbacks make
     * about one upload a minute.
     */
    int locationCount = 0;
    /**
     * Last successful fix; stays null until a fix with error code 0 arrives.
     */
    AMapLocation amapLocations;

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        locationListener = this;
        locationCount++;
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                amapLocations = amapLocation;
                //解析定位结果
                MyApp.appLocations = amapLocation;
                // Coordinates are stored as strings made by appending "" to the doubles.
                SharedUtils.saveData("longitude", MyApp.appLocations.getLongitude() + "");
                SharedUtils.saveData("latitude", MyApp.appLocations.getLatitude() + "");
                amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                amapLocation.getLatitude();//获取纬度
                amapLocation.getLongitude();//获取经度
                amapLocation.getAccuracy();//获取精度信息
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(amapLocation.getTime());
                df.format(date);//定位时间
                // The district is written only while the button is empty or shows the failure
                // text, so a city the user picked stays in place.
                if (btnAddress.getText().toString().equals("") || btnAddress.getText().toString().equals("定位失败"))
                    btnAddress.setText(amapLocation.getDistrict());
                // Tells the "gwzz" fragment about the new fix. A missing fragment or a failed cast
                // is caught and printed.
                try {
                    ((FragmentGwzz) getSupportFragmentManager().findFragmentByTag("gwzz")).move();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
                Logger.e("AmapError --- location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
                // A failed fix writes the failure text only when the button is still empty, so an
                // earlier district is kept.
                if (btnAddress.getText().toString().equals(""))
                    btnAddress.setText("定位失败");
            }
            // With no good fix yet, the count is not reset. Each later callback then checks again
            // until a fix exists, and uploads as soon as one does.
            if (locationCount >= 12) {
                if (amapLocations==null)return;
                locationCount = 0;
                upData();
            }
        }
    }

    /**
     * Posts the last good fix with its longitude, latitude and address. The reply's data.count
     * controls the badge: "0" hides it and any other value shows it. A reply missing these keys
     * throws a JSONException, which is caught, and the badge keeps its state.
     */
    public void upData() {
        if (amapLocations==null)return;
        Map<String, String> params = new HashMap<>();
        params.put("longitude", amapLocations.getLongitude() + "");
        params.put("latitude", amapLocations.getLatitude() + "");
        params.put("address", amapLocations.getAddress());

        InternetRequestUtils internetRequestUtils = new InternetRequestUtils(this);
        internetRequestUtils.post(params, "https://service.example/api/user/position", new InternetRequestUtils.ApiResule() {
            @Override
            public void onSuccess(String model) {
                try {
                    JSONObject jsonObject = new JSONObject(model);
                    JSONObject data = jsonObject.getJSONObject("data");
                    String count = data.getString("count");
                    isNew.setVisibility(count.equals("0")?View.GONE:View.VISIBLE
                    );
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrors(int code, String msg) {
            }
        });
    }

    /**
     * Sends an empty request and compares the installed version code with android_no parsed as an
     * integer. For example, installed 5 against "6" shows the dialog. A non-numeric value or
     * missing data is caught, and no dialog appears.
     */
    public void upVirsion() {
        HashMap<String, String> map = new HashMap<>();
        InternetRequestUtils internetRequestUtils = new InternetRequestUtils(this);
        internetRequestUtils.post(map, "https://service.example/api/index/version", new InternetRequestUtils.ApiResule() {
            @Override
            public void onSuccess(String model) {
                VersionBean versionBean = new Gson().fromJson(model, VersionBean.class);
                final VersionBean.DataBean data = versionBean.getData();
                try {
                    if (AppUtil.getAppInfo(MainActivity.this).getVersionCode() < Integer.parseInt(data.getAndroid_no())) {
                        showUps(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrors(int code, String msg) {
            }
        });
    }

    /**
     * Kept in a field so the cancel button's listener can dismiss it.
     */
    Dialog dialogShow;

    /**
     * When is_force is "1", the cancel button is hidden, so the dialog offers only the download
     * button.
     */
    private void showUps(final VersionBean.DataBean data) {
        View view = LayoutInflater.from(this).inflate(R.layout.update_layout, null);
        TextView tv = view.findViewById(R.id.tv_tip_content);
        tv.setText(data.getUpdate_info());
        view.findViewById(R.id.btn_cancel).setVisibility(data.getIs_force().equals("1") ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogShow.dismiss();
            }
        });
        view.findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(data.getAndroid_dowload());
                // Only an https download address is opened.
                if (!"https".equalsIgnoreCase(content_url.getScheme())) return;
                intent.setData(content_url);
                startActivity(intent);
            }
        });
        dialogShow = DialogUIUtils.showCustomAlert(this, view, Gravity.CENTER, false, false).show();
        WindowManager.LayoutParams param = dialogShow.getWindow().getAttributes();
        // The dialog is 260 dp wide, converted to pixels for this display, and sits on a
        // transparent window background.
        param.width = NumberProgressBar.dip2px(this, 260.0F);
        dialogShow.getWindow().setAttributes(param);
        dialogShow.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

}
