/*
 * A form for publishing or editing a service request. It loads the service catalogue, and then
 * either the user's profile (new request) or the saved task (edit, when mId is set). The user
 * picks services, a time, a map location, a contact and either images or one video. Submitting
 * first uploads the media, then posts the form with the returned server paths. The shared state
 * ties the steps together: dataBean and data must both have arrived before saved services are
 * ticked, checkData holds the selection for every type, and isLoad blocks a second submit while
 * one is in flight.
 */
package com.jalvotec.wec.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.TieBean;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.bean.Event;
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
import com.jalvotec.wec.base.RBaseAdapter;
import com.jalvotec.wec.base.RBaseTouchAdapter;
import com.jalvotec.wec.bean.FilesBean;
import com.jalvotec.wec.bean.MyTaskDetailBean;
import com.jalvotec.wec.bean.QyfbBean;
import com.jalvotec.wec.bean.UserBean;
import com.jalvotec.wec.constant.MyApp;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Every clickable control in the form uses this fragment as its click listener, and onClick routes
 * by view id.
 */
public class FragmentQyfb extends BaseFragment implements OnClickListener {
    protected View rootView;
    protected RoundTextView btnType1;
    protected RoundTextView btnType2;
    protected RoundTextView btnType3;
    protected RecyclerView serviceList;
    protected RecyclerView picList;
    /**
     * From what upData sends: etFb1 is the price, etFb2 the time, etFb3 the place, etFb4 the name,
     * etFb5 the shown sex label and etFb6 the phone. etFb2, etFb3 and etFb5 are filled by pickers
     * rather than typed.
     */
    protected EditText etFb1;
    protected TextView etFb2;
    public TextView etFb3;
    protected EditText etFb4;
    protected TextView etFb5;
    protected EditText etFb6;
    protected TextView btnOk;
    //品类
    RBaseAdapter<QyfbBean.DataBean.ServiceBean.SubBean> serviceAdapter;
    //品类
    RBaseAdapter<QyfbBean.DataBean.ServiceBean.SubBean> checkAdapter;
    protected RecyclerView checkList;
    /**
     * The saved task being edited. It stays null until getTaskData succeeds, and checkServices
     * waits for it.
     */
    MyTaskDetailBean.DataBean data;
    /**
     * An empty string means a new request. Any other value chooses the task-detail load in
     * onCreateView, and the update endpoint and "id" parameter in upData.
     */
    String mId = "";
    /**
     * The service types from the catalogue. It stays null until getData succeeds, and setService
     * and setTypeId index into it.
     */
    List<QyfbBean.DataBean.ServiceBean> dataBean;
    /**
     * Sub-services of the type currently shown. setService replaces it with a fresh list on every
     * call.
     */
    List<QyfbBean.DataBean.ServiceBean.SubBean> serviceData = new ArrayList<>();
    /**
     * Selected sub-services across all types. Because it outlives type switches, picks made under
     * one type stay selected after showing another. Membership is tested with contains, so it
     * relies on SubBean equality.
     */
    List<QyfbBean.DataBean.ServiceBean.SubBean> checkData = new ArrayList<>();
    /**
     * Picked media as returned by the picture selector. The upload reads its paths, not imagePath.
     */
    List<LocalMedia> imageData = new ArrayList<>();
    protected RecyclerView typeList;
    RBaseAdapter<QyfbBean.DataBean.ServiceBean> typeAdapter;
    RBaseTouchAdapter<String> imageAdapter;
    String typeId = "";
    /**
     * Display paths derived from imageData by setAdapter, which also backs the image grid.
     */
    List<String> imagePath = new ArrayList<>();
    protected EditText etDetail;
    /**
     * Uploaded image paths, each followed by "|", built in upFileData's success callback.
     */
    public String img = "";
    /**
     * Sent as "1" or "2". It defaults to "2", and the profile and task loads map anything other
     * than "1" to "2".
     */
    public String sex = "2";
    /**
     * "" means no media type chosen yet, "1" images and "2" video. It is set by chooseType.
     */
    public String filetype = "";
    /**
     * Kept as strings because they come from string intent extras and the task JSON, and they are
     * sent as form parameters.
     */
    public String longitude="";
    public String latitude="";
    public String address="";
    //视频
    public String video = "";
    public String video_img = "";
    /**
     * Views are bound before any request starts, because the request callbacks write into them.
     * Registering with EventBus here pairs with the unregister in onDestroy.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qyfb, null);
        initView(view);
        EventBus.getDefault().register(this);
        getData();
        // A request being modified keeps its own contact; a new one starts from the profile.
        if (mId.equals("")) {
            getDetailData();
        } else {
            getTaskData();
        }
        // Builds the media grid, empty at first, with its add tile as footer.
        setAdapter();
        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_type1) {
            setService(0);
            btnType1.getDelegate().setBackgroundColor(0xfffa6506);
            btnType2.getDelegate().setBackgroundColor(0xff7d7d7d);
            btnType3.getDelegate().setBackgroundColor(0xff7d7d7d);
        } else if (view.getId() == R.id.btn_type2) {
            setService(1);
            btnType1.getDelegate().setBackgroundColor(0xff7d7d7d);
            btnType2.getDelegate().setBackgroundColor(0xfffa6506);
            btnType3.getDelegate().setBackgroundColor(0xff7d7d7d);
        } else if (view.getId() == R.id.btn_type3) {
            setService(2);
            btnType1.getDelegate().setBackgroundColor(0xff7d7d7d);
            btnType2.getDelegate().setBackgroundColor(0xff7d7d7d);
            btnType3.getDelegate().setBackgroundColor(0xfffa6506);
        } else if (view.getId() == R.id.et_fb2) {
            // The keyboard is hidden first so it does not cover the date picker.
            KeyboardUtils.hideKeyboard(etFb2);
            new DataPickerUtil(getActivity(), new DataPickerUtil.DataCall() {
                @Override
                public void start(Date date) {
                    // Only the start date is used. The picker's end callback is ignored.
                    etFb2.setText(TimeUtil.formatData(date, "yyyy-MM-dd HH:mm"));
                }

                @Override
                public void end(Date date) {

                }
            }).checkData();
        } else if (view.getId() == R.id.et_fb3) {
            // 1001 is the request code that onActivityResult matches to read the chosen place.
            startActivityForResult(new Intent(getActivity(), MapActivity.class), 1001);
        } else if (view.getId() == R.id.et_fb5) {
            chooseSex();
        } else if (view.getId() == R.id.btn_ok) {
            // Validation, upload and form post all start from here.
            upFileData();
        }
    }

    /**
     * Only takes effect for the initial load if called before onCreateView, because that is where
     * mId chooses between the profile and task requests.
     */
    public void setmId(String mId) {
        this.mId = mId;
    }

    List<TieBean> sexItems = new ArrayList<>();

    /**
     * Finds and wires the views. Each grid gets its own column count, and nested scrolling is off
     * so the lists scroll with the outer page.
     */
    private void initView(View view) {
        btnType1 = view.findViewById(R.id.btn_type1);
        btnType1.setOnClickListener(this);
        btnType2 = view.findViewById(R.id.btn_type2);
        btnType2.setOnClickListener(this);
        btnType3 = view.findViewById(R.id.btn_type3);
        btnType3.setOnClickListener(this);
        serviceList = view.findViewById(R.id.service_list);
        picList = view.findViewById(R.id.pic_list);
        etFb1 = view.findViewById(R.id.et_fb1);
        etFb2 = view.findViewById(R.id.et_fb2);
        etFb2.setOnClickListener(this);
        etFb3 = view.findViewById(R.id.et_fb3);
        etFb3.setOnClickListener(this);
        etFb4 = view.findViewById(R.id.et_fb4);
        etFb5 = view.findViewById(R.id.et_fb5);
        etFb5.setOnClickListener(this);
        etFb6 = view.findViewById(R.id.et_fb6);
        btnOk = view.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
        checkList = view.findViewById(R.id.check_list);
        checkList.setNestedScrollingEnabled(false);
        serviceList.setNestedScrollingEnabled(false);
        picList.setNestedScrollingEnabled(false);
        checkList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        serviceList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        picList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        typeList = view.findViewById(R.id.type_list);
        typeList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        etDetail = view.findViewById(R.id.et_detail);
        // Pre-fills the place from the app-wide last known location when one exists. The later
        // callbacks only overwrite an empty place field.
        if (MyApp.appLocations != null) {
            etFb3.setText(MyApp.appLocations.getAddress());
            longitude=MyApp.appLocations.getLongitude()+"";
            latitude=MyApp.appLocations.getLatitude()+"";
        }
    }

    /**
     * Before the catalogue arrives only the id is stored, and getData later applies it. Afterwards
     * the highlight is redrawn and the matching type's services are shown. If no type has that id,
     * the service list is left as it was.
     */
    public void setTypeId(String typeId) {
        this.typeId = typeId;
        if (typeAdapter != null) {
            typeAdapter.notifyDataSetChanged();
            for (int i = 0; i < dataBean.size(); i++) {
                if (dataBean.get(i).getId().equals(typeId)) {
                    setService(i);
                }
            }
        }
    }

    /**
     * The event's action string carries a type id, so posting such an event switches the shown
     * type.
     */
    @Subscribe
    public void onBusinessType(Event<String> event) {
        setTypeId(event.getAction());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fetches the catalogue and sets up the type grid. The type comes from typeId, then the
     * app-wide MyApp.typeId, then the first catalogue entry, which assumes the list is not empty.
     */
    private void getData() {
        if (typeId.equals("")) {
            typeId = MyApp.typeId;
        }
        HashMap<String, String> p = new HashMap<>();
        InternetRequestUtils internetRequestUtils = new InternetRequestUtils(getActivity());
        internetRequestUtils.post(p, "https://backend.example/api/task/businessIndex", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errno, String e) {
                showToast(e + "");
            }

            @Override
            public void onSuccess(String result) {
                dataBean = new Gson().fromJson(result, QyfbBean.class).getData().getService();
                if (typeId.equals("")) {
                    typeId = dataBean.get(0).getId();
                }

                typeAdapter = new RBaseAdapter<QyfbBean.DataBean.ServiceBean>(R.layout.type_layout, dataBean) {
                    @Override
                    protected void convert(BaseViewHolder helper, QyfbBean.DataBean.ServiceBean item) {
                        helper.setText(R.id.btn_type, item.getTitle());
                        RoundTextView btnType = helper.getView(R.id.btn_type);
                        // The type whose id equals typeId gets 0xfffa6506, all others 0xff7d7d7d.
                        // That is why a type change must be followed by notifyDataSetChanged.
                        btnType.getDelegate().setBackgroundColor(item.getId().equals(typeId) ? 0xfffa6506 : 0xff7d7d7d);
                    }
                };

                typeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // typeId is updated before the redraw so convert highlights the tapped
                        // type.
                        typeId = dataBean.get(position).getId();
                        setService(position);
                        typeAdapter.notifyDataSetChanged();
                    }
                });
                typeList.setAdapter(typeAdapter);
                // The first type's items are shown, then those of the type typeId names.
                setService(0);
                setTypeId(typeId);
                // One of two calls to checkServices. Whichever of the catalogue and saved-task
                // requests finishes last actually ticks the services.
                checkServices();
                // Fills the location only if nothing has set the place yet.
                if (MyApp.appLocations != null&&etFb3.getText().toString().equals("")) {
                    etFb3.setText(MyApp.appLocations.getAddress());
                    longitude=MyApp.appLocations.getLongitude()+"";
                    latitude=MyApp.appLocations.getLatitude()+"";
                }
            }
        });
    }

    /**
     * For a new request, pre-fills the contact name, sex and phone from the user's profile.
     */
    private void getDetailData() {
        HashMap<String, String> p = new HashMap<>();
        InternetRequestUtils internetRequestUtils = new InternetRequestUtils(getActivity());
        internetRequestUtils.post(p, "https://backend.example/api/user/index", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errno, String e) {
                showToast(e + "");
            }

            @Override
            public void onSuccess(String result) {
                UserBean.DataBean item = new Gson().fromJson(result, UserBean.class).getData();
                etFb4.setText(item.getNickname());
                // Any sex value other than "1" is shown as 女士, and sent as "2".
                etFb5.setText(item.getSex().equals("1")?"先生":"女士");
                sex = item.getSex().equals("1") ? "1" : "2";
                etFb6.setText(item.getPhone());
                // Same fallback as in getData, in case this response arrives first.
                if (MyApp.appLocations != null&&etFb3.getText().toString().equals("")) {
                    etFb3.setText(MyApp.appLocations.getAddress());
                    longitude=MyApp.appLocations.getLongitude()+"";
                    latitude=MyApp.appLocations.getLatitude()+"";
                }
            }
        });
    }

    // The task being modified: price, time, place, contact and services come from it.
    private void getTaskData() {
        HashMap<String, String> p = new HashMap<>();
        // The task id chooses which saved request is loaded.
        p.put("id", mId);
        new InternetRequestUtils(getActivity()).post(p, "https://backend.example/api/task/publishDetail", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errno, String e) {
                showToast(e + "");
            }

            @Override
            public void onSuccess(String result) {
                // An empty-string "img" in the response is rewritten to an empty JSON array before
                // Gson parses it.
                data = new Gson().fromJson(result.replaceAll("\"img\":\"\"", "\"img\":[]"), MyTaskDetailBean.class).getData();
                etFb1.setText(data.getPrice());
                etFb2.setText(data.getEnd_time());
                // The saved address is "place(detail)", as upData sends it.
                String saved = data.getAddress();
                // Splits on the last "(" only when the text ends with ")". For "Park(B2)", open is
                // 4, so the place is "Park" and the detail is "B2". For "Park()", the detail is
                // "". Text without a closing ")" goes to the place field whole.
                int open = saved.endsWith(")") ? saved.lastIndexOf('(') : -1;
                etFb3.setText(open < 0 ? saved : saved.substring(0, open));
                etDetail.setText(open < 0 ? "" : saved.substring(open + 1, saved.length() - 1));
                longitude = data.getLongitude();
                latitude = data.getLatitude();
                etFb4.setText(data.getName());
                // Comparing with the literal first keeps a null sex from throwing, and such a
                // value becomes "2".
                sex = "1".equals(data.getSex()) ? "1" : "2";
                etFb5.setText(sex.equals("1") ? "先生" : "女士");
                etFb6.setText(data.getPhone());
                checkServices();
            }
        });
    }

    // Ticks the saved request's services, once both the service list and the request have come.
    private void checkServices() {
        if (dataBean == null || data == null || data.getService_id() == null) {
            return;
        }
        // Commas are added around both the list and each id so ids match whole. With service_id
        // "3,12", ids is ",3,12,", and id 2 looks for ",2,", which is not found even though "12"
        // contains "2".
        String ids = "," + data.getService_id() + ",";
        for (QyfbBean.DataBean.ServiceBean type : dataBean) {
            if (type.getSub() == null) {
                continue;
            }
            for (QyfbBean.DataBean.ServiceBean.SubBean sub : type.getSub()) {
                // The duplicate check keeps a second call, after either response, from adding the
                // same service twice.
                if (ids.contains("," + sub.getId() + ",") && !checkData.contains(sub)) {
                    checkData.add(sub);
                }
            }
        }
        serviceAdapter.notifyDataSetChanged();
        checkAdapter.notifyDataSetChanged();
    }

    // 1001: location picked on the map, 188: media picked in the picture selector
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed results change nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001) {
                // The map screen returns the place and coordinates as string extras, and they
                // replace the current location.
                address=data.getStringExtra("address");
                latitude=data.getStringExtra("latitude");
                longitude=data.getStringExtra("longitude");
                etFb3.setText(address);
            }else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // In video mode the previous display paths are dropped, and setAdapter below
                // rebuilds the list from the new picks anyway.
                if (filetype.equals("2")) {
                    imagePath = new ArrayList<>();
                }
                // The selector's result replaces the whole selection rather than adding to it.
                imageData = PictureSelector.obtainMultipleResult(data);
                setAdapter();
            }

        }
    }

    //加载品类
    private void setService(int pos) {
        serviceData = new ArrayList<>();
        if (dataBean.get(pos).getSub() != null) {
            serviceData.addAll(dataBean.get(pos).getSub());
        }

        serviceAdapter = new RBaseAdapter<QyfbBean.DataBean.ServiceBean.SubBean>(R.layout.item_services, serviceData) {
            @Override
            protected void convert(BaseViewHolder helper, QyfbBean.DataBean.ServiceBean.SubBean item) {
                RoundTextView service_name = helper.getView(R.id.service_name);
                service_name.setText(item.getTitle());
                // Ticked items get the 0xfffff3ec fill, the 0xfffa6506 stroke and text. Unticked
                // items get a white fill, the 0xffe5e5e5 stroke and 0xffa6a6a6 text.
                service_name.getDelegate().setBackgroundColor(checkData.contains(item) ? 0xfffff3ec : Color.WHITE);
                service_name.getDelegate().setStrokeColor(checkData.contains(item) ? 0xfffa6506 : 0xffe5e5e5);
                service_name.setTextColor(!checkData.contains(item) ? 0xffa6a6a6 : 0xfffa6506);
            }
        };
        serviceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap toggles the item in the shared selection, then both grids redraw so the
                // tick and the selected-list stay in step.
                if (checkData.contains(serviceData.get(position))) {
                    checkData.remove(serviceData.get(position));
                } else {
                    checkData.add(serviceData.get(position));
                }
                serviceAdapter.notifyDataSetChanged();
                checkAdapter.notifyDataSetChanged();
            }
        });
        serviceList.setAdapter(serviceAdapter);

        // This adapter is backed directly by checkData, so a change to the selection made anywhere
        // shows here after a notify.
        checkAdapter = new RBaseAdapter<QyfbBean.DataBean.ServiceBean.SubBean>(R.layout.item_check, checkData) {
            @Override
            protected void convert(BaseViewHolder helper, QyfbBean.DataBean.ServiceBean.SubBean item) {
                helper.setText(R.id.service_name, item.getTitle());
                helper.getView(R.id.iv_close).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The layout position indexes checkData directly, because the selected
                        // grid lists exactly checkData.
                        checkData.remove(helper.getLayoutPosition());
                        checkAdapter.notifyItemRemoved(helper.getLayoutPosition());
                        serviceAdapter.notifyDataSetChanged();
                    }
                });

                serviceList.setAdapter(serviceAdapter);
            }
        };
        checkList.setAdapter(checkAdapter);

    }

    /**
     * Derives one display path per picked item: the compressed file if there is one, else the
     * cropped file, else the original. An item that is both compressed and cropped shows its
     * compressed path.
     */
    private void setAdapter() {
        imagePath = new ArrayList<>();
        for (int i = 0; i < imageData.size(); i++) {
            String path = "";
            if (imageData.get(i).isCompressed()) {
                path = imageData.get(i).getCompressPath();
                imagePath.add(path);
            } else {
                if (imageData.get(i).isCut()) {
                    path = imageData.get(i).getCutPath();
                    imagePath.add(path);
                } else {
                    path = imageData.get(i).getPath();
                    imagePath.add(path);
                }
            }
        }

        // Recreated on every call, so the grid always reflects the current imagePath list.
        imageAdapter = new RBaseTouchAdapter<String>(R.layout.item_images, imagePath) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                ImageView iv_image = helper.getView(R.id.iv_image);
                iv_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(getActivity()).load(item).apply(options.transform(new GlideRoundTransform())).into(iv_image);
                helper.setGone(R.id.iv_close, true);
                helper.getView(R.id.iv_close).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Server paths (starting with "http") exist only in imagePath. Local ones
                        // are also dropped from imageData so they are not uploaded. In image mode
                        // the match is on the compressed path, otherwise on the original path.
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
                        // Removing from imagePath changes the adapter's own data, which the
                        // following notify relies on.
                        imagePath.remove(item);
                        imageAdapter.notifyItemRemoved(helper.getLayoutPosition());
                    }
                });
            }
        };
        // The footer tile adds media. With no type chosen or nothing picked, it asks for the type.
        // Otherwise it reopens the image or video selector for the current type with the current
        // picks.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_images, null);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (filetype.equals("") || imagePath.size() < 1) {
                    chooseType();
                } else {
                    if (filetype.equals("1")) {
                        CheckImageUtils.checkImg(getActivity(), imageData);
                    } else if (filetype.equals("2")){
                        CheckImageUtils.checkVideo(getActivity(), imageData);
                    }
                }
            }
        });
        // Long-dragging by root_view reorders the tiles in imagePath. The drag listener below
        // takes no action.
        ItemDragAndSwipeCallback mItemDragAndSwipeCallback = new ItemDragAndSwipeCallback(imageAdapter);
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(mItemDragAndSwipeCallback);
        mItemTouchHelper.attachToRecyclerView(picList);

        OnItemDragListener mOnItemDragListener = new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int position) {
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
            }
        };

        imageAdapter.enableDragItem(mItemTouchHelper, R.id.root_view, true);
        imageAdapter.setOnItemDragListener(mOnItemDragListener);
        // With the footer laid out as flow, the add tile sits in the grid after the last image
        // instead of on its own row.
        imageAdapter.addFooterView(view);
        imageAdapter.setFooterViewAsFlow(true);
        picList.setAdapter(imageAdapter);

    }

    //提交表单
    private void upData() {
        // The ids are joined with a trailing comma: ids 3 and 12 give "3,12,".
        String service_id = "";
        for (int i = 0; i < checkData.size(); i++) {
            service_id += checkData.get(i).getId() + ",";
        }

        Map<String, String> p = new HashMap<>();
        p.put("filetype", filetype);
        if (filetype.equals("1")) {
            // Drops the final "|", so "a.jpg|b.jpg|" is sent as "a.jpg|b.jpg".
            p.put("img", img.endsWith("|") ? img.substring(0, img.length() - 1) : img);
        } else {
            p.put("video", video);
            p.put("video_img", video_img);
        }

        p.put("service_id", service_id);
        p.put("type", "1");
        p.put("price", etFb1.getText().toString().trim());
        p.put("time", etFb2.getText().toString().trim());
        p.put("longitude", longitude);
        p.put("latitude", latitude);
        // Sent as "place(detail)". getTaskData splits the same form back into the two fields, and
        // an empty detail gives "place()".
        p.put("address", etFb3.getText().toString().trim() + "(" + etDetail.getText().toString().trim() + ")");
        p.put("name", etFb4.getText().toString().trim());
        p.put("sex", sex);
        p.put("phone", etFb6.getText().toString());
        p.put("id", mId);
        InternetRequestUtils internetRequestUtils = new InternetRequestUtils(getActivity());
        // An empty mId creates a new task. Otherwise the task with that id is updated.
        internetRequestUtils.post(p, mId.equals("") ? "https://backend.example/api/task/sendTask" : "https://backend.example/api/task/updatePublish", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errno, String e) {
                // Clearing isLoad on either outcome lets the user submit again.
                isLoad = false;
                showToast(e + "");
            }

            @Override
            public void onSuccess(String result) {
                isLoad = false;
                showToast("发布成功");
                startActivity(MyReleaseActivity.class);
            }
        });

    }


    private void clearContent() {
        etFb3.setText("");
        etFb2.setText("");
        etFb3.setText("");
        etFb4.setText("");
        etFb5.setText("");
        etFb6.setText("");
        filetype = "";
        imageData = new ArrayList<>();
        setAdapter();
    }

    /**
     * True from the start of an upload until upData's request finishes or the upload fails. It
     * stops a double tap from sending the request twice.
     */
    boolean isLoad = false;

    /**
     * The required fields are checked in order, and the first empty one shows its message and
     * stops. Media goes up first, and its success callback calls upData.
     */
    private void upFileData() {
        if (etFb3.getText().toString().trim().equals("")) {
            showToast("请选择服务地点");
            return;
        }
        if (etFb4.getText().toString().trim().equals("")) {
            showToast("请输入姓名");
            return;
        }
        if (etFb5.getText().toString().trim().equals("")) {
            showToast("请选择性别");
            return;
        }
        if (etFb6.getText().toString().trim().equals("")) {
            showToast("请输入手机号");
            return;
        }

        if (imageData == null || imageData.size() < 1) {
            showToast("请上传图片或视频");
            return;
        }

        Map<String, String> p = new HashMap<>();
        // Asks the upload endpoint for one result per file.
        p.put("is_multi", "1");
        Map<String, String> files = new HashMap<>();

        try {
            files = new HashMap<>();
            if (filetype.equals("2")) {
                // A video is sent as two files, the video and a thumbnail taken from it. If no
                // thumbnail is produced, nothing is sent.
                String videoImg = FileUtils.getVideoImg(imageData.get(0).getPath());
                if(videoImg==null){
                    showToast("缩略图获取失败");
                    return;
                }
                // These keys fix the order of the results: index 0 is the video and index 1 the
                // thumbnail, as the success callback reads them.
                files.put("file[0]", imageData.get(0).getPath());
                files.put("file[1]", videoImg);
            } else {
                // Each picked file is sent as file[i]. Image mode uses the compressed copy, and
                // any other mode uses the original path.
                for (int i = 0; i < imageData.size(); i++) {
                    if (filetype.equals("1")) {
                        files.put("file[" + i + "]", imageData.get(i).getCompressPath());
                    } else {
                        files.put("file[" + i + "]", imageData.get(i).getPath());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // The busy check comes after validation, so a repeated tap still sees validation messages
        // but never a second upload.
        if (isLoad) {
            showToast("已在发布中");
            return;
        }
        isLoad = true;
        InternetRequestUtils internetRequestUtils = new InternetRequestUtils(getActivity());
        // isLoad stays true through the chained upData call and is cleared only in its callbacks
        // or here on error.
        internetRequestUtils.post(p, files, "https://backend.example/api/common/upload", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errno, String e) {
                isLoad = false;
                showToast(e);
            }

            @Override
            public void onSuccess(String result) {
                // The order of dataBeans follows the order of files. For a video, index 0 is the
                // video path and index 1 is the thumbnail path. For images, each path is followed
                // by "|", for example "a.jpg|b.jpg|".
                List<FilesBean.DataBean> dataBeans = new Gson().fromJson(result, FilesBean.class).getData();
                if (filetype.equals("2")) {
                    video = dataBeans.get(0).getPath();
                    video_img = dataBeans.get(1).getPath();
                } else {
                    // Reset first so a repeated submit does not append to the previous upload's
                    // paths.
                    img = "";
                    for (int i = 0; i < dataBeans.size(); i++) {
                        img += dataBeans.get(i).getPath() + "|";
                    }
                }
                upData();

            }
        });

    }

    List<TieBean> typeItems = new ArrayList<>();

    /**
     * Position 0 (先生) maps to "1" and position 1 (女士) to "2", the same values the profile and task
     * loads produce.
     */
    private void chooseSex() {
        sexItems = new ArrayList<>();
        sexItems.add(new TieBean("先生"));
        sexItems.add(new TieBean("女士"));

        DialogUIUtils.showSheet(getActivity(), sexItems, "取消", Gravity.BOTTOM, true, true, new DialogUIItemListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                etFb5.setText(sexItems.get(position).getTitle());
                sex = (position + 1) + "";
            }
        }).show();
    }

    /**
     * filetype is set before the selector opens, so the result in onActivityResult and the later
     * upload both know whether images or a video were picked.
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
}
