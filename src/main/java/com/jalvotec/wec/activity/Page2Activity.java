/*
 * Shows a vertical feed of tasks, one per screen, where each item is either a video or an image
 * with title, type, description, address, price and an accept button. The first page of tasks
 * comes as a JSON array in the "data" extra, with its page number in "page". Binding the last item
 * loads the next page and appends it to taskList. A PagerSnapHelper settles on one item at a time,
 * and when it lands on a new one all videos are released and a video item is started. The
 * lifecycle callbacks pause, resume and release playback through MyVideoPlayer's static methods.
 */
package com.jalvotec.wec.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.widget.CircleImageView;
import com.google.gson.Gson;
import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.jalvotec.wec.InternetRequestUtils;
import com.jalvotec.wec.R;
import com.jalvotec.wec.base.BaseActivity;
import com.jalvotec.wec.base.BaseRecAdapter;
import com.jalvotec.wec.base.BaseRecViewHolder;
import com.jalvotec.wec.bean.TaskBean;
import com.jalvotec.wec.widget.MyVideoPlayer;
import com.orhanobut.logger.Logger;

import cn.jzvd.Jzvd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Page2Activity extends BaseActivity implements View.OnClickListener {


    protected ImageView ivBack;
    RecyclerView rvPage2;
    /**
     * Tasks in adapter order: filled from the intent, appended to by loadNextPage, and read by
     * adapter position in the scroll listener.
     */
    private List<TaskBean.DataBean.ListBean> taskList;
    private ListVideoAdapter videoAdapter;
    private LinearLayoutManager layoutManager;
    private PagerSnapHelper snapHelper;
    /**
     * Adapter position of the item the feed last settled on; it starts at 0, so settling on the
     * first item again does not restart its video.
     */
    private int currentPosition;
    /**
     * Set in onPause so that onResume resumes playback only after a pause, not on the first start.
     */
    boolean isPlayResume = false;
    /**
     * Number of the last page requested. loadNextPage increments it before sending, so a feed
     * opened with page 1 asks for page 2 next.
     */
    int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarColor(R.color.black)//修改颜色
                .statusBarDarkFont(false)
                .hideBar(BarHide.FLAG_SHOW_BAR)
                .init();

        setContentView(R.layout.activity_page2);
        setNoTitle();
        // Defaults to 1 when the caller passes no page number.
        page = getIntent().getIntExtra("page",1);
        rvPage2 = findViewById(R.id.rv_page2);
        initView();
        addListener();
    }

    private void initView() {

        rvPage2 = findViewById(R.id.rv_page2);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        Logger.e(getIntent().getStringExtra("data"));
        // fastjson turns the JSON array string into the task list; the adapter is built from this
        // list in setAdapter.
        taskList = JSON.parseArray(getIntent().getStringExtra("data"), TaskBean.DataBean.ListBean.class);
        snapHelper = new PagerSnapHelper();
        // The snap helper pulls each scroll to a single item, which together with the full-height
        // items gives one task per screen.
        snapHelper.attachToRecyclerView(rvPage2);
        setAdapter();
    }

    private void setAdapter() {
        videoAdapter = new ListVideoAdapter(taskList);
        rvPage2.setLayoutManager(layoutManager);
        rvPage2.setAdapter(videoAdapter);
    }

    private void addListener() {
        rvPage2.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Once scrolling stops, the snap view is the item the helper centered, and
                        // its adapter position tells which task is now shown.
                        View view = snapHelper.findSnapView(layoutManager);
                        int position = recyclerView.getChildAdapterPosition(view);
                        if (currentPosition != position) {
                            // Every video is released before starting the new one, so at most the
                            // settled item keeps playing.
                            MyVideoPlayer.releaseAllVideos();
                            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                            if (viewHolder != null && viewHolder instanceof VideoViewHolder) {
                                if (taskList.get(position).getFiletype().equals("2")) {// 判断是否是视频
                                    VideoViewHolder videoViewHolder = (VideoViewHolder) viewHolder;
                                    videoViewHolder.mp_video.startVideo();
                                }
                            }
                        }
                        // Updated even when the position did not change, so it always holds the
                        // item last settled on.
                        currentPosition = position;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * Holds the views of one item_page2 row; the same holder serves video and image tasks, and
     * onHolder toggles which of the player or image is visible.
     */
    public class VideoViewHolder extends BaseRecViewHolder {
        public View rootView;
        public MyVideoPlayer mp_video;
        public ImageView mp_img;
        public TextView tv_title;
        private CircleImageView ivHead;
        private TextView tvTag1;
        private TextView tvMoney;
        private RoundTextView tvTag2;
        private TextView tvJs;
        private TextView tvAddress;
        private TextView btnTakeTask;

        private VideoViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            mp_video = (MyVideoPlayer) rootView.findViewById(R.id.mp_video);
            tv_title = rootView.findViewById(R.id.tv_title);
            mp_img = rootView.findViewById(R.id.mp_img);
            ivHead = rootView.findViewById(R.id.iv_head);
            tvTag1 = rootView.findViewById(R.id.tv_tag1);
            tvMoney = rootView.findViewById(R.id.tv_price);
            tvTag2 = rootView.findViewById(R.id.tv_tag2);
            tvJs = rootView.findViewById(R.id.tv_content);
            tvAddress = rootView.findViewById(R.id.tv_address);
            btnTakeTask = rootView.findViewById(R.id.btn_get_task);
        }
    }

    class ListVideoAdapter extends BaseRecAdapter<TaskBean.DataBean.ListBean, VideoViewHolder> {
        /**
         * X position of the last ACTION_DOWN on any item's title; one field shared by every row's
         * touch listener.
         */
        float downX = 0;

        public ListVideoAdapter(List<TaskBean.DataBean.ListBean> listBeans) {
            super(listBeans);
        }

        @Override
        public void onHolder(VideoViewHolder holder, final TaskBean.DataBean.ListBean data, final int position) {
            // Setting the height to MATCH_PARENT makes each row fill the RecyclerView, so one task
            // fills the screen.
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            if (data.getFiletype().equals("2")) {// 判断是否是视频
                holder.mp_img.setVisibility(View.GONE);
                holder.mp_video.setVisibility(View.VISIBLE);
                // The player title is "第" plus the adapter position plus "个视频", so the first item
                // gets position 0.
                holder.mp_video.setUp(data.getVideo(), "第" + position + "个视频", Jzvd.SCREEN_NORMAL);
                holder.mp_video.startVideo();
                Glide.with(context).load(data.getVideo_img()).into(holder.mp_video.thumbImageView);
            } else {
                holder.mp_img.setVisibility(View.VISIBLE);
                holder.mp_video.setVisibility(View.GONE);
                // Image tasks show only the first entry of their image list.
                Glide.with(Page2Activity.this).load(data.getImg().get(0)).apply(options).into(holder.mp_img);
            }

            Glide.with(Page2Activity.this).load(data.getHeadimg()).apply(headOptions).into(holder.ivHead);
            holder.tvTag1.setText(data.getTitle());
            holder.tvTag2.setText(data.getTypeMsg());
            holder.tvJs.setText(data.getDescription());
            holder.tvAddress.setText(data.getAddress());
            holder.tvMoney.setText("￥" + data.getPrice());
            holder.btnTakeTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    takeTask(data.getId());
                }
            });
            // A leftward swipe on the title opens the task detail: the ACTION_DOWN x is kept, and
            // any later event that is not ACTION_MOVE compares its x to it. For example, down at
            // 400 and up at 250 gives -150, which is below -100, so the detail opens; up at 350
            // gives -50 and does nothing. Every event is consumed by returning true.
            holder.tv_title.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    Logger.e("onTouch " + motionEvent.getAction());
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        Logger.e("onTouch 按下" + motionEvent.getX());
                        downX = motionEvent.getX();
                        return true;
                    } else if (motionEvent.getAction() != MotionEvent.ACTION_MOVE) {
                        Logger.e("onTouch  抬起" + +motionEvent.getX());
                        if (motionEvent.getX() - downX < -100) {
                            Intent intent = new Intent(Page2Activity.this, TaskDetailActivity.class);
                            intent.putExtra("id", data.getId());
                            // Request code 75; onActivityResult releases all videos when any
                            // result comes back.
                            startActivityForResult(intent, 75);
                            // Playback is paused as the detail screen opens over the feed.
                            MyVideoPlayer.goOnPlayOnPause();
                        }
                    }
                    return true;
                }
            });

            // Binding the last item asks for the next page; isLoading stops repeated binds from
            // sending a second request while one is still running.
            if (position == taskList.size() - 1) {
                loadNextPage();
            }

        }

        @Override
        public VideoViewHolder onCreateHolder() {
            return new VideoViewHolder(getViewByRes(R.layout.item_page2));
        }
    }

    /**
     * Accepts the task with the given id. On success it reads data.id from the response, the id of
     * the acceptance, and opens MyJdDetailActivity with it.
     */
    private void takeTask(String id) {
        Map<String, String> param = new HashMap<>();
        param.put("id", id);
        new InternetRequestUtils(this).post(param, "https://app.example/api/task/accept", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast("" + msg);
            }

            @Override
            public void onSuccess(String res) {
                showToast("任务接收成功");
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    String acceptId = jsonObject.getJSONObject("data").getString("id");
                    Intent intent = new Intent(Page2Activity.this, MyJdDetailActivity.class);
                    intent.putExtra("id", acceptId);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (isPlayResume) {
            // Resumes the video paused in onPause and clears the flag, so a later resume without a
            // pause does nothing.
            MyVideoPlayer.goOnPlayOnResume();
            isPlayResume = false;
            Logger.e("--onResume1");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback whenever the screen leaves the foreground and marks that onResume should
        // resume it.
        MyVideoPlayer.goOnPlayOnPause();
        Logger.e("--onPause1");
        isPlayResume = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyVideoPlayer.releaseAllVideos();
    }

    /**
     * True while a next-page request is running; it is cleared in both the error and the success
     * callback.
     */
    boolean isLoading=false;
    private void loadNextPage() {
        if(isLoading){
            return;
        }
        isLoading=true;
        page++;

        Map<String, String> params = new HashMap<>();
        params.put("page", "" + page);
        params.put("is_page", "1");
        new InternetRequestUtils(this).post(params, "https://app.example/api/task/taskList", new InternetRequestUtils.ApiResule() {

            @Override
            public void onErrors(int code, String msg) {
                isLoading=false;
                showToast(""+msg);
                // On failure the page number is rolled back, so the next bind of the last item
                // asks for the same page again; it never drops below 1.
                if(page>1){
                    page--;
                }
            }

            @Override
            public void onSuccess(String res) {
                isLoading=false;
                // An empty-string "img" is rewritten to an empty array before parsing, so Gson can
                // read that field into the list type the image items use.
                TaskBean taskBean = new Gson().fromJson(res.replaceAll("\"img\":\"\"","\"img\":[]"), TaskBean.class);
                TaskBean.DataBean data = taskBean.getData();
                taskList.addAll(data.getList());
                // The new rows start at the old list size; for example, 10 tasks plus 5 new ones
                // give a size of 15, so 5 items are inserted from position 10.
                videoAdapter.notifyItemRangeInserted(taskList.size() - data.getList().size(), data.getList().size());
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result coming back, including from the detail screen opened with request code 75,
        // releases all videos.
        MyVideoPlayer.releaseAllVideos();
    }
}
