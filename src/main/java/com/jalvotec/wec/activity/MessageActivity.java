/*
 * Shows the user's server-side messages in a pull-to-refresh list, with paging. The page field
 * drives getData: page 1 replaces the list and builds a new adapter, while higher pages append to
 * the existing list. Each row shows the content followed by a clickable link part. Tapping the
 * link marks the row read locally and opens a screen chosen by the message type. The delete button
 * asks the server to remove the message and drops the row only once the server reports success.
 */
package com.jalvotec.wec.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;
import com.google.gson.Gson;
import com.jalvotec.wec.InternetRequestUtils;
import com.jalvotec.wec.R;
import com.jalvotec.wec.base.BasePullActivity;
import com.jalvotec.wec.base.RBaseAdapter;
import com.jalvotec.wec.bean.MessageBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageActivity extends BasePullActivity {


    /**
     * Shared by the adapter and delMsg; on page 1 it is replaced by the server's list, so delMsg
     * indexes whatever list the adapter currently shows.
     */
    List<MessageBean.DataBean.ListBean> dataList = new ArrayList<>();
    /**
     * Page to request next; refresh sets it to 1 and load-more increments it before calling
     * getData.
     */
    int page = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getData();
        actionbar.setCenterText("我的消息");
        ptrlList.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                page++;
                getData();
            }
        });
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        // is_page "1" asks for a paged response; only the page number changes between calls.
        map.put("page", page + "");
        map.put("is_page", "1");
        new InternetRequestUtils(this).post(map, "https://app.example/api/user/messageList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                // Both indicators are finished on either outcome, so neither spinner is left
                // running after a failure.
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                showToast(msg);
            }

            @Override
            public void onSuccess(String string) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                MessageBean bean = new Gson().fromJson(string, MessageBean.class);
                MessageBean.DataBean dataBean = bean.getData();
                // Page 1 needs a new adapter because dataList is swapped for a new list object,
                // which the old adapter does not hold.
                if (page == 1) {
                    dataList = dataBean.getList();
                    adapter = new RBaseAdapter<MessageBean.DataBean.ListBean>(R.layout.item_msg, dataList) {
                        @Override
                        protected void convert(BaseViewHolder helper, MessageBean.DataBean.ListBean s) {
                            Glide.with(MessageActivity.this).load(R.mipmap.missage).apply(headOptions).into((ImageView) helper.getView(R.id.iv_head));
                            helper.setText(R.id.tv_msg_title, s.getTitle());
                            helper.setText(R.id.tv_msg_time, s.getCreate_at());
                            // setGone passes true for unread items, so the tv_new marker is shown
                            // only while is_read is "0".
                            helper.setGone(R.id.tv_new, s.getIs_read().equals("0"));
                            // The span below covers only the link part. Example: content "Hi" with
                            // link "Go" gives "HiGo", and the span runs from 2 to 4, over "Go"
                            // alone.
                            SpannableString stringSpan = new SpannableString(s.getContent() + s.getLink());
                            stringSpan.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    // The read flag changes only in the local item; rebinding the
                                    // row through notifyItemChanged then hides tv_new.
                                    s.setIs_read("1");
                                    adapter.notifyItemChanged(helper.getLayoutPosition());
                                    // Type "0" and unknown types only mark the item read. Types
                                    // "2" and "3" open the same screen, as do "5" and "6".
                                    if (s.getType().equals("0")) {

                                    } else if (s.getType().equals("1")) {
                                        Intent intent = new Intent(MessageActivity.this, FWBDetailActivity.class);
                                        intent.putExtra("title", "新手教程");
                                        intent.putExtra("agreement", "5");
                                        startActivity(intent);
                                    } else if (s.getType().equals("2")) {
                                        startActivity(MyDropActivity.class);
                                    } else if (s.getType().equals("3")) {
                                        startActivity(MyDropActivity.class);
                                    } else if (s.getType().equals("4")) {
                                        startActivity(MyReleaseActivity.class);
                                    } else if (s.getType().equals("5")) {
                                        startActivity(MyRwjdActivity.class);
                                    } else if (s.getType().equals("6")) {
                                        startActivity(MyRwjdActivity.class);
                                    }
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    // Draws the link part in a fixed color with no underline, so
                                    // it reads as inline text.
                                    ds.setColor(0xfffa6606);
                                    ds.setUnderlineText(false);
                                }
                            }, s.getContent().length(), s.getContent().length() + s.getLink().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            TextView tv_msg_content = helper.getView(R.id.tv_msg_content);
                            // Without LinkMovementMethod the TextView would not pass taps to the
                            // ClickableSpan; the transparent highlight stops the tapped span from
                            // being tinted.
                            tv_msg_content.setMovementMethod(LinkMovementMethod.getInstance());
                            tv_msg_content.setHighlightColor(Color.TRANSPARENT);
                            tv_msg_content.setText(stringSpan);
                            helper.getView(R.id.btn_del).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The position is read at tap time rather than at bind time,
                                    // so rows shifted by earlier deletes still send the right
                                    // index.
                                    delMsg(helper.getLayoutPosition());
                                }
                            });
                            helper.getView(R.id.btn_item).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(MessageDetailActivity.class);
                                }
                            });
                        }
                    };
                    setAdapter(adapter, 1);
                } else {
                    // Appends the next page to the same list object the adapter holds, so
                    // notifyDataSetChanged is enough to show it.
                    dataList.addAll(dataBean.getList());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    RBaseAdapter<MessageBean.DataBean.ListBean> adapter;

    private void delMsg(final int pos) {
        Map<String, String> map = new HashMap<>();
        // The server is identified by the item's id; the local list is only changed once the
        // request succeeds, and then by the item, as earlier deletes may have moved it.
        final MessageBean.DataBean.ListBean item = dataList.get(pos);
        map.put("id", item.getId());
        new InternetRequestUtils(this).post(map, "https://app.example/api/user/delMessage", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg + "");
            }

            @Override
            public void onSuccess(String string) {
                int at = dataList.indexOf(item);
                // Already gone: removed by an earlier reply, or dropped by a page-1 reload.
                if (at < 0) {
                    return;
                }
                dataList.remove(at);
                // notifyItemRemoved animates only this row instead of rebinding the whole list.
                adapter.notifyItemRemoved(at);
            }
        });
    }
}
