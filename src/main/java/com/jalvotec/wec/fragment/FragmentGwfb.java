/*
 * Runs a form for publishing a monster, with optional items and a red packet, and then pays for
 * the order with Alipay. getData loads the user's monsters and items and shows each monster as a
 * tab; switching tabs changes the selected monster and trims the chosen items to its bag size. On
 * submit, upFileData checks the form and uploads the background image, upData posts the form with
 * the returned image path, getAliPay turns the returned order number into an order string, and
 * aliPay runs the payment on a worker thread, with payHandler showing the result. monsterBean,
 * mId, checkData/checkData1, ranges, back and isLoad carry state between these callbacks, and
 * getData reruns on every onResume.
 */
package com.jalvotec.wec.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.TieBean;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.flyco.roundview.RoundTextView;
import com.flyco.tablayout.SlidingTabLayout;
import com.obvotra.glib.adapter.MyPageAdapter;
import com.obvotra.glib.bean.PayResult;
import com.obvotra.glib.utils.CheckImageUtils;
import com.obvotra.glib.utils.DataPickerUtil;
import com.obvotra.glib.utils.GlideRoundTransform;
import com.obvotra.glib.utils.KeyboardUtils;
import com.obvotra.glib.utils.MoneyUtils;
import com.obvotra.glib.utils.TimeUtil;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.jalvotec.wec.InternetRequestUtils;
import com.jalvotec.wec.R;
import com.jalvotec.wec.SharedUtils;
import com.jalvotec.wec.activity.GwfbActivity;
import com.jalvotec.wec.activity.MapActivity;
import com.jalvotec.wec.activity.MyGwShopActivity;
import com.jalvotec.wec.activity.MyWpActivity;
import com.jalvotec.wec.base.BaseFragment;
import com.jalvotec.wec.base.RBaseAdapter;
import com.jalvotec.wec.bean.FilesBean;
import com.jalvotec.wec.bean.GwfbBean;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that acts as its own click listener for the map, range, submit, add-item,
 * background-image and shop views wired in initView.
 */
public class FragmentGwfb extends BaseFragment implements View.OnClickListener {
    protected TextView v2;
    protected EditText v3;
    protected EditText v4;
    protected EditText etContent;
    protected RecyclerView wpList;
    protected TextView btnOk;
    protected RoundTextView btnAddWp;
    protected SlidingTabLayout tab;
    protected ViewPager vp;
    protected View rootView;
    protected EditText etDll;
    protected EditText redMoney;
    protected TextView v1;
    protected EditText redNum;
    protected EditText redTitle;
    protected EditText redContent;
    protected ImageView ivBacImg;
    /**
     * Last monster/index response; the page listener and showItem read its monster and item lists,
     * so it must be loaded before either runs.
     */
    GwfbBean.DataBean dataBean;
    /**
     * Currently selected monster; stays null until getData picks one, and the range, add-item and
     * submit actions refuse to run while it is null.
     */
    GwfbBean.DataBean.MonsterBean monsterBean = null;
    protected EditText etGwNickname;
    RecyclerView groupList;
    RBaseAdapter<GwfbBean.DataBean.ItemBean> groupAdapter;
    RBaseAdapter<GwfbBean.DataBean.ItemBean> wpAdapter;
    List<String> mTab;
    MyPageAdapter mAdapter;
    ArrayList<Fragment> fragments;
    /**
     * Id of the monster whose tab should be shown; empty means the first monster, and
     * onPageSelected keeps it in step with the visible tab.
     */
    String mId = "";
    private AlertDialog itemDialog;
    List<GwfbBean.DataBean.ItemBean> groupData;
    /**
     * Lets the page-change listener be added only once, because getData rebuilds the pager on
     * every onResume.
     */
    boolean isFirst = true;
    String longitude = "";
    String latitude = "";
    String address = "";
    /**
     * Server path of the uploaded background image; set from the upload response and sent as
     * "back" by upData.
     */
    String back = "";
    /**
     * Guards against a second submit while the upload or publish request is still running.
     */
    boolean isLoad = false;
    protected ImageView btnGoShop;
    /**
     * Images from the picker; only the first is previewed, but every entry is uploaded.
     */
    List<LocalMedia> imageData = new ArrayList<>();
    /**
     * Selected items that fit the current monster's bag and are shown and submitted; checkData1
     * keeps the full selection in the same order, so shrinking the bag can be undone when a
     * monster with a larger bag is selected.
     */
    List<GwfbBean.DataBean.ItemBean> checkData = new ArrayList<>();
    List<GwfbBean.DataBean.ItemBean> checkData1 = new ArrayList<>();
    /**
     * Payment order string from the aliPay endpoint, read by payRunnable on the worker thread.
     */
    String orderInfo = "";
    /**
     * Message code used by payRunnable to post the payment result to payHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // msg.obj holds the result map returned by payV2.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("发布成功");
                    } else {
                        showToast("支付失败");
                        Logger.e("支付失败" + payResult.toString());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gwfb, null);
        initView(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.v1) {
            // Request code 1001 makes onActivityResult read address, latitude and longitude from
            // the map screen's result.
            startActivityForResult(new Intent(getActivity(), MapActivity.class), 1001);
        } else if (v.getId() == R.id.v2) {
            if (monsterBean != null) {
                chooseRange();
            } else {
                showToast("当前没有怪物");
            }
        } else if (v.getId() == R.id.btn_ok) {
            upFileData();
        } else if (v.getId() == R.id.btn_add_wp) {
            if (monsterBean == null) {
                showToast("当前没有选中怪物");
                return;
            }
            showItem();
        } else if (v.getId() == R.id.iv_bac_img) {
            // The picker's result comes back in onActivityResult as PictureConfig.CHOOSE_REQUEST.
            CheckImageUtils.checkOneImg(getActivity(), false);
        } else if (v.getId() == R.id.btn_go_shop) {
            startActivity(MyGwShopActivity.class);
        }
    }

    /**
     * Binds every view and click listener, attaches the watchers that auto-fill the red-packet
     * title and clamp the drop rate, then loads the data.
     */
    private void initView(View rootView) {
        tab = rootView.findViewById(R.id.tab);
        vp = rootView.findViewById(R.id.vp);
        v1 = rootView.findViewById(R.id.v1);
        v1.setOnClickListener(this);
        v2 = rootView.findViewById(R.id.v2);
        v2.setOnClickListener(this);
        v3 = rootView.findViewById(R.id.v3);
        v4 = rootView.findViewById(R.id.v4);
        etContent = rootView.findViewById(R.id.et_content);
        wpList = rootView.findViewById(R.id.wp_list);
        btnOk = rootView.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
        btnAddWp = rootView.findViewById(R.id.btn_add_wp);
        btnAddWp.setOnClickListener(this);
        etDll = rootView.findViewById(R.id.et_dll);
        redMoney = rootView.findViewById(R.id.red_money);
        redNum = rootView.findViewById(R.id.red_num);
        redTitle = rootView.findViewById(R.id.red_title);
        redContent = rootView.findViewById(R.id.red_content);
        ivBacImg = rootView.findViewById(R.id.iv_bac_img);
        ivBacImg.setOnClickListener(this);
        etGwNickname = rootView.findViewById(R.id.et_gw_nickname);
        // A one-column grid lays the chosen items out as a vertical list.
        wpList.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        btnGoShop = rootView.findViewById(R.id.btn_go_shop);
        btnGoShop.setOnClickListener(this);

        // The count and amount watchers call setTitle only when both fields are non-empty, so
        // MoneyUtils never gets an empty operand.
        redNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (redMoney.getText().toString().trim().equals("") || redNum.getText().toString().trim().equals("")) {
                    return;
                }
                setTitle();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        redMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (redNum.getText().toString().trim().equals("") || redMoney.getText().toString().trim().equals("")) {
                    return;
                }
                setTitle();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Clamps the drop rate to at most 1: "0.3" is kept, while "1.5" becomes "1". The early
        // return for "", "." and "1" keeps parseDouble away from text it cannot parse, and it also
        // ends the loop, because setText("1") fires this watcher again with "1".
        etDll.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etDll.getText().toString().equals("") || etDll.getText().toString().equals("1") || etDll.getText().toString().equals(".")) {
                    return;
                }
                double r = Double.parseDouble(etDll.getText().toString());
                if (r >= 1) {
                    etDll.setText("1");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        getData();
    }

    /**
     * Fills the title with count times amount, as MoneyUtils formats the product, followed by the
     * red-packet suffix. It only overwrites a title that is empty or already ends in that suffix,
     * so a title the user typed is kept.
     */
    private void setTitle() {
        String s = MoneyUtils.Algorithm.multiply(redNum.getText().toString().trim(), redMoney.getText().toString().trim());
        if (redTitle.getText().toString().trim().endsWith("元红包") || redTitle.getText().toString().trim().equals("")) {
            redTitle.setText(s + "元红包");
        }
    }

    /**
     * Must be called before the first load for the chosen monster's tab to be selected; later,
     * getData only uses mId to choose the tab index.
     */
    public void setmId(String mId) {
        this.mId = mId;
    }

    /**
     * Posts an empty form to the monster index endpoint and rebuilds the monster tabs from the
     * reply.
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        new InternetRequestUtils(getActivity()).post(map, "https://api.example/api/monster/index", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast("" + msg);
            }

            @Override
            public void onSuccess(String data) {
                GwfbBean gwfbBean = new Gson().fromJson(data, GwfbBean.class);
                dataBean = gwfbBean.getData();
                // Fields are filled only on the first successful load (while monsterBean is null).
                // With no preset mId, the first monster's id is taken and the loop finds that
                // monster. With a preset mId, the loop is skipped and the first monster fills the
                // fields; the matching tab is selected further down, and its page listener then
                // replaces monsterBean.
                if (dataBean.getMonster() != null && dataBean.getMonster().size() > 0) {
                    if (monsterBean == null) {
                        if (mId.equals("")) {
                            mId = dataBean.getMonster().get(0).getId();
                            for (int i = 0; i < dataBean.getMonster().size(); i++) {
                                if (dataBean.getMonster().get(i).getId().equals(mId)) {
                                    monsterBean = dataBean.getMonster().get(i);
                                }
                            }
                        }
                        if (monsterBean == null) {
                            monsterBean = dataBean.getMonster().get(0);
                        }
                        // The shop button is shown only when the user has no monsters.
                        btnGoShop.setVisibility(View.GONE);
                        etGwNickname.setText(monsterBean.getName());
                        v4.setText(SharedUtils.getData("nickname") + "的" + monsterBean.getName());
                        etContent.setText(monsterBean.getDescription());
                    }
                } else {
                    btnGoShop.setVisibility(View.VISIBLE);
                    // No monster list is read below as an empty one.
                    if (dataBean.getMonster() == null) {
                        // Replacing a null list lets the tab loop below and onPageSelected index
                        // it safely.
                        dataBean.setMonster(new ArrayList<>());
                    }
                }
                // Each monster becomes a FragmentMonster page titled with its name; pos ends as
                // the index of the monster whose id equals mId, or 0 if none matches.
                mTab = new ArrayList<>();
                fragments = new ArrayList<>();
                int pos = 0;
                for (int i = 0; i < dataBean.getMonster().size(); i++) {
                    mTab.add(dataBean.getMonster().get(i).getName());
                    FragmentMonster fragment = new FragmentMonster();
                    fragment.setMonster(dataBean.getMonster().get(i));
                    fragments.add(fragment);
                    if (dataBean.getMonster().get(i).getId().equals(mId)) {
                        pos = i;
                    }
                }
                mAdapter = new MyPageAdapter(getChildFragmentManager(), fragments, mTab);
                vp.setAdapter(mAdapter);
                // A limit of size-1 keeps every monster page alive; with one monster or none, the
                // limit is below 1, and ViewPager falls back to its minimum of 1.
                vp.setOffscreenPageLimit((mTab.size()) - 1);
                tab.setViewPager(vp);
                if (isFirst) {
                    isFirst = false;
                    vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            monsterBean = dataBean.getMonster().get(position);
                            etGwNickname.setText(monsterBean.getName());
                            mId = monsterBean.getId();
                            v4.setText(SharedUtils.getData("nickname") + "的" + monsterBean.getName());
                            etContent.setText(monsterBean.getDescription());
                            try {
                                // Clears a chosen range larger than the new monster allows: a 5 km
                                // choice and a monster range of 3.0 give 3 < 5, so it is cleared.
                                // With no range chosen, parseInt("") throws, and the catch leaves
                                // everything unchanged.
                                if (Double.valueOf(monsterBean.getRange()).intValue() < Integer.parseInt(ranges)) {
                                    ranges = "";
                                    v2.setText("");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Logger.e(checkData.size() + "---" + monsterBean.getBag());
                            // Trims or restores the item selection to fit the bag: with 3 items
                            // chosen and a bag of 2, checkData becomes the first 2 of checkData1;
                            // switching back to a bag of 5 restores all 3 from checkData1.
                            if (checkData.size() > (monsterBean.getBag())) {
                                checkData = new ArrayList<>();
                                for (int i = 0; i < monsterBean.getBag(); i++) {
                                    checkData.add(checkData1.get(i));
                                }
                            } else if (checkData1.size() > checkData.size()) {
                                checkData = new ArrayList<>(checkData1);
                            }
                            // wpAdapter stays null until setWpList first runs, so switching tabs
                            // alone does not create the item list.
                            if (wpAdapter != null) {
                                setWpList();
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                    Logger.e("pos = " + pos);
                    // If pos differs from the current page, this fires onPageSelected, which
                    // replaces the monster filled in above.
                    vp.setCurrentItem(pos);
                } else {
                    vp.setCurrentItem(pos);
                }
            }

        });
    }

    /**
     * Called only after the image upload succeeds, so back already holds the image path; isLoad is
     * set again until the publish reply arrives.
     */
    private void upData() {
        isLoad = true;
        Map<String, String> map = new HashMap<>();
        map.put("back", back);
        map.put("id", monsterBean.getId());
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        map.put("range", ranges);
        map.put("address", v1.getText().toString().trim());
        map.put("description", etContent.getText().toString().trim());
        map.put("name", etGwNickname.getText().toString().trim());
        map.put("red_price", redMoney.getText().toString().trim());
        map.put("red_num", redNum.getText().toString().trim());
        // Both branches yield the trimmed drop-rate text, so an empty field is sent as "".
        map.put("red_rate", etDll.getText().toString().trim().equals("") ? "" : etDll.getText().toString().trim());
        map.put("red_title", redTitle.getText().toString().trim());
        map.put("red_description", redContent.getText().toString().trim());
        map.put("title", v4.getText().toString().trim());
        map.put("num", v3.getText().toString().trim());
        Logger.e(" = " + checkData.toString());
        // Each item is sent as "item[i]" = "id|time|dll"; entries past the monster's bag size are
        // left out.
        for (int i = 0; i < checkData.size(); i++) {
            if (i < monsterBean.getBag()) {
                Logger.e(" 1= " + checkData.get(i).toString());
                map.put("item[" + i + "]", checkData.get(i).getId() + "|" + checkData.get(i).getTime() + "|" + checkData.get(i).getDll());
            }
        }

        new InternetRequestUtils(getActivity()).post(map, "https://api.example/api/monster/publish", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                isLoad = false;
                showToast("" + msg);
            }

            @Override
            public void onSuccess(String data) {
                isLoad = false;
                // With no red-packet amount (empty or "0"), shows success and finishes the host if
                // it is a GwfbActivity; any other host makes the cast throw, which is caught and
                // logged. In every case the reply's data.order_no is then read; if it is missing,
                // the JSONException is printed and no payment starts.
                if (redMoney.getText().toString().trim().equals("") || redMoney.getText().toString().trim().equals("0")) {
                    showToast("发布成功");
                    try {
                        GwfbActivity gwfbActivity = (GwfbActivity) getActivity();
                        Logger.e("-----------");
                        gwfbActivity.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.e("----------******-");
                    }
                }
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String order_no = jsonObject.getJSONObject("data").getString("order_no");
                    getAliPay(order_no);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Resets the center point, count, title, description, background image and uploaded path;
     * setWpList then rebuilds the item list from checkData, which is left as it is.
     */
    private void clearContent() {
        v1.setText("");
        v3.setText("");
        v4.setText("");
        etContent.setText("");
        imageData = new ArrayList<>();
        ivBacImg.setImageResource(R.mipmap.add_pic);
        setWpList();
        back = "";
    }

    /**
     * Validates the form in order and stops at the first failure with a toast; only a full pass
     * uploads the image and goes on to upData.
     */
    private void upFileData() {
        if (isLoad) {
            return;
        }

        if (monsterBean == null) {
            showToast("请选择怪物");
            return;
        }
        if (v1.getText().toString().trim().equals("")) {
            showToast("请选择中心点");
            return;
        }
        if (v3.getText().toString().trim().equals("")) {
            showToast("请选输入数量");
            return;
        }
        if (v4.getText().toString().trim().equals("")) {
            showToast("请输入标题");
            return;
        }
        if (etContent.getText().toString().trim().equals("")) {
            showToast("请输入任务说明");
            return;
        }
        if (etGwNickname.getText().toString().trim().equals("")) {
            showToast("请输入怪物昵称");
            return;
        }
        if (imageData == null || imageData.size() < 1) {
            showToast("请上传怪物战斗背景");
            return;
        }
        // ranges stays empty until a choice is made in chooseRange.
        if (ranges.equals("")) {
            showToast("请选择范围");
            return;
        }

        if (checkData.size() > monsterBean.getBag()) {
            showToast("超出该怪物物品栏上限");
            return;
        }
        // A submission needs at least one item, or all three of drop rate, amount and count for
        // the red packet.
        if ((checkData == null || checkData.size() < 1) && (etDll.getText().toString().trim().equals("") || redMoney.getText().toString().trim().equals("") || redNum.getText().toString().trim().equals(""))) {
            showToast("请设置红包或物品");
            return;
        }
        // Every chosen item needs both an expiry time and a drop rate, because upData sends them
        // in its "id|time|dll" entries.
        for (int i = 0; i < checkData.size(); i++) {
            if (checkData.get(i).getTime().equals("") || checkData.get(i).getDll().equals("")) {
                showToast("请设置过期时间和掉落率");
                return;
            }
        }
        Map<String, String> map = new HashMap<>();
        Map<String, String> filesmap = new HashMap<>();
        // Sends every picked image as "file[i]" with its compressed path and marks the upload as
        // multi-file.
        map.put("is_multi", "1");
        try {
            filesmap = new HashMap<>();
            for (int i = 0; i < imageData.size(); i++) {
                filesmap.put("file[" + i + "]", imageData.get(i).getCompressPath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set before the request; the error callback here clears it, and on success upData's
        // callbacks clear it.
        isLoad = true;
        new InternetRequestUtils(getActivity()).post(map, filesmap, "https://api.example/api/common/upload", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
                isLoad = false;
            }

            @Override
            public void onSuccess(String data) {
                FilesBean filesBean = new Gson().fromJson(data, FilesBean.class);
                List<FilesBean.DataBean> dataBeans = filesBean.getData();
                // Only the first returned path is kept as the background; an empty data list would
                // throw here.
                back = dataBeans.get(0).getPath();
                upData();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.e("requestCode = " + requestCode);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                imageData = PictureSelector.obtainMultipleResult(data);
                // Previews the first picked image with rounded corners in the background slot.
                Glide.with(getActivity()).load(imageData.get(0).getCompressPath()).apply(options.transform(new GlideRoundTransform())).into(ivBacImg);
                break;
            case 1001:
                address = data.getStringExtra("address");
                latitude = data.getStringExtra("latitude");
                longitude = data.getStringExtra("longitude");
                // The address text is shown on v1 and later sent as "address"; latitude and
                // longitude are kept for upData.
                v1.setText(address);
                break;
            case 999:
                // Returning from the item screen reloads data, so items added there appear in
                // showItem.
                getData();
                break;
        }


    }

    /**
     * Shows a bottom dialog listing the user's items with check marks; a tap toggles an item in
     * the selection within the bag limit, the confirm button closes the dialog and rebuilds the
     * chosen list, and the add button opens the item screen with request code 999.
     */
    private void showItem() {
        groupData = dataBean.getItem();
        if (groupData == null) {
            groupData = new ArrayList<>();
        }
        itemDialog = new AlertDialog.Builder(getActivity()).create();
        // The dialog is shown before its window content is set, so the custom layout replaces the
        // content AlertDialog installs when shown.
        itemDialog.show();
        itemDialog.setCanceledOnTouchOutside(true);
        View contentView3 = LayoutInflater.from(getActivity()).inflate(R.layout.item_layout, null);
        groupList = contentView3.findViewById(R.id.group_list);
        contentView3.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemDialog.dismiss();
                setWpList();
            }
        });
        contentView3.findViewById(R.id.btn_add_wp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), MyWpActivity.class), 999);
                itemDialog.dismiss();
            }
        });
        groupList.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        groupAdapter = new RBaseAdapter<GwfbBean.DataBean.ItemBean>(R.layout.wp_item, groupData) {
            @Override
            protected void convert(BaseViewHolder helper, GwfbBean.DataBean.ItemBean item) {
                helper.setText(R.id.tv_title, item.getTitle());
                helper.setText(R.id.tv_content, item.getDescription());
                Glide.with(getActivity()).load(item.getImg()).apply(options.transform(new GlideRoundTransform())).into((ImageView) helper.getView(R.id.iv_hb_pic));
                helper.setText(R.id.tv_num, "x" + item.getNum());
                helper.setImageResource(R.id.iv_check, isChecked(item) ? R.mipmap.check_on : R.mipmap.check_off);
            }
        };
        groupAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (monsterBean == null) {
                    showToast("当前没有选中怪物");
                    return;
                }
                // When the bag is full, only items already selected can be tapped, and a tap on
                // one of them unselects it.
                if (checkData.size() >= monsterBean.getBag() && !isChecked(groupData.get(position))) {
                    showToast("已达该怪物物品栏上限：" + monsterBean.getBag());
                    return;
                }
                // uncheck removes a selected item and returns true; otherwise the item is added to
                // both lists so they keep the same order.
                if (!uncheck(groupData.get(position))) {
                    checkData.add(groupData.get(position));
                    checkData1.add(groupData.get(position));
                }
                groupAdapter.notifyDataSetChanged();
            }
        });
        groupList.setAdapter(groupAdapter);
        Window window = itemDialog.getWindow();
        window.setContentView(contentView3);
        window.setBackgroundDrawableResource(android.R.color.transparent);//透明的背景
        window.setGravity(Gravity.BOTTOM);

        //设置对话框大小
        window.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Builds a new adapter over checkData each time; each row shows the item image, an expiry time
     * that opens a date picker, and a drop-rate field written back to the item.
     */
    private void setWpList() {
        wpAdapter = new RBaseAdapter<GwfbBean.DataBean.ItemBean>(R.layout.wp_item_settine, checkData) {
            @Override
            protected void convert(BaseViewHolder helper, GwfbBean.DataBean.ItemBean item) {
                Glide.with(getActivity()).load(item.getImg()).apply(options.transform(new GlideRoundTransform())).into((ImageView) helper.getView(R.id.iv_bac_img));
                // The expiry time is shown in the row's et_gw_nickname view, which also opens the
                // picker.
                helper.setText(R.id.et_gw_nickname, item.getTime());
                helper.getView(R.id.et_gw_nickname).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KeyboardUtils.hideKeyboard(v);
                        new DataPickerUtil(getActivity(), new DataPickerUtil.DataCall() {
                            @Override
                            public void start(Date date) {
                                // Stores the picked date as "yyyy-MM-dd HH:mm" and refreshes the
                                // rows; the end callback leaves the item unchanged.
                                item.setTime(TimeUtil.formatData(date, "yyyy-MM-dd HH:mm"));
                                wpAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void end(Date date) {

                            }
                        }).checkData();
                    }
                });
                final EditText editText = helper.getView(R.id.et_dll);
                // A rebound row first drops the watcher of the item it showed before, so the text
                // set below and typed later land only on this row's item.
                if (editText.getTag() instanceof TextWatcher) editText.removeTextChangedListener((TextWatcher) editText.getTag());
                editText.setText(item.getDll());
                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // "", "." and "1" are stored as typed; any other number of at least 1 is
                        // stored as "1", while the field keeps the typed text, so typing "2"
                        // stores "1" and still shows "2"; smaller values are stored as typed.
                        if (editText.getText().toString().equals("") || editText.getText().toString().equals(".")) {
                            item.setDll(editText.getText().toString());
                        } else if (editText.getText().toString().equals("1")) {
                            item.setDll(editText.getText().toString());
                        } else {
                            double r = Double.parseDouble(editText.getText().toString());
                            if (r >= 1) {
                                item.setDll("1");
                            } else {
                                item.setDll(editText.getText().toString());
                            }
                        }
                        Logger.e(checkData.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                };
                // The tag holds this watcher so the next bind of this row can remove it before the
                // EditText is reused.
                editText.setTag(watcher);
                editText.addTextChangedListener(watcher);

            }
        };
        wpList.setAdapter(wpAdapter);

    }

    /**
     * Removes every entry with the item's id from checkData, and the entry at the same index from
     * checkData1, stepping i back to recheck the shifted slot. Relies on both lists keeping the
     * same order; returns whether anything was removed.
     */
    private boolean uncheck(GwfbBean.DataBean.ItemBean db) {
        boolean found = false;
        for (int i = 0; i < checkData.size(); i++) {
            if (db.getId().equals(checkData.get(i).getId())) {
                found = true;
                checkData.remove(i);
                checkData1.remove(i);
                i--;
            }
        }
        return found;
    }

    /**
     * An item counts as selected when any entry in checkData has the same id.
     */
    private boolean isChecked(GwfbBean.DataBean.ItemBean db) {
        boolean found = false;

        for (int i = 0; i < checkData.size(); i++) {
            if (db.getId().equals(checkData.get(i).getId())) {
                found = true;
            }
        }
        return found;
    }

    /**
     * Sends the publish order number to the Alipay endpoint, and the reply's "data" string becomes
     * the order string for aliPay.
     */
    private void getAliPay(String orderNo) {
        Map<String, String> map = new HashMap<>();
        map.put("order_no", orderNo);
        new InternetRequestUtils(getActivity()).post(map, "https://api.example/api/pay/aliPay", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    orderInfo = jsonObject.getString("data");
                    Logger.e("orderInfo = " + orderInfo);
                    aliPay();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    Runnable payRunnable;

    /**
     * payV2 blocks until payment finishes, so it runs on a new thread; true asks the SDK to show
     * its loading view, and the result map goes to payHandler.
     */
    private void aliPay() {
        payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Sheet entries built by chooseRange.
     */
    List<TieBean> rangeItems = new ArrayList<>();
    /**
     * Chosen range in whole km as a string ("" for none); sent as "range" and compared against
     * each monster's range on tab changes.
     */
    String ranges = "";

    /**
     * Offers 1 km up to the monster's range truncated to an int: a range of 3.7 gives "1km", "2km"
     * and "3km". The tapped position plus 1 is the chosen km.
     */
    private void chooseRange() {
        int n = Double.valueOf(monsterBean.getRange()).intValue();

        rangeItems = new ArrayList<>();
        for (int i = 0; i < n; ) {
            rangeItems.add(new TieBean((++i) + "km"));
        }
        DialogUIUtils.showSheet(getActivity(), rangeItems, "取消", Gravity.BOTTOM, true, true, new DialogUIItemListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                v2.setText((position + 1) + "km");
                ranges = "" + (position + 1);
            }
        }).show();

    }

    @Override
    public void onResume() {
        super.onResume();
        getData();
    }
}
