/*
 * Loads a list of monsters from the server, shows them in a three-column grid and lets the user
 * pick one before moving on to InputInfoActivity. getData posts an empty parameter map, parses the
 * reply with Gson into LoginMonsterBean, preselects the first entry and builds the adapter inside
 * the success callback. The chosen id lives in monsterId, which both the adapter's convert and the
 * item click listener use, so a tap re-renders the grid to move the highlight. onClick only moves
 * on once monsterId is non-empty.
 */
package com.jalvotec.wec.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.jalvotec.wec.InternetRequestUtils;
import com.jalvotec.wec.R;
import com.jalvotec.wec.base.BaseActivity;
import com.jalvotec.wec.base.RBaseAdapter;
import com.jalvotec.wec.bean.LoginMonsterBean;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckMonsterActivity extends BaseActivity implements View.OnClickListener {
    protected RecyclerView monsterList;
    protected RoundTextView btnNext;
    RBaseAdapter<LoginMonsterBean.DataBean.ListBean> adapter;
    List<LoginMonsterBean.DataBean.ListBean> data=new ArrayList<>();
    /**
     * Empty until the list arrives, and onClick treats the empty string as nothing chosen yet, so
     * before the first successful load the Next button only shows a toast.
     */
    String monsterId="";
    /**
     * Transparent drawables are used while an image loads, when it fails and when its URL is null,
     * so the mipmap background set in convert stays visible in all three cases.
     */
    public RequestOptions options = new RequestOptions()
            .placeholder(new ColorDrawable(Color.TRANSPARENT))
            .error(new ColorDrawable(Color.TRANSPARENT))
            .fallback(new ColorDrawable(Color.TRANSPARENT));
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_check_monster);
        actionbar.setCenterText("");
        initView();
        getData();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_next) {
            if(monsterId.equals("")){
                showToast("请选择怪物");
            }else {
                Intent intent = new Intent(this, InputInfoActivity.class);
                intent.putExtra("monsterId", monsterId);
                startActivity(intent);
                // Finishing right after starting the next screen drops this picker from the back
                // stack, so Back from InputInfoActivity does not return here.
                finish();
            }
        }
    }

    private void initView() {
        monsterList = (RecyclerView) findViewById(R.id.monster_list);
        btnNext = (RoundTextView) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
        monsterList.setLayoutManager(new GridLayoutManager(this, 3));
    }
    private void getData() {
        Map<String, String> params = new HashMap<>();
        InternetRequestUtils internetRequestUtils = new InternetRequestUtils(this);
        internetRequestUtils.post(params, "https://service.example/api/login/monsterList",new InternetRequestUtils.ApiResule(){

            @Override
            public void onErrors(int errorCode, String msg) {
                showToast(""+msg);

            }

            @Override
            public void onSuccess(String result) {
                LoginMonsterBean loginMonsterBean = new Gson().fromJson(result,LoginMonsterBean.class);
                data=loginMonsterBean.getData().getList();
                // The first monster is selected by default, so Next works without any tap.
                monsterId=data.get(0).getId();
                // The adapter is created only here, after data has arrived, and attached at the
                // end of this callback; until then the RecyclerView has no adapter.
                adapter = new RBaseAdapter<LoginMonsterBean.DataBean.ListBean>(R.layout.item_monster, data) {

                    @Override
                    protected void convert(BaseViewHolder helper, LoginMonsterBean.DataBean.ListBean item) {
                        Logger.e("https://service.example/" + item.getImg());
                        // The selection is shown by the background resource behind the image: the
                        // item whose id matches monsterId gets c, every other item gets c1, and
                        // Glide draws the picture over it.
                        helper.setBackgroundRes(R.id.iv_monster, item.getId().equals(monsterId) ? R.mipmap.c : R.mipmap.c1);
                        Glide.with(CheckMonsterActivity.this).load(item.getImg1())
                                .apply(options)
                                .into((ImageView) helper.getView(R.id.iv_monster));
                    }
                };
                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                        // Indexing data by position works because data is the same list that was
                        // handed to the adapter.
                        monsterId=data.get(i).getId();
                        // Every row is redrawn because both the previously selected item and the
                        // new one change background.
                        baseQuickAdapter.notifyDataSetChanged();
                    }
                });
                monsterList.setAdapter(adapter);
            }
        });
    }

}
