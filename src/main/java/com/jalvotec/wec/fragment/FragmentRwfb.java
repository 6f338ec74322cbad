/*
 * Provides a form for publishing a new task or editing an existing one: title, count, visit time,
 * place, reward, description, and either several images or one video. When an id is set, getData
 * loads the task and fills the form. On submit, any newly picked local media goes through
 * upFileData, whose success calls upData with the uploaded server paths; without new picks, upData
 * posts directly. A nonzero reward turns the response's order number into an Alipay payment
 * through getAliPay, aliPay and payHandler. imagePath, imageData, filetype, type and isLoad are
 * shared by all of these steps.
 */
package com.jalvotec.wec.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.TieBean;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.bean.PayResult;
import com.obvotra.glib.utils.CheckImageUtils;
import com.obvotra.glib.utils.DataPickerUtil;
import com.obvotra.glib.utils.FileUtils;
import com.obvotra.glib.utils.GlideRoundTransform;
import com.obvotra.glib.utils.KeyboardUtils;
import com.obvotra.glib.utils.TimeUtil;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.jalvotec.wec.InternetRequestUtils;
import com.jalvotec.wec.R;
import com.jalvotec.wec.activity.MapActivity;
import com.jalvotec.wec.activity.MyReleaseActivity;
import com.jalvotec.wec.base.BaseFragment;
import com.jalvotec.wec.base.RBaseTouchAdapter;
import com.jalvotec.wec.bean.FilesBean;
import com.jalvotec.wec.bean.MyTaskDetailBean;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the two type buttons, the time and place fields, and the
 * submit button, telling them apart by view id.
 */
public class FragmentRwfb extends BaseFragment implements View.OnClickListener {


    protected View rootView;
    /**
     * Empty means a new task. A non-empty id switches on loading in onCreateView and the update
     * endpoint in upData.
     */
    String mId = "";
    protected RoundTextView btnType1;
    protected RoundTextView btnType2;
    protected RecyclerView picList;
    /**
     * Null until the detail request returns. setAdapter checks it to tell server images from local
     * ones.
     */
    MyTaskDetailBean.DataBean data;
    protected EditText h1;
    protected EditText h2;
    protected TextView h3;
    protected TextView h4;
    protected EditText h5;
    /**
     * Local media returned by the picker. Only these entries are uploaded in upFileData.
     */
    List<LocalMedia> imageData = new ArrayList<>();
    /**
     * The list the grid shows, mixing server paths and local file paths. The adapter is built on
     * this same list object, so edits here change what it displays.
     */
    List<String> imagePath = new ArrayList<>();
    protected EditText etFb6;
    protected TextView btnOk;
    RBaseTouchAdapter<String> imageAdapter;
    /**
     * Image paths joined with a trailing "|" after each one, e.g. "a.jpg|b.jpg|". upData appends
     * to it, so it must be reset before a direct submit.
     */
    String img = "";
    /**
     * "2" hides the count row and skips the count check. "3" shows the row, requires a count and
     * sends it as num.
     */
    String type = "2";

    /**
     * "" means no media kind chosen yet, "1" means images and "2" means video. Many branches below
     * depend on this value.
     */
    String filetype = "";
    /**
     * Location values come either from the map screen's result or from the loaded task, and are
     * sent unchanged.
     */
    String longitude = "";
    String latitude = "";
    String address = "";
    protected RoundLinearLayout llNum;
    /**
     * Server paths of the video and its thumbnail, filled by the detail load or the upload
     * response.
     */
    String video = "";
    String video_img = "";
    /**
     * True while a submit request is in flight. It blocks a second upload or direct submit until
     * onErrors or onSuccess clears it.
     */
    boolean isLoad = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rwfb, null);
        initView(view);

        // Builds the grid before any data arrives so the add footer shows at once. getData
        // rebuilds it after loading.
        setAdapter();
        // Loading only happens if setmId ran before the view was created.
        if (!mId.equals("")) {
            getData();
        }
        return view;
    }


    /**
     * Must be called before onCreateView for the fragment to open in edit mode.
     */
    public void setmId(String mId) {
        this.mId = mId;
    }


    private void getData() {
        // In edit mode the reward field cannot be focused, so the price sent is the loaded one.
        h5.setFocusable(false);
        Map<String, String> map = new HashMap<>();
        map.put("id", mId);
        new InternetRequestUtils(getActivity()).post(map, "https://app.example/api/task/publishDetail", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg + "");
            }

            @Override
            public void onSuccess(String content) {
                Gson gson = new Gson();
                // an empty image list may come as "" instead of []
                content = content.replaceAll("\"img\":\"\"", "\"img\":[]");
                MyTaskDetailBean bean = gson.fromJson(content, MyTaskDetailBean.class);
                data = bean.getData();


                // For images, null or empty entries are dropped. For a video, the grid shows only
                // the thumbnail, while video and video_img are kept so a resubmit without a new
                // pick sends the same server paths.
                filetype = data.getFiletype();
                if (filetype.equals("1")) {
                    imagePath = new ArrayList<>();
                    for (int i = 0; i < data.getImg().size(); i++) {
                        if (data.getImg().get(i) != null && !data.getImg().get(i).equals("")) {
                            imagePath.add(data.getImg().get(i));
                        }
                    }
                } else {
                    imagePath = new ArrayList<>();
                    imagePath.add(data.getVideo_img());
                    video = data.getVideo();
                    video_img = data.getVideo_img();
                }

                if (data.getType().equals("2")) {
                    btnType1.getDelegate().setBackgroundColor(0xFFFA6506);
                    btnType2.getDelegate().setBackgroundColor(0xFF7D7D7D);
                } else {
                    btnType1.getDelegate().setBackgroundColor(0xFF7D7D7D);
                    btnType2.getDelegate().setBackgroundColor(0xFFFA6506);
                }
                h1.setText(data.getTitle());
                etFb6.setText(data.getDescription());
                h4.setText(data.getAddress());
                h5.setText(data.getPrice());
                h3.setText(data.getEnd_time());
                h2.setText(data.getNum());
                address = data.getAddress();
                longitude = data.getLongitude();
                latitude = data.getLatitude();

                // Sets the count row's visibility and the button colours to match the loaded type,
                // the same way onClick does.
                type = data.getType();
                if (type.equals("2")) {
                    btnType1.getDelegate().setBackgroundColor(0xFFFA6506);
                    llNum.setVisibility(View.GONE);
                    btnType2.getDelegate().setBackgroundColor(0xFF7D7D7D);
                } else {
                    btnType1.getDelegate().setBackgroundColor(0xFF7D7D7D);
                    llNum.setVisibility(View.VISIBLE);
                    btnType2.getDelegate().setBackgroundColor(0xFFFA6506);
                }

                // Rebuilds the grid. Because data is now set, the server images pass setAdapter's
                // filter.
                setAdapter();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The chosen button turns orange and the other grey. The type value selects the validation
        // and parameters used in upData.
        if (v.getId() == R.id.btn_type1) {
            type = "2";
            btnType1.getDelegate().setBackgroundColor(0xFFFA6506);
            btnType2.getDelegate().setBackgroundColor(0xFF7D7D7D);
            llNum.setVisibility(View.GONE);
        } else if (v.getId() == R.id.btn_type2) {
            type = "3";
            btnType1.getDelegate().setBackgroundColor(0xFF7D7D7D);
            btnType2.getDelegate().setBackgroundColor(0xFFFA6506);
            llNum.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.h3) {
            // The keyboard is hidden before the picker opens. Only the start callback is used, and
            // it writes the date in "yyyy-MM-dd HH:mm" form.
            KeyboardUtils.hideKeyboard(h3);
            new DataPickerUtil(getActivity(), new DataPickerUtil.DataCall() {
                @Override
                public void start(Date date) {
                    h3.setText(TimeUtil.formatData(date, "yyyy-MM-dd HH:mm"));
                }

                @Override
                public void end(Date date) {
                }
            }).checkData();

        } else if (v.getId() == R.id.h4) {
            // Request code 1001 is matched in onActivityResult to read the chosen address and
            // coordinates.
            startActivityForResult(new Intent(getActivity(), MapActivity.class), 1001);
        } else if (v.getId() == R.id.btn_ok) {
            int fileCount = 0;
            for (int i = 0; i < imagePath.size(); i++) {
                if (!imagePath.get(i).contains("com.jalvotec.wec")) {
                    fileCount++;
                }
            }
            // With local picks present, files are uploaded first, and upFileData makes its own
            // isLoad check. Otherwise the form is posted directly, after clearing img so upData
            // rebuilds it from the server paths only.
            if (imageData != null && imageData.size() > 0) {
                Logger.e("-----" + fileCount);
                upFileData();
            } else {
                Logger.e("-----" + fileCount);
                if (isLoad) {
                    return;
                }
                img = "";
                upData();
            }
        }
    }

    private void initView(View v) {
        btnType1 = (RoundTextView) v.findViewById(R.id.btn_type1);
        btnType1.setOnClickListener(this);
        btnType2 = (RoundTextView) v.findViewById(R.id.btn_type2);
        btnType2.setOnClickListener(this);
        picList = (RecyclerView) v.findViewById(R.id.pic_list);
        h1 = (EditText) v.findViewById(R.id.h1);
        h2 = (EditText) v.findViewById(R.id.h2);
        h3 = (TextView) v.findViewById(R.id.h3);
        h3.setOnClickListener(this);
        h4 = (TextView) v.findViewById(R.id.h4);
        h4.setOnClickListener(this);
        h5 = (EditText) v.findViewById(R.id.h5);
        etFb6 = (EditText) v.findViewById(R.id.et_fb6);
        btnOk = (TextView) v.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
        llNum = (RoundLinearLayout) v.findViewById(R.id.ll_num);
        picList.setNestedScrollingEnabled(false);
        // Shows images three per row.
        picList.setLayoutManager(new GridLayoutManager(getContext(), 3));

    }

    private void setAdapter() {
        // keep only the server images; local picks are re-added from imageData below
        for (int i = 0; i < imagePath.size(); i++) {
            // Applies only to images: entries not in the loaded task's img list are removed, which
            // empties the list for a new task. Example: imagePath [s1, local1] with loaded img
            // [s1] becomes [s1], then imageData's paths are appended below. In video mode, entries
            // are left as they are.
            if (filetype.equals("1")) {
                if (data == null || !data.getImg().contains(imagePath.get(i))) {
                    imagePath.remove(i);
                    i--;
                }
            }
        }

        // Each pick contributes its compressed path if compressed, else its cropped path if cut,
        // else its original path.
        for (int i = 0; i < imageData.size(); i++) {
            if (imageData.get(i).isCompressed()) {
                imagePath.add(imageData.get(i).getCompressPath());
            } else if (imageData.get(i).isCut()) {
                imagePath.add(imageData.get(i).getCutPath());
            } else {
                imagePath.add(imageData.get(i).getPath());
            }
        }


        // A new adapter is created on each call. It wraps the current imagePath list object, which
        // clearContent and onActivityResult may replace.
        imageAdapter = new RBaseTouchAdapter<String>(R.layout.item_images, imagePath) {
            @Override
            protected void convert(final BaseViewHolder helper, final String item) {
                final ImageView imageView = helper.getView(R.id.iv_image);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(getActivity()).load(item).apply(options.transform(new GlideRoundTransform())).into(imageView);
                helper.setGone(R.id.iv_close, true);
                helper.getView(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Server entries (starting with "http") are removed only from the grid
                        // list. Local ones are also removed from imageData so they are not
                        // uploaded, matched by compressed path for images and by original path for
                        // video.
                        if (!item.startsWith("http")) {
                            for (int i = 0; i < imageData.size(); i++) {
                                if (filetype.equals("1")) {
                                    if (imageData.get(i).getCompressPath().equals(item)) {
                                        imageData.remove(i);
                                        i--;
                                    }
                                } else {
                                    if (imageData.get(i).getPath().equals(item)) {
                                        imageData.remove(i);
                                        i--;
                                    }
                                }
                            }
                        }
                        imagePath.remove(item);
                        // The removal is animated at the item's current layout position, which can
                        // differ from its bind position after drags.
                        imageAdapter.notifyItemRemoved(helper.getLayoutPosition());
                    }
                });
            }
        };

        // The footer reuses the image item layout and acts as the add button, placed as the last
        // grid cell by setFooterViewAsFlow.
        View footer = LayoutInflater.from(getActivity()).inflate(R.layout.item_images, null);
        footer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no kind chosen, or an empty grid, the user picks image or video first.
                // Otherwise the picker for the current kind opens, given the current imageData.
                if (filetype.equals("") || imagePath.size() < 1) {
                    chooseType();
                } else {
                    if (filetype.equals("1")) {
                        CheckImageUtils.checkImg(getActivity(), imageData);
                    } else if (filetype.equals("2")) {
                        CheckImageUtils.checkVideo(getActivity(), imageData);
                    }
                }
            }
        });

        // Dragging is started from the item's root_view, with long press enabled by the third
        // argument. It reorders imagePath, and that changes the order of paths joined into img.
        // The drag listener does nothing.
        final ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(imageAdapter);
        final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(picList);
        final OnItemDragListener listener = new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
            }
        };

        imageAdapter.enableDragItem(itemTouchHelper, R.id.root_view, true);
        imageAdapter.setOnItemDragListener(listener);
        imageAdapter.addFooterView(footer);
        imageAdapter.setFooterViewAsFlow(true);
        picList.setAdapter(imageAdapter);
    }

    private void upData() {
        // Checks run in this order, and only the first failure is shown: title, count (only for
        // type "3"), time, place, reward.
        if (h1.getText().toString().trim().equals("")) {
            showToast("请输入标题");
            return;
        }


        if (h2.getText().toString().trim().equals("") && type.equals("3")) {
            showToast("请选输入数量");
            return;
        }

        if (h3.getText().toString().trim().equals("")) {
            showToast("请选择上门时间");
            return;
        }

        if (h4.getText().toString().trim().equals("")) {
            showToast("请选择服务地点");
            return;
        }

        if (h5.getText().toString().trim().equals("")) {
            showToast("请输入赏金");
            return;
        }
        // Set only after validation passes, so a failed check does not block later submits.
        isLoad = true;

        // Local paths containing "storage" and empty entries are skipped, and the remaining server
        // paths are appended after any uploaded ones. Example: img "u1|" plus a server entry s1
        // gives "u1|s1|".
        for (int i = 0; i < imagePath.size(); i++) {
            if (!imagePath.get(i).equals("") && !imagePath.get(i).contains("storage")) {
                img += imagePath.get(i) + "|";
            }
        }

        Map<String, String> map = new HashMap<>();

        map.put("filetype", filetype);
        // Image mode sends img. Any other filetype, including "", sends video and video_img, which
        // may be empty.
        if (filetype.equals("1")) {
            map.put("img", img);
        } else {
            map.put("video", video);
            map.put("video_img", video_img);
        }

        map.put("type", type);
        map.put("price", h5.getText().toString().trim());
        map.put("end_time", h3.getText().toString().trim());
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        map.put("address", address);
        map.put("id", mId);
        map.put("title", h1.getText().toString().trim());
        // num is sent only for type "3". For type "2" the count field is ignored.
        if (type.equals("3")) {
            map.put("num", h2.getText().toString().trim());
        }
        map.put("description", etFb6.getText().toString().trim());
        // An empty id posts to the create endpoint. Otherwise the task is updated.
        new InternetRequestUtils(getActivity()).post(map, mId.equals("") ? "https://app.example/api/task/sendTask" : "https://app.example/api/task/updatePublish", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                isLoad = false;
                showToast(msg + "");
            }

            @Override
            public void onSuccess(String content) {
                isLoad = false;
                // An empty or "0" reward needs no payment, so success opens the release list
                // directly.
                if (h5.getText().toString().trim().equals("") || h5.getText().toString().trim().equals("0")) {
                    showToast("发布成功");
                    startActivity(MyReleaseActivity.class);
                } else {
                    // Reads data.order_no and starts payment. If the response lacks it, parsing
                    // fails and control falls through, so in edit mode the screen finishes with a
                    // success toast, and for a new task nothing further happens.
                    try {
                        JSONObject object = new JSONObject(content);
                        String order_no = object.getJSONObject("data").getString("order_no");
                        getAliPay(order_no);
                        // the screen stays open for the payment's answer
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (!mId.equals("")) {
                        showToast("修改成功");
                        getActivity().finish();
                    }

                }
            }
        });
    }


    /**
     * Empties every field and resets filetype and the media lists. The final setAdapter runs after
     * imagePath is replaced, so the grid rebuilds empty.
     */
    private void clearContent() {
        h1.setText("");
        h2.setText("");
        h3.setText("");
        h4.setText("");
        h5.setText("");
        filetype = "";
        imageData = new ArrayList<>();
        setAdapter();
        etFb6.setText("");
        imagePath = new ArrayList<>();
        imageData = new ArrayList<>();
        setAdapter();
    }

    private void upFileData() {
        // Repeats upData's checks before uploading and also requires at least one grid entry, so
        // no upload is made for a form that upData would reject.
        if (isLoad) {
            return;
        }
        if (h1.getText().toString().trim().equals("")) {
            showToast("请输入标题");
            return;
        }

        if (h2.getText().toString().trim().equals("") && type.equals("3")) {
            showToast("请选输入数量");
            return;
        }

        if (h3.getText().toString().trim().equals("")) {
            showToast("请选择上门时间");
            return;
        }

        if (h4.getText().toString().trim().equals("")) {
            showToast("请选择服务地点");
            return;
        }

        if (h5.getText().toString().trim().equals("")) {
            showToast("请输入赏金");
            return;
        }

        if (imagePath == null || imagePath.size() < 1) {
            showToast("请上传图片或视频");
            return;
        }
        Map<String, String> map = new HashMap<>();
        // The upload request carries is_multi=1 in its fields and the files in a separate map.
        map.put("is_multi", "1");
        Map<String, String> fileMap = new HashMap<>();
        try {
            fileMap = new HashMap<>();
            // Video mode uploads only the first pick as file[0] and its generated thumbnail as
            // file[1]. A null thumbnail aborts before isLoad is set, so the user can retry.
            if (filetype.equals("2")) {
                String videoPath = imageData.get(0).getPath();
                String videoImg = FileUtils.getVideoImg(videoPath);
                if (videoImg == null) {
                    showToast("缩略图获取失败");
                    return;
                }
                fileMap.put("file[0]", imageData.get(0).getPath());
                fileMap.put("file[1]", videoImg);
            } else {
                // Each image is sent under its own index key, e.g. two picks become file[0] and
                // file[1]. Images use their compressed paths.
                for (int i = 0; i < imageData.size(); i++) {
                    fileMap.put("file[" + i + "]", filetype.equals("1") ? imageData.get(i).getCompressPath() : imageData.get(i).getPath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        isLoad = true;


        new InternetRequestUtils(getActivity()).post(map, fileMap, "https://app.example/api/common/upload", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                isLoad = false;
                showToast(msg);
            }

            @Override
            public void onSuccess(String content) {
                Logger.e("-------------------");
                Gson gson = new Gson();
                FilesBean bean = gson.fromJson(content, FilesBean.class);
                List<FilesBean.DataBean> datas = bean.getData();
                // The response entries are read by index in upload order, so in video mode index 0
                // is the video and index 1 the thumbnail.
                if (filetype.equals("2")) {
                    video = datas.get(0).getPath();
                    video_img = datas.get(1).getPath();
                } else {
                    // img is rebuilt from the uploaded paths only. upData then appends the grid's
                    // server paths to it.
                    img = "";
                    for (int i = 0; i < datas.size(); i++) {
                        img += datas.get(i).getPath() + "|";
                    }
                }

                // isLoad is still true here. upData validates again and posts the form with the
                // new paths.
                upData();
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled picker or map, change nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // In video mode the grid is cleared so a new video replaces the old thumbnail.
                    // imageData is then replaced by the picker's full result, and setAdapter
                    // rebuilds the grid from it.
                    if (filetype.equals("2")) {
                        imagePath = new ArrayList<>();
                    }
                    imageData = PictureSelector.obtainMultipleResult(data);
                    setAdapter();
                    break;
                case 1001:
                    // The map screen returns address, latitude and longitude as string extras.
                    // Only the address is displayed.
                    address = data.getStringExtra("address");
                    latitude = data.getStringExtra("latitude");
                    longitude = data.getStringExtra("longitude");
                    h4.setText(address);
                    break;
            }
        }
    }

    List<TieBean> typeItems = new ArrayList<>();

    /**
     * Position 0 selects images and any other position selects video. filetype is set before the
     * picker opens so onActivityResult and setAdapter take the matching branch.
     */
    private void chooseType() {
        typeItems = new ArrayList<>();
        typeItems.add(new TieBean("图片"));
        typeItems.add(new TieBean("视频"));

        DialogUIUtils.showSheet(getActivity(), typeItems, "取消", Gravity.BOTTOM, true, true, new DialogUIItemListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                if (position == 0) {
                    filetype = "1";
                    CheckImageUtils.checkImg(getActivity(), imageData);
                } else {
                    filetype = "2";
                    CheckImageUtils.checkVideo(getActivity(), imageData);
                }
            }
        }).show();
    }

    /**
     * Tags messages sent from the payment thread so payHandler can tell them apart.
     */
    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PayResult payResult;
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("发布成功");
                        startActivity(MyReleaseActivity.class);
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        showToast("支付失败");
                        Logger.e("支付失败" + payResult.toString());
                    }
                    break;
                default:
                    break;
            }
        }
    };
    Runnable payRunnable;
    /**
     * Order string from the pay endpoint, written before aliPay starts and read by its background
     * thread.
     */
    String orderInfo = "";

    /**
     * Posts the order number and takes the response's "data" string as the order info. If that
     * field cannot be read, the error is only printed and no payment starts.
     */
    private void getAliPay(String order_no) {
        Map<String, String> map = new HashMap<>();
        map.put("order_no", order_no);
        new InternetRequestUtils(getActivity()).post(map, "https://app.example/api/pay/aliPay", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    orderInfo = object.getString("data");

                    Logger.e("orderInfo = " + orderInfo);
                    aliPay();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * payV2 blocks until the payment finishes, so it runs on a new thread, with true asking the
     * SDK to show its loading view. The result map is sent to payHandler so toasts and navigation
     * happen on the handler's thread.
     */
    private void aliPay() {
        payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(getActivity());
                // 调用支付接口，获取支付结果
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
