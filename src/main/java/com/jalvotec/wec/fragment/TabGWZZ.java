/*
 * Runs a fight screen between two monsters. When the fragment becomes visible, getData fetches the
 * detail for id and type. It fills names, HP bars, pictures and an item list, and derives eight
 * cache paths in the temp directory. upFile then reuses or downloads the eight GIFs, counting
 * ready files until setImg decodes them into the image views. A start tap runs getFire, which
 * sends the location to the fight endpoint, and the server's result sets how many half-turns fire
 * plays with chained 600 ms timers. When the turns run out, showResult opens a dialog with the
 * outcome and any drops, and its buttons finish the activity.
 */
package com.jalvotec.wec.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.FileUtils;
import com.obvotra.glib.utils.GlideRoundTransform;
import com.obvotra.glib.widget.CircleImageView;
import com.google.gson.Gson;
import com.jalvotec.wec.InternetRequestUtils;
import com.jalvotec.wec.R;
import com.jalvotec.wec.activity.MyDropActivity;
import com.jalvotec.wec.base.BaseFragment;
import com.jalvotec.wec.base.RBaseAdapter;
import com.jalvotec.wec.bean.FireDetailBean;
import com.jalvotec.wec.bean.FireResultBean;
import com.jalvotec.wec.bean.GwzzBean;
import com.jalvotec.wec.constant.MyApp;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Callers must supply id, type and monsterBeans through the setters before use: initView reads
 * type, getData and getFire send id and type, and onClick reads monsterBeans after loading.
 */
public class TabGWZZ extends BaseFragment implements View.OnClickListener {
    protected ImageView ivBac;
    protected GifImageView gwL;
    protected GifImageView gwR;
    protected RoundLinearLayout btnGetTask;
    protected RelativeLayout rlTop;
    protected TextView tvFbr;
    protected TextView tvContent;
    protected RecyclerView wpList;
    protected CircleImageView ivHead;
    protected GifImageView gwLjfL;
    protected GifImageView gwLjfR;
    protected GifImageView gwSbL;
    protected GifImageView gwSbR;
    protected GifImageView gwGjL;
    protected GifImageView gwGjR;
    protected GifImageView gwPdL;
    protected GifImageView gwPdR;
    protected ProgressBar lHp;
    protected TextView lName;
    protected ProgressBar rHp;
    protected TextView rName;
    protected TextView tvTitle;
    protected ImageView btnBackss;
    boolean isUIVisible = false;
    /**
     * Each path is the temp directory plus the last segment of its URL. The idle, gj and sb paths
     * ending in L come from contract and those ending in R from detail. gwLjfLPath comes from
     * detail's img4 and gwLjfRPath from contract's img4.
     */
    protected String gwLPath, gwLjfLPath, gwSbLPath, gwGjLPath, gwRPath, gwLjfRPath, gwSbRPath, gwGjRPath;
    /**
     * Half-turn counter for the current fight: getFire resets it to 0 and fire increments it
     * before each attack.
     */
    int turn = 0;
    /**
     * Last half-turn of a fight: 6 when the server's result is "1", otherwise 5. fire also uses it
     * for the smaller per-hit damage to the left bar, and showResult uses it to pick the win text
     * and the drop list.
     */
    int winOrFail = 5;
    /**
     * Data of the latest fight response; its list becomes resultData.
     */
    FireResultBean.DataBean dataBean;
    boolean isLoad = false;
    /**
     * Set only by setImg() once all eight GIFs decode; until then onClick() only shows the loading
     * toast, or after a failure closes the screen on back.
     */
    boolean isSuccess = false;
    /**
     * Set when a GIF can't be had or decoded. The start button then answers 加载资源失败 and the
     * back button closes the screen.
     */
    boolean isFailed = false;
    Dialog dialog;
    /**
     * Incremented for each GIF found on disk or downloaded. setImg() runs only when this reaches
     * exactly 8, so a failed or skipped download leaves only the back button working, after its
     * toast.
     */
    int fileNem = 0;//已就绪的文件数
    /**
     * Shows the detail response's item list in a one-column grid.
     */
    RBaseAdapter<FireDetailBean.DataBean.ItemListBean> wpAdapter;
    List<FireDetailBean.DataBean.ItemListBean> wpData = new ArrayList<>();
    /**
     * Drops from the fight response; showResult substitutes an empty list when the response
     * carries none.
     */
    List<FireResultBean.DataBean.ListBean> resultData = new ArrayList<>();
    String id;
    String type;

    public GwzzBean.DataBean.MonsterBean getMonsterBeans() {
        return monsterBeans;
    }

    public void setMonsterBeans(GwzzBean.DataBean.MonsterBean monsterBeans) {
        this.monsterBeans = monsterBeans;
    }

    /**
     * Its fight value "1" is the only one that lets the start button call the server.
     */
    GwzzBean.DataBean.MonsterBean monsterBeans;

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_gwzz, null);
        initView(view);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // detail stays null until a detail response has been parsed, so later visibility changes
        // don't reload the screen.
        if (isVisibleToUser && detail == null) {
            isUIVisible = true;
            getData();//加载数据
        }
    }

    /**
     * Asks the server for the fight outcome, then replays it as an animation. isLoad is true while
     * the request is pending, and a second call meanwhile does nothing.
     */
    private void getFire() {
        if (isLoad) {
            return;
        }
        isLoad = true;
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("type", type);
        // MyApp.appLocations must be non-null here; onClick checks it before calling getFire.
        map.put("longitude", "" + MyApp.appLocations.getLongitude());
        map.put("latitude", "" + MyApp.appLocations.getLatitude());
        new InternetRequestUtils(getActivity()).post(map, "https://app.example/api/monster/fight", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
                isLoad = false;
            }

            @Override
            public void onSuccess(String response) {
                isLoad = false;
                FireResultBean bean = new Gson().fromJson(response, FireResultBean.class);
                dataBean = bean.getData();
                resultData = dataBean.getList();
                // Only a result of exactly "1" counts as a win, giving one extra half-turn.
                if (dataBean.getResult().equals("1")) {
                    winOrFail = 6;
                } else {
                    winOrFail = 5;
                }
                // Restarts the counter and shows only the two idle GIFs, hiding every attack, hit
                // and end-state view.
                turn = 0;
                gwL.setVisibility(View.VISIBLE);
                gwR.setVisibility(View.VISIBLE);
                gwLjfL.setVisibility(View.GONE);
                gwLjfR.setVisibility(View.GONE);
                gwSbL.setVisibility(View.GONE);
                gwSbR.setVisibility(View.GONE);
                gwGjL.setVisibility(View.GONE);
                gwGjR.setVisibility(View.GONE);
                gwPdL.setVisibility(View.GONE);
                gwPdR.setVisibility(View.GONE);
                // MyApp.isFire stays true until showResult clears it; meanwhile back does nothing
                // and start reopens the result instead of sending a request.
                MyApp.isFire = true;
                // The right-hand monster (detail) always strikes first, so right attacks fall on
                // odd turns.
                fire("right");
            }
        });
    }

    /**
     * Plays one half-turn and chains the next. For "right", the right idle GIF gives way to its
     * attack GIF, and after 600 ms the left bar drops and the hit GIF plays over the left. After
     * another 600 ms the views reset and either the other side attacks or the fight ends. Example
     * with winOrFail 6: turns 1, 3 and 5 are right attacks and 2, 4 and 6 are left attacks, and
     * turn 6 ends in the left branch with the right side defeated.
     */
    private void fire(final String left_or_right) {
        turn++;
        if (left_or_right.equals("right")) {
            gwR.setVisibility(View.GONE);
            gwGjR.setVisibility(View.VISIBLE);
            // The casts rely on setImg having placed GifDrawables in these views; onClick only
            // starts a fight once isSuccess is true. reset restarts each animation from its first
            // frame.
            GifDrawable gifDrawableR = (GifDrawable) gwGjR.getDrawable();
            gifDrawableR.reset();
            // Only onFinish matters, about 600 ms later; onTick does nothing.
            new CountDownTimer(600L, 100L) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    int demage = contract.getHp();
                    // A right attack takes a quarter of the left monster's full HP on a win and a
                    // third on a loss, with integer division: full HP 100 gives 25 or 33.
                    demage = winOrFail == 6 ? (demage / 4) : (demage / 3);
                    // Sets the bar to 0 when less than one hit would remain. Loss with max 100:
                    // 100, 67, 34, then 34 - 33 = 1 < 33 gives 0. Win: 100, 75, 50, 25, so the
                    // left monster survives three hits.
                    lHp.setProgress(lHp.getProgress() - demage < demage ? 0 : lHp.getProgress() - demage);
                    gwLjfL.setVisibility(View.VISIBLE);
                    GifDrawable gifDrawableLL = (GifDrawable) gwLjfL.getDrawable();
                    gifDrawableLL.reset();
                    new CountDownTimer(600L, 100L) {
                        @Override
                        public void onTick(long l) {

                        }

                        @Override
                        public void onFinish() {
                            Logger.e(turn + "--" + left_or_right);
                            gifDrawableLL.stop();
                            gwLjfL.setVisibility(View.GONE);
                            gwR.setVisibility(View.VISIBLE);
                            gwGjR.setVisibility(View.GONE);
                            // On a loss, turn 5 is a right attack and fails this check, so the
                            // left side is defeated here.
                            if (turn < winOrFail) {
                                fire("left");
                            } else {
                                // Left defeat: the left idle GIF is replaced by its sb GIF
                                // together with gwPdL.
                                gwL.setVisibility(View.GONE);
                                gwSbL.setVisibility(View.VISIBLE);
                                gwPdL.setVisibility(View.VISIBLE);
                                showResult();
                            }

                        }

                    }.start();
                }
            }.start();

        } else {
            gwL.setVisibility(View.GONE);
            gwGjL.setVisibility(View.VISIBLE);
            GifDrawable gifDrawableL = (GifDrawable) gwGjL.getDrawable();
            gifDrawableL.reset();
            new CountDownTimer(600L, 100L) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    int demage = detail.getHp();
                    // Each left attack costs a third of the right monster's full HP whatever the
                    // outcome. With the same clamp, three hits empty the bar: 100, 67, 34, 0.
                    demage = (demage / 3);
                    rHp.setProgress(rHp.getProgress() - demage < demage ? 0 : rHp.getProgress() - demage);
                    gwLjfR.setVisibility(View.VISIBLE);
                    GifDrawable gifDrawableLR = (GifDrawable) gwLjfR.getDrawable();
                    gifDrawableLR.reset();
                    new CountDownTimer(600L, 100L) {
                        @Override
                        public void onTick(long l) {

                        }

                        @Override
                        public void onFinish() {
                            Logger.e(turn + "-------" + left_or_right);
                            gifDrawableLR.stop();
                            gwLjfR.setVisibility(View.GONE);
                            gwL.setVisibility(View.VISIBLE);
                            gwGjL.setVisibility(View.GONE);
                            // The fixed 5 only ends fights that were won. Left attacks come on
                            // turns 2, 4 and 6, so turn 6 finishes a win, while a loss already
                            // stopped at turn 5 in the right branch.
                            if (turn < 5) {
                                fire("right");
                            } else {
                                // Right defeat: the right idle GIF is replaced by its sb GIF
                                // together with gwPdR.
                                gwR.setVisibility(View.GONE);
                                gwSbR.setVisibility(View.VISIBLE);
                                gwPdR.setVisibility(View.VISIBLE);
                                showResult();
                            }

                        }

                    }.start();
                }
            }.start();

        }
    }


    /**
     * Right-hand monster from the detail response. Its null check in setUserVisibleHint doubles as
     * the loaded flag.
     */
    FireDetailBean.DataBean.DetailBean detail;
    /**
     * Left-hand side from the detail response: it sets the left bar, the left name and most left
     * GIFs.
     */
    FireDetailBean.DataBean.ContractBean contract;

    @Override
    public void onClick(View v) {
        // Nothing but back after a failure responds until all GIFs are decoded.
        if (isSuccess) {
            // Starting a fight on a monster that can't be fought gets the toast only. A
            // fight_reason of "1" selects the "own monster" message, and any other value selects
            // the distance message.
            if (v.getId() == R.id.btn_get_task && !monsterBeans.getFight().equals("1")) {
                showToast(monsterBeans.getFight_reason().equals("1") ? "不能攻击自己怪物" : "距离太远，不可攻击");
                return;
            }
            switch (v.getId()) {
                case R.id.btn_get_task:
                    // A fight needs a location fix; without one only the toast appears.
                    if (MyApp.appLocations != null) {
                        // While MyApp.isFire is true, start calls showResult instead of sending
                        // another request.
                        if (!MyApp.isFire) {
                            getFire();
                        } else {
                            showResult();
                        }
                    } else {
                        showToast("定位失败");
                    }
                    break;
                case R.id.btn_backss:
                    // Back does nothing while MyApp.isFire is true.
                    if (MyApp.isFire) {
                        return;
                    }
                    getActivity().finish();
                    break;
            }

        } else if (isFailed && v.getId() == R.id.btn_backss) {
            getActivity().finish();
        } else {
            showToast(isFailed ? "加载资源失败" : "正在加载资源");
        }
    }


    /**
     * Only btnGetTask and btnBackss get this fragment as click listener.
     */
    private void initView(View view) {
        ivBac = (ImageView) view.findViewById(R.id.iv_bac);
        gwL = (GifImageView) view.findViewById(R.id.gw_l);
        gwR = (GifImageView) view.findViewById(R.id.gw_r);
        btnGetTask = (RoundLinearLayout) view.findViewById(R.id.btn_get_task);
        btnGetTask.setOnClickListener(this);
        rlTop = (RelativeLayout) view.findViewById(R.id.rl_top);
        tvFbr = (TextView) view.findViewById(R.id.tv_fbr);
        tvContent = (TextView) view.findViewById(R.id.tv_content);
        wpList = (RecyclerView) view.findViewById(R.id.wp_list);
        ivHead = (CircleImageView) view.findViewById(R.id.iv_head);
        gwLjfL = (GifImageView) view.findViewById(R.id.gw_ljf_l);
        gwLjfR = (GifImageView) view.findViewById(R.id.gw_ljf_r);
        gwSbL = (GifImageView) view.findViewById(R.id.gw_sb_l);
        gwSbR = (GifImageView) view.findViewById(R.id.gw_sb_r);
        gwGjL = (GifImageView) view.findViewById(R.id.gw_gj_l);
        gwGjR = (GifImageView) view.findViewById(R.id.gw_gj_r);
        ViewGroup.LayoutParams lp1 = ivBac.getLayoutParams();
        ViewGroup.LayoutParams lp2 = rlTop.getLayoutParams();
        // The background image and the top container are both forced to the display's full height.
        lp1.height = getActivity().getWindow().getWindowManager().getDefaultDisplay().getHeight();
        lp2.height = getActivity().getWindow().getWindowManager().getDefaultDisplay().getHeight();
        ivBac.setLayoutParams(lp1);
        rlTop.setLayoutParams(lp2);
        gwPdL = (GifImageView) view.findViewById(R.id.gw_pd_l);
        gwPdR = (GifImageView) view.findViewById(R.id.gw_pd_r);
        wpList.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        lHp = (ProgressBar) view.findViewById(R.id.l_hp);
        lName = (TextView) view.findViewById(R.id.l_name);
        rHp = (ProgressBar) view.findViewById(R.id.r_hp);
        rName = (TextView) view.findViewById(R.id.r_name);

        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        btnBackss = (ImageView) view.findViewById(R.id.btn_backss);
        btnBackss.setOnClickListener(this);
        // type must be non-null here; type "1" hides the title and the description.
        tvTitle.setVisibility(type.equals("1") ? View.GONE : View.VISIBLE);
        tvContent.setVisibility(type.equals("1") ? View.GONE : View.VISIBLE);

    }

    /**
     * On error only the server message appears. isSuccess and isFailed then both stay false, so
     * every later click shows the loading toast.
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("type", type);
        new InternetRequestUtils(getActivity()).post(map, "https://app.example/api/monster/publishDetail", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {
                FireDetailBean bean = new Gson().fromJson(response, FireDetailBean.class);
                FireDetailBean.DataBean dataBean = bean.getData();
                detail = dataBean.getDetail();
                contract = dataBean.getContract();
                Glide.with(TabGWZZ.this).load(detail.getBack()).apply(options).into(ivBac);
                Logger.e(response);
                Logger.e(detail.getBack());
                Glide.with(TabGWZZ.this).load(detail.getHeadimg()).apply(headOptions).into(ivHead);
                // Both bars start full with the monster's own HP as max, so fire's damage is a
                // fraction of the starting bar.
                lHp.setMax(contract.getHp());
                lHp.setProgress(contract.getHp());
                rHp.setMax(detail.getHp());
                rHp.setProgress(detail.getHp());
                lName.setText(contract.getName());
                rName.setText(detail.getName());
                Logger.e("contract" + contract.getName());
                Logger.e("detail" + detail.getName());

                Logger.e("contract" + lName.getText());
                Logger.e("detail" + rName.getText());
                tvFbr.setText("发布人：" + detail.getNickname());
                tvContent.setText(detail.getDescription());
                tvTitle.setText(detail.getTitle());
                wpData = dataBean.getItemList();
                wpAdapter = new RBaseAdapter<FireDetailBean.DataBean.ItemListBean>(R.layout.item_wp, wpData) {

                    @Override
                    protected void convert(BaseViewHolder holder, FireDetailBean.DataBean.ItemListBean bean) {
                        holder.setText(R.id.tv_title, bean.getTitle());
                        holder.setText(R.id.tv_description, bean.getDescription());
                        Glide.with(TabGWZZ.this).load(bean.getImg()).apply(options.transform(new GlideRoundTransform())).into((ImageView) holder.getView(R.id.iv_img));

                    }
                };
                wpList.setAdapter(wpAdapter);
                // The file name matches what FileCallBack saves in upFile, so a file left by an
                // earlier download with the same name counts as ready.
                gwLPath = FileUtils.getTempPath().getPath() + "/" + getFileName(contract.getImg1());
                gwLjfRPath = FileUtils.getTempPath().getPath() + "/" + getFileName(contract.getImg4());
                gwSbLPath = FileUtils.getTempPath().getPath() + "/" + getFileName(contract.getImg5());
                gwGjLPath = FileUtils.getTempPath().getPath() + "/" + getFileName(contract.getImg2());
                gwRPath = FileUtils.getTempPath().getPath() + "/" + getFileName(detail.getImg1());
                gwLjfLPath = FileUtils.getTempPath().getPath() + "/" + getFileName(detail.getImg4());
                gwSbRPath = FileUtils.getTempPath().getPath() + "/" + getFileName(detail.getImg5());
                gwGjRPath = FileUtils.getTempPath().getPath() + "/" + getFileName(detail.getImg2());
                // Reset before the eight upFile calls so the count for this response starts at
                // zero.
                fileNem = 0;

                // Indexes 0 to 7 each map to one of the eight paths.
                for (int i = 0; i < 8; i++) {
                    upFile(i);
                }

            }
        });
    }

    /**
     * Called only when all eight files are ready. Any decode failure leaves isSuccess false and
     * sets isFailed, so only the back button works.
     */
    private void setImg() {
//        显示图片-显示前关闭加载条
        closeProgressDialog();
        try {
            gwL.setImageDrawable(new GifDrawable(gwLPath));
            gwLjfL.setImageDrawable(new GifDrawable(gwLjfLPath));
            gwSbL.setImageDrawable(new GifDrawable(gwSbLPath));
            gwGjL.setImageDrawable(new GifDrawable(gwGjLPath));
            gwR.setImageDrawable(new GifDrawable(gwRPath));
            gwLjfR.setImageDrawable(new GifDrawable(gwLjfRPath));
            gwSbR.setImageDrawable(new GifDrawable(gwSbRPath));
            gwGjR.setImageDrawable(new GifDrawable(gwGjRPath));
            // Set only after all eight decodes succeed. A failure partway leaves the earlier views
            // filled but isSuccess false.
            isSuccess = true;
        } catch (IOException e) {
            e.printStackTrace();
            Logger.e("gwGjRPath = " + e.getMessage());
            isFailed = true;
            showToast("加载资源失败");
        }
    }


    /**
     * 获取文件名
     *
     * @param url url路径
     * @return 最后一个"/"之后的部分
     */
    private String getFileName(String url) {
        // For "img/fight/x.gif" this gives "x.gif"; with no slash, lastIndexOf gives -1 and the
        // whole string is returned.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * Index 0 to 7 selects one cache path and its source URL; a file already on disk is counted
     * and not downloaded. For cached files only index 7, the last one getData calls, checks for
     * the eighth count, and downloads check in onResponse. Example: files 0 to 6 cached and 7
     * downloaded leaves fileNem at 7 after the loop, and onResponse brings it to 8.
     */
    private void upFile(int index) {
        String Url = null;
        switch (index) {
            case 0:
                if (new File(gwLPath).exists()) {
                    fileNem++;
                    return;
                }
                Url = contract.getImg1();
                break;
            case 1:
                if (new File(gwLjfLPath).exists()) {
                    fileNem++;
                    return;
                }
                Url = detail.getImg4();
                break;
            case 2:
                if (new File(gwSbLPath).exists()) {
                    fileNem++;
                    return;
                }
                Url = contract.getImg5();
                break;
            case 3:
                if (new File(gwGjLPath).exists()) {
                    fileNem++;
                    return;
                }
                Url = contract.getImg2();
                break;
            case 4:
                if (new File(gwRPath).exists()) {
                    fileNem++;
                    return;
                }
                Url = detail.getImg1();
                break;
            case 5:
                if (new File(gwLjfRPath).exists()) {
                    fileNem++;
                    return;
                }
                Url = contract.getImg4();
                break;
            case 6:
                if (new File(gwSbRPath).exists()) {
                    fileNem++;
                    return;
                }
                Url = detail.getImg5();
                break;
            case 7:
                if (new File(gwGjRPath).exists()) {
                    fileNem++;
                    if (fileNem == 8) {
                        setImg();
                    }
                    return;
                }
                Url = detail.getImg2();
                break;
            default:
                return;
        }
        // The "gif" suffix check is case-sensitive; any other URL sets isFailed without adding to
        // fileNem.
        if (!Url.endsWith("gif")) {
            isFailed = true;
            showToast("加载资源失败-非gif资源");
            return;
        }

        Logger.e("下载Path" + Url);

        OkHttpUtils
                .get()
                .url(Url)
                .build()
                .execute(new FileCallBack(FileUtils.getTempPath().getPath(), getFileName(Url)) {
                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed download adds nothing to fileNem, and isFailed makes the back
                        // button finish the activity.
                        isFailed = true;
                        showToast("加载资源失败");
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        // Only here and in index 7's cached branch can the count reach 8 and
                        // trigger setImg.
                        fileNem++;
                        Logger.e("下载成功Path" + response.getPath());
                        if (fileNem == 8) {
                            setImg();
                        }
                    }
                });
    }

    /**
     * Returns at once once dialog exists, so the result opens at most once per fragment instance.
     * It also clears MyApp.isFire, which lets back work again.
     */
    private void showResult() {
        if (dialog != null) {
            return;
        }
        MyApp.isFire = false;
        View resultView = LayoutInflater.from(getActivity()).inflate(R.layout.result_layout, null);
        // Not cancelable, so only tv_ok or tv_cancle can close it.
        dialog = new AlertDialog.Builder(getActivity()).setCancelable(false).setView(resultView).show();
        RoundTextView tvOk = (RoundTextView) resultView.findViewById(R.id.tv_ok);
        RoundTextView tvCancle = (RoundTextView) resultView.findViewById(R.id.tv_cancle);
        //弹框提示
        TextView tvTip = (TextView) resultView.findViewById(R.id.tv_tip);
        tvTip.setText(winOrFail == 6 ? "恭喜你 战斗胜利!" : "很遗憾，战斗失败了");
        RecyclerView wpListView = (RecyclerView) resultView.findViewById(R.id.wp_list);
        if (winOrFail == 6) {
            if (resultData == null) {
                resultData = new ArrayList<>();
            }
            wpListView.setVisibility(View.VISIBLE);
            // Columns follow the drop count, capped at 3: 0 drops gives 1 column, 2 drops give 2,
            // and 5 drops give 3.
            wpListView.setLayoutManager(new GridLayoutManager(getActivity(), resultData.size() == 0 ? 1 : (resultData.size() > 3 ? 3 : resultData.size())));
            RBaseAdapter<FireResultBean.DataBean.ListBean> dropAdapter = new RBaseAdapter<FireResultBean.DataBean.ListBean>(R.layout.item_result, resultData) {
                @Override
                protected void convert(BaseViewHolder holder, FireResultBean.DataBean.ListBean bean) {
                    holder.setText(R.id.tv_title, bean.getTitle());
                    Glide.with(TabGWZZ.this).load(bean.getImg()).apply(options.transform(new GlideRoundTransform())).into((ImageView) holder.getView(R.id.iv_img));

                }
            };
            // Shown in place of the grid when a won fight dropped nothing.
            View emptView = LayoutInflater.from(getActivity()).inflate(R.layout.no_wp_layout, null);
            TextView textView = (TextView) emptView.findViewById(R.id.txt);
            textView.setText("本次战斗没有掉落任何物品");
            dropAdapter.setEmptyView(emptView);
            wpListView.setAdapter(dropAdapter);
        } else {
            wpListView.setVisibility(View.GONE);
        }
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the drop list before finishing this activity.
                startActivity(MyDropActivity.class);
                dialog.dismiss();
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons report RESULT_OK to the caller, win or lose.
                dialog.dismiss();
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });
        //文本说明
        View txtView = resultView.findViewById(R.id.tv_txt);
        // The note and the ok button appear only on a win with at least one drop, so a loss or an
        // empty win offers only cancel.
        txtView.setVisibility((winOrFail == 6 && resultData != null && resultData.size() >= 1) ? View.VISIBLE : View.GONE);
        tvOk.setVisibility((winOrFail == 6 && resultData != null && resultData.size() >= 1) ? View.VISIBLE : View.GONE);
        WindowManager.LayoutParams params = dialog.getWindow()
                .getAttributes();

        // Stretches the dialog to full width with wrapped height and a transparent window
        // background.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }


}
