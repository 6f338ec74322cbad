/*
 * Builds a business-hall screen from one POST response. Gson parses the JSON, and the result fills
 * a banner carousel, two promo images, a three-column category grid, a single company card with a
 * nested contact grid, and a list of content images. getData runs when the view is created and
 * again on each pull-to-refresh. Its success callback replaces the shared dataBean and every
 * adapter, and click handlers read dataBean at tap time, so they use the latest response. Category
 * taps and the publish button switch the host activity to the "fbdt" fragment and post an Event
 * over EventBus. Contact taps open a bottom dialog of phone numbers.
 */
package com.jalvotec.wec.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvotra.glib.bean.Event;
import com.obvotra.glib.transformer.BannerTransformer;
import com.obvotra.glib.utils.GlideRoundTransform;
import com.obvotra.glib.widget.CircleImageView;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;
import com.obvotra.glib.widget.pulltorefresh.PullToRefreshLayout;
import com.google.gson.Gson;
import com.jalvotec.wec.InternetRequestUtils;
import com.jalvotec.wec.R;
import com.jalvotec.wec.activity.GSDetailActivity;
import com.jalvotec.wec.activity.HTMLBrowserActivity;
import com.jalvotec.wec.activity.MainActivity;
import com.jalvotec.wec.activity.ShopActivity;
import com.jalvotec.wec.base.BaseFragment;
import com.jalvotec.wec.base.RBaseAdapter;
import com.jalvotec.wec.bean.QydtBean;
import com.jalvotec.wec.constant.MyApp;
import com.ms.banner.Banner;
import com.ms.banner.holder.BannerViewHolder;
import com.ms.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 企业动态
 */
public class FragmentQydt extends BaseFragment implements View.OnClickListener {
    protected View rootView;
    @Nullable
    @Override
    public android.view.View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without a parent, so the root's XML layout parameters are not resolved against
        // the container; the fragment framework attaches the returned view itself.
        View v = inflater.inflate(R.layout.fragment_qydt, null);

        initView(v);
        // Registration needs a @Subscribe method, which onBusinessType supplies; because it
        // accepts Event, the Event objects this fragment posts on category and publish taps are
        // delivered back to it too.
        EventBus.getDefault().register(this);
        // Called only after initView, because the response callback writes straight into the views
        // that initView looks up.
        getData();

        return v;
    }


    /**
     * The business type this screen posts for the publish tab; nothing is done with it here.
     */
    @Subscribe
    public void onBusinessType(Event<String> event) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView, so the bus stops delivering to this
        // fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    protected Banner banner;
    protected RelativeLayout btnJfsc;
    protected RelativeLayout btnGgw;
    protected ImageView btnFabu;
    protected RecyclerView classifyList;
    /**
     * Category rows, replaced by the response's business list on each successful load.
     */
    List<QydtBean.DataBean.BusinessBean> classifyData = new ArrayList<>();
    RBaseAdapter<QydtBean.DataBean.BusinessBean> classifyAdapter;
    protected RecyclerView gsList;
    /**
     * Wraps the response's single company object so a list adapter can render it as one card.
     */
    List<QydtBean.DataBean.CompanyBean> gsData = new ArrayList<>();
    RBaseAdapter<QydtBean.DataBean.CompanyBean> gsAdapter;
    protected RecyclerView imageList;
    /**
     * Content image URLs, replaced by the response's content list on each successful load.
     */
    List<String> imageData = new ArrayList<>();
    RBaseAdapter<String> imageAdapter;
    protected ImageView ivGg;
    protected ImageView ivJfsc;
    protected PullToRefreshLayout ptrlList;

    /**
     * Looks up the widgets, routes the three header buttons to onClick and configures the lists;
     * getData's callback depends on every field set here.
     */
    private void initView(View v) {

        banner = (Banner) v.findViewById(R.id.banner);
        btnJfsc = (RelativeLayout) v.findViewById(R.id.btn_jfsc);
        btnJfsc.setOnClickListener(this);
        btnGgw = (RelativeLayout) v.findViewById(R.id.btn_ggw);
        btnGgw.setOnClickListener(this);
        btnFabu = (ImageView) v.findViewById(R.id.btn_fabu);
        btnFabu.setOnClickListener(this);
        classifyList = (RecyclerView) v.findViewById(R.id.classify_list);
        gsList = (RecyclerView) v.findViewById(R.id.gs_list);
        imageList = (RecyclerView) v.findViewById(R.id.image_list);

        // All three lists have nested scrolling off, so they do not take part in nested scrolling
        // with their container.
        classifyList.setNestedScrollingEnabled(false);
        gsList.setNestedScrollingEnabled(false);
        imageList.setNestedScrollingEnabled(false);
        // Categories are laid out three per row; a one-column grid, as used for the company and
        // image lists, behaves as a plain vertical list.
        classifyList.setLayoutManager(new GridLayoutManager(getContext(),3));
        gsList.setLayoutManager(new GridLayoutManager(getContext(),1));
        imageList.setLayoutManager(new GridLayoutManager(getContext(),1));
        ivGg = (ImageView) v.findViewById(R.id.iv_gg);

        ptrlList = (PullToRefreshLayout) v.findViewById(R.id.ptrl_list);
        // Only pull-down refresh is enabled, so onLoadMore below has nothing to do.
        ptrlList.setCanLoadMore(false);
        ptrlList.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reruns the whole request; both callbacks end the refresh indicator.
                getData();
            }

            @Override
            public void onLoadMore() {

            }
        });

        ivJfsc = (ImageView) v.findViewById(R.id.iv_jfsc);
    }

    /**
     * Banner image URLs, rebuilt in the same order as dataBean's banner list, so one banner
     * position indexes both lists.
     */
    List<String> paths;
    /**
     * Latest parsed payload; it stays null until the first success, which is why onClick checks it
     * before reading the promo link.
     */
    QydtBean.DataBean dataBean;
    /**
     * Posts an empty parameter map; on success every section is rebuilt from scratch with new
     * adapters rather than updated in place.
     */
    private void getData() {
        HashMap<String,String> map = new HashMap<>();
        new InternetRequestUtils(getActivity()).post(map, "https://api.example/api/index/businessHall", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String errors) {
                // finishRefresh comes first in both callbacks so the pull indicator stops whether
                // the request failed or succeeded.
                ptrlList.finishRefresh();
                // Appending an empty string turns a null message into the text "null" instead of
                // passing null to showToast.
                showToast(errors + "");
            }

            @Override
            public void onSuccess(String success) {
                ptrlList.finishRefresh();
                Gson gson = new Gson();
                QydtBean qydtBean = gson.fromJson(success,QydtBean.class);
                dataBean = qydtBean.getData();
                // ivGg shows the promo image whose link btnGgw opens; ivJfsc shows the background
                // of the points-shop button.
                Glide.with(getActivity()).load(dataBean.getPropagate()).apply(options.transform(new GlideRoundTransform())).into(ivGg);
                Glide.with(getActivity()).load(dataBean.getIntegral_backimg()).apply(options.transform(new GlideRoundTransform())).into(ivJfsc);

                paths = new ArrayList<>();
                // Collects only the img of each banner entry; the click handler goes back to
                // dataBean for the matching url.
                for(int i=0;i<dataBean.getBanner().size();i++){
                    paths.add(dataBean.getBanner().get(i).getImg());
                }
                // The carousel auto-plays with a 4000 ms delay, four seconds per page; createView
                // inflates banner_item and loads the page's URL s into it.
                banner.setDelayTime(4000).setPages(paths, new BannerViewHolder<String>() {
                    @Override
                    public View createView(Context context, int i, String s) {
                        final View v = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
                        ImageView iv = v.findViewById(R.id.image2);
                        Glide.with(context).load(s).apply(options).into(iv);
                        return v;
                    }
                }).setAutoPlay(true).setBannerAnimation(BannerTransformer.class).start();
                banner.setOnBannerClickListener(new OnBannerClickListener() {
                    @Override
                    public void onBannerClick(List list, int position) {
                        // position indexes dataBean's banner list, which matches the order of
                        // paths; an entry with a null or empty url does nothing when tapped.
                        if(dataBean.getBanner().get(position).getUrl()==null||dataBean.getBanner().get(position).getUrl().equals("")){

                        }else{
                            Intent intent = new Intent(getActivity(),HTMLBrowserActivity.class);
                            // The link travels under the key "Url", the same key onClick uses for
                            // the promo link.
                            intent.putExtra("Url",dataBean.getBanner().get(position).getUrl());
                            startActivity(intent);
                        }

                    }
                });

                // A fresh list holding exactly one element, so the company adapter always renders
                // a single card.
                gsData = new ArrayList<>();
                gsData.add(dataBean.getCompany());
                classifyData = dataBean.getBusiness();

                classifyAdapter = new RBaseAdapter<QydtBean.DataBean.BusinessBean>(R.layout.item_classify,classifyData) {
                    @Override
                    protected void convert(BaseViewHolder helper, QydtBean.DataBean.BusinessBean item) {
                        helper.setText(R.id.tv_name,item.getTitle());
                            Glide.with(getActivity()).load(item.getImg()).apply(options.transform(new GlideRoundTransform())).into((ImageView) helper.getView(R.id.iv_img));
                    }
                };
                classifyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        ((MainActivity)getActivity()).showFragment("fbdt");
                        // The chosen id is stored in the static MyApp.typeId and also posted as an
                        // Event; the publish button instead posts an empty string and leaves
                        // MyApp.typeId unchanged.
                        MyApp.typeId = classifyData.get(position).getId();
                        EventBus.getDefault().post(new Event<String>(classifyData.get(position).getId()));

                    }
                });
                classifyList.setAdapter(classifyAdapter);

                gsAdapter = new RBaseAdapter<QydtBean.DataBean.CompanyBean>(R.layout.item_gs,gsData) {
                    @Override
                    protected void convert(BaseViewHolder helper, QydtBean.DataBean.CompanyBean item) {
                        Glide.with(getActivity()).load(item.getImg()).apply(options.transform(new GlideRoundTransform())).into((ImageView) helper.getView(R.id.iv_gs_img));
                        helper.setText(R.id.tv_gs_name,item.getTitle());
                        // Hours are start and end joined by a hyphen; for example 9:00 and 18:00
                        // become 9:00-18:00.
                        helper.setText(R.id.tv_time,item.getStart()+"-"+item.getEnd());

                        // tv_s1 takes the first service and tv_s2 the second; a null list or a
                        // one-item list leaves tv_s2 unset.
                        if(item.getService()== null||item.getService().size()<1){

                        }else{
                            helper.setText(R.id.tv_s1,item.getService().get(0));
                        }
                        if(item.getService()== null||item.getService().size()<2){

                        }else{
                            helper.setText(R.id.tv_s2,item.getService().get(1));
                        }

                        // setGone shows a view when its flag is true, so one service shows tv_s1
                        // and hides tv_s2, and no services hides both.
                        helper.setGone(R.id.tv_s1,!(item.getService()== null||item.getService().size()<1));
                        helper.setGone(R.id.tv_s2,!(item.getService()== null||item.getService().size()<2));

                        // The visit count is shown with the suffix 次 appended, e.g. 12 becomes
                        // 12次.
                        helper.setText(R.id.tv_num,item.getNum()+"次");

                        helper.getView(R.id.ll_gs).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), GSDetailActivity.class);
                                // The id is read from dataBean when the card is tapped, not from
                                // item, so after a refresh it follows the newest response.
                                intent.putExtra("id",dataBean.getCompany().getId());
                                startActivity(intent);
                            }
                        });

                        // Each bind of the company card builds a new four-column contact grid over
                        // the response-wide customer list.
                        final List<QydtBean.DataBean.CustomerBeanX> serviceData = dataBean.getCustomer();
                        RecyclerView serviceList = (RecyclerView)helper.getView(R.id.service_list);
                        serviceList.setLayoutManager(new GridLayoutManager(getContext(),4));
                        RBaseAdapter<QydtBean.DataBean.CustomerBeanX> serviceAdapter = new RBaseAdapter<QydtBean.DataBean.CustomerBeanX>(R.layout.item_service,serviceData) {
                            @Override
                            protected void convert(BaseViewHolder helper, QydtBean.DataBean.CustomerBeanX item) {
                                helper.setText(R.id.tv_name,item.getTitle());
                                Glide.with(getActivity()).load(item.getImg()).apply(options.transform(new GlideRoundTransform())).into((CircleImageView) helper.getView(R.id.iv_img));
                            }
                        };
                        serviceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                // Any contact tap opens the same dialog with the full customer
                                // list, whichever entry was tapped.
                                showPhone(serviceData);
                            }
                        });

                        serviceList.setAdapter(serviceAdapter);
                    }
                };
                gsList.setAdapter(gsAdapter);

                imageData = dataBean.getContent();
                imageAdapter = new RBaseAdapter<String>(R.layout.item_image,imageData) {
                    @Override
                    protected void convert(BaseViewHolder helper, String item) {
                        Glide.with(getActivity()).load(item).apply(options.transform(new GlideRoundTransform())).into((ImageView) helper.getView(R.id.iv_image));
                    }
                };
                imageList.setAdapter(imageAdapter);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.btn_jfsc){
            // The points-shop button opens the shop screen directly and needs no loaded data.
            startActivity(ShopActivity.class);
        }else if(v.getId()==R.id.btn_ggw){
            // The promo link opens only after a response has loaded and its link is non-empty;
            // before the first load the tap does nothing.
            if(dataBean==null||dataBean.getPropagate_link()==null||dataBean.getPropagate_link().equals("")){

            }else{
                Intent intent = new Intent(getActivity(),HTMLBrowserActivity.class);
                intent.putExtra("Url",dataBean.getPropagate_link());
                startActivity(intent);
            }

        }else if(v.getId()==R.id.btn_fabu){
            ((MainActivity)getActivity()).showFragment("fbdt");
            // The publish button posts an empty-string Event as it switches to the publish tab,
            // unlike a category tap, which posts that category's id.
            EventBus.getDefault().post(new Event<String>(""));
        }
    }

    /**
     * Dialog state owned by showPhone and replaced on every call; each call creates a new dialog
     * rather than reusing this one.
     */
    private AlertDialog dialog;
    private List<QydtBean.DataBean.CustomerBeanX> dataList = new ArrayList<>();
    private RBaseAdapter<QydtBean.DataBean.CustomerBeanX> contactAdapter;

    /**
     * Shows a bottom sheet listing every customer group, each with its own list of contacts;
     * tapping a contact hands that contact's phone to callPhone.
     */
    private void showPhone( List<QydtBean.DataBean.CustomerBeanX> customers) {
        dataList = customers;
        dialog = new AlertDialog.Builder(getActivity()).create();
        // The custom view is set on the window only after show(), once the dialog has installed
        // its default content, so the custom view replaces that content instead of being
        // overwritten.
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.check_layout, null);
        RecyclerView list = v.findViewById(R.id.list);
        list.setLayoutManager(new GridLayoutManager(getActivity(),1));
        Window window = dialog.getWindow();
        window.setContentView(v);
        window.setBackgroundDrawableResource(android.R.color.transparent);//设置窗口背景
        // Anchored to the bottom edge; together with the transparent background this makes the
        // list appear as a bottom panel.
        window.setGravity(Gravity.BOTTOM);
        double h = getActivity().getWindow().getWindowManager().getDefaultDisplay().getHeight();
        // The dialog spans the full width and 70% of the display height; on a
        // 1920 pixel tall screen that is 1344 pixels.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,(int)(h * 0.7D));
        // Outer list with one row per customer group, showing the group title above an inner
        // one-column list of that group's contacts.
        contactAdapter = new RBaseAdapter<QydtBean.DataBean.CustomerBeanX>(R.layout.items,dataList) {
            @Override
            protected void convert(BaseViewHolder helper, QydtBean.DataBean.CustomerBeanX item) {
                helper.setText(R.id.tv_name,item.getTitle());

                // A final copy of the group so the inner click listener can look up the tapped
                // contact within this group.
                final QydtBean.DataBean.CustomerBeanX data = item;
                RecyclerView serviceList = (RecyclerView)helper.getView(R.id.service_list);
                serviceList.setLayoutManager(new GridLayoutManager(getContext(),1));
                RBaseAdapter<QydtBean.DataBean.CustomerBeanX.CustomerBean> serviceAdapter = new RBaseAdapter<QydtBean.DataBean.CustomerBeanX.CustomerBean>(R.layout.item_phone,item.getCustomer()) {
                    @Override
                    protected void convert(BaseViewHolder helper, QydtBean.DataBean.CustomerBeanX.CustomerBean item) {

                        // Avatars load with headOptions rather than the options used for the other
                        // images.
                        Glide.with(getActivity()).load(item.getHeadimg()).apply(headOptions).into((ImageView) helper.getView(R.id.iv_head));

                        helper.setText(R.id.tv_name,item.getName());
                        helper.setText(R.id.tv_phone,item.getPhone());
                    }
                };
                serviceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // position indexes this group's customer list, which is also the inner
                        // adapter's data, so the tapped row's phone number is the one dialled.
                        callPhone(data.getCustomer().get(position).getPhone());

                    }
                });

                serviceList.setAdapter(serviceAdapter);
            }
        };
        // The list's adapter is set last, after the window is sized and the nested row adapters
        // are defined.
        list.setAdapter(contactAdapter);

    }
}
