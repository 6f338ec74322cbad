/*
 * Shows one task fetched from the server by the "id" intent extra, and lets the user accept it,
 * navigate to its address, call its contact or manage the people who took it. onCreate binds
 * views, then getData posts the id; its success callback stores the parsed record in data and
 * builds the whole screen from it. Later actions read that shared field: accepting, navigation,
 * calling and the per-taker fail button. setFail re-runs getData so the page rebuilds from fresh
 * server state. The lifecycle methods pause, resume and release the video player, and track the
 * pause with isPlayResume.
 */
package com.jalvotec.wec.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.TieBean;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.AppUtil;
import com.obvotra.glib.widget.CircleImageView;
import com.obvotra.glib.widget.CustomViewHolder;
import com.obvotra.glib.widget.MultiImageView;
import com.obvotra.glib.widget.discussionavatarview.DiscussionAvatarView;
import com.google.gson.Gson;
import com.jalvotec.wec.InternetRequestUtils;
import com.jalvotec.wec.R;
import com.jalvotec.wec.base.BaseActivity;
import com.jalvotec.wec.base.RBaseAdapter;
import com.jalvotec.wec.bean.TaskDetailBean;
import com.jalvotec.wec.widget.MyVideoPlayer;
import com.ms.banner.Banner;
import com.orhanobut.logger.Logger;

import cn.jzvd.Jzvd;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity doubles as the click listener for every clickable header view; onClick tells them apart
 * by view id.
 */
public
class TaskDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Image URLs for the banner, rebuilt on every successful load with null and empty entries
     * dropped.
     */
    List<String> paths;

    protected CircleImageView ivHead;
    protected TextView tvName;
    protected TextView tvTag1;
    protected RoundTextView tvTag2;
    protected TextView tvMoney;
    protected TextView tvJs;
    protected TextView tvAddress;
    protected TextView btnTakeTask, tvTime, tvNum;
    protected DiscussionAvatarView daview;
    protected TextView tvNames;
    protected LinearLayout ll;

    //获取Banner控件
    protected Banner banner;
    protected TextView tvPhone;
    protected ImageView btnFullscreen;

    /**
     * Views must be bound before getData runs, because its callback writes straight into them.
     */
    @Override
    protected
    void onCreate(
            @Nullable
                    Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_task_detail);
        setNoTitle();
        // Reports RESULT_OK to the caller however the screen closes, including after an accept; a
        // result set in onDestroy would come after it has been delivered.
        setResult(RESULT_OK);
        initView();

        getData();
    }

    /**
     * Null until the first taskDetail response arrives; click handlers that use it check for null
     * first and do nothing while it is unset.
     */
    TaskDetailBean.DataBean data;

    protected ImageView btnBack;
    protected ImageView btnShare;

    /**
     * The share branch is empty, so tapping the share button has no effect.
     */
    @Override
    public
    void onClick(
            View v) {
        if (v.getId() == R.id.btn_take_task) {
            if (data == null) {
                return;
            }
            // is_accept "0" means the current user has not taken the task yet, so the button
            // accepts it; any other value opens the user's existing acceptance record.
            if (data.getIs_accept()
                    .equals("0")) {
                takeTask();
            } else {
                // The accept_id record is opened and this screen finishes, so going back skips the
                // task detail.
                Intent intent = new Intent(this,
                        MyJdDetailActivity.class);
                intent.putExtra("id",
                        data.getAccept_id());
                startActivity(intent);
                finish();
            }
        } else if (v.getId() == R.id.btn_back) {
            finish();

        } else if (v.getId() == R.id.btn_share) {

        } else if (v.getId() == R.id.tv_address) {
            // Navigation needs the address and coordinates in data, so taps before the load are
            // ignored, and a task saved without coordinates has nowhere to go.
            if (data != null) {
                if (TextUtils.isEmpty(data.getLatitude()) || TextUtils.isEmpty(data.getLongitude())) {
                    showToast("获取位置失败");
                    return;
                }
                chooseNavigationApp();
            }
        } else if (v.getId() == R.id.btn_fullscreen) {
            if (data != null) {
                Intent intent = new Intent(this,
                        PlayerActivity.class);
                intent.putExtra("url",
                        data.getVideo());
                startActivity(intent);
            }
        } else if (v.getId() == R.id.tv_phone) {
            if (data != null) {

                callPhone(data.getPhone());
            }
        }
    }

    /**
     * Builds a bottom sheet listing only the navigation apps whose packages are installed, and
     * hands the chosen title to navigation.
     */
    private
    void chooseNavigationApp(

    ) {
        try {
            final List<TieBean> strings = new ArrayList<>();
            if (AppUtil.isInstallApp(this,
                    "com.baidu.BaiduMap")) {
                strings.add(new TieBean("百度地图"));
            }
            if (AppUtil.isInstallApp(this,
                    "com.autonavi.minimap")) {
                strings.add(new TieBean("高德地图"));
            }
            if (AppUtil.isInstallApp(this,
                    "com.tencent.map")) {
                strings.add(new TieBean("腾讯地图"));
            }
            // With no supported app installed, a toast is shown instead of an empty sheet.
            if (strings.size() < 1) {
                showToast("您的手机当前没有安装导航软件");
                return;
            }
            // The arguments after the cancel label give bottom gravity and two true flags; the
            // listener receives the tapped row's position in strings.
            DialogUIUtils.showSheet(this,
                    strings,
                    "取消",
                    Gravity.BOTTOM,
                    true,
                    true,
                    new
                            DialogUIItemListener() {
                                @Override
                                public
                                void onItemClick(
                                        CharSequence text,
                                        int position) {

                                    // Passes the title string, not an index; navigation matches it
                                    // against the same literals used when the list was built.
                                    navigation(strings.get(position)
                                            .getTitle());
                                }
                            })
                    .show();
        } catch (
                Exception e) {
            // Any failure while building or showing the sheet is logged and its message shown as a
            // toast.
            e.printStackTrace();
            showToast(e.getMessage());
        }

    }

    /**
     * Starts turn-by-turn driving directions in the chosen app, building that app's own URI with
     * the task's coordinates and address as the destination.
     */
    private
    void navigation(
            String type) {
        double baidulat,
                baidulng,
                lat,
                lng;

        // Latitude and longitude arrive as strings and are parsed here; this call is not inside
        // the try block below, which only catches URISyntaxException.
        lat = Double.parseDouble(data.getLatitude());
        lng = Double.parseDouble(data.getLongitude());
        // All three URIs use these shifted values, not the raw lat and lng. For example, a stored
        // latitude of 30.0000 and longitude of 120.0000 go out as 30.0065 and 120.006.
        baidulat = lat + 0.0065;
        baidulng = lng + 0.006;
        Intent intent;
        try {
            if (type.equals("百度地图")) {
                // Intent.getIntent parses an "intent:" URI with scheme and package in its
                // fragment, which is why this branch can throw URISyntaxException.
                intent = Intent.getIntent("intent://map/direction?" +
                        "destination=latlng:" +
                        baidulat +
                        "," +
                        baidulng +
                        "|name:" +
                        data.getAddress() +
                        "&mode=driving" +
                        "&region=-" +
                        "&src=-#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            } else if (type.equals("高德地图")) {
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("androidamap://route?sourceApplication=appName&slat=&slon=&sname=我的位置&dlat=" +
                                baidulat +
                                "&dlon=" +
                                baidulng +
                                "&dname=" +
                                data.getAddress() +
                                "&dev=0&t=0"));
            } else if (type.equals("腾讯地图")) {
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("qqmap://map/routeplan?type=drive&from=&fromcoord=&to=" +
                                data.getAddress() +
                                "&tocoord=" +
                                baidulat +
                                "," +
                                baidulng +
                                "&coord_type=1" +
                                "&policy=0&referer=appName"));
            } else {
                // An unknown title starts nothing.
                return;
            }
            // Only the first branch can throw URISyntaxException; if it does, the exception is
            // logged and no activity starts.
            startActivity(intent); // 启动调用
        } catch (
                URISyntaxException e) {
            e.printStackTrace();
        }

    }

    /**
     * Binds every view, wires click listeners to this activity, and sets up the takers list;
     * mpVideo, jdrList and llJdr are bound here even though they are declared further down.
     */
    private
    void initView() {
        banner = ((Banner) findViewById(R.id.banner));
        ivHead = ((CircleImageView) findViewById(R.id.iv_head));
        tvName = ((TextView) findViewById(R.id.tv_name));
        tvTag1 = ((TextView) findViewById(R.id.tv_tag1));
        tvMoney = ((TextView) findViewById(R.id.tv_money));
        tvTag2 = ((RoundTextView) findViewById(R.id.tv_tag2));
        tvJs = ((TextView) findViewById(R.id.tv_js));
        tvAddress = ((TextView) findViewById(R.id.tv_address));
        tvAddress.setOnClickListener(this);

        btnTakeTask = ((TextView) findViewById(R.id.btn_take_task));
        btnTakeTask.setOnClickListener(this);
        btnBack = ((ImageView) findViewById(R.id.btn_back));
        btnBack.setOnClickListener(this);
        btnShare = ((ImageView) findViewById(R.id.btn_share));
        btnShare.setOnClickListener(this);
        mpVideo = ((MyVideoPlayer) findViewById(R.id.mp_video));
        tvTime = ((TextView) findViewById(R.id.tv_time));
        tvNum = ((TextView) findViewById(R.id.tv_num));

        daview = ((DiscussionAvatarView) findViewById(R.id.daview));
        tvNames = ((TextView) findViewById(R.id.tv_names));
        ll = ((LinearLayout) findViewById(R.id.ll));
        tvPhone = ((TextView) findViewById(R.id.tv_phone));
        tvPhone.setOnClickListener(this);
        btnFullscreen = ((ImageView) findViewById(R.id.btn_fullscreen));
        btnFullscreen.setOnClickListener(this);
        jdrList = ((RecyclerView) findViewById(R.id.jdr_list));
        llJdr = ((LinearLayout) findViewById(R.id.ll_jdr));
        // A one-span grid lays the takers out as a single column.
        jdrList.setLayoutManager(new
                GridLayoutManager(this,
                1));
        // Nested scrolling is off so the list scrolls together with its parent instead of on its
        // own.
        jdrList.setNestedScrollingEnabled(false);
    }

    /**
     * Fetches the task by the intent's id and, on success, replaces data and refills every view
     * and the takers adapter; errors only show a toast and leave the screen as it was.
     */
    private
    void getData() {
        Map<String,
                String> params = new HashMap<>();
        // The same "id" extra is sent again by takeTask, so it must be the task id.
        params.put("id",
                getIntent().getStringExtra("id"));
        InternetRequestUtils internetRequestUtils = new InternetRequestUtils(this);
        internetRequestUtils.post(params,
                "https://api.example/api/task/taskDetail",
                new InternetRequestUtils.ApiResule() {
                    @Override
                    public
                    void onErrors(
                            int code,
                            String errorInfo) {
                        showToast(errorInfo + "");
                    }

                    @Override
                    public
                    void onSuccess(
                            String json) {
                        // When img comes back as an empty string it is rewritten to an empty array
                        // before parsing, so Gson can still fill the list-typed img field, which
                        // then has no entries.
                        data = new Gson().fromJson(json.replaceAll("\"img\":\"\"",
                                "\"img\":[]"),
                                TaskDetailBean.class)
                                .getData();

                        // The label follows the same is_accept rule that onClick uses to choose
                        // between accepting and viewing.
                        btnTakeTask.setText(data.getIs_accept()
                                .equals("0")
                                ? "接下任务"
                                : "去查看");
                        // Filetype "1" shows the image banner and hides the video and fullscreen
                        // button; any other value does the reverse and starts the video right
                        // away.
                        if (data.getFiletype()
                                .equals("1")) {
                            banner.setVisibility(View.VISIBLE);
                            mpVideo.setVisibility(View.GONE);
                            btnFullscreen.setVisibility(View.GONE);
                            // A fresh list on each load keeps images from an earlier response out
                            // of the banner.
                            paths = new ArrayList<>();
                            for (int i = 0;
                                 i < data.getImg()
                                         .size();
                                 i++) {
                                if (data.getImg()
                                        .get(i) != null && !data.getImg()
                                        .get(i)
                                        .equals("")) {
                                    paths.add(data.getImg()
                                            .get(i));
                                }
                            }
                            // Pages rotate with a 4000 ms delay and are rendered by
                            // CustomViewHolder.
                            banner.setDelayTime(4000)
                                    .setPages(paths,
                                            new CustomViewHolder())
                                    .start();

                        } else {
                            banner.setVisibility(View.GONE);
                            mpVideo.setVisibility(View.VISIBLE);
                            btnFullscreen.setVisibility(View.VISIBLE);
                            // 0: normal (non-fullscreen) layout
                            mpVideo.setUp(data.getVideo(),
                                    "",
                                    Jzvd.SCREEN_NORMAL);
                            // Playback starts as soon as the data arrives; the state is logged to
                            // follow it alongside onPause and onResume.
                            mpVideo.startVideo();
                            Logger.e("mpVideo.state = " +
                                    mpVideo.state);
                        }
                        Glide.with(TaskDetailActivity.this)
                                .load(data.getHeadimg())
                                .apply(headOptions)
                                .into(ivHead);
                        tvName.setText(data.getNickname());
                        tvJs.setText(data.getDescription());
                        tvAddress.setText(data.getAddress());
                        // Price, deadline and count are shown with prefixed labels, the last two
                        // on a second line after the label; count reads as num over total, for
                        // example 3/10.
                        tvMoney.setText("￥" +
                                data.getPrice());
                        tvTime.setText("任务截止时间" +
                                "\r\n" +
                                data.getEnd_time());
                        tvNum.setText("任务数量" +
                                "\r\n" +
                                data.getNum() +
                                "/" +
                                data.getTotal());
                        tvPhone.setText("联系方式：" +
                                data.getPhone());
                        tvTag1.setText(data.getTitle());
                        tvTag2.setText(data.getTypeMsg());
                        ll.setVisibility(data.getType()
                                .equals("3") &&
                                data.getGroup() != null && data.getGroup()
                                .size() > 0
                                ? View.VISIBLE
                                : View.GONE);
                        ll.setVisibility(View.GONE);

                        // The group list from the response feeds the takers adapter; a new adapter
                        // replaces the old one on each load.
                        jdrData = data.getGroup();
                        // Each row shows one taker: name, description, avatar, fail reason, a
                        // status button and any check images.
                        jdrAdapter = new
                                RBaseAdapter<TaskDetailBean.DataBean.GroupBean>(R.layout.jdr_layouts,
                                jdrData)

                                {

                                    @Override
                                    protected
                                    void convert(
                                            BaseViewHolder helper,
                                            final TaskDetailBean.DataBean.GroupBean item) {
                                        helper.setText(R.id.iv_head_name,
                                                item.getNickname());
                                        helper.setText(R.id.tv_description,
                                                item.getDescription());
                                        // Avatars that fail to load fall back to the default head
                                        // image.
                                        Glide.with(TaskDetailActivity.this)
                                                .load(item.getHeadimg())
                                                .apply(options.error(R.mipmap.defult_head))
                                                .into((CircleImageView) helper.getView(R.id.iv_head_jdr));
                                        // Fail type "1" reads as expired and "3" as failed by the
                                        // publisher; any other value, "2" included, reads as given
                                        // up.
                                        helper.setText(R.id.tv_yuanying,
                                                item.getFail_type()
                                                        .equals("1")
                                                        ? "任务过期 "
                                                        : item.getFail_type()
                                                        .equals("3")
                                                        ? "发布人设置失败 "
                                                        : "主动放弃");
                                        // In BaseViewHolder, setGone shows the view when the flag
                                        // is true and hides it otherwise, so the reason appears
                                        // only for fail types 1, 2 and 3.
                                        helper.setGone(R.id.tv_yuanying,
                                                item.getFail_type()
                                                        .equals("1") || item.getFail_type()
                                                        .equals("2") || item.getFail_type()
                                                        .equals("3"));
                                        // The description row is hidden when it is null or empty.
                                        helper.setGone(R.id.tv_description,
                                                item.getDescription() != null && !item.getDescription()
                                                        .equals(""));
                                        // rb_1 is always hidden in this list.
                                        helper.setGone(R.id.rb_1,
                                                false);
                                        // Status "1" shows a set-failed action when the viewer
                                        // published the task (is_self "1") and in-progress
                                        // otherwise; "2" is failed, "3" awaiting check, "4" to "6"
                                        // completed, and anything else blank.
                                        helper.setText(R.id.btn_ys,
                                                item.getStatus()
                                                        .equals("1")
                                                        ? ((data.getIs_self()
                                                        .equals("1"))
                                                        ? "设置失败"
                                                        : "进行中")
                                                        : item.getStatus()
                                                        .equals("2")
                                                        ? "失败"
                                                        : item.getStatus()
                                                        .equals("3")
                                                        ? "待验收"
                                                        : item.getStatus()
                                                        .equals("5") ||
                                                        item.getStatus()
                                                                .equals("4") || item.getStatus()
                                                        .equals("6")
                                                        ? "已完成"
                                                        : "");
                                        // Failed takers (status "2") get no status button.
                                        helper.setGone(R.id.btn_ys,
                                                !item.getStatus()
                                                        .equals("2"));
                                        // The image strip shows only when the list has entries and
                                        // the first one is not empty.
                                        helper.setGone(R.id.img_list,
                                                item.getCheckimg() != null && item.getCheckimg()
                                                        .size() > 0 && !item.getCheckimg()
                                                        .get(0)
                                                        .equals(""));
                                        final MultiImageView ivDetailImg;
                                        ivDetailImg = ((MultiImageView) helper.getView(R.id.img_list));
                                        // A null list is replaced with an empty one so setList and
                                        // the preview copy below always have a list.
                                        if (item.getCheckimg() == null) {
                                            item.setCheckimg(new ArrayList<String>());
                                        }
                                        // The button reacts only in the case labelled set-failed
                                        // above: an in-progress taker viewed by the publisher.
                                        helper.getView(R.id.btn_ys)
                                                .setOnClickListener(new
                                                        View.OnClickListener() {
                                                            @Override
                                                            public
                                                            void onClick(
                                                                    View v) {
                                                                if (item.getStatus()
                                                                        .equals("1") && data.getIs_self()
                                                                        .equals("1")) {
                                                                    setFail(item.getId());
                                                                }
                                                            }
                                                        });

                                        // The strip and the preview read the same list, so the
                                        // preview shows exactly the images displayed.
                                        ivDetailImg.setList(item.getCheckimg());
                                        ivDetailImg.setOnItemClickListener(new
                                                                                   MultiImageView.OnItemClickListener() {
                                                                                       @Override
                                                                                       public
                                                                                       void onItemClick(
                                                                                               View view,
                                                                                               int position) {

                                                                                           //集合需要的数据类型
                                                                                           ArrayList<String> list = new ArrayList<String>();
                                                                                           // Copied into an ArrayList because
                                                                                           // Bundle.putStringArrayList needs that type.
                                                                                           list.addAll(item.getCheckimg());
                                                                                           //声明Bundle对象
                                                                                           Bundle bundle = new Bundle();
                                                                                           //将这个集合传递给Bundle的Key，在另一个地方调用该Bundle的key获取这个集合
                                                                                           bundle.putStringArrayList("path",
                                                                                                   list);
                                                                                           //下标
                                                                                           bundle.putInt("pos",
                                                                                                   0);
                                                                                           //声明Intent，这里是将当前的Activity跳转到"下一个"页面
                                                                                           Intent intent = new Intent(TaskDetailActivity.this,
                                                                                                   PreviewActivity.class);
                                                                                           intent.putExtras(bundle);
                                                                                           startActivity(intent);

                                                                                       }
                                                                                   });
                                    }
                                };
                        jdrList.setAdapter(jdrAdapter);
                    }
                });

    }

    /**
     * Marks one taker record, identified by its group item id, as failed, then reloads the whole
     * page so the statuses and buttons match the server.
     */
    private
    void setFail(
            String id) {
        Map<String,
                String> params = new HashMap<>();
        params.put("id",
                id);
        InternetRequestUtils internetRequestUtils = new InternetRequestUtils(this);
        internetRequestUtils.post(params,
                "https://api.example/api/task/setFail",
                new InternetRequestUtils.ApiResule() {
                    @Override
                    public
                    void onErrors(
                            int code,
                            String errorInfo) {
                        showToast(errorInfo + "");
                    }

                    @Override
                    public
                    void onSuccess(
                            String json) {
                        // Reloading rebuilds data and the adapter rather than patching the one
                        // row.
                        getData();
                    }
                });

    }

    /**
     * Accepts the task for the current user; on success it opens the new acceptance record and
     * finishes this screen, and on error it only shows a toast.
     */
    private
    void takeTask() {
        Map<String,
                String> params = new HashMap<>();
        params.put("id",
                getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(params,
                "https://api.example/api/task/accept",
                new InternetRequestUtils.ApiResule() {
                    @Override
                    public
                    void onErrors(
                            int code,
                            String errorInfo) {
                        showToast(errorInfo + "");

                    }

                    @Override
                    public
                    void onSuccess(
                            String s) {
                        showToast("任务接收成功");
                        try {
                            JSONObject jo = new JSONObject(s);

                            // The response's data.id is the acceptance record id, the same kind of
                            // id onClick passes from accept_id.
                            String id = jo.getJSONObject("data")
                                    .getString("id");

                            Intent intent = new Intent(TaskDetailActivity.this,
                                    MyJdDetailActivity.class);
                            intent.putExtra("id",
                                    id);
                            startActivity(intent);
                        } catch (
                                JSONException e) {
                            // If the id cannot be read, no detail screen opens, but the screen
                            // below still finishes.
                            e.printStackTrace();
                        }
                        finish();
                    }
                });
    }

    RBaseAdapter<TaskDetailBean.DataBean.GroupBean> jdrAdapter;
    List<TaskDetailBean.DataBean.GroupBean> jdrData;
    protected RecyclerView jdrList;
    protected LinearLayout llJdr;
    protected MyVideoPlayer mpVideo;

    /**
     * Set in onPause so onResume knows playback was interrupted; it starts false so the first
     * onResume does nothing.
     */
    boolean isPlayResume = false;

    /**
     * After a pause, a player still in state 0 is started fresh; otherwise the paused video
     * resumes and the flag is cleared. In the state-0 case the flag stays true.
     */
    @Override
    protected
    void onResume() {
        super.onResume();

        //恢复播放
        if (isPlayResume) {
            // 0: player is in its normal (idle) state
            if (mpVideo.state == Jzvd.STATE_NORMAL) {
                mpVideo.startVideo();
            } else {
                MyVideoPlayer.goOnPlayOnResume();
                isPlayResume = false;
            }
        }
    }

    @Override
    protected
    void onPause() {
        super.onPause();
        // Pauses playback whenever the screen leaves the foreground, even when the banner is
        // showing instead of the video.
        MyVideoPlayer.goOnPlayOnPause();
        isPlayResume = true;
        Logger.e("--onPause");
    }

    @Override
    protected
    void onDestroy() {
        super.onDestroy();
        // All players are released after the activity is torn down, so no video keeps playing once
        // this screen is gone.
        MyVideoPlayer.releaseAllVideos();
    }
}
