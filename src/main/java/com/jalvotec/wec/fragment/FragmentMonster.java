/*
 * Displays one monster's image, name, range, count and description from a bean passed in through
 * setMonster before the view is created. The bean is written to the saved state as JSON, and
 * onCreateView reads it back when the fragment is recreated without it. initView reads monster
 * directly, so monster must be set by the time it runs.
 */
package com.jalvotec.wec.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.jalvotec.wec.R;
import com.jalvotec.wec.base.BaseFragment;
import com.jalvotec.wec.bean.GwfbBean;

public class FragmentMonster extends BaseFragment {

    protected ImageView ivMonster;
    protected TextView tvName;
    protected RoundTextView tvRange;
    protected RoundTextView tvNum1;
    protected TextView tvDescription;
    private GwfbBean.DataBean.MonsterBean monster;
    protected View rootView;

    public GwfbBean.DataBean.MonsterBean getMonster() {
        return monster;
    }

    public void setMonster(GwfbBean.DataBean.MonsterBean monster) {
        this.monster = monster;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A fragment the system recreates gets no setMonster call: its monster comes from the
        // saved state.
        if (monster == null && savedInstanceState != null) {
            monster = new Gson().fromJson(savedInstanceState.getString("monster"), GwfbBean.DataBean.MonsterBean.class);
        }
        View view = inflater.inflate(R.layout.fragment_monster, null);

        initView(view);
        return view;
    }

    private void initView(View rootView) {
        ivMonster = (ImageView) rootView.findViewById(R.id.iv_monster);
        tvName = (TextView) rootView.findViewById(R.id.tv_name);
        tvRange = (RoundTextView) rootView.findViewById(R.id.tv_range);
        tvNum1 = (RoundTextView) rootView.findViewById(R.id.tv_num1);
        tvDescription = (TextView) rootView.findViewById(R.id.tv_description);
        Glide.with(getActivity())
                .load(monster.getImg1())
                .apply(options)
                .into(ivMonster);
        tvName.setText(monster.getName());
        // Range gets a km suffix and the count an x prefix: a range of 3 and num of 2 read "3km"
        // and "x2".
        tvRange.setText(monster.getRange() + "km");
        tvDescription.setText(monster.getDescription());
        tvNum1.setText("x" + monster.getNum());
    }

    /**
     * Stores monster as JSON under "monster", the key onCreateView reads on recreation.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("monster", new Gson().toJson(monster));
    }
}
