/*
 * Shows one task the user holds, fetched with the "id" extra of the launching Intent, and lets the
 * user start acceptance, abandon or delete the task, call the phone number, navigate to the
 * address or play the video full screen. getData posts the id, parses the reply into the data
 * field and copies its status, and status then decides which action buttons are visible and which
 * clicks in onClick do anything. Abandoning refetches the detail, while a successful delete and a
 * RESULT_OK reply from the acceptance screen both finish this screen. Playback is paused in
 * onPause and picked up again in onResume through the isPlayResume flag, and players are released
 * in onDestroy.
 */
package com.jalvotec.wec.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.TieBean;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.AppUtil;
import com.obvotra.glib.widget.CircleImageView;
import com.obvotra.glib.widget.CustomViewHolder;
import com.obvotra.glib.widget.discussionavatarview.DiscussionAvatarView;
import com.google.gson.Gson;
import com.jalvotec.wec.InternetRequestUtils;
import com.jalvotec.wec.R;
import com.jalvotec.wec.base.BaseActivity;
import com.jalvotec.wec.bean.TaskJdDetailBean;
import com.jalvotec.wec.widget.MyVideoPlayer;
import com.ms.banner.Banner;
import com.orhanobut.logger.Logger;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyJdDetailActivity extends BaseActivity implements View.OnClickListener {
    protected Banner banner;
    protected CircleImageView ivHead;
    protected TextView tvName, tvTag1;
    protected TextView tvMoney;
    protected RoundTextView tvTag2;
    protected TextView tvJs;
    protected ImageView btnBack;
    protected ImageView btnShare;
    protected TextView btnTakeTask;
    protected TextView tvAddress;
    protected CircleImageView ivHeadJdr;
    protected LinearLayout llJdr;
    protected TextView ivHeadName;
    protected TextView btnDel;
    protected TextView btnAbandonTask;
    protected TextView tvEndTime;
    protected TextView tvNum;
    protected MyVideoPlayer mpVideo;
    protected RecyclerView jdrList;
    protected RatingBar rb1;
    protected LinearLayout llLl;
    protected TextView tvPhone;
    /**
     * Null until the first successful getData reply, so the address, fullscreen and phone clicks
     * check it before use.
     */
    TaskJdDetailBean.DataBean data;
    /**
     * Copied from data on each successful reply; onClick compares it with constant-first equals,
     * so a click before the first reply does nothing instead of throwing.
     */
    String status;
    protected DiscussionAvatarView daview;
    protected TextView tvNames;
    protected LinearLayout ll;
    protected ImageView btnFullscreen;
    /**
     * Rebuilt on every image-type reply from the non-empty entries of the image list.
     */
    List<String> paths;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_my_jd);
        setNoTitle();
        // Set here, as a result set in onDestroy comes after the caller has been given it.
        setResult(RESULT_OK);
        initView();
        getData();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_take_task) {
            // Matches getData, which shows this button only for status "1"; onActivityResult
            // ignores the request code and finishes on any RESULT_OK.
            if ("1".equals(status)) {
                Intent intent = new Intent(this, UpYsActivity.class);
                intent.putExtra("id", getIntent().getStringExtra("id"));
                startActivityForResult(intent, 136);
            }
        } else if (v.getId() == R.id.btn_back) {
            finish();
        } else if (v.getId() == R.id.btn_share) {

        } else if (v.getId() == R.id.btn_abandon_task) {
            // The same two statuses for which getData makes the abandon button visible.
            if ("0".equals(status) || "1".equals(status)) {
                showTips();
            }
        } else if (v.getId() == R.id.btn_del) {
            showDel();
        } else if (v.getId() == R.id.tv_address) {
            if (data != null) {
                // navigation parses both coordinates as doubles, so empty values are stopped here
                // with a toast rather than failing inside parseDouble.
                if (TextUtils.isEmpty(data.getLatitude()) || TextUtils.isEmpty(data.getLongitude())) {
                    showToast("获取位置失败");
                    return;
                }
                chooseNavigationApp();
            }
        } else if (v.getId() == R.id.btn_fullscreen) {
            if (data != null) {
                Intent intent = new Intent(this, PlayerActivity.class);
                intent.putExtra("url", data.getVideo());
                startActivity(intent);
            }
        } else if (v.getId() == R.id.tv_phone) {
            if (data != null) {
                callPhone(data.getPhone());
            }
        }

    }

    /**
     * Builds a non-cancelable dialog from abandon_layout; the tv_cancle handler closes it and
     * sends the trimmed text of et_content to abandon, while tv_ok only closes it.
     */
    private void showTips() {
        View view = LayoutInflater.from(this).inflate(R.layout.abandon_layout, null);
        final Dialog dialog = new AlertDialog.Builder(this).setCancelable(false).setView(view).show();
        final EditText content = view.findViewById(R.id.et_content);
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                abandon(content.getText().toString().trim());
            }
        });
        // Runs after show(), which has created the window whose attributes are changed; the full
        // width and transparent background leave the inflated layout to draw the visible card.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Posts the task id and the reason, which may be an empty string; on success it refetches
     * rather than closing, so the buttons follow the task's new status.
     */
    private void abandon(String reason) {
        Map<String, String> map = new HashMap<>();
        map.put("id", getIntent().getStringExtra("id"));
        map.put("reason", reason);
        InternetRequestUtils request = new InternetRequestUtils(this);
        request.post(map, "https://api.taskhub.example/api/task/quit", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                // Concatenation turns a null message into the text "null" instead of passing null
                // to showToast.
                showToast("" + msg);
            }

            @Override
            public void onSuccess(String results) {
                showToast("放弃完成");
                getData();
            }
        });
    }

    /**
     * Must run before getData, because the reply callback writes straight into these views; a grid
     * with span count 1 lays jdrList out as a single column.
     */
    private void initView() {
        banner = (Banner) findViewById(R.id.banner);
        ivHead = (CircleImageView) findViewById(R.id.iv_head);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvTag1 = (TextView) findViewById(R.id.tv_tag1);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvTag2 = (RoundTextView) findViewById(R.id.tv_tag2);
        tvJs = (TextView) findViewById(R.id.tv_js);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvAddress.setOnClickListener(this);
        btnTakeTask = (TextView) findViewById(R.id.btn_take_task);
        btnTakeTask.setOnClickListener(this);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        btnShare = (ImageView) findViewById(R.id.btn_share);
        btnShare.setOnClickListener(this);
        ivHeadJdr = (CircleImageView) findViewById(R.id.iv_head_jdr);
        ivHeadName = (TextView) findViewById(R.id.iv_head_name);
        llJdr = (LinearLayout) findViewById(R.id.ll_jdr);
        btnAbandonTask = (TextView) findViewById(R.id.btn_abandon_task);
        btnAbandonTask.setOnClickListener(this);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        tvNum = (TextView) findViewById(R.id.tv_num);
        btnDel = (TextView) findViewById(R.id.btn_del);
        btnDel.setOnClickListener(this);
        mpVideo = findViewById(R.id.mp_video);
        jdrList = findViewById(R.id.jdr_list);
        jdrList.setLayoutManager(new GridLayoutManager(this, 1));
        rb1 = (RatingBar) findViewById(R.id.rb_1);
        llLl = (LinearLayout) findViewById(R.id.ll_ll);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvPhone.setOnClickListener(this);
        daview = (DiscussionAvatarView) findViewById(R.id.daview);
        tvNames = (TextView) findViewById(R.id.tv_names);
        ll = (LinearLayout) findViewById(R.id.ll);
        btnFullscreen = (ImageView) findViewById(R.id.btn_fullscreen);
        btnFullscreen.setOnClickListener(this);
    }

    /**
     * On error only a toast is shown, so data, status and the views keep whatever an earlier reply
     * set.
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("id", getIntent().getStringExtra("id"));
        InternetRequestUtils request = new InternetRequestUtils(this);
        request.post(map, "https://api.taskhub.example/api/task/userTaskDetail", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast("" + msg);
            }

            @Override
            public void onSuccess(String results) {
                // an empty "img" string is turned into an empty array so Gson can parse it as a list
                data = new Gson().fromJson(results.replaceAll("\"img\":\"\"", "\"img\":[]"), TaskJdDetailBean.class).getData();
                // Nothing sets these two views back to visible, so once a type "1" reply hides
                // them they stay hidden through later refetches.
                if (data.getType().equals("1")) {
                    tvTag1.setVisibility(View.GONE);
                    llLl.setVisibility(View.GONE);
                }
                status = data.getStatus();
                // Button table traced: status "0" shows delete and abandon, "1" shows take-task
                // and abandon, "6" shows only delete, and any other status hides all three; the
                // "确认" label is only set while the button is hidden.
                btnDel.setVisibility(status.equals("0") || status.equals("6") ? View.VISIBLE : View.GONE);
                btnTakeTask.setText(status.equals("1") ? "发起验收" : "确认");
                btnTakeTask.setVisibility(status.equals("1") ? View.VISIBLE : View.GONE);
                btnAbandonTask.setVisibility(status.equals("0") || status.equals("1") ? View.VISIBLE : View.GONE);
                // Filetype "1" selects the image banner; any other value is treated as video.
                if (data.getFiletype().equals("1")) {
                    banner.setVisibility(View.VISIBLE);
                    mpVideo.setVisibility(View.GONE);
                    btnFullscreen.setVisibility(View.GONE);
                    paths = new ArrayList<>();
                    // Null and empty entries are skipped, so a list like ["a.jpg", "", null] gives
                    // the banner a single page.
                    for (int i = 0; i < data.getImg().size(); i++) {
                        if (data.getImg().get(i) != null && !data.getImg().get(i).equals("")) {
                            paths.add(data.getImg().get(i));
                        }
                    }
                    // Pages turn every 4000 ms.
                    banner.setDelayTime(4000).setPages(paths, new CustomViewHolder()).start();
                } else {
                    banner.setVisibility(View.GONE);
                    mpVideo.setVisibility(View.VISIBLE);
                    btnFullscreen.setVisibility(View.VISIBLE);
                    mpVideo.setUp(data.getVideo(), "", 0);
                    // The timer's ticks do nothing; it only delays startVideo by 500 ms after
                    // setUp, and onFinish runs on the main thread.
                    new CountDownTimer(500, 100) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            mpVideo.startVideo();
                        }
                    }.start();
                }
                Glide.with(MyJdDetailActivity.this).load(data.getHeadimg()).apply(headOptions).into(ivHead);
                tvTag2.setText(data.getTypeMsg());
                tvName.setText(data.getNickname());
                tvJs.setText(data.getDescription());
                tvPhone.setText("联系方式：" + data.getPhone());
                tvAddress.setText(data.getAddress());
                tvMoney.setText("￥" + data.getPrice());
                tvEndTime.setText("任务截止时间\r\n" + data.getEnd_time());
                tvNum.setText("任务数量\r\n" + data.getNum() + "/" + data.getTotal());
                tvTag1.setText(data.getTitle());
                // The rating bar is visible only for status "5", though the star value is set for
                // every status.
                rb1.setVisibility(status.equals("5") ? View.VISIBLE : View.GONE);
                rb1.setRating(data.getStar());
                // Visibility and filling use the same condition, so get(0) below always sees a
                // non-empty group; a group of three whose first nickname is "A" reads "A等3人已完成".
                ll.setVisibility((data.getType().equals("3") && data.getGroup() != null && data.getGroup().size() > 0) ? View.VISIBLE : View.GONE);
                if (data.getType().equals("3") && data.getGroup() != null && data.getGroup().size() > 0) {
                    ArrayList<String> strings = new ArrayList<>();
                    for (int i = 0; i < data.getGroup().size(); i++) {
                        strings.add(data.getGroup().get(i).getHeadimg());
                    }
                    daview.initDatas(strings);
                    tvNames.setText(data.getGroup().get(0).getNickname() + "等" + data.getGroup().size() + "人已完成");
                }
                Logger.e("mpVideo.state = " + mpVideo.state);
            }
        });
    }

    /**
     * Non-cancelable confirmation from tip_layouts; here tv_ok closes the dialog and deletes,
     * while tv_cancle only closes it.
     */
    private void showDel() {
        View view = LayoutInflater.from(this).inflate(R.layout.tip_layouts, null);
        ((TextView) view.findViewById(R.id.tv_tip_txt)).setText("是否确认要删除该任务？");
        final Dialog dialog = new AlertDialog.Builder(this).setCancelable(false).setView(view).show();
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                del();
            }
        });
        view.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * On success the screen closes without a refetch; the RESULT_OK set in onCreate is what the
     * caller receives.
     */
    private void del() {
        Map<String, String> map = new HashMap<>();
        map.put("id", getIntent().getStringExtra("id"));
        InternetRequestUtils request = new InternetRequestUtils(this);
        request.post(map, "https://api.taskhub.example/api/task/delPublishTask", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast("" + msg);
            }

            @Override
            public void onSuccess(String results) {
                showToast("删除成功");
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK from a child, whatever the request code, closes this screen as well.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //暂停后，需要继续接续播放
        if (isPlayResume) {
            // A player still in STATE_NORMAL has never started, so it is started fresh; the flag
            // stays true on this path.
            if (mpVideo.state == Jzvd.STATE_NORMAL) {
                mpVideo.startVideo();
            } else {
                MyVideoPlayer.goOnPlayOnResume();
                isPlayResume = false;
                Logger.e("--onResume");
            }

        }
    }

    //播放暂停
    boolean isPlayResume = false;

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is paused before the flag is set, so the next onResume knows to resume it.
        MyVideoPlayer.goOnPlayOnPause();
        isPlayResume = true;
        Logger.e("--onPause-");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyVideoPlayer.releaseAllVideos();
    }

    /**
     * Offers one sheet item for each installed package of the three checked, in fixed order; the
     * clicked position indexes the same list, and its title picks the branch in navigation. With
     * none installed it toasts and returns, and any exception is caught and its message toasted.
     */
    private void chooseNavigationApp() {

        try {
            final List<TieBean> strings = new ArrayList<>();
            if (AppUtil.isInstallApp(this, "com.baidu.BaiduMap"))
                strings.add(new TieBean("百度地图"));
            if (AppUtil.isInstallApp(this, "com.autonavi.minimap"))
                strings.add(new TieBean("高德地图"));
            if (AppUtil.isInstallApp(this, "com.tencent.map"))
                strings.add(new TieBean("腾讯地图"));
            if (strings.size() < 1) {
                showToast("您的手机当前没有安装导航软件");
                return;
            }
            DialogUIUtils.showSheet(this, strings, "取消", Gravity.BOTTOM, true, true, new DialogUIItemListener() {
                @Override
                public void onItemClick(CharSequence text, int position) {
                    navigation(strings.get(position).getTitle());
                }
            }).show();
        } catch (Exception e) {
            e.printStackTrace();
            showToast(e.getMessage());
        }
    }

    private void navigation(String type) {
        // Fixed offsets are added before any URI is built: latitude "30.0" becomes 30.0065 and
        // longitude "120.0" becomes 120.006.
        double dest_gps_lat = Double.parseDouble(data.getLatitude()) + 0.0065;
        double dest_gps_lon = Double.parseDouble(data.getLongitude()) + 0.006000;
        try {
            Intent intent;
            // This branch parses an intent: URI, whose fragment names the target package, into an
            // Intent; the address is escaped with Uri.encode.
            if (type.equals("百度地图")) {
                String uri = "intent://map/direction?" +
                        "destination=latlng:" + dest_gps_lat + "," + dest_gps_lon + "|name:" + Uri.encode(data.getAddress()) +
                        "&mode=driving&region=-&src=-#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
                intent = Intent.getIntent(uri);
            } else if (type.equals("高德地图")) {
                //sourceApplication=yourAppname 其中lat，lon表示目的地纬度和经度，dev=1表示GPS给出的坐标，0表示高德地图给出的
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://route?sourceApplication=appName&slat=&slon=&sname=我的位置&dlat=" + dest_gps_lat + "&dlon=" + dest_gps_lon + "&dname=" + Uri.encode(data.getAddress()) + "&dev=0&t=0"));
            } else if (type.equals("腾讯地图")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("qqmap://map/routeplan?type=drive&from=&fromcoord=&to=" + Uri.encode(data.getAddress()) + "&tocoord=" + dest_gps_lat + "," + dest_gps_lon + "&coord_type=1&policy=0&referer=appName"));
            } else {
                return;
            }
            startActivity(intent);

        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }
}
