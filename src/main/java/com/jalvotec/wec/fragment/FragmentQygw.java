/*
 * Shows the contracted monster in three panels: its details, its skins grouped by level, and its
 * items, with three radio buttons picking which panel is visible. At creation three independent
 * requests fill these panels, and their callbacks may arrive in any order. The level strip and the
 * skin grid share lvData and lvPos: tapping a level records its position, repaints the highlight
 * and rebuilds the grid from that level's own list. Tapping a skin posts its id, and on success
 * the tapped skin is marked current and shown as the monster picture. Returning from the edit
 * screen reloads the details and items but not the skins.
 */
package com.jalvotec.wec.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.GlideRoundTransform;
import com.google.gson.Gson;
import com.jalvotec.wec.InternetRequestUtils;
import com.jalvotec.wec.R;
import com.jalvotec.wec.activity.EditMonsterActivity;
import com.jalvotec.wec.base.BaseFragment;
import com.jalvotec.wec.base.RBaseAdapter;
import com.jalvotec.wec.bean.PfListBean;
import com.jalvotec.wec.bean.QygwInfoBean;
import com.jalvotec.wec.bean.QygwWpBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*签约怪物*/
public class FragmentQygw extends BaseFragment implements View.OnClickListener {

    protected RoundTextView btnEdit;
    protected ImageView ivGw;
    protected TextView tvGwName;
    protected RadioButton rb1;
    protected RadioButton rb2;
    protected RadioButton rb3;
    protected LinearLayout llInfo;
    protected RecyclerView lvList;
    protected RecyclerView pfList;
    protected LinearLayout llPf;
    protected RecyclerView wpList;
    protected LinearLayout llWp;
    protected TextView tvLevel;
    protected TextView tvHp;
    protected RoundTextView tvDescription;
    protected TextView tvName1;

    protected View rootView;

    /**
     * Adapters are created inside request callbacks, so each stays null until its first successful
     * response.
     */
    RBaseAdapter<PfListBean.DataBean.ListBeanX> lvAdapter;
    RBaseAdapter<PfListBean.DataBean.ListBeanX.ListBean> pfAdapter;
    RBaseAdapter<QygwWpBean.DataBean.ListBean> wpAdapter;
    List<PfListBean.DataBean.ListBeanX> lvData = new ArrayList<>();
    List<PfListBean.DataBean.ListBeanX.ListBean> pfData = new ArrayList<>();
    List<QygwWpBean.DataBean.ListBean> wpData = new ArrayList<>();
    /**
     * Index of the highlighted level in the strip; it starts at 0 to match the default setPf(0)
     * after the skins load.
     */
    int lvPos = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qygw, null);
        // Views must be bound before the requests start, because every success callback writes
        // straight into these fields.
        initView(view);
        getData();
        getPfData();
        getWpData();
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_edit) {
            // Whatever the request and result codes, onActivityResult reloads the details and
            // items when this screen returns.
            startActivityForResult(new Intent(getContext(), EditMonsterActivity.class), 152);
        } else if (v.getId() == R.id.rb_1) {
            // Each radio button shows exactly one of the three panels and hides the other two.
            llInfo.setVisibility(View.VISIBLE);
            llPf.setVisibility(View.GONE);
            llWp.setVisibility(View.GONE);
        } else if (v.getId() == R.id.rb_2) {
            llInfo.setVisibility(View.GONE);
            llPf.setVisibility(View.VISIBLE);
            llWp.setVisibility(View.GONE);
        } else if (v.getId() == R.id.rb_3) {
            llInfo.setVisibility(View.GONE);
            llPf.setVisibility(View.GONE);
            llWp.setVisibility(View.VISIBLE);


        }
    }

    /**
     * Binds views, routes the edit button and radio buttons to onClick, and sets the layouts: a
     * horizontal strip for levels, a three-column grid for skins and a one-column grid for items.
     * Nested scrolling is off for all three lists.
     */
    private void initView(View view) {

        btnEdit = (RoundTextView) view.findViewById(R.id.btn_edit);
        btnEdit.setOnClickListener(this);
        ivGw = (ImageView) view.findViewById(R.id.iv_gw);
        tvGwName = (TextView) view.findViewById(R.id.tv_gw_name);
        rb1 = (RadioButton) view.findViewById(R.id.rb_1);
        rb1.setOnClickListener(this);
        rb2 = (RadioButton) view.findViewById(R.id.rb_2);
        rb2.setOnClickListener(this);
        rb3 = (RadioButton) view.findViewById(R.id.rb_3);
        rb3.setOnClickListener(this);
        llInfo = (LinearLayout) view.findViewById(R.id.ll_info);
        lvList = (RecyclerView) view.findViewById(R.id.lv_list);
        pfList = (RecyclerView) view.findViewById(R.id.pf_list);
        llPf = (LinearLayout) view.findViewById(R.id.ll_pf);
        wpList = (RecyclerView) view.findViewById(R.id.wp_list);
        llWp = (LinearLayout) view.findViewById(R.id.ll_wp);
        tvLevel = (TextView) view.findViewById(R.id.tv_level);
        tvHp = (TextView) view.findViewById(R.id.tv_hp);
        tvDescription = (RoundTextView) view.findViewById(R.id.tv_description);

        lvList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        pfList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        wpList.setLayoutManager(new GridLayoutManager(getContext(), 1));
        lvList.setNestedScrollingEnabled(false);
        pfList.setNestedScrollingEnabled(false);
        wpList.setNestedScrollingEnabled(false);
        tvName1 = (TextView) view.findViewById(R.id.tv_name1);
    }


    private void getData() {

        Map<String, String> param = new HashMap<>();
        InternetRequestUtils requestUtils = new InternetRequestUtils(getActivity());
        // The request carries no parameters.
        requestUtils.post(param, "https://api.example/api/monster/contract", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast("" + msg);
            }

            @Override
            public void onSuccess(String data) {

                // The display reads image, level, hp, description, name and old name from the data
                // object; for example, level 5 is shown as the level label followed by "5级".
                QygwInfoBean bean = new Gson().fromJson(data, QygwInfoBean.class);
                QygwInfoBean.DataBean tempData = bean.getData();
                Glide.with(getActivity()).load(tempData.getImg1()).apply(options.centerInside()).into(ivGw);
                tvLevel.setText("等级： "+tempData.getLevel()+"级");
                tvHp.setText("血量： "+tempData.getHp());
                tvDescription.setText(tempData.getDescription());
                tvGwName.setText(tempData.getName());
                tvName1.setText(tempData.getOld_name());
            }
        });

    }

    private void getPfData() {
        Map<String, String> param = new HashMap<>();
        InternetRequestUtils requestUtils = new InternetRequestUtils(getActivity());
        requestUtils.post(param, "https://api.example/api/monster/skinList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast("" + msg);
            }

            @Override
            public void onSuccess(String data) {
                PfListBean bean = new Gson().fromJson(data, PfListBean.class);
                PfListBean.DataBean dataBean = bean.getData();
                // The adapter is built over this same list object, so setPf and upPf later read
                // and change the exact entries it shows.
                lvData = dataBean.getList();

                lvAdapter = new RBaseAdapter<PfListBean.DataBean.ListBeanX>(R.layout.item_lv, lvData) {
                    @Override
                    protected void convert(BaseViewHolder helper, PfListBean.DataBean.ListBeanX item) {
                        RoundTextView tvLvName = (RoundTextView) helper.getView(R.id.tv_lv_name);
                        // The label is the level number with a line break before the skin word,
                        // e.g. level 3 gives "3级" and then "皮肤" on the next line.
                        tvLvName.setText(item.getLevel() + "级\r\n皮肤");
                        // Only the row whose layout position equals lvPos is orange with white
                        // text; every other row is light grey with grey text.
                        tvLvName.getDelegate().setBackgroundColor(lvPos == helper.getLayoutPosition() ? 0xFFFA6506 : 0xFFF5F5F5);
                        helper.setTextColor(R.id.tv_lv_name, lvPos == helper.getLayoutPosition() ? Color.WHITE : 0xFF666666);
                    }
                };
                lvAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // The order matters: lvPos is updated first so the full repaint moves the
                        // highlight, and then the grid is rebuilt for the new level.
                        lvPos = position;
                        lvAdapter.notifyDataSetChanged();
                        setPf(position);
                    }
                });
                lvList.setAdapter(lvAdapter);
                // The first level is shown by default; an empty level list shows no skins.
                if (lvData.size() > 0) {
                    setPf(0);
                }

            }
        });

    }

    /*显示所选等级的皮肤列表*/
    private void setPf(int position) {

        // pfData becomes the level's own list rather than a copy, so flags set through pfData are
        // also seen through lvData. position must be a valid index into lvData.
        pfData = lvData.get(position).getList();
        // A new adapter is built on every level change, so an old grid's click listener never sees
        // the new list.
        pfAdapter = new RBaseAdapter<PfListBean.DataBean.ListBeanX.ListBean>(R.layout.item_pf, pfData) {
            @Override
            protected void convert(BaseViewHolder helper, PfListBean.DataBean.ListBeanX.ListBean item) {
                RoundLinearLayout llPf = (RoundLinearLayout) helper.getView(R.id.ll_pf);
                // An is_choose value of 1 marks the current skin with an orange tile and the "当前"
                // label; any other value gives a white tile offering "设为当前".
                llPf.getDelegate().setBackgroundColor(item.getIs_choose() == 1 ? 0xFFFA6506 : Color.WHITE);
                helper.setTextColor(R.id.tv_set, item.getIs_choose() == 1 ? Color.WHITE : Color.BLACK);
                helper.setText(R.id.tv_set, item.getIs_choose() == 1 ? "当前" : "设为当前");
                Glide.with(getActivity()).load(item.getImg1()).apply(options).into((ImageView) helper.getView(R.id.iv_pf));
            }
        };
        pfAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                upPf(position);
            }
        });
        pfList.setAdapter(pfAdapter);
    }

    private void upPf(int position) {

        Map<String, String> param = new HashMap<>();
        // The skins of the level tapped in, so the answer marks this skin even when another level
        // is shown by then.
        final List<PfListBean.DataBean.ListBeanX.ListBean> skins = pfData;
        // The id sent is the skin at the tapped position in the level shown at tap time.
        param.put("id", pfData.get(position).getId());
        InternetRequestUtils requestUtils = new InternetRequestUtils(getActivity());
        requestUtils.post(param, "https://api.example/api/monster/setSkin", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast("" + msg);
            }

            @Override
            public void onSuccess(String data) {
                // All skins in every level are unflagged first, so once the tapped skin is set it
                // is the only one marked current.
                for (int i = 0; i < lvData.size(); i++) {
                    for (int j = 0; j < lvData.get(i).getList().size(); j++) {
                        lvData.get(i).getList().get(j).setIs_choose(0);
                    }
                }
                // skins is a list inside lvData, so this change also updates that level's entry.
                skins.get(position).setIs_choose(1);
                // This repaints whichever grid is shown now; if that is another level, its skins
                // are repainted with their cleared flags.
                pfAdapter.notifyDataSetChanged();
                // The monster picture changes to the newly chosen skin without reloading the
                // details.
                Glide.with(getActivity()).load(skins.get(position).getImg1()).apply(options.centerInside()).into(ivGw);
            }
        });
    }

    private void getWpData() {
        Map<String, String> param = new HashMap<>();
        InternetRequestUtils requestUtils = new InternetRequestUtils(getActivity());
        requestUtils.post(param, "https://api.example/api/monster/contractItemList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast("" + msg);
            }

            @Override
            public void onSuccess(String data) {
                QygwWpBean bean = new Gson().fromJson(data, QygwWpBean.class);
                QygwWpBean.DataBean dataBean = bean.getData();
                // The list is replaced wholesale on each load, and a new adapter is set, so a
                // reload after editing shows only the latest items.
                wpData = dataBean.getList();

                wpAdapter = new RBaseAdapter<QygwWpBean.DataBean.ListBean>(R.layout.item_wps, wpData) {
                    @Override
                    protected void convert(BaseViewHolder helper, QygwWpBean.DataBean.ListBean item) {
                        // Item pictures get rounded corners through GlideRoundTransform.
                        Glide.with(getActivity()).load(item.getImg()).apply(options.transform(new GlideRoundTransform())).into((ImageView) helper.getView(R.id.iv_hb_pic));
                        helper.setText(R.id.tv_title, item.getTitle());
                        helper.setText(R.id.tv_content, item.getDescription());
                        // The drop rate and the expiry time are shown as the server sends them,
                        // each after its label.
                        helper.setText(R.id.tv_dll, "掉落率：" + item.getRate());
                        helper.setText(R.id.tv_end_time, "到期时间：" + item.getEnd_time());
                    }
                };
                wpList.setAdapter(wpAdapter);
            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The skin list is not fetched again here; only the details and items are reloaded.
        getData();
        getWpData();

    }

}
