/*
 * Sign-up step after choosing a monster: nickname, real name, identity number and sex are
 * checked here and handed on, with the "monsterId" extra, to CheckMainActivity, which posts them
 * with the chosen home tab.
 */
package com.jalvotec.wec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.flyco.roundview.RoundTextView;
import com.jalvotec.wec.R;
import com.jalvotec.wec.base.BaseActivity;

public class InputInfoActivity extends BaseActivity implements View.OnClickListener {
    protected EditText etNickname;
    protected EditText etName;
    protected EditText etIdentity;
    protected RadioButton rbMan;
    protected RoundTextView btnNext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_input_info);
        actionbar.setCenterText("完善个人信息");
        initView();
    }

    @Override
    public void onClick(View v) {
        // The checks run in field order and stop at the first failure, so only one toast shows at
        // a time. Each value is trimmed, so input made only of spaces counts as empty.
        if (v.getId() == R.id.btn_next) {
            if (etNickname.getText().toString().trim().equals("")) {
                showToast("请输入昵称");
                return;
            }
            if (etName.getText().toString().trim().equals("")) {
                showToast("请输入真实姓名");
                return;
            }
            // The identity number is checked only by length after trimming. Fourteen characters
            // fail, while fifteen or eighteen pass whatever they contain.
            if (etIdentity.getText().toString().trim().length() < 15) {
                showToast("请输入身份证号");
                return;
            }
            Intent intent = new Intent(this, CheckMainActivity.class);
            // monsterId is passed on from this activity's own extras unchanged. If the caller left
            // it out, the extra stays unset here as well.
            intent.putExtra("monsterId", getIntent().getStringExtra("monsterId"));
            intent.putExtra("nickname", etNickname.getText().toString().trim());
            intent.putExtra("name", etName.getText().toString().trim());
            intent.putExtra("identity", etIdentity.getText().toString().trim());
            // sex is "1" when the male button is checked and "2" otherwise, which includes the
            // case where neither button is checked.
            intent.putExtra("sex", rbMan.isChecked() ? "1" : "2");
            startActivity(intent);
            // finish drops this form, so pressing back in CheckMainActivity does not return to it.
            finish();
        }
    }

    private void initView() {
        etNickname = (EditText) findViewById(R.id.et_nickname);
        etName = (EditText) findViewById(R.id.et_name);
        etIdentity = (EditText) findViewById(R.id.et_identity);
        rbMan = (RadioButton) findViewById(R.id.rb_man);
        btnNext = (RoundTextView) findViewById(R.id.btn_next);
        // Only the next button gets a listener, and onClick acts only on its id.
        btnNext.setOnClickListener(this);
    }
}
