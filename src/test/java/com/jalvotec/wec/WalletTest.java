/*
 * Jobs W1-W3: see my wallet, top it up through Alipay (unpaid here) and withdraw.
 */
package com.jalvotec.wec;

import com.jalvotec.wec.activity.CZActivity;
import com.jalvotec.wec.activity.PostalActivity;
import com.jalvotec.wec.activity.WallActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * Each test opens a wallet screen as a logged-in user whose wallet shows 100.00, and checks what
 * the screen shows and posts.
 */
public class WalletTest extends AppTest {

    @Test
    public void walletShowsBalanceAndLeadsOn() throws Exception {
        loggedIn();
        WallActivity wall = Robolectric.buildActivity(WallActivity.class).setup().get();
        sent("/api/user/wallet");
        assertEquals("100.00", text(wall, R.id.tv_yue));
        assertEquals("提示：余额满50可提现，银行收取手续费千分之三", text(wall, R.id.tv_tip));
        click(wall, R.id.btn_cz);
        assertEquals(CZActivity.class, nextActivity(wall));
        click(wall, R.id.btn_tx);
        assertEquals(PostalActivity.class, nextActivity(wall));
    }

    @Test
    public void topUpGoesToAlipayWhichAnswersUnpaid() throws Exception {
        loggedIn();
        CZActivity cz = Robolectric.buildActivity(CZActivity.class).setup().get();
        click(cz, R.id.cb_50);
        click(cz, R.id.btn_ok);
        // Choosing 50 without ticking the agreement is refused first with 请先同意协议.
        assertEquals("请先同意协议", toast());
        click(cz, R.id.cb_xy);
        type(cz, R.id.et_zdy, "8");
        // Typing 8 and clearing it leaves no amount, even though 50 was checked, so OK answers
        // 请输入充值金额.
        type(cz, R.id.et_zdy, "");
        click(cz, R.id.btn_ok);
        assertEquals("请输入充值金额", toast());
        // After settle, neither refused attempt may have posted a rechargeOrder request.
        settle();
        assertNull(server.last("/api/pay/rechargeOrder"));

        type(cz, R.id.et_zdy, "8");
        // The shown amount follows the last choice: 50 after checking cb_50, 8 when et_zdy takes
        // focus again, and 50 after a second click, which is the price the order carries.
        click(cz, R.id.cb_50);
        assertEquals("50", text(cz, R.id.tv_money_num));
        cz.findViewById(R.id.et_zdy).requestFocus();
        assertEquals("8", text(cz, R.id.tv_money_num));
        click(cz, R.id.cb_50);
        click(cz, R.id.btn_ok);
        Map<String, String> order = sent("/api/pay/rechargeOrder");
        assertEquals("50", order.get("price"));
        assertEquals("2", order.get("type"));
        waitFor(() -> "支付失败".equals(toast()));
        assertFalse(cz.isFinishing());
    }

    @Test
    public void withdrawChecksItsFieldsThenSends() throws Exception {
        loggedIn();
        PostalActivity postal = Robolectric.buildActivity(PostalActivity.class).setup().get();
        sent("/api/user/wallet");
        assertEquals("可提现余额100.00元", text(postal, R.id.tv_ktx));
        click(postal, R.id.btn_all);
        assertEquals("100.00", text(postal, R.id.et_money));
        click(postal, R.id.btn_postal);
        assertEquals("请先同意协议", toast());
        click(postal, R.id.cb_xy);
        click(postal, R.id.btn_postal);
        assertEquals("请输入账号", toast());
        type(postal, R.id.et_account, "a@b.cn");
        type(postal, R.id.et_account_again, "a@b.c");
        click(postal, R.id.btn_postal);
        assertEquals("两次输入账号不一致", toast());
        // None of the three refused attempts may have posted a withdrawal.
        settle();
        assertNull(server.last("/api/user/withdraw"));

        type(postal, R.id.et_account_again, "a@b.cn");
        click(postal, R.id.btn_postal);
        Map<String, String> sent = sent("/api/user/withdraw");
        // btn_all filled in the whole balance, 100.00, which is sent as the price; afterwards the
        // stored wallet is 0.00.
        assertEquals("100.00", sent.get("price"));
        assertEquals("a@b.cn", sent.get("reaccount"));
        assertEquals("1", sent.get("type"));
        assertEquals("提交成功", toast());
        assertEquals("0.00", server.data().getAsJsonArray("users").get(0).getAsJsonObject().get("wallet").getAsString());
    }
}
