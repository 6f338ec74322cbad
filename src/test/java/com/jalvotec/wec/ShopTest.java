/*
 * Jobs O1-O8 and B3: the monster store, a monster's detail and its purchase, the points mall and its
 * search, my orders and an order's receipt, and a company's detail.
 */
package com.jalvotec.wec;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvotec.wec.activity.HTMLBrowserActivity;
import com.jalvotec.wec.activity.MonsterDetailActivity;
import com.jalvotec.wec.activity.MyGwShopActivity;
import com.jalvotec.wec.activity.PayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopTest extends AppTest {

    /** The view of row pos of a list, laid out first. */
    static View row(RecyclerView list, int pos) {
        View root = list.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void monsterStoreOpensBannerAndMonster() throws Exception {
        loggedIn();
        MyGwShopActivity shop = Robolectric.buildActivity(MyGwShopActivity.class).setup().get();
        sent("/api/monster/monsterStore");
        View group = row((RecyclerView) shop.findViewById(R.id.gw_list), 1);
        assertEquals("2级怪物", text(group, R.id.tv_leave));
        View fox = row((RecyclerView) group.findViewById(R.id.wp_list), 0);
        assertEquals("冰晶狐", text(fox, R.id.tv_name));
        assertEquals("￥29.90", text(fox, R.id.tv_price));
        fox.performClick();
        Intent detail = shadowOf(shop).getNextStartedActivity();
        assertEquals(MonsterDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("403", detail.getStringExtra("id"));

        ((View) shop.findViewById(R.id.image2).getParent()).performClick();
        Intent web = shadowOf(shop).getNextStartedActivity();
        assertEquals(HTMLBrowserActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.url() + "/page/store.html", web.getStringExtra("Url"));
    }

    @Test
    public void monsterDetailLeadsToPayment() throws Exception {
        loggedIn();
        MonsterDetailActivity detail = Robolectric.buildActivity(MonsterDetailActivity.class,
                new Intent().putExtra("id", "401")).setup().get();
        assertEquals("401", sent("/api/monster/monsterStoreDetail").get("id"));
        assertEquals("￥9.90", text(detail, R.id.tv_price));
        assertEquals("120", text(detail, R.id.tv_hp));
        assertEquals("3km", text(detail, R.id.tv_range));
        assertEquals("7/10", text(detail, R.id.tv_stock));
        click(detail, R.id.btn_buy);
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getStringExtra("res").contains("雷电鼠"));
    }

    @Test
    public void buyingAMonsterPaysByWalletOrAlipay() throws Exception {
        loggedIn();
        String res = "{\"code\":1,\"data\":" + server.data().getAsJsonArray("store").get(0) + "}";
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, new Intent().putExtra("res", res)).setup().get();
        click(pay, R.id.btn_pay);
        assertEquals("暂不支持微信支付", toast());
        assertNull(server.last("/api/monster/monsterOrder"));

        click(pay, R.id.rb_zfb);
        click(pay, R.id.btn_pay);
        sent("/api/monster/monsterOrder");
        sent("/api/pay/aliPay");
        waitFor(() -> "支付失败".equals(toast()));
        assertFalse(pay.isFinishing());

        click(pay, R.id.rb_yue);
        click(pay, R.id.btn_add);
        click(pay, R.id.btn_pay);
        Map<String, String> order = sent("/api/monster/monsterOrder", 1);
        assertEquals("401", order.get("id"));
        assertEquals("2", order.get("num"));
        sent("/api/pay/wallet");
        assertEquals("支付成功", toast());
        assertTrue(pay.isFinishing());
        assertEquals("80.20", server.data().getAsJsonArray("users").get(0).getAsJsonObject().get("wallet").getAsString());
    }
}
