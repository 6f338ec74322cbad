/*
 * Runs a turn-based fight between two animated GIF characters, left and right, on one screen.
 * onCreate reads the id, type and a JSON payload from the launching Intent, then getData fetches
 * both sides' data and fills the HP bars, texts and item list. getData also starts upFile for
 * eight GIF files, each found in the temp directory or downloaded there, and once the shared
 * counter fileNem reaches 8, setImg decodes them into the views. The start button calls getFire,
 * whose server result sets winOrFail and starts fire, which alternates attacks through chained
 * CountDownTimers and ends in showResult. While isFire is true, every way back out of the screen
 * is blocked.
 */
package com.jalvotec.wec.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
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
import com.jalvotec.wec.base.BaseActivity;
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
 * 妖怪战斗的页面
 */

public class GWZZActivity extends BaseActivity implements View.OnClickListener {
    protected ImageView ivBac;//背景图
    protected GifImageView gwL,gwR;//妖怪图
    protected RoundLinearLayout btnGetTask;//开始战斗按钮
    protected RelativeLayout rlTop;
    protected TextView tvFbr, tvContent;
    //文件准备好后，用这些GifImageView加载文件中的gif
    protected GifImageView gwLjfL,gwLjfR;//被攻击时的效果
    protected GifImageView gwSbL,gwSbR;//战斗结束时败方显示
    protected GifImageView gwGjL,gwGjR;//攻击动画
    protected GifImageView gwPdL,gwPdR;//战斗结束时败方显示
    protected RecyclerView wpList;
    protected CircleImageView ivHead;
    protected ProgressBar lHp, rHp;
    protected TextView lName, rName;
    protected TextView tvTitle;
    protected ImageView btnBackss;

    /**
     * Parsed from the "res" Intent extra in onCreate; here it is only used to find pos.
     */
    GwzzBean.DataBean gwData;
    /**
     * Set by getData from the detail response; drives the right side: its HP bar, name, texts and
     * the img1/img2/img4/img5 URLs. It stays null until that request succeeds, and fire and upFile
     * read it.
     */
    FireDetailBean.DataBean.DetailBean detail;
    /**
     * Set by getData alongside detail; drives the left side: its HP bar, name and GIF URLs.
     */
    FireDetailBean.DataBean.ContractBean contract;
    /**
     * Set by getFire; its result decides winOrFail and its list becomes resultData.
     */
    FireResultBean.DataBean dataBean;
    RBaseAdapter<FireDetailBean.DataBean.ItemListBean> wpAdapter;//物品列表
    /**
     * Index of the monster whose id equals the Intent id; stays 0 when none matches, and on
     * duplicate ids the last match wins.
     */
    int pos;
    //手动控制动画的次数
    int turn = 0;
    /**
     * 6 when the fight result is "1", otherwise 5. It sets how far the attack chain runs, and
     * showResult reads 6 as a win.
     */
    int winOrFail = 5;
    /**
     * True from the fight request (false again if it fails) until showResult runs; the start
     * button, the back icon, back button and onKeyDown check it.
     */
    boolean isFire = false;
    /**
     * Set to true only after all eight GIFs decode in setImg.
     */
    boolean isSuccess = false;
    /**
     * Number of GIF files that are ready, whether already on disk or just downloaded. getData
     * resets it to 0 before the eight upFile calls, and setImg runs when it equals 8.
     */
    int fileNem = 0;
    List<FireDetailBean.DataBean.ItemListBean> wpData = new ArrayList<>();
    /**
     * Drops from the last fight response; showResult lists them on a win.
     */
    List<FireResultBean.DataBean.ListBean> resultData = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_gwzz);
        // Does nothing while a fight is running, so a fight in progress cannot be left through the
        // action bar.
        actionbar.setLeftIcon(R.mipmap.ic_left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isFire)return;
                finish();
            }
        });
        setNoTitle();
        // Must run before getData, because getData's callback writes into the views looked up
        // here.
        initView();
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        // Requires the "res" extra to hold GwzzBean JSON with data and a monster list.
        gwData = new Gson().fromJson(getIntent().getStringExtra("res"), GwzzBean.class).getData();
        for(int i = 0;i<gwData.getMonster().size();i++){
            if(gwData.getMonster().get(i).getId().equals(id))pos=i;
        }
        // Nothing can be fought until this request returns and the GIFs load.
        getData();
    }

    /**
     * Posts the fight request with the current coordinates. onClick calls this only when
     * MyApp.appLocations is non-null, which the two location entries rely on.
     */
    private void getFire(){
        // A second tap while the request is pending starts no second fight.
        isFire = true;
        Map<String, String> map = new HashMap<>();
        // Reads id and type from the Intent again; the id and type fields hold the same two
        // extras.
        map.put("id", getIntent().getStringExtra("id"));
        map.put("type", getIntent().getStringExtra("type"));
        map.put("longitude", "" + MyApp.appLocations.getLongitude());
        map.put("latitude", "" + MyApp.appLocations.getLatitude());
        new InternetRequestUtils(this).post(map, "https://app.example/api/monster/fight", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                isFire = false;
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                dataBean = new Gson().fromJson(result, FireResultBean.class).getData();
                resultData = dataBean.getList();
                // Result "1" lets the chain run to six attacks, so the right side is beaten and
                // showResult shows the win; any other result stops at five with the left side
                // beaten.
                if(dataBean.getResult().equals("1")){
                    winOrFail = 6;
                }else{
                    winOrFail = 5;
                }
                // Resets the attack counter and every effect view to the idle poses, so a repeated
                // fight starts clean.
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
                // Set before the first attack so back navigation is blocked for the whole chain.
                isFire = true;
                // The right side always attacks first, so turn is odd on right turns and even on
                // left turns.
                fire("right");
            }
        });
    }

    /**
     * Plays one attack. It swaps the attacker's idle GIF for its restarted attack GIF, then after
     * 600 ms lowers the defender's HP bar and plays the defender's hit GIF for another 600 ms.
     * After that it calls itself for the other side or ends the fight. Each step runs in a timer's
     * onFinish, so the whole fight is a chain of nested callbacks.
     */
    private void fire(String left_or_right) {
        turn++;
        if (left_or_right.equals("right")) {
            gwR.setVisibility(View.GONE);
            gwGjR.setVisibility(View.VISIBLE);
            GifDrawable gjR = (GifDrawable) gwGjR.getDrawable();
            // reset restarts the GIF from its first frame, so every attack plays in full.
            gjR.reset();
            //开启攻击动画，动效时长600ms
            new CountDownTimer(40 * 15, 100) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    int nowHp = 0;
                    int hpLess = 0;
                    // The damage comes from the left side's maximum HP, not its current HP. It is
                    // a quarter on the win path and a third otherwise, with integer division: HP
                    // 100 gives 25 or 33.
                    int maxHp = contract.getHp();
                    if(winOrFail==6){
                        hpLess = maxHp/4;
                    }else{
                        hpLess = maxHp/3;
                    }
                    nowHp = lHp.getProgress();
                    nowHp -= hpLess;
                    // Clamps the bar to 0 once it would drop below one hit. With max 100, the win
                    // path goes 100, 75, 50, 25, and the loss path goes 100, 67, 34, then 0
                    // because 1 is below 33.
                    if (nowHp < hpLess) nowHp = 0;
                    lHp.setProgress(nowHp);
                    gwLjfL.setVisibility(View.VISIBLE);
                    GifDrawable ljfL = (GifDrawable) gwLjfL.getDrawable();
                    // The left side's hit effect uses gwLjfL, the view setImg fills from
                    // gwLjfLPath.
                    ljfL.reset();
                    //开启被攻击动画，动效时长600ms
                    new CountDownTimer(40 * 15, 100) {
                        @Override
                        public void onTick(long l) {
                        }

                        @Override
                        public void onFinish() {
                            Logger.e(turn + "--" + left_or_right);
                            ljfL.stop();
                            gwLjfL.setVisibility(View.GONE);
                            // Restores both idle poses and hides the attack and hit GIFs before
                            // the next turn starts.
                            gwR.setVisibility(View.VISIBLE);
                            gwGjR.setVisibility(View.GONE);
                            // Trace: turn is 1, 3 and 5 on right turns. With winOrFail 5, the check
                            // at turn = 5 fails, so the right side's third attack ends the fight
                            // with the left side shown beaten. With 6, it passes and the left side
                            // attacks once more.
                            if (turn < winOrFail) {
                                fire("left");
                            } else {
                                gwL.setVisibility(View.GONE);
                                gwSbL.setVisibility(View.VISIBLE);
                                gwPdL.setVisibility(View.VISIBLE);
                                // Timers stop here; showResult clears isFire.
                                showResult();
                            }
                        }
                    }.start();
                }
            }.start();
        } else {
            // Mirror of the right branch for a left-side attack. Damage is always a third of the
            // right side's maximum HP, whatever the result.
            gwL.setVisibility(View.GONE);
            gwGjL.setVisibility(View.VISIBLE);
            GifDrawable gjL = (GifDrawable) gwGjL.getDrawable();
            gjL.reset();
            //开启攻击动画，动效时长600ms
            new CountDownTimer(40 * 15, 100) {
                @Override
                public void onTick(long l) {
                }
                @Override
                public void onFinish() {
                    int nowHp = 0;
                    nowHp = rHp.getProgress();
                    int hpLess = detail.getHp() / 3;
                    nowHp -= hpLess;
                    // Same clamp as the right branch: HP 100 goes 67, 34, then 0, so three left
                    // attacks always empty the right bar.
                    if (nowHp < hpLess) nowHp = 0;
                    rHp.setProgress(nowHp);
                    gwLjfR.setVisibility(View.VISIBLE);
                    GifDrawable ljfR = (GifDrawable) gwLjfR.getDrawable();
                    ljfR.reset();
                    //开启被攻击动画，动效时长600ms
                    new CountDownTimer(40 * 15, 100) {
                        @Override
                        public void onTick(long l) {
                        }
                        @Override
                        public void onFinish() {
                            Logger.e(turn + "-------" + left_or_right);
                            ljfR.stop();
                            gwLjfR.setVisibility(View.GONE);
                            gwL.setVisibility(View.VISIBLE);
                            gwGjL.setVisibility(View.GONE);
                            // turn is even here and reaches 6 only when winOrFail is 6. That ends
                            // the fight after the left side's third attack, with the right side
                            // shown beaten.
                            if (turn < 5) {
                                fire("right");
                            } else {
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

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_get_task) {
            // No second fight while one runs, and none before the GIFs are decoded.
            if (isFire || !isSuccess) return;
            // The fight request needs coordinates, so without a location it only shows a toast.
            if (MyApp.appLocations != null) {
                getFire();
            } else {
                showToast("定位失败");
            }
        } else if (id == R.id.btn_backss) {
            // Same guard as the action bar icon.
            if(isFire)return;
            finish();
        }
    }

    /**
     * Finds every view, and points the start and back buttons at this activity's onClick.
     */
    private void initView() {
        ivBac = (ImageView) findViewById(R.id.iv_bac);
        gwL = (GifImageView) findViewById(R.id.gw_l);
        gwR = (GifImageView) findViewById(R.id.gw_r);
        btnGetTask = (RoundLinearLayout) findViewById(R.id.btn_get_task);
        btnGetTask.setOnClickListener(this);
        rlTop = (RelativeLayout) findViewById(R.id.rl_top);
        tvFbr = (TextView) findViewById(R.id.tv_fbr);
        tvContent = (TextView) findViewById(R.id.tv_content);
        wpList = (RecyclerView) findViewById(R.id.wp_list);
        ivHead = (CircleImageView) findViewById(R.id.iv_head);
        gwLjfL = (GifImageView) findViewById(R.id.gw_ljf_l);
        gwLjfR = (GifImageView) findViewById(R.id.gw_ljf_r);
        gwSbL = (GifImageView) findViewById(R.id.gw_sb_l);
        gwSbR = (GifImageView) findViewById(R.id.gw_sb_r);
        gwGjL = (GifImageView) findViewById(R.id.gw_gj_l);
        gwGjR = (GifImageView) findViewById(R.id.gw_gj_r);
        ViewGroup.LayoutParams lp1 = ivBac.getLayoutParams();
        ViewGroup.LayoutParams lp2 = rlTop.getLayoutParams();
        // Stretches the background image and the top container to the full display height in
        // pixels.
        int heights = getWindow().getWindowManager().getDefaultDisplay().getHeight();
        lp1.height = heights;
        lp2.height = heights;
        ivBac.setLayoutParams(lp1);
        rlTop.setLayoutParams(lp2);
        gwPdL = (GifImageView) findViewById(R.id.gw_pd_l);
        gwPdR = (GifImageView) findViewById(R.id.gw_pd_r);
        // A one-column grid, which lays the items out as a vertical list.
        wpList.setLayoutManager(new GridLayoutManager(this, 1));
        lHp = (ProgressBar) findViewById(R.id.l_hp);
        lName = (TextView) findViewById(R.id.l_name);
        rHp = (ProgressBar) findViewById(R.id.r_hp);
        rName = (TextView) findViewById(R.id.r_name);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btnBackss = (ImageView) findViewById(R.id.btn_backss);
        btnBackss.setOnClickListener(this);
    }

    /**
     * Copied from the Intent extras in onCreate and sent by getData.
     */
    String id, type;

    /**
     * Fetches the fight details, fills both sides and the item list, then builds the eight local
     * GIF paths and starts upFile for each index.
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("type", type);
        new InternetRequestUtils(this).post(map, "https://app.example/api/monster/publishDetail", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                FireDetailBean.DataBean dataBean = new Gson().fromJson(result, FireDetailBean.class).getData();
                detail = dataBean.getDetail();
                contract = dataBean.getContract();
                Glide.with(GWZZActivity.this).load(detail.getBack()).apply(options).into(ivBac);
                Glide.with(GWZZActivity.this).load(detail.getHeadimg()).apply(headOptions).into(ivHead);
                // Both bars start full, each with its max set to that side's HP; fire only lowers
                // the progress from here.
                lHp.setMax(contract.getHp());
                lHp.setProgress(contract.getHp());
                rHp.setMax(detail.getHp());
                rHp.setProgress(detail.getHp());
                lName.setText(contract.getName());
                rName.setText(detail.getName());
                tvFbr.setText("发布人：" + detail.getNickname());
                tvContent.setText(detail.getDescription());
                tvTitle.setText(detail.getTitle());
                //物品列表
                wpData = dataBean.getItemList();
                wpAdapter = new RBaseAdapter<FireDetailBean.DataBean.ItemListBean>(R.layout.item_wp, wpData) {
                    @Override
                    protected void convert(BaseViewHolder helper, FireDetailBean.DataBean.ItemListBean item) {
                        helper.setText(R.id.tv_title, item.getTitle());
                        helper.setText(R.id.tv_description, item.getDescription());
                        Glide.with(GWZZActivity.this).load(item.getImg()).apply(options.transform(new GlideRoundTransform())).into((ImageView) helper.getView(R.id.iv_img));
                    }
                };
                wpList.setAdapter(wpAdapter);

                // Each local path is the temp directory plus the text after the URL's last slash.
                // The same URL maps to the same file on every visit, and upFile treats an existing
                // file as already available.
                gwLPath = FileUtils.getTempPath().getPath() + "/" + getFileName(contract.getImg1());
                gwLjfRPath = FileUtils.getTempPath().getPath() + "/" + getFileName(contract.getImg4());
                gwSbLPath = FileUtils.getTempPath().getPath() + "/" + getFileName(contract.getImg5());
                gwGjLPath = FileUtils.getTempPath().getPath() + "/" + getFileName(contract.getImg2());
                gwRPath = FileUtils.getTempPath().getPath() + "/" + getFileName(detail.getImg1());
                gwLjfLPath = FileUtils.getTempPath().getPath() + "/" + getFileName(detail.getImg4());
                gwSbRPath = FileUtils.getTempPath().getPath() + "/" + getFileName(detail.getImg5());
                gwGjRPath = FileUtils.getTempPath().getPath() + "/" + getFileName(detail.getImg2());
                // Reset before the loop, because upFile and its download callbacks all count into
                // this field.
                fileNem = 0;
                // Each index checks one of the paths above and downloads the URL that path was
                // built from.
                for(int i = 0;i<8;i++){
                    upFile(i);
                }
            }
        });
    }

    /**
     * Local GIF files; getData fills them, upFile checks and downloads them, and setImg decodes
     * them.
     */
    protected String gwLPath,gwLjfLPath,gwSbLPath,gwGjLPath,gwRPath,gwLjfRPath,gwSbRPath,gwGjRPath;

    /**
     * Closes the progress dialog that upFile opened, then decodes each file into its view. Any
     * IOException, such as a missing or unreadable file, shows a toast and closes the screen.
     */
    private void setImg() {
        closeProgressDialog();
        try {
            Logger.e("gwLPath = "+gwLPath);
            gwL.setImageDrawable(new GifDrawable(gwLPath));
            Logger.e("gwLjfLPath = "+gwLjfLPath);
            gwLjfL.setImageDrawable(new GifDrawable(gwLjfLPath));
            Logger.e("gwSbLPath = "+gwSbLPath);
            gwSbL.setImageDrawable(new GifDrawable(gwSbLPath));
            Logger.e("gwGjLPath = "+gwGjLPath);
            gwGjL.setImageDrawable(new GifDrawable(gwGjLPath));
            Logger.e("gwRPath = "+gwRPath);
            gwR.setImageDrawable(new GifDrawable(gwRPath));
            Logger.e("gwLjfRPath = "+gwLjfRPath);
            gwLjfR.setImageDrawable(new GifDrawable(gwLjfRPath));
            Logger.e("gwSbRPath = "+gwSbRPath);
            gwSbR.setImageDrawable(new GifDrawable(gwSbRPath));
            Logger.e("gwGjRPath = "+gwGjRPath);
            gwGjR.setImageDrawable(new GifDrawable(gwGjRPath));
            // Reached only when all eight decodes succeed.
            isSuccess = true;
        } catch (IOException e) {
            e.printStackTrace();
            showToast("加载资源失败");
            finish();
        }
    }

    /**
     * Returns everything after the last '/'. For "a/b/c.gif" that is "c.gif"; a string with no
     * slash is returned whole, since lastIndexOf gives -1 and substring(0) keeps it all. A null
     * url throws.
     */
    private String getFileName(String url) {
        int slashIndex = url.lastIndexOf("/");
        return url.substring(slashIndex + 1);
    }

    /**
     * Makes GIF number i, from 0 to 7, available locally. If its path already exists, it counts
     * the file and returns at once. Otherwise it downloads the matching URL into the temp
     * directory and counts it when the response arrives. Any other index does nothing.
     */
    private void upFile(int i){
        String path = "";
        // Shown on every call, including the early returns; only setImg closes it.
        showProgressDialog("正在加载资源");
        if (i == 0) {
            File res = new File(gwLPath);
            if (res != null && res.exists()) {
                fileNem++;
                return;
            }
            path = contract.getImg1();
            Logger.e("Path1 = "+path);
        } else if (i == 1) {
            File res = new File(gwLjfLPath);
            if (res != null && res.exists()) {
                fileNem++;
                return;
            }
            path = detail.getImg4();
            Logger.e("Path4 = "+path);
        } else if (i == 2) {
            File res = new File(gwSbLPath);
            if (res != null && res.exists()) {
                fileNem++;
                return;
            }
            path = contract.getImg5();
            Logger.e("Path5 = "+path);
        } else if (i == 3) {
            File res = new File(gwGjLPath);
            if (res != null && res.exists()) {
                fileNem++;
                return;
            }
            path = contract.getImg2();
            Logger.e("Path2 = "+path);
        } else if (i == 4) {
            File res = new File(gwRPath);
            if (res != null && res.exists()) {
                fileNem++;
                return;
            }
            path = detail.getImg1();
            Logger.e("Path = "+path);
        } else if (i == 5) {
            File res = new File(gwLjfRPath);
            if (res != null && res.exists()) {
                fileNem++;
                return;
            }
            path = contract.getImg4();
            Logger.e("Path = "+path);
        } else if (i == 6) {
            File res = new File(gwSbRPath);
            if (res != null && res.exists()) {
                fileNem++;
                return;
            }
            path = detail.getImg5();
            Logger.e("Path = "+path);
        } else if (i == 7) {
            File res = new File(gwGjRPath);
            if (res != null && res.exists()) {
                fileNem++;
                // Existing files are counted right away, in call order 0 to 7. When all eight are
                // already on disk, this last branch sees 8 and calls setImg. When any download is
                // still running, that download's callback makes the final count instead.
                if(fileNem==8)setImg();
                return;
            }
            path = detail.getImg2();
            Logger.e("Path = "+path);
        } else {
            return;
        }
        // Only URLs ending in "gif" are fetched; anything else closes the screen before a request
        // is made.
        if(!path.endsWith("gif")){
            showToast("加载资源失败-非gif资源");
            finish();
            return;
        }
        // FileCallBack saves the body in the temp directory under the URL's last segment, so a
        // later visit finds it through the existence checks above.
        OkHttpUtils.get().url(path).build().execute(new FileCallBack(FileUtils.getTempPath().getPath(), getFileName(path)) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Without this GIF the fight can't be shown, so the screen closes.
                showToast("加载资源失败");
                finish();
            }

            @Override
            public void onResponse(File response, int id) {
                // Each finished download adds one to the shared count; the one that reaches 8
                // calls setImg.
                fileNem++;
                Logger.e("resPath = "+response.getPath());
                if(fileNem==8)setImg();
            }

            @Override
            public void inProgress(float progress, long total, int id) {
                super.inProgress(progress, total, id);
            }
        });
    }

    /**
     * Ends the fight and shows the outcome in a dialog. On a win, meaning winOrFail is 6, it also
     * lists the dropped items from resultData.
     */
    private void showResult() {
        // Cleared before the dialog appears, so the back key and buttons work again once it
        // closes.
        isFire = false;
        View view1 = LayoutInflater.from(this).inflate(R.layout.result_layout, null);
        // Not cancelable, so the dialog can only be left through its two buttons, and both of them
        // finish this activity.
        final Dialog dialog = new AlertDialog.Builder(this).setCancelable(false).setView(view1).show();
        RoundTextView tvOk = (RoundTextView) view1.findViewById(R.id.tv_ok);
        RoundTextView tvCancle = (RoundTextView) view1.findViewById(R.id.tv_cancle);
        TextView tvTip = (TextView) view1.findViewById(R.id.tv_tip);
        String tip = "很遗憾，战斗失败了";
        if (winOrFail == 6) tip = "恭喜你 战斗胜利!";
        tvTip.setText(tip);
        RecyclerView rvWp = (RecyclerView) view1.findViewById(R.id.wp_list);
        if (winOrFail == 6) {
            rvWp.setVisibility(View.VISIBLE);
            // Treats a missing drop list as empty, so the grid and the visibility checks below
            // need no further null handling.
            if (resultData == null) resultData = new ArrayList<>();
            // Columns equal the item count, kept between 1 and 3: 0 items give 1 column, 2 give 2,
            // and 5 give 3.
            rvWp.setLayoutManager(new GridLayoutManager(this, resultData.size() == 0 ? 1 : resultData.size() > 3 ? 3 : resultData.size()));
            RBaseAdapter<FireResultBean.DataBean.ListBean> wpAdapter = new RBaseAdapter<FireResultBean.DataBean.ListBean>(R.layout.item_result, resultData) {
                @Override
                protected void convert(BaseViewHolder helper, FireResultBean.DataBean.ListBean item) {
                    helper.setText(R.id.tv_title, item.getTitle());
                    Glide.with(GWZZActivity.this).load(item.getImg()).apply(options.transform(new GlideRoundTransform())).into((ImageView) helper.getView(R.id.iv_img));
                }
            };
            // Shown by the adapter when a win dropped nothing.
            View view = LayoutInflater.from(this).inflate(R.layout.no_wp_layout, null);
            TextView textView = (TextView) view.findViewById(R.id.txt);
            textView.setText("本次战斗没有掉落任何物品");
            wpAdapter.setEmptyView(view);
            rvWp.setAdapter(wpAdapter);
        }else{
            rvWp.setVisibility(View.GONE);
        }
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MyDropActivity, then closes the dialog and this screen.
                startActivity(MyDropActivity.class);
                dialog.dismiss();
                GWZZActivity.this.finish();
            }
        });
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                GWZZActivity.this.finish();
            }
        });
        // The extra text and the confirm button appear only for a win with at least one dropped
        // item; otherwise only cancel is left.
        view1.findViewById(R.id.tv_txt).setVisibility(winOrFail == 6&&resultData!=null&&resultData.size()>=1 ? View.VISIBLE : View.GONE);
        tvOk.setVisibility(winOrFail == 6&&resultData!=null&&resultData.size()>=1 ? View.VISIBLE : View.GONE);
        //设置dialog宽度
        WindowManager.LayoutParams dialogWindowAttributes = dialog.getWindow().getAttributes();
        dialogWindowAttributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindowAttributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(dialogWindowAttributes);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isFire) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
