/*
 * Provides a search screen that hands the chosen term back to the calling activity as a "title"
 * extra with RESULT_OK. onCreate binds the views, reads past searches from shared storage into
 * historyEntries, and then requests the hot word list. The success callback fills both tag rows
 * and wires their clicks. History is kept as one string under the "history" key, with each term
 * followed by '|'. save appends to that string and getHistory splits it. historyEntries is set
 * before the request is sent, so the callback can turn it into historyList.
 */
package com.jalvotec.wec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.SharedUtils;
import com.google.gson.Gson;
import com.jalvotec.wec.InternetRequestUtils;
import com.jalvotec.wec.R;
import com.jalvotec.wec.base.BaseActivity;
import com.jalvotec.wec.bean.HotBean;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Tag row for past searches, backed by historyList.
     */
    protected TagFlowLayout desc1;
    /**
     * Tag row for server hot words, backed by hotWords.
     */
    protected TagFlowLayout desc2;
    protected EditText etContent;
    protected ImageView btnClear;
    protected TextView btnOk;
    /**
     * Indexed by tag position in desc2's click listener, so it must be the same list given to
     * tagAdapter2.
     */
    List<HotBean.DataBean> hotWords;
    List<String> historyList;
/**
 * Raw split pieces; they can include an empty string, which the success callback filters out.
 */
String[] historyEntries;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_search);
        initView();
        getHistory();
        getData();
    }


    protected TextView tvHistory;
    protected TextView tvHot;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_clear) {


            etContent.setText("");

        } else if (view.getId() == R.id.btn_ok) {
            // An empty box means the button reads "取消", so it closes without setResult and the
            // caller gets the default cancelled result.
            if (etContent.getText().toString().equals("")) {

                finish();
            } else {
                Intent intent = new Intent();
                intent.putExtra("title", etContent.getText().toString().trim());
                setResult(RESULT_OK, intent);
                save(etContent.getText().toString().trim());
                finish();
            }
        }
    }

    /**
     * Appends rather than replaces. For example, a stored "a|" followed by save("b") becomes
     * "a|b|". Saving a term twice stores it twice, and a term that contains '|' is read back as
     * two entries.
     */
    private void save(String title) {
        SharedUtils.saveData(this, "history",
                SharedUtils.getData(this, "history")+title+"|");
    }

    /**
     * The regex needs '|' escaped because a bare '|' is alternation. Java's split drops trailing
     * empty strings, so "a|b|" yields ["a","b"].
     */
    private void getHistory() {

        // history entries are stored separated by a literal '|'
        historyEntries = SharedUtils.getData(this, "history").split("\\|");

    }


    private void initView() {
        desc1 = (TagFlowLayout) findViewById(R.id.desc1);
        desc2 = (TagFlowLayout) findViewById(R.id.desc2);

        etContent = (EditText) findViewById(R.id.et_content);
        btnClear = (ImageView) findViewById(R.id.btn_clear);
        btnClear.setOnClickListener(this);
        btnOk = (TextView) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
        tvHistory = (TextView) findViewById(R.id.tv_history);
        tvHot = (TextView) findViewById(R.id.tv_hot);
        // Keeps the button label in step with the emptiness test that onClick uses to choose
        // between cancel and search.
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (etContent.getText().toString().equals("")) {

                    btnOk.setText("取消");
                } else {
                    btnOk.setText("搜索");

                }
            }
        });


    }
    private void getData() {


        HashMap<String, String> params = new HashMap<>();

        new InternetRequestUtils(this).post(params, "https://app.shop.example/api/integral/hotWord", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int type, String error) {

                showToast("" + error);
            }

            @Override
            public void onSuccess(String response) {

                hotWords = new Gson().fromJson(response, HotBean.class).getData();
                // History is turned into tags only here, so the history row waits for the hot word
                // response. On error only a toast shows and both rows stay empty.
                historyList =new ArrayList<>();
                if (historyEntries!=null) {
                    for (int i = 0; i < historyEntries.length; i++) {
                        // "" splits into one empty entry, which is no history item.
                        if (!historyEntries[i].isEmpty()) historyList.add(historyEntries[i]);
                    }
                }
                TagAdapter<String> tagAdapter = new TagAdapter<String>(historyList) {
                    @Override
                    public View getView(FlowLayout parent, int position, String s) {
                        // Inflated against desc1 with attachToRoot false so it gets the parent's
                        // layout params, while TagFlowLayout adds the view itself.
                        RoundTextView tv = (RoundTextView) LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_flow, desc1, false);
                        tv.setText(s);
                        return tv;
                    }
                };
                TagAdapter<HotBean.DataBean> tagAdapter2 = new TagAdapter<HotBean.DataBean>(hotWords) {
                    @Override
                    public View getView(FlowLayout parent, int position, HotBean.DataBean s) {
                        RoundTextView tv = (RoundTextView) LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_flow, desc2, false);
                        tv.setText(s.getTitle());
                        return tv;
                    }
                };

                desc1.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        Intent intent = new Intent();
                        // Position maps to historyList, the same list given to tagAdapter. The Nth
                        // tag is therefore the Nth non-empty stored entry. Nothing is saved here,
                        // so the stored string is unchanged.
                        intent.putExtra("title", historyList.get(position));
                        setResult(RESULT_OK, intent);
                        finish();
                        return false;
                    }
                });
                desc2.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        Intent intent = new Intent();
                        intent.putExtra("title", hotWords.get(position).getTitle());
                        setResult(RESULT_OK, intent);
                        // A tapped hot word goes into history just like a typed search.
                        save(hotWords.get(position).getTitle());
                        finish();
                        return false;
                    }
                });
                // Listeners are registered first and adapters set last, once both lists are built.
                desc1.setAdapter(tagAdapter);
                desc2.setAdapter(tagAdapter2);

            }
        });

    }


}
