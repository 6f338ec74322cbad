/*
 * Loads a contract's item setup and red-packet settings from the server. The user picks items in a
 * bottom dialog, sets an end time and a rate for each picked item, saves, and pays the returned
 * order with Alipay. getData fills list, checkData and shData, then getWpData appends catalogue
 * items the contract lacks. showItem toggles ids in checkData, and setWpList filters list into
 * shData, which its adapter edits in place. upData checks and posts shData, then getAliPay fetches
 * the order string. aliPay runs the blocking payment call on a worker thread and hands the result
 * to payHandler on the fragment's creating thread.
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
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.bean.PayResult;
import com.obvotra.glib.utils.CheckImageUtils;
import com.obvotra.glib.utils.DataPickerUtil;
import com.obvotra.glib.utils.GlideRoundTransform;
import com.obvotra.glib.utils.KeyboardUtils;
import com.obvotra.glib.utils.TimeUtil;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.jalvotec.wec.InternetRequestUtils;
import com.jalvotec.wec.R;
import com.jalvotec.wec.activity.AddWpActivity;
import com.jalvotec.wec.activity.MapActivity;
import com.jalvotec.wec.base.BaseFragment;
import com.jalvotec.wec.base.RBaseAdapter;
import com.jalvotec.wec.bean.GwwpBean;
import com.jalvotec.wec.bean.MyWpBean;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentGwWp extends BaseFragment implements View.OnClickListener{


    protected View rootView;
    protected RecyclerView wpList;

    /**
     * Created anew by each showItem call, so it only points at the list inside the most recent
     * dialog.
     */
    RecyclerView groupList;
    protected TextView btnOk;
    protected RoundTextView btnAddWp;
    protected EditText etDll;
    protected EditText redMoney;
    protected EditText redNum;
    protected EditText redTitle;
    protected EditText redContent;

    /**
     * Last contract detail from getData; its item list becomes both list and the first shData.
     */
    GwwpBean.DataBean data;
    /**
     * Picker adapter built by showItem over list; it shows every item, checked or not.
     */
    RBaseAdapter<GwwpBean.DataBean.ItemBean> groupAdapter;
    /**
     * Every item the picker can show: the contract's items first, then catalogue items appended by
     * getWpData. It is null until getData succeeds.
     */
    List<GwwpBean.DataBean.ItemBean> list;
    /**
     * Adapter for the settings rows; setWpList replaces it with a new one on each call.
     */
    RBaseAdapter<GwwpBean.DataBean.ItemBean> adapterOk;
    List<LocalMedia> fileData = new ArrayList<>();
    private AlertDialog itemDialog;

    /**
     * Checked items in list order, holding the same objects as list, so rates and end times typed
     * here persist on the list entries when the selection changes.
     */
    List<GwwpBean.DataBean.ItemBean> shData = new ArrayList<>();
    /**
     * Item ids currently checked; getData seeds it with every contract item, so those start
     * checked.
     */
    List<String> checkData = new ArrayList<>();
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Loading starts as soon as the view exists, so the fields are filled asynchronously after
        // this returns.
        View view = inflater.inflate(R.layout.fragment_wp_info, null);
        initView(view);
        getData();
        return view;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.v1){
            startActivityForResult(new Intent(getActivity(), MapActivity.class),1001);
        }else if(v.getId() == R.id.btn_ok){
            // Confirm validates and saves the settings, then leads into payment.
            upData();
        }else if(v.getId() == R.id.btn_add_wp){
            // Opens the item picker dialog.
            showItem();
        }else if(v.getId() == R.id.iv_bac_img){
            CheckImageUtils.checkOneImg(getActivity(),false);
        }
    }

    private void initView(View view) {
        wpList = view.findViewById(R.id.wp_list);
        btnOk = view.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
        btnAddWp = view.findViewById(R.id.btn_add_wp);
        btnAddWp.setOnClickListener(this);
        etDll = view.findViewById(R.id.et_dll);
        redMoney = view.findViewById(R.id.red_money);
        redNum = view.findViewById(R.id.red_num);
        redTitle = view.findViewById(R.id.red_title);
        redContent = view.findViewById(R.id.red_content);

        // A span count of 1 lays the settings rows out as a single column.
        wpList.setLayoutManager(new GridLayoutManager(getActivity(),1));
    }

    private void getData() {
        HashMap map = new HashMap();
        InternetRequestUtils requestUtils = new InternetRequestUtils(getActivity());
        requestUtils.post(map, "https://app.example/api/monster/contractItemDetail", new InternetRequestUtils.ApiResule() {


            @Override
            public void onErrors(int code, String msg) {
                showToast(""+msg);
            }

            @Override
            public void onSuccess(String data) {
                // Gson cannot read an empty JSON array into an object field, so an empty "red"
                // array is rewritten to an empty object before parsing.
                GwwpBean gwwpBean = new Gson().fromJson(data.replaceAll("\"red\":\\[\\]","\"red\":{}"), GwwpBean.class);
                FragmentGwWp.this.data = gwwpBean.getData();
                // list and shData start as the same list object; the setWpList call below gives
                // shData its own filtered list before getWpData's asynchronous additions to list
                // arrive.
                FragmentGwWp.this.list = FragmentGwWp.this.data.getItem();
                FragmentGwWp.this.shData = FragmentGwWp.this.data.getItem();
                checkData = new ArrayList<>();
                for (int i = 0; i < shData.size(); i++) {
                    checkData.add(shData.get(i).getItem_id());
                }

                // Once the server returns a red packet with a price, every red-packet field
                // becomes read-only, though the values are still shown below.
                if( FragmentGwWp.this.data.getRed() != null && FragmentGwWp.this.data.getRed().getPrice() != null){
                    redMoney.setEnabled(false);
                    redContent.setEnabled(false);
                    redNum.setEnabled(false);
                    redTitle.setEnabled(false);
                    etDll.setEnabled(false);
                }


                if (FragmentGwWp.this.data.getRed() != null) {
                    redMoney.setText(FragmentGwWp.this.data.getRed().getPrice());
                    redContent.setText(FragmentGwWp.this.data.getRed().getDescription());
                    redNum.setText(FragmentGwWp.this.data.getRed().getNum());
                    redTitle.setText(FragmentGwWp.this.data.getRed().getTitle());
                    etDll.setText(FragmentGwWp.this.data.getRed().getRate());
                }
                // Rebuilding shData first and fetching the catalogue second means the catalogue
                // additions only show up in the picker, unchecked.
                setWpList();
                getWpData();
            }
        });

    }

    private void getWpData() {
        HashMap map = new HashMap();
        InternetRequestUtils requestUtils = new InternetRequestUtils(getActivity());
        requestUtils.post(map, "https://app.example/api/monster/itemList", new InternetRequestUtils.ApiResule() {


            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String data) {
                MyWpBean myWpBean = new Gson().fromJson(data, MyWpBean.class);
                List<MyWpBean.DataBean> items = myWpBean.getData();
                boolean found;
                for (int i = 0; i < items.size(); i++) {
                    found = false;
                    // Compares each catalogue id against each list item id; only catalogue items
                    // with no matching id are appended, so repeated loads add nothing twice. The
                    // list view is not refreshed here; showItem reads list when it builds the
                    // picker.
                    for (int z = 0; z < list.size(); z++) {

                        if(items.get(i).getId().equals(list.get(z).getItem_id())){
                            found = true;
                        }
                    }
                    if(!found){
                        list.add(new GwwpBean.DataBean.ItemBean(items.get(i).getId(),items.get(i).getImg(),items.get(i).getTitle(),items.get(i).getDescription(),""));

                    }

                }
            }
        });

    }



    private void upData() {

        Map<String, String> map = new HashMap<>();
        map.put("red_price", redMoney.getText().toString().trim());
        map.put("red_num", redNum.getText().toString().trim());
        map.put("red_title", redTitle.getText().toString().trim());
        // A rate of 5 is sent as "5%", and an empty rate is sent as an empty string.
        map.put("red_rate", etDll.getText().toString().trim().equals("") ? "" : etDll.getText().toString().trim() + "%");
        map.put("red_description", redContent.getText().toString().trim());

        // One item with a blank end time or rate stops the whole save with a toast before any
        // request is made. With nothing checked, only the red-packet fields are sent.
        for (int i = 0; i < shData.size(); i++) {
            if(shData.get(i).getEnd_time().equals("") || shData.get(i).getRate().equals("")){
                showToast("请设置过期时间和掉落率");
                return;
            }
            // An item with id 7, end time T and rate "12" is sent as item[0] = 7|T|12%. A rate
            // that already ends in % is sent unchanged.
            map.put("item[" + i + "]", shData.get(i).getItem_id() + "|" + shData.get(i).getEnd_time() + "|" + (shData.get(i).getRate().endsWith("%") ? shData.get(i).getRate() : shData.get(i).getRate() + "%"));
        }
        InternetRequestUtils requestUtils = new InternetRequestUtils(getActivity());
        requestUtils.post(map, null, "https://app.example/api/monster/contractItemSave", new InternetRequestUtils.ApiResule() {


            @Override
            public void onErrors(int code, String msg) {
                showToast(""+msg);
            }

            @Override
            public void onSuccess(String data) {
                // The saved order number in data.order_no starts the payment request. The toast
                // below comes after the try block, so it shows whether or not parsing succeeded.
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject js = jsonObject.getJSONObject("data");
                    String result = js.getString("order_no");
                    getAliPay(result);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                showToast("保存成功");
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so returning from the picker or the add screen
        // without RESULT_OK changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片、视频、音频选择结果回调
                    fileData = PictureSelector.obtainMultipleResult(data);
                    Glide.with(getActivity()).load(fileData.get(0).getCompressPath());
                    break;

                // Request code 999 comes from the AddWpActivity launch in showItem; reloading
                // refetches the contract and catalogue and checks the contract's items again.
                case 999:

                    getData();
                    break;
            }
        }

    }

    private void showItem() {
        itemDialog = new AlertDialog.Builder(getActivity()).create();
        // The dialog is shown before its window content is replaced, because AlertDialog installs
        // its own layout when first shown and would overwrite an earlier setContentView.
        itemDialog.show();
        itemDialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_layout, null);
        groupList = view.findViewById(R.id.group_list);

        // Confirming only closes the dialog and rebuilds the settings rows; the checks were
        // already applied to checkData by each tap.
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemDialog.dismiss();
                setWpList();
            }
        });


        view.findViewById(R.id.btn_add_wp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 999 returns to onActivityResult, which reloads everything after a
                // new item is added.
                startActivityForResult(new Intent(getActivity(), AddWpActivity.class),999);
                itemDialog.dismiss();
            }
        });
        groupList.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        // The picker draws from list, so items added by getWpData appear here even though they are
        // unchecked.
        groupAdapter = new RBaseAdapter<GwwpBean.DataBean.ItemBean>(R.layout.wp_item, list) {

            @Override
            protected void convert(BaseViewHolder helper, GwwpBean.DataBean.ItemBean item) {
                helper.setText(R.id.tv_title, item.getTitle());
                helper.setText(R.id.tv_content, item.getDescription());
                Glide.with(getActivity()).load(item.getImg()).apply(options.transform(new GlideRoundTransform())).into((ImageView)helper.getView(R.id.iv_hb_pic));
                helper.setGone(R.id.tv_num,false);
                helper.setImageResource(R.id.iv_check,checkData.contains(item.getItem_id()) ? R.mipmap.check_on : R.mipmap.check_off);
            }
        };
        groupAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // A tap toggles the item's id in or out of checkData. The settings rows are then
                // rebuilt at once, so a checked item's row appears behind the dialog before it is
                // confirmed.
                if(checkData.contains(list.get(position).getItem_id())){
                    checkData.remove(list.get(position).getItem_id());
                }else {
                    checkData.add(list.get(position).getItem_id());
                }

                groupAdapter.notifyDataSetChanged();
                setWpList();
            }
        });
        groupList.setAdapter(groupAdapter);
        Window dialogWindow = itemDialog.getWindow();
        dialogWindow.setContentView(view);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);//设置背景颜色透明
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }



    private void setWpList() {

        // The filter keeps list order rather than check order: with list ids 3, 5, 8 and checkData
        // 8, 3, shData becomes 3, 8.
        shData = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            if(checkData.contains(list.get(i).getItem_id())){
                shData.add(list.get(i));
            }
        }
        adapterOk = new RBaseAdapter<GwwpBean.DataBean.ItemBean>(R.layout.wp_item_settine, shData) {

            @Override
            protected void convert(BaseViewHolder helper, GwwpBean.DataBean.ItemBean item) {
                EditText et = helper.getView(R.id.et_dll);
                // A recycled row first drops the watcher of the item it showed before, so the text
                // set below and typed later land only on this row's item.
                if (et.getTag() instanceof TextWatcher) et.removeTextChangedListener((TextWatcher) et.getTag());
                // The % is stripped for editing; upData adds it back when it sends the rate.
                helper.setText(R.id.et_dll, item.getRate().replace("%", ""));
                Glide.with(getActivity()).load(item.getImg()).apply(options.transform(new GlideRoundTransform())).into((ImageView)helper.getView(R.id.iv_bac_img));
                helper.setText(R.id.et_gw_nickname, item.getEnd_time());


                helper.getView(R.id.et_gw_nickname).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KeyboardUtils.hideKeyboard(v);
                        // A picked date is stored on the item as "yyyy-MM-dd HH:mm", and only this
                        // row is redrawn to show it.
                        DataPickerUtil dataPickerUtil = new DataPickerUtil(getActivity(), new DataPickerUtil.DataCall() {
                            @Override
                            public void start(Date date) {
                                item.setEnd_time(TimeUtil.formatData(date, "yyyy-MM-dd HH:mm"));
                                adapterOk.notifyItemChanged(helper.getLayoutPosition());
                            }

                            @Override
                            public void end(Date date) {

                            }
                        });
                        dataPickerUtil.checkData();

                    }
                });

                // Each keystroke copies the field's whole text into the item's rate, so the item
                // always holds the current text without a separate save step.
                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        item.setRate(et.getText().toString());

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                };
                // The watcher is kept in the tag so the next bind of this recycled row can remove
                // it, as done above.
                et.setTag(watcher);
                et.addTextChangedListener(watcher);
            }
        };

        wpList.setAdapter(adapterOk);
    }

    /**
     * Order string returned by the aliPay endpoint; getAliPay must set it before aliPay reads it
     * on the worker thread.
     */
    String orderInfo ="";
    /**
     * Sends the saved order number and, on success, stores the server's data string as orderInfo
     * and starts payment. A parse failure is only printed, so payment does not start.
     */
    private void getAliPay(String out_trade_no) {

        Map<String, String> map = new HashMap<>();
        map.put("order_no", out_trade_no);
        InternetRequestUtils requestUtils = new InternetRequestUtils(getActivity());
        requestUtils.post(map, "https://app.example/api/pay/aliPay", new InternetRequestUtils.ApiResule() {


            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String data) {

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                    orderInfo = jsonObject.getString("data");
                    Logger.e("orderInfo = " + orderInfo);
                    aliPay();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });


    }

    private static final int SDK_PAY_FLAG = 1;
    /**
     * The Handler is created with the fragment, so it uses the looper of the thread that created
     * the fragment, and the toasts below run there rather than on the payment thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();


                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("发布成功");
                    } else {
                        showToast("支付失败");
                        Logger.e("支付失败" + payResult.toString());
                    }
                    break;
                }

                default:
                    break;
            }
        }

        ;
    };

    Runnable payRunnable;
    /**
     * payV2 blocks until the payment flow finishes, so it runs on a new thread. Its result map
     * goes to payHandler as a message with what set to SDK_PAY_FLAG, which is the only case
     * handleMessage acts on.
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

}
