/*
 * Jobs O1-O8 and B3: the monster store, a monster's detail and its purchase, the points mall and its
 * search, my orders and an order's receipt, and a company's detail.
 */
package com.jalvotec.wec;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalvotec.wec.activity.GSDetailActivity;
import com.jalvotec.wec.activity.HTMLBrowserActivity;
import com.jalvotec.wec.activity.MonsterDetailActivity;
import com.jalvotec.wec.activity.MyGwShopActivity;
import com.jalvotec.wec.activity.MyOrderActivity;
import com.jalvotec.wec.activity.MyOrderDetailActivity;
import com.jalvotec.wec.activity.PayActivity;
import com.jalvotec.wec.activity.SearchActivity;
import com.jalvotec.wec.activity.ShopActivity;
import com.jalvotec.wec.fragment.FragmentGoods;
import com.google.gson.JsonArray;
import com.obvotra.glib.utils.SharedUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

public class ShopTest extends AppTest {

    /** The view of row pos of a list, laid out first. */
    static View row(RecyclerView list, int pos) {
        // Lays out the whole window at 1080x1920 so the list binds its visible holders;
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so
        // callers scroll first for far rows.
        View root = list.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * Keeps only FragmentGoods, in the fragment manager's order, which the tests index as tab
     * order.
     */
    private static List<Fragment> pages(ShopActivity shop) {
        List<Fragment> pages = new ArrayList<>();
        for (Fragment f : shop.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentGoods) {
                pages.add(f);
            }
        }
        return pages;
    }

    @Test
    public void monsterStoreOpensBannerAndMonster() throws Exception {
        loggedIn();
        MyGwShopActivity shop = Robolectric.buildActivity(MyGwShopActivity.class).setup().get();
        sent("/api/monster/monsterStore");
        // Row 1 of the store is a group with its own nested list of monsters.
        View group = row((RecyclerView) shop.findViewById(R.id.gw_list), 1);
        assertEquals("2级怪物", text(group, R.id.tv_leave));
        View fox = row((RecyclerView) group.findViewById(R.id.wp_list), 0);
        assertEquals("冰晶狐", text(fox, R.id.tv_name));
        assertEquals("￥29.90", text(fox, R.id.tv_price));
        // Clicking a monster row starts the detail screen with that monster's id as a string
        // extra.
        fox.performClick();
        Intent detail = shadowOf(shop).getNextStartedActivity();
        assertEquals(MonsterDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("403", detail.getStringExtra("id"));

        ((View) shop.findViewById(R.id.image2).getParent()).performClick();
        // Clicking image2's parent, the banner's clickable container, opens the web screen at a
        // page on the server's URL.
        Intent web = shadowOf(shop).getNextStartedActivity();
        assertEquals(HTMLBrowserActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.url() + "/page/store.html", web.getStringExtra("Url"));
    }

    @Test
    public void monsterDetailLeadsToPayment() throws Exception {
        loggedIn();
        MonsterDetailActivity detail = Robolectric.buildActivity(MonsterDetailActivity.class,
                new Intent().putExtra("id", "401")).setup().get();
        // The id extra is sent unchanged to the detail endpoint.
        assertEquals("401", sent("/api/monster/monsterStoreDetail").get("id"));
        assertEquals("￥9.90", text(detail, R.id.tv_price));
        assertEquals("120", text(detail, R.id.tv_hp));
        assertEquals("3km", text(detail, R.id.tv_range));
        assertEquals("7/10", text(detail, R.id.tv_stock));
        click(detail, R.id.btn_buy);
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // Buying passes the detail response on to the payment screen as the "res" string extra.
        assertTrue(pay.getStringExtra("res").contains("雷电鼠"));
    }

    @Test
    public void buyingAMonsterPaysByWalletOrAlipay() throws Exception {
        loggedIn();
        // Builds by hand a "res" shaped like the detail response: code 1 and the first store item
        // as data.
        String res = "{\"code\":1,\"data\":" + server.data().getAsJsonArray("store").get(0) + "}";
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, new Intent().putExtra("res", res)).setup().get();
        // The default payment choice is refused with a toast, and no order is created.
        click(pay, R.id.btn_pay);
        assertEquals("暂不支持微信支付", toast());
        assertNull(server.last("/api/monster/monsterOrder"));

        click(pay, R.id.rb_zfb);
        click(pay, R.id.btn_pay);
        // This payment method first creates the order, then asks the pay endpoint; the failure
        // toast arrives asynchronously, so it is polled, and the screen stays open.
        sent("/api/monster/monsterOrder");
        sent("/api/pay/aliPay");
        waitFor(() -> "支付失败".equals(toast()));
        assertFalse(pay.isFinishing());

        click(pay, R.id.rb_yue);
        // btn_add raises the quantity from 1 to 2 before paying from the wallet.
        click(pay, R.id.btn_add);
        click(pay, R.id.btn_pay);
        // Index 1 is the second order, sent with id 401 and num 2.
        Map<String, String> order = sent("/api/monster/monsterOrder", 1);
        assertEquals("401", order.get("id"));
        assertEquals("2", order.get("num"));
        sent("/api/pay/wallet");
        assertEquals("支付成功", toast());
        assertTrue(pay.isFinishing());
        // The server's stored wallet after the payment must read "80.20".
        assertEquals("80.20", server.data().getAsJsonArray("users").get(0).getAsJsonObject().get("wallet").getAsString());
    }

    @Test
    public void pointsMallShowsAPagePerCategory() throws Exception {
        loggedIn();
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        sent("/api/integral/index");
        // The mall's index starts one goods request per category page, three in all, before settle
        // lets the pages bind.
        waitFor(() -> server.received("/api/integral/goodsList").size() == 3);
        settle();
        // Tapping the 生活 tab moves the pager to item 2, the same index pages() uses.
        click(byText(shop.findViewById(R.id.tab), "生活"));
        assertEquals(2, ((ViewPager) shop.findViewById(R.id.vp)).getCurrentItem());
        RecyclerView life = pages(shop).get(2).getView().findViewById(R.id.recycle_view);
        assertEquals(2, life.getAdapter().getItemCount());
        assertEquals("保温杯", text(row(life, 0), R.id.tv_name));
        assertEquals("200积分", text(row(life, 0), R.id.tv_price));

        ((View) shop.findViewById(R.id.image2).getParent()).performClick();
        Intent web = shadowOf(shop).getNextStartedActivity();
        assertEquals(HTMLBrowserActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.url() + "/page/mall.html", web.getStringExtra("Url"));
    }

    @Test
    public void searchGivesItsTitleToEveryPage() throws Exception {
        loggedIn();
        // History is stored as entries each ending in "|", so "耳机|" holds one entry.
        SharedUtils.saveData(RuntimeEnvironment.getApplication(), "history", "耳机|");
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        waitFor(() -> server.received("/api/integral/goodsList").size() == 3);
        click(shop, R.id.btn_search);
        Intent started = shadowOf(shop).getNextStartedActivityForResult().intent;
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started).setup().get();
        sent("/api/integral/hotWord");
        // The first history chip shows 耳机, while hot words from the server fill the second area.
        assertEquals("耳机", ((TextView) ((ViewGroup) search.findViewById(R.id.desc1)).getChildAt(0)).getText().toString());
        assertNotNull(byText(search.findViewById(R.id.desc2), "保温杯"));
        // The button reads 取消 while the field is empty and switches to 搜索 once text is typed.
        assertEquals("取消", text(search, R.id.btn_ok));
        type(search, R.id.et_content, "充电宝");
        assertEquals("搜索", text(search, R.id.btn_ok));
        click(search, R.id.btn_ok);
        assertTrue(search.isFinishing());
        // The search is appended to history: "耳机|" becomes "耳机|充电宝|".
        assertEquals("耳机|充电宝|", SharedUtils.getData(search, "history"));

        // Handing the result back sets the search button's text and starts one new goods request
        // per page, requests 4 to 6.
        shadowOf(shop).receiveResult(started, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertEquals("充电宝", text(shop, R.id.btn_search));
        waitFor(() -> server.received("/api/integral/goodsList").size() == 6);
        settle();
        // Each of the three new requests, one per page, carries the search as its title.
        for (Map<String, String> sent : server.received("/api/integral/goodsList").subList(3, 6)) {
            assertEquals("充电宝", sent.get("title"));
        }
        RecyclerView all = pages(shop).get(0).getView().findViewById(R.id.recycle_view);
        assertEquals(1, all.getAdapter().getItemCount());
        assertEquals("迷你充电宝", text(row(all, 0), R.id.tv_name));
    }

    @Test
    public void myOrdersByTabAndLocalDelete() throws Exception {
        loggedIn();
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        // The orders screen starts on state 1; tapping rb_2 asks for state 2.
        assertEquals("1", sent("/api/integral/orderList").get("state"));
        click(orders, R.id.rb_2);
        assertEquals("2", sent("/api/integral/orderList", 1).get("state"));
        // Tab 2's list is found under fragment tag "400", tab 1's under "300".
        RecyclerView second = list(orders, "400");
        assertEquals("订单编号：J20240502001", text(row(second, 0), R.id.tv_order));
        assertEquals("待收货", text(row(second, 0), R.id.tv_state));
        click(row(second, 0));
        Intent detail = shadowOf(orders).getNextStartedActivity();
        assertEquals(MyOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1102", detail.getStringExtra("id"));

        click(orders, R.id.rb_1);
        // btn_right toggles manage mode: its text becomes 完成 and the bottom bar shows on tab 1.
        click(orders, R.id.btn_right);
        assertEquals("完成", text(orders, R.id.btn_right));
        assertEquals(View.VISIBLE, orders.findViewById(R.id.ll_bottom).getVisibility());
        // The bar is hidden on tab 3 and shown again on returning to tab 1.
        click(orders, R.id.rb_3);
        assertEquals(View.GONE, orders.findViewById(R.id.ll_bottom).getVisibility());
        click(orders, R.id.rb_1);
        assertEquals(View.VISIBLE, orders.findViewById(R.id.ll_bottom).getVisibility());
        click(orders, R.id.btn_qx);
        assertTrue(((CheckBox) orders.findViewById(R.id.btn_qx)).isChecked());
        click(orders, R.id.brn_del);
        // After select-all and delete, row 0 of tab 1 no longer carries an order number view, and
        // no request is checked for the delete.
        assertNull(row(list(orders, "300"), 0).findViewById(R.id.tv_order));
        // Tapping btn_right again leaves manage mode, restores 管理 and hides the bar.
        click(orders, R.id.btn_right);
        assertEquals("管理", text(orders, R.id.btn_right));
        assertEquals(View.GONE, orders.findViewById(R.id.ll_bottom).getVisibility());
    }

    @Test
    public void myOrdersShowOneTabAfterRecreate() throws Exception {
        loggedIn();
        ActivityController<MyOrderActivity> orders = Robolectric.buildActivity(MyOrderActivity.class).setup();
        click(orders.get(), R.id.rb_2);
        // Recreating the screen builds it anew: index 2 is its first request, again for state 1,
        // not for the tab chosen before.
        orders.recreate();
        assertEquals("1", sent("/api/integral/orderList", 2).get("state"));
        // Exactly one tab fragment is shown after the recreate and after switching tabs.
        assertEquals(1, shown(orders.get()));
        click(orders.get(), R.id.rb_3);
        assertEquals(1, shown(orders.get()));
    }

    @Test
    public void ordersManagedBeforeTheListCameAndAFailedPageAskedAgain() throws Exception {
        JsonArray orders = server.data().getAsJsonArray("orders");
        // Ten copies of the first order give 11, so the list spans a full page of 10 and a second
        // page of 1.
        for (int i = 0; i < 10; i++) {
            orders.add(orders.get(0).deepCopy());
        }
        loggedIn();
        String token = SharedUtils.getData(RuntimeEnvironment.getApplication(), "token");
        // Without the token the list is refused: first none has come, later a page fails.
        SharedUtils.saveData(RuntimeEnvironment.getApplication(), "token", "");
        MyOrderActivity screen = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        sent("/api/integral/orderList");
        // Manage, select-all and delete run while no list has arrived yet.
        click(screen, R.id.btn_right);
        click(screen, R.id.btn_qx);
        click(screen, R.id.brn_del);
        SharedUtils.saveData(RuntimeEnvironment.getApplication(), "token", token);
        // With the token back, pulling down refreshes: request index 1.
        pull(screen, 400);
        sent("/api/integral/orderList", 1);
        SharedUtils.saveData(RuntimeEnvironment.getApplication(), "token", "");
        // Without the token, pulling up fails: request index 2.
        pull(screen, -400);
        sent("/api/integral/orderList", 2);
        SharedUtils.saveData(RuntimeEnvironment.getApplication(), "token", token);
        pull(screen, -400);
        // The next pull asks for page 2 again, so the failed page is not skipped, and 10 plus 1
        // gives 11 rows.
        assertEquals("2", sent("/api/integral/orderList", 3).get("page"));
        assertEquals(11, list(screen, "300").getAdapter().getItemCount());
    }

    /** A finger pulled down (dy > 0) or up on the first tab's pull layout, with its list at the end. */
    private static void pull(MyOrderActivity orders, float dy) {
        // The adapter is null when no list has arrived; otherwise the list is scrolled to its last
        // row and laid out so the drag counts as reaching the end.
        RecyclerView list = list(orders, "300");
        if (list.getAdapter() != null) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            row(list, list.getAdapter().getItemCount() - 1);
        }
        // The drag goes to the list's parent, the pull layout.
        drag((View) list.getParent(), dy);
    }

    private static RecyclerView list(MyOrderActivity orders, String tag) {
        // Finds the fragment by its tag; it throws if no fragment has that tag.
        return orders.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.recycle_view);
    }

    @Test
    public void orderDetailConfirmsReceipt() throws Exception {
        loggedIn();
        MyOrderDetailActivity detail = Robolectric.buildActivity(MyOrderDetailActivity.class,
                new Intent().putExtra("id", "1102").putExtra("type", "2")).setup().get();
        assertEquals("1102", sent("/api/integral/orderDetail").get("id"));
        assertEquals("待收货", text(detail, R.id.tv_state));
        assertEquals("SF1234567890", text(detail, R.id.tv_log_num));
        click(detail, R.id.btn_ok);
        // Confirming sends the order id, and the reload, the second detail request, shows 已完成 and
        // hides the button.
        assertEquals("1102", sent("/api/integral/confirm").get("id"));
        assertEquals("确认完成", toast());
        sent("/api/integral/orderDetail", 1);
        assertEquals("已完成", text(detail, R.id.tv_state));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_ok).getVisibility());
    }

    @Test
    public void companyDetailShowsItsHtml() throws Exception {
        loggedIn();
        GSDetailActivity company = Robolectric.buildActivity(GSDetailActivity.class, new Intent().putExtra("id", "1301")).setup().get();
        assertEquals("1301", sent("/api/index/businessDetail").get("id"));
        assertEquals("无二城家政服务有限公司", text(company, R.id.tv_gs_name));
        assertEquals("09:00-18:00", text(company, R.id.tv_time));
        assertEquals("家电维修", text(company, R.id.tv_s2));
        assertEquals("128次", text(company, R.id.tv_num));
        assertTrue(text(company, R.id.tv_content).contains("无二城家政服务有限公司成立于2018年"));

        JsonArray one = new JsonArray();
        one.add("日常保洁");
        // The first company's services are replaced by a one-item array, and the screen is built
        // again to reload it.
        server.data().getAsJsonArray("companies").get(0).getAsJsonObject().add("service", one);
        company = Robolectric.buildActivity(GSDetailActivity.class, new Intent().putExtra("id", "1301")).setup().get();
        sent("/api/index/businessDetail", 1);
        assertEquals("日常保洁", text(company, R.id.tv_s1));
        // With one service, the second service slot is empty while the count is unchanged.
        assertEquals("", text(company, R.id.tv_s2));
        assertEquals("128次", text(company, R.id.tv_num));
    }

    @Test
    public void searchBeforeTheGoodsArriveShowsItsTitle() throws Exception {
        // No login here, so the mall's index request is refused with the login toast before any
        // goods arrive.
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        sent("/api/integral/index");
        assertEquals("请先登录", toast());
        click(shop, R.id.btn_search);
        Intent started = shadowOf(shop).getNextStartedActivityForResult().intent;
        // A result intent carrying only a title still sets the search button's text.
        shadowOf(shop).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("title", "充电宝"));
        assertEquals("充电宝", text(shop, R.id.btn_search));
    }
}
