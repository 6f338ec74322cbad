/*
 * Shows the signed-in user's profile page. It inflates the layout, binds the views and click
 * handling, then fetches the profile from the server and fills in the name, phone, verification
 * icon, wallet, points, the two images and the badge counts. The profile is fetched when the view
 * is created and again on every resume, and each fetch first asks the host MainActivity to refresh
 * through upData. Most taps open another activity. The share button fetches a share link, caches
 * it in shareLink and passes it to shareWeb, with umShareListener reporting the outcome.
 */
package com.jalvotec.wec.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.widget.CircleImageView;
import com.google.gson.Gson;
import com.jalvotec.wec.InternetRequestUtils;
import com.jalvotec.wec.R;
import com.jalvotec.wec.activity.MainActivity;
import com.jalvotec.wec.activity.MessageActivity;
import com.jalvotec.wec.activity.MyDropActivity;
import com.jalvotec.wec.activity.MyKnapsackActivity;
import com.jalvotec.wec.activity.MyOrderActivity;
import com.jalvotec.wec.activity.MyReleaseActivity;
import com.jalvotec.wec.activity.MyRwjdActivity;
import com.jalvotec.wec.activity.SettingActivity;
import com.jalvotec.wec.activity.ShopActivity;
import com.jalvotec.wec.activity.VerActivity;
import com.jalvotec.wec.activity.WallActivity;
import com.jalvotec.wec.base.BaseFragment;
import com.jalvotec.wec.bean.UserBean;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so the one onClick method dispatches on the view id for every
 * view that initView registers.
 */
public class FragmentUser extends BaseFragment implements View.OnClickListener {
    protected View rootView;
    protected CircleImageView ivHead;
    protected TextView tvName;
    protected TextView tvPhone;
    protected ImageView ivVer;
    protected ImageView btnShare;
    protected ImageView btnSetting;
    protected ImageView ivGw;
    protected TextView tvYue;
    protected TextView btnJifen;
    protected TextView btnMsg;
    protected TextView btnDl;
    protected TextView btnRwjd;
    protected TextView btnOrder;
    protected TextView btnWdfb;
    protected TextView btnWall;
    protected TextView btnVer;
    protected RoundTextView newMsg;
    protected RoundTextView newReward;
    protected LinearLayout llYue;
    protected LinearLayout llJf;
    protected RoundTextView newOrder;
    protected RoundTextView newTask;
    protected RoundTextView newRelease;
    protected RoundTextView newWall;
    /**
     * The last profile loaded by getData. It is null until the first successful response and is
     * replaced on each later one; onClick reads it for the verification button.
     */
    UserBean.DataBean data;
    /**
     * Stays empty until getShare parses a link, and onClick uses the empty string to choose
     * between fetching the link and sharing the cached one.
     */
    String shareLink = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the fragment framework attaches the returned view itself.
        View mMainView = inflater.inflate(R.layout.fragment_user, null);
        initView(mMainView);
        // Must be set before getData runs, because getData calls upData through it. The host must
        // be a MainActivity or this cast throws ClassCastException.
        mainActivity = (MainActivity) getActivity();
        // onResume also calls getData, so on first display the profile is requested from both
        // places.
        getData();
        return mMainView;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_share) {
            if (shareLink.equals("")) {
                getShare();
            } else {
                // Shares the link cached by an earlier successful getShare, so later taps skip the
                // network request.
                shareWeb("来自**的分享", null,shareLink,"说明",umShareListener);
            }
        } else if (view.getId() == R.id.btn_setting) {
            startActivity(SettingActivity.class);
        } else if (view.getId() == R.id.btn_jifen) {

        } else if (view.getId() == R.id.btn_msg) {
            startActivity(MessageActivity.class);

        } else if (view.getId() == R.id.btn_dl) {
            startActivity(MyDropActivity.class);

        } else if (view.getId() == R.id.btn_rwjd) {
            startActivity(MyRwjdActivity.class);

        } else if (view.getId() == R.id.btn_order) {
            startActivity(MyOrderActivity.class);

        } else if (view.getId() == R.id.btn_wdfb) {
            startActivity(MyReleaseActivity.class);

        } else if (view.getId() == R.id.btn_wall) {
            startActivity(WallActivity.class);

        } else if (view.getId() == R.id.btn_ver && data != null) {
            // data is set only in getData()'s success callback, so the tap is ignored until the
            // profile has loaded; a value of "1" marks the user as already verified.
            if (data.getIs_real().equals("1")) {
                showToast("您已完成实名认证");
            } else {
                startActivity(VerActivity.class);
            }


        } else if (view.getId() == R.id.iv_gw) {
            startActivity(MyKnapsackActivity.class);

        } else if (view.getId() == R.id.ll_yue) {
            startActivity(WallActivity.class);

        } else if (view.getId() == R.id.ll_jf) {
            startActivity(ShopActivity.class);

        }

    }

    /**
     * Posts an empty parameter map to the share endpoint, stores the response's "data" string in
     * shareLink and opens the share with it straight away. If parsing fails the link stays empty,
     * so the next tap requests it again.
     */
    private void getShare() {
        HashMap<String, String> params = new HashMap<>();
        InternetRequestUtils rs = new InternetRequestUtils(getActivity());
        rs.post(params, "https://app.example/api/index/share", new InternetRequestUtils.ApiResule() {
            @Override

            public void onErrors(int code, String err) {
                // err + "" turns a null message into the text "null" instead of passing null to
                // showToast.
                showToast(err + "");
            }

            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    // getString throws JSONException when "data" is missing or null, which skips
                    // both the assignment and the share below.
                    shareLink = jsonObject.getString("data");
                    shareWeb("来自无二城的分享", null,shareLink,"无二城解决您的需求，等你来发现",umShareListener);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Must run before any getData callback, since that callback writes straight into these fields.
     * Only the buttons and the two LinearLayouts get this fragment as click listener; the badges
     * and text fields are display-only.
     */
    private void initView(View view) {
        ivHead = (CircleImageView) view.findViewById(R.id.iv_head);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvPhone = (TextView) view.findViewById(R.id.tv_phone);
        ivVer = (ImageView) view.findViewById(R.id.iv_ver);
        btnShare = (ImageView) view.findViewById(R.id.btn_share);
        btnShare.setOnClickListener(this);
        btnSetting = (ImageView) view.findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(this);
        ivGw = (ImageView) view.findViewById(R.id.iv_gw);
        ivGw.setOnClickListener(this);
        tvYue = (TextView) view.findViewById(R.id.tv_yue);
        btnJifen = (TextView) view.findViewById(R.id.btn_jifen);
        btnJifen.setOnClickListener(this);
        btnMsg = (TextView) view.findViewById(R.id.btn_msg);
        btnMsg.setOnClickListener(this);
        btnDl = (TextView) view.findViewById(R.id.btn_dl);
        btnDl.setOnClickListener(this);
        btnRwjd = (TextView) view.findViewById(R.id.btn_rwjd);
        btnRwjd.setOnClickListener(this);
        btnOrder = (TextView) view.findViewById(R.id.btn_order);
        btnOrder.setOnClickListener(this);
        btnWdfb = (TextView) view.findViewById(R.id.btn_wdfb);
        btnWdfb.setOnClickListener(this);
        btnWall = (TextView) view.findViewById(R.id.btn_wall);
        btnWall.setOnClickListener(this);
        btnVer = (TextView) view.findViewById(R.id.btn_ver);
        btnVer.setOnClickListener(this);
        newMsg = (RoundTextView) view.findViewById(R.id.new_msg);
        newReward = (RoundTextView) view.findViewById(R.id.new_reward);
        llYue = (LinearLayout) view.findViewById(R.id.ll_yue);
        llYue.setOnClickListener(this);
        llJf = (LinearLayout) view.findViewById(R.id.ll_jf);
        llJf.setOnClickListener(this);
        newOrder = (RoundTextView) view.findViewById(R.id.new_order);
        newTask = (RoundTextView) view.findViewById(R.id.new_task);
        newRelease = (RoundTextView) view.findViewById(R.id.new_release);
        newWall = (RoundTextView) view.findViewById(R.id.new_wall);
    }

    /**
     * Set in onCreateView from getActivity(); getData skips the upData call while it is null.
     */
    MainActivity mainActivity;

    /**
     * Asks the host to refresh through upData, then posts for the user's profile. The success
     * callback parses it with Gson into UserBean and writes the fields to the views found by
     * initView. An error only shows a toast and leaves the earlier values on screen.
     */
    private void getData() {
        if (mainActivity != null) {
            mainActivity.upData();
        }

        HashMap<String, String> params = new HashMap<>();
        InternetRequestUtils rs = new InternetRequestUtils(getActivity());
        rs.post(params, "https://app.example/api/user/index", new InternetRequestUtils.ApiResule() {
            @Override

            public void onErrors(int code, String err) {
                showToast(err + "");
            }

            @Override
            public void onSuccess(String result) {
                // Gson fills UserBean from the raw response string; every value below is then read
                // from its getData() part.
                UserBean jsonBean = new Gson().fromJson(result, UserBean.class);
                data = jsonBean.getData();
                // Glide loads the avatar asynchronously into ivHead with headOptions; the image
                // loaded into ivGw below uses options instead.
                Glide.with(getActivity()).load(data.getHeadimg()).apply(headOptions).into(ivHead);
                tvName.setText(data.getNickname());
                tvPhone.setText(data.getPhone());
                // The value "1" selects the verified icon and any other value the unverified one,
                // the same test onClick uses before opening VerActivity.
                ivVer.setImageResource(data.getIs_real().equals("1")?R.mipmap.ysm:R.mipmap.wsm);
                tvYue.setText(data.getWallet());
                btnJifen.setText((data.getIntegral()));
                Glide.with(getActivity()).load(data.getMonster()).apply(options).into(ivGw);
                // Badge counts arrive as strings. "0" hides a badge and any other value shows it
                // with that text, so new_message "3" shows a badge reading 3.
                newMsg.setVisibility(data.getNew_message().equals("0") ? View.GONE : View.VISIBLE);
                newReward.setVisibility(data.getNew_reward().equals("0") ? View.GONE : View.VISIBLE);
                newReward.setText(data.getNew_reward());
                newMsg.setText(data.getNew_message());


                newOrder.setVisibility(data.getNew_order().equals("0") ? View.GONE : View.VISIBLE);
                newTask.setVisibility(data.getNew_task().equals("0") ? View.GONE : View.VISIBLE);
                newRelease.setVisibility(data.getNew_publish().equals("0") ? View.GONE : View.VISIBLE);


                newOrder.setText(data.getNew_order());
                newTask.setText(data.getNew_task());
                newRelease.setText(data.getNew_publish());

            }
        });
    }

    /**
     * Passed to shareWeb from both share paths. onResult, onError and onCancel each report the
     * outcome with a toast; onStart does nothing.
     */
    UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            showToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            showToast("分享失败：" + t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            showToast("取消分享");

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to UMShareAPI so it can deliver the share callbacks that come back this
        // way.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the profile and the badge counts each time the fragment returns to the
        // foreground, for example after coming back from MessageActivity.
        getData();
    }
}
