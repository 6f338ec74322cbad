/*
 * Shows the details of a task the user published, loaded from the server by the "id" intent extra,
 * and lets the publisher act on each person who took it. onCreate binds the views and calls
 * getData, whose success callback parses the JSON into data, fills the header, shows either an
 * image banner or a video, and builds a list whose per-row button opens acceptance, rating or
 * failure actions. Each of those actions posts to the server and calls getData again on success,
 * so the screen is redrawn from fresh server state. Accepting a submission also opens a
 * confirmation screen whose OK result leads to the rating dialog for the stored checkedItem. The
 * address row offers installed map apps for driving directions, and the lifecycle callbacks pause,
 * resume and release the video player.
 */
package com.jalvotec.wec.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.TieBean;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.AppUtil;
import com.obvotra.glib.widget.CircleImageView;
import com.obvotra.glib.widget.CustomViewHolder;
import com.google.gson.Gson;
import com.jalvotec.wec.InternetRequestUtils;
import com.jalvotec.wec.R;
import com.jalvotec.wec.base.BaseActivity;
import com.jalvotec.wec.base.RBaseAdapter;
import com.jalvotec.wec.bean.MyTaskDetailBean;
import com.jalvotec.wec.widget.MyVideoPlayer;
import com.ms.banner.Banner;
import com.orhanobut.logger.Logger;

import cn.jzvd.Jzvd;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyTaskDetailActivity extends BaseActivity implements View.OnClickListener {

    protected Banner banner;
    protected CircleImageView ivHead;
    protected TextView tvName;
    protected TextView tvTag1;
    protected TextView tvMoney;
    protected RoundTextView tvTag2;
    protected TextView tvJs;
    protected TextView tvAddress;
    protected TextView btnTakeTask;
    protected ImageView btnBack;
    protected ImageView btnShare;
    protected CircleImageView ivHeadJdr;
    protected TextView ivHeadName;
    protected LinearLayout llJdr;
    protected TextView tvEndTime;
    protected TextView tvNum;
    protected MyVideoPlayer mpVideo;
    protected RecyclerView jdrList;
    protected TextView tvPhone;
    protected ImageView btnFullscreen;
    /**
     * Non-empty image URLs fed to the banner, rebuilt on each load whose file type is "1".
     */
    List<String> paths;
    /**
     * The taker whose submission was just accepted in verTask, kept until onActivityResult opens
     * the rating dialog for them.
     */
    MyTaskDetailBean.DataBean.UserListBean checkedItem;
    /**
     * Task details from the latest successful load; null until the first response arrives, which
     * is why the click handlers check it.
     */
    MyTaskDetailBean.DataBean data;
    /**
     * Set in onPause so that onResume knows to restart or continue the video.
     */
    boolean isPlayResume = false;
    /**
     * The takers of this task, taken from data on each load and shown by jdrAdapter.
     */
    List<MyTaskDetailBean.DataBean.UserListBean> jdrData;
    RBaseAdapter<MyTaskDetailBean.DataBean.UserListBean> jdrAdapter;
    /**
     * Task status string copied from data in getData; "0" and "6" are the statuses that make the
     * bottom button visible and clickable.
     */
    String type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_my_task_detail);
        setNoTitle();
        // Set here, as a result set in onDestroy comes after the caller has been given it.
        setResult(RESULT_OK);
        // Views must be bound before getData, because its callback writes into them.
        initView();
        getData();
    }

    @Override
    public void onClick(View v) {

        // The bottom button opens the edit screen for the same task id only in the two statuses
        // where getData makes it visible.
        if (v.getId() == R.id.btn_take_task) {
            if (type.equals("0") || type.equals("6")) {
                Intent intent = new Intent(MyTaskDetailActivity.this, ModifyTaskActivity.class);
                intent.putExtra("id", getIntent().getStringExtra("id"));
                startActivity(intent);
            }
        } else if (v.getId() == R.id.btn_back) {
            finish();
        } else if (v.getId() == R.id.btn_share) {
        } else if (v.getId() == R.id.tv_address) {
            // Address, fullscreen and phone actions all need data, so taps before the first load
            // finishes are ignored.
            if (data != null) {
                // A task saved without coordinates has nowhere to go.
                if (TextUtils.isEmpty(data.getLatitude()) || TextUtils.isEmpty(data.getLongitude())) {
                    showToast("获取位置失败");
                    return;
                }
                chooseNavigationApp();
            }
        } else if (v.getId() == R.id.btn_fullscreen) {
            if (data != null) {
                // Fullscreen playback hands the video URL to a separate player screen instead of
                // resizing the inline player.
                Intent intent = new Intent(MyTaskDetailActivity.this, PlayerActivity.class);
                intent.putExtra("url", data.getVideo());
                startActivity(intent);
            }

        } else if (v.getId() == R.id.tv_phone) {
            if (data != null) callPhone(data.getPhone());
        }


    }


    /**
     * Rating dialog for one taker; it cannot be dismissed by tapping outside, so only its two
     * buttons close it.
     */
    private void showPj(MyTaskDetailBean.DataBean.UserListBean item) {

        View view = LayoutInflater.from(this).inflate(R.layout.pj_layout, null);
        final Dialog dialog = new AlertDialog.Builder(this).setCancelable(false)
                .setView(view)
                .show();
        final RatingBar ratingBar = view.findViewById(R.id.rb_star);
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The rating is sent as text, so a bar showing three and a half stars posts "3.5".
                pj("" + ratingBar.getRating(), item);
            }
        });
        view.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Width is changed after show(), once the dialog has a window, so the dialog spans the
        // screen over a transparent background.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    }

    /**
     * Posts the rating for one taker of this task and reloads the details on success, so the row's
     * status and stars refresh.
     */
    private void pj(String star, MyTaskDetailBean.DataBean.UserListBean item) {
        Map<String, String> params = new HashMap<>();
        params.put("task_id", getIntent().getStringExtra("id"));
        params.put("id", item.getId());
        params.put("star", star);
        new InternetRequestUtils(this).post(params, "https://tasks.example/api/task/comment", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int status, String msg) {
                showToast("" + msg);
            }

            @Override
            public void onSuccess(String data) {
                showToast("评价完成");
                getData();
            }
        });
    }


    /**
     * Acceptance dialog for a taker's submission: shows their description and images in a
     * three-column grid, with one button to accept and the other to reject with a reason.
     */
    private void showTips(final MyTaskDetailBean.DataBean.UserListBean item) {
        View view = LayoutInflater.from(this).inflate(R.layout.tip_layout, null);
        final Dialog dialog = new AlertDialog.Builder(this).setCancelable(false)
                .setView(view)
                .show();
        final RecyclerView rvImg = view.findViewById(R.id.img_lists);
        rvImg.setLayoutManager(new GridLayoutManager(this, 3));
        final List<String> img = item.getImg();
        // Removes empty URLs in place; i is stepped back after each removal so the element that
        // slid into that slot is checked too. For example, with ["a", "", "", "b"], i = 1 removes
        // twice and leaves ["a", "b"].
        for (int i = 0; i < img.size(); i++) {
            if (img.get(i).equals("")) {
                img.remove(i);
                i--;
            }
        }
        RBaseAdapter<String> adapter = new RBaseAdapter<String>(R.layout.img, img) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                Glide.with(MyTaskDetailActivity.this).load(item).apply(options).into((ImageView) helper.getView(R.id.iv_images));
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The preview gets its own copy of the filtered list and always opens at the first
                // image, whichever cell was tapped.
                List<String> values = new ArrayList<>();
                values.addAll(img);
                Bundle mbundle = new Bundle();
                mbundle.putStringArrayList("path", (ArrayList) values);
                mbundle.putInt("pos", 0);
                Intent intent = new Intent(MyTaskDetailActivity.this, PreviewActivity.class).putExtras(mbundle);
                startActivity(intent);
            }
        });
        rvImg.setAdapter(adapter);
        TextView textView = view.findViewById(R.id.tv_content);
        textView.setText("验收内容：" + item.getDescription());

        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting dismisses this dialog before posting, so a second tap cannot send the
                // request twice.
                dialog.dismiss();
                verTask(item);
            }
        });
        view.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The second button does not just close the dialog; it leads into the rejection
                // form.
                dialog.dismiss();
                showEdit(item);
            }
        });

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Held in a field because the button listeners in showEdit are created before the dialog
     * exists and must reach it once shown.
     */
    Dialog editDialog;

    /**
     * Rejection form: the reason is trimmed, and a blank reason shows a toast and keeps the form
     * open.
     */
    private void showEdit(final MyTaskDetailBean.DataBean.UserListBean item) {
        View view = LayoutInflater.from(this).inflate(R.layout.tip_edit, null);
        final EditText etReason = view.findViewById(R.id.et_reason);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etReason.getText().toString().trim().equals("")) {
                    showToast("请输入原因");
                    return;
                }
                // The trimmed reason is what gets posted; the form is then closed before the
                // server replies.
                rejectTask(item, etReason.getText().toString().trim());
                editDialog.dismiss();
            }
        });
        editDialog = DialogUIUtils.showCustomAlert(this, view, Gravity.CENTER).show();
        editDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Binds every view and attaches this activity as the click listener for the tappable ones.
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
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        tvNum = (TextView) findViewById(R.id.tv_num);
        mpVideo = (MyVideoPlayer) findViewById(R.id.mp_video);
        jdrList = (RecyclerView) findViewById(R.id.jdr_list);
        // A one-column grid acts as a plain vertical list; nested scrolling is off so the list
        // scrolls with the page instead of on its own.
        jdrList.setLayoutManager(new GridLayoutManager(this, 1));
        jdrList.setNestedScrollingEnabled(false);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvPhone.setOnClickListener(this);
        btnFullscreen = (ImageView) findViewById(R.id.btn_fullscreen);
        btnFullscreen.setOnClickListener(this);
    }


    /**
     * Loads the task by the "id" extra and rebuilds the whole screen; every successful action in
     * this class calls it again to refresh.
     */
    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("id", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(params, "https://tasks.example/api/task/publishDetail", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int status, String msg) {
                showToast("" + msg);
            }

            @Override
            public void onSuccess(String json) {
                // an empty "img" string is turned into an empty array so Gson can parse it as a list
                data = new Gson().fromJson(json.replaceAll("\"img\":\"\"", "\"img\":[]"), MyTaskDetailBean.class).getData();
                type = data.getStatus();
                // Status maps to the button label: "0", "2", "3" and "6" each have one, and any
                // other status gets an empty label.
                btnTakeTask.setText(type.equals("0") ? "修改" : type.equals("2") ? "现在验收" : type.equals("3") ? "评价" : type.equals("6") ? "重新发布" : "");
                btnTakeTask.setVisibility(type.equals("0") || type.equals("6") ? View.VISIBLE : View.GONE);
                // File type "1" means images in the banner; anything else is treated as a video,
                // hiding the banner and autoplaying the player.
                if (data.getFiletype().equals("1")) {
                    banner.setVisibility(View.VISIBLE);
                    mpVideo.setVisibility(View.GONE);
                    btnFullscreen.setVisibility(View.GONE);
                    paths = new ArrayList<>();
                    // Null and empty entries are skipped so the banner gets no blank pages.
                    for (int i = 0; i < data.getImg().size(); i++) {
                        if (data.getImg().get(i) != null) {
                            if (!data.getImg().get(i).equals(""))
                                paths.add(data.getImg().get(i));
                        }
                    }

                    // Pages change every 4000 ms.
                    banner.setDelayTime(4000).setPages(paths, new CustomViewHolder()).start();
                } else {
                    banner.setVisibility(View.GONE);
                    mpVideo.setVisibility(View.VISIBLE);
                    btnFullscreen.setVisibility(View.VISIBLE);
                    mpVideo.setUp(data.getVideo(), "", Jzvd.SCREEN_NORMAL);
                    mpVideo.startVideo();
                }
                Glide.with(MyTaskDetailActivity.this).load(data.getHeadimg()).apply(headOptions).into(ivHead);

                tvTag2.setText(data.getTypeMsg());
                tvName.setText(data.getNickname());
                tvJs.setText(data.getDescription());
                tvAddress.setText(data.getAddress());
                tvPhone.setText("联系方式：" + data.getPhone());
                tvMoney.setText("￥" + data.getPrice());
                tvEndTime.setText("任务截止时间\r\n" + data.getEnd_time());
                tvNum.setText("任务数量\r\n" + data.getNum() + "/" + data.getTotal());
                tvTag1.setText(data.getTitle());


                // A new adapter is built on every load, so the list always reflects the latest
                // response.
                jdrData = data.getUserList();
                jdrAdapter = new RBaseAdapter<MyTaskDetailBean.DataBean.UserListBean>(R.layout.jdr_layout, jdrData) {
                    @Override
                    protected void convert(BaseViewHolder helper, final MyTaskDetailBean.DataBean.UserListBean item) {
                        helper.setText(R.id.iv_head_name, item.getNickname());
                        Glide.with(MyTaskDetailActivity.this).load(item.getHeadimg()).apply(options.error(R.mipmap.defult_head)).into((CircleImageView) helper.getView(R.id.iv_head_jdr));
                        // The reason label is shown only when fail_type is "1", "2" or "3"; "1"
                        // and "3" have their own text and "2" falls through to the last text.
                        helper.setText(R.id.tv_yuanying, item.getFail_type().equals("1") ? "任务过期 " : item.getFail_type().equals("3") ? "发布人设置失败 " : "主动放弃");
                        helper.setGone(R.id.tv_yuanying, item.getFail_type().equals("1") || item.getFail_type().equals("2") || item.getFail_type().equals("3"));
                        // The star rating shows only for takers with status "5".
                        helper.setGone(R.id.rb_1, item.getStatus().equals("5"));
                        helper.setRating(R.id.rb_1, item.getStar());
                        // Row button by taker status: "3" opens the acceptance dialog, "4" the
                        // rating dialog, "1" marks the taker as failed; any other status hides the
                        // button.
                        helper.setText(R.id.btn_ys, item.getStatus().equals("3") ? "立即验收" : item.getStatus().equals("4") ? "立即评价" : item.getStatus().equals("1") ? "设置失败" : "");
                        helper.setGone(R.id.btn_ys, item.getStatus().equals("1") || item.getStatus().equals("3") || item.getStatus().equals("4"));
                        helper.getView(R.id.btn_ys).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (item.getStatus().equals("3")) {
                                    showTips(item);
                                } else if (item.getStatus().equals("4")) {
                                    //  评价
                                    showPj(item);
                                } else if (item.getStatus().equals("1")) {
                                    // 设置失败
                                    setFail(item.getId());
                                }

                            }
                        });

                    }
                };
                jdrList.setAdapter(jdrAdapter);

            }

        });
    }

    /**
     * Marks one taker as failed by their id and reloads on success.
     */
    private void setFail(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        new InternetRequestUtils(this).post(params, "https://tasks.example/api/task/setFail", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int status, String msg) {
                showToast("" + msg);
            }

            @Override
            public void onSuccess(String data) {
                getData();
            }
        });
    }


    /**
     * Accepts one taker's submission for this task; on success it reloads and opens the
     * confirmation screen under request code 65.
     */
    private void verTask(final MyTaskDetailBean.DataBean.UserListBean item) {
        Map<String, String> params = new HashMap<>();
        params.put("task_id", getIntent().getStringExtra("id"));
        params.put("id", item.getId());
        new InternetRequestUtils(MyTaskDetailActivity.this).post(params, "https://tasks.example/api/task/checkPublish", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int status, String msg) {
                showToast("" + msg);
            }

            @Override
            public void onSuccess(String data) {
                getData();

                Intent intent = new Intent(MyTaskDetailActivity.this, VerOkActivity.class);

                startActivityForResult(intent, 65);
                // Assigned right after launching, which still comes before onActivityResult,
                // because the result is delivered later on the main thread.
                checkedItem = item;
            }
        });
    }


    /**
     * Rejects one taker's submission with the given reason, then reloads.
     */
    private void rejectTask(MyTaskDetailBean.DataBean.UserListBean item, String reason) {
        Map<String, String> params = new HashMap<>();
        params.put("task_id", getIntent().getStringExtra("id"));
        params.put("reason", reason);
        params.put("id", item.getId());
        new InternetRequestUtils(MyTaskDetailActivity.this).post(params, "https://tasks.example/api/task/rejectPublish", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int status, String msg) {
                showToast("" + msg);
            }

            @Override
            public void onSuccess(String data) {
                getData();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the confirmation screen leads on to rating the taker just
        // accepted.
        if (resultCode == RESULT_OK && requestCode == 65) {
            // 评价
            showPj(checkedItem);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only after a pause. If playback never started, it is started now and the flag is
        // left set; otherwise playback is continued and the flag is cleared.
        if (isPlayResume) {
            // state 0: player has not started yet
            if (mpVideo.state == Jzvd.STATE_NORMAL) {
                mpVideo.startVideo();
            } else {
                MyVideoPlayer.goOnPlayOnResume();//恢复播放
                isPlayResume = false;
                Logger.e("--onResume");
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback whenever the screen leaves the foreground and marks it for resumption.
        MyVideoPlayer.goOnPlayOnPause();
        isPlayResume = true;
        Logger.e("--onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the players when the screen is destroyed so no video keeps playing afterwards.
        MyVideoPlayer.releaseAllVideos();
    }

    /**
     * Lists only the map apps found installed, in a fixed order, and stops with a toast when none
     * are. Any exception during the lookup or the sheet is shown as a toast.
     */
    private void chooseNavigationApp() {// 弹出导航软件选择列表
        try {
            final List<TieBean> strings = new ArrayList<>();
            if (AppUtil.isInstallApp(this, "com.baidu.BaiduMap")) {
                strings.add(new TieBean("百度地图"));
            }
            if (AppUtil.isInstallApp(this, "com.autonavi.minimap")) {
                strings.add(new TieBean("高德地图"));
            }
            if (AppUtil.isInstallApp(this, "com.tencent.map")) {
                strings.add(new TieBean("腾讯地图"));
            }
            if (strings.size() < 1) {
                showToast("您的手机当前没有安装导航软件");
                return;
            }
            DialogUIUtils.showSheet(this, strings, "取消", Gravity.BOTTOM, true, true, new DialogUIItemListener() {
                public void onItemClick(CharSequence text, int position) {
                    // The tapped position indexes the same filtered list, so the label passed on
                    // matches the app that was shown.
                    navigation(strings.get(position).getTitle());
                }
            }).show();
        } catch (Exception e) {
            e.printStackTrace();
            showToast(e.getMessage());
        }
    }


    /**
     * Builds a driving-route intent to the task's coordinates and address for the chosen app
     * label; an unknown label returns without launching anything.
     */
    private void navigation(String s) {
        double latitude = Double.parseDouble(data.getLatitude());//经纬度需转换为double类型
        double longitude = Double.parseDouble(data.getLongitude());
        // 偏移经纬度 lat += 0.0065，lon += 0.006
        latitude += 0.0065;
        longitude += 0.006;
        Intent intent = null;
        try {
            if (s.equals("百度地图")) {
                // The address is URI-encoded in every branch so spaces or '&' cannot break the
                // query. Only this branch parses an intent string, which is where
                // URISyntaxException can come from.
                intent = Intent.getIntent("intent://map/direction?" +
                        "destination=latlng:" + latitude + "," + longitude + "|name:" + Uri.encode(data.getAddress()) +
                        "&mode=driving&" +
                        "region=-&" +
                        "src=-#Intent;" +
                        "scheme=bdapp;package=com.baidu.BaiduMap;end");
            } else if (s.equals("高德地图")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://route?sourceApplication=appName&slat=&slon=&sname=我的位置&dlat=" + latitude
                        + "&dlon=" + longitude + "&dname=" + Uri.encode(data.getAddress()) + "&dev=0&t=0"));
            } else if (s.equals("腾讯地图")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("qqmap://map/routeplan?type=drive&from=&fromcoord=&to="
                        + Uri.encode(data.getAddress()) + "&tocoord=" + latitude + "," + longitude + "&coord_type=1&policy=0&referer=appName"));
            } else {
                return;
            }
            startActivity(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

}
