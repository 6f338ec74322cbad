/*
 * Monster jobs M2-M13: fight, contract monster and skins, its info and drops, bag and deploy records,
 * deploying a monster, items, rewards.
 */
package com.jalvotec.wec;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.jalvotec.wec.activity.AddWpActivity;
import com.jalvotec.wec.activity.EditMonsterActivity;
import com.jalvotec.wec.activity.GWZZActivity;
import com.jalvotec.wec.activity.GwfbActivity;
import com.jalvotec.wec.activity.ModifyWpActivity;
import com.jalvotec.wec.activity.MyDropActivity;
import com.jalvotec.wec.activity.MyKnapsackActivity;
import com.jalvotec.wec.activity.MyWpActivity;
import com.jalvotec.wec.activity.TabActivity;
import com.jalvotec.wec.constant.MyApp;
import com.jalvotec.wec.fragment.FragmentMonster;
import com.google.gson.JsonArray;
import com.luck.picture.lib.PictureSelectorActivity;
import com.obvotra.glib.utils.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric tests of the monster screens: fights, the contract monster's skins and drops, the
 * knapsack, deploying, items and rewards. Each test logs in, builds its screen with setup() and
 * waits for the expected request with sent. It then taps views and checks both the UI and the
 * parameters the fake server received.
 */
public class MonsterTest extends AppTest {

    @Test
    public void fightAWildMonsterAndWin() throws Exception {
        TabActivity tab = fightScreen(TabActivity.class, "601", "1");
        // This is a second tap after the one fightScreen made. The count of one fight request
        // below shows it starts nothing new.
        tab.findViewById(R.id.btn_get_task).performClick();
        // publishDetail carries type 1, taken from the intent's type extra.
        assertEquals("1", server.last("/api/monster/publishDetail").get("type"));
        assertEquals("发布人：无二城", text(tab.getWindow().getDecorView(), R.id.tv_fbr));
        // The downloaded GIF is stored in FileUtils' temp directory under its own file name.
        assertTrue(new File(FileUtils.getTempPath(), "slime_2.gif").isFile());
        // The fight request carries the fix set in fightScreen, latitude 30.27.
        assertEquals("30.27", sent("/api/monster/fight").get("latitude"));
        assertTrue(MyApp.isFire);
        // Ten seconds of main-looper time let the delayed fight result come due without real
        // waiting.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, server.received("/api/monster/fight").size());
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("恭喜你 战斗胜利!", text(result.getWindow().getDecorView(), R.id.tv_tip));
        result.findViewById(R.id.tv_ok).performClick();
        // Confirming with tv_ok opens MyDropActivity, and the fight screen sets RESULT_OK for
        // whatever started it.
        assertEquals(MyDropActivity.class, nextActivity(tab));
        assertEquals(Activity.RESULT_OK, shadowOf(tab).getResultCode());
    }

    @Test
    public void aMonsterTooFarAwayIsNotFought() throws Exception {
        // With fight "0", fightIntent writes fight_reason "2". The screen answers with a too-far
        // toast and sends no fight request.
        TabActivity tab = fightScreen(TabActivity.class, "602", "0");
        settle();
        assertEquals("距离太远，不可攻击", toast());
        assertNull(server.last("/api/monster/fight"));
        // The back button is looked up inside the vp pager rather than on the activity.
        click(tab.findViewById(R.id.vp).findViewById(R.id.btn_backss));
        assertTrue(tab.isFinishing());
    }

    @Test
    public void aGifThatCannotBeDownloadedIsReported() throws Exception {
        // img4 of the first wild monster now points at loopback port 1, where nothing answers, so
        // its download fails. The data is changed before loggedIn and the build so the screen sees
        // the new URL.
        server.data().getAsJsonArray("wild").get(0).getAsJsonObject().addProperty("img4", "http://127.0.0.1:1/lost_4.gif");
        loggedIn();
        // The screen is built directly instead of through fightScreen, because fightScreen waits
        // for a drawable that never arrives here.
        TabActivity tab = Robolectric.buildActivity(TabActivity.class, fightIntent("601", "1")).setup().get();
        sent("/api/monster/publishDetail");
        waitForToast("加载资源失败");
        // Clearing the toasts makes the next check prove the tap raises the failure toast again,
        // rather than reading the earlier one.
        ShadowToast.reset();
        click(tab, R.id.btn_get_task);
        assertEquals("加载资源失败", toast());
        click(tab, R.id.btn_backss);
        assertTrue(tab.isFinishing());
    }

    @Test
    public void theSingleFightScreenUsesCachedGifsAndPlaysALoss() throws Exception {
        // dragon_4.gif is fetched from the fake server into the temp directory first, so the
        // single fight screen finds it already there. REPLACE_EXISTING stops a file left by an
        // earlier test from failing the copy.
        try (InputStream in = new URL(server.url() + "/res/dragon_4.gif").openStream()) {
            Files.copy(in, new File(FileUtils.getTempPath(), "dragon_4.gif").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        GWZZActivity gwzz = fightScreen(GWZZActivity.class, "602", "1");
        // a second tap before the answer, and one while the fight runs, start nothing
        click(gwzz, R.id.btn_get_task);
        assertEquals("602", sent("/api/monster/fight").get("id"));
        click(gwzz, R.id.btn_get_task);
        settle();
        // Despite the two extra taps, one fight request is recorded.
        assertEquals(1, server.received("/api/monster/fight").size());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        View result = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("很遗憾，战斗失败了", text(result, R.id.tv_tip));
        // A lost fight hides tv_ok, leaving tv_cancle as the way out, and that finishes the
        // screen.
        assertEquals(View.GONE, result.findViewById(R.id.tv_ok).getVisibility());
        result.findViewById(R.id.tv_cancle).performClick();
        assertTrue(gwzz.isFinishing());
    }

    @Test
    public void aGifThatCannotBeDownloadedClosesTheFightScreen() throws Exception {
        loggedIn();
        // A location without coordinates is enough here, since no fight request should be sent.
        MyApp.appLocations = new AMapLocation("gps");
        server.data().getAsJsonArray("wild").get(1).getAsJsonObject().addProperty("img2", "http://127.0.0.1:1/golem_2.gif");
        // The intent is written inline with no fight or fight_reason fields, unlike fightIntent's.
        final GWZZActivity gwzz = Robolectric.buildActivity(GWZZActivity.class, new Intent().putExtra("id", "602").putExtra("type", "1")
                .putExtra("res", "{\"code\":1,\"data\":{\"monster\":[{\"id\":\"602\",\"type\":\"1\"}]}}")).setup().get();
        sent("/api/monster/publishDetail");
        click(gwzz, R.id.btn_get_task);
        // The test waits until the failed download has closed the screen. It then checks the
        // toast, and settle lets pending work run before confirming no fight request went out.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return gwzz.isFinishing();
            }
        });
        assertEquals("加载资源失败", toast());
        settle();
        assertNull(server.last("/api/monster/fight"));
    }

    @Test
    public void contractMonsterShowsInfoSkinsAndItems() throws Exception {
        View qygw = contractTab();
        assertEquals("小火龙", text(qygw, R.id.tv_gw_name));
        assertEquals("等级： 1级", text(qygw, R.id.tv_level));
        // lv_list holds skin levels and pf_list holds skins; the fake data has two of each.
        assertEquals(2, count(qygw, R.id.lv_list));
        assertEquals(2, count(qygw, R.id.pf_list));
        assertEquals("当前", text(row(qygw, R.id.pf_list, 0), R.id.tv_set));
        // The drop rate appears as a percentage with a 掉落率： label.
        assertEquals("掉落率：5%", text(row(qygw, R.id.wp_list, 0), R.id.tv_dll));
    }

    @Test
    public void tappingASkinMakesItCurrent() throws Exception {
        View qygw = contractTab();
        qygw.findViewById(R.id.rb_2).performClick();
        row(qygw, R.id.pf_list, 1).performClick();
        // Tapping skin row 1 and then level row 1 is what sends setSkin with id 102.
        row(qygw, R.id.lv_list, 1).performClick();
        assertEquals("102", sent("/api/monster/setSkin").get("id"));
        assertEquals("设为当前", text(row(qygw, R.id.pf_list, 0), R.id.tv_set));
        row(qygw, R.id.lv_list, 0).performClick();
        // Back on the first level, the current mark now sits on skin row 1 instead of row 0, where
        // it started.
        assertEquals("当前", text(row(qygw, R.id.pf_list, 1), R.id.tv_set));
        assertEquals("设为当前", text(row(qygw, R.id.pf_list, 0), R.id.tv_set));
    }

    @Test
    public void noSkinLevelsShowNoSkins() throws Exception {
        // With skins emptied before login, both lists count 0. count also gives 0 for a list with
        // no adapter, so either case passes.
        server.data().add("skins", new JsonArray());
        View qygw = contractTab();
        assertEquals(0, count(qygw, R.id.lv_list));
        assertEquals(0, count(qygw, R.id.pf_list));
    }

    @Test
    public void editMonsterNameIntroAndBackground() throws Exception {
        // Removing backimg from the first user's contract means the first save has no background
        // to send.
        server.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("contract").remove("backimg");
        loggedIn();
        EditMonsterActivity edit = Robolectric.buildActivity(EditMonsterActivity.class).setup().get();
        sent("/api/monster/contract");
        // The editor's info tab is the fragment tagged "4".
        assertEquals("小火龙", text(frag(edit, "4"), R.id.et_gw_nickname));
        // A name made of just a space counts as empty and is refused.
        type(edit, R.id.et_gw_nickname, " ");
        click(edit, R.id.btn_save);
        assertEquals("请输入怪物昵称", toast());
        type(edit, R.id.et_gw_nickname, "大火龙");
        click(edit, R.id.btn_save);
        // With no contract background and none picked, saveInfo carries no back parameter.
        assertNull(sent("/api/monster/saveInfo").get("back"));
        click(edit, R.id.iv_bac_img);
        pickImage(edit);
        sent("/api/common/upload");
        click(edit, R.id.btn_save);
        // This reads the second saveInfo request, made after the upload.
        Map<String, String> saved = sent("/api/monster/saveInfo", 1);
        assertEquals("大火龙", saved.get("name"));
        // The uploaded picture's server path, under /uploads/, is sent as back.
        assertTrue(saved.get("back").startsWith("/uploads/"));
        assertEquals("修改成功", toast());
        // The test calls finish itself so the result code set by the save can be read.
        edit.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
    }

    @Test
    public void dropItemsNeedTimeAndRateAndARedPacketGoesToAlipay() throws Exception {
        EditMonsterActivity edit = dropsScreen();
        View wp = frag(edit, "5");
        wp.findViewById(R.id.btn_add_wp).performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The add-item sheet lists three catalogue rows.
        assertEquals(3, count(sheet, R.id.group_list));
        row(sheet, R.id.group_list, 1).performClick();
        // The contract already holds item 301, so adding catalogue row 1 makes two rows.
        assertEquals(2, count(wp, R.id.wp_list));
        wp.findViewById(R.id.btn_ok).performClick();
        // The new row has no expiry or rate yet, so saving is refused.
        assertEquals("请设置过期时间和掉落率", toast());
        // The same sheet view is tapped again to add a third item.
        row(sheet, R.id.group_list, 2).performClick();
        String[] rates = {"8", "12", "7.5"};
        for (int i = 0; i < 3; i++) {
            ((TextView) row(wp, R.id.wp_list, i).findViewById(R.id.et_dll)).setText(rates[i]);
        }
        // Only rows 1 and 2 get a picked time; row 0 keeps the 2030-01-01 10:00 expiry it came
        // with.
        pickTime(row(wp, R.id.wp_list, 1), R.id.et_gw_nickname);
        pickTime(row(wp, R.id.wp_list, 2), R.id.et_gw_nickname);
        // Red-packet money, count and rate are all set to 5.
        for (int id : new int[]{R.id.red_money, R.id.red_num, R.id.et_dll}) {
            ((TextView) wp.findViewById(id)).setText("5");
        }
        ((TextView) wp.findViewById(R.id.red_title)).setText("红包");
        wp.findViewById(R.id.btn_ok).performClick();
        Map<String, String> saved = sent("/api/monster/contractItemSave");
        // Rates go out with % appended, and each item is encoded as id|expiry|rate, for example
        // 301|2030-01-01 10:00|8%.
        assertEquals("5%", saved.get("red_rate"));
        assertEquals("301|2030-01-01 10:00|8%", saved.get("item[0]"));
        assertTrue(saved.get("item[1]"), saved.get("item[1]").matches("302\\|\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d\\|12%"));
        assertTrue(saved.get("item[2]"), saved.get("item[2]").matches("303\\|\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d\\|7.5%"));
        // The order price of 25.0 matches the typed money times count: 5 × 5 = 25.
        assertEquals(25.0, server.data().getAsJsonArray("payorders").get(0).getAsJsonObject().get("price").getAsDouble(), 0);
        // The pay request's order number starts with W, and the flow must end with the 支付失败 toast.
        assertTrue(sent("/api/pay/aliPay").get("order_no").startsWith("W"));
        waitForToast("支付失败");
    }

    @Test
    public void anItemAddedFromTheDropsDialogReloadsTheChoices() throws Exception {
        EditMonsterActivity edit = dropsScreen();
        View wp = frag(edit, "5");
        wp.findViewById(R.id.btn_add_wp).performClick();
        // The sheet's own btn_add_wp starts AddWpActivity for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_add_wp).performClick();
        Intent add = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(AddWpActivity.class.getName(), add.getComponent().getClassName());
        // A RESULT_OK answer makes the editor ask for the item list again, which shows up as a
        // second itemList request.
        shadowOf(edit).receiveResult(add, Activity.RESULT_OK, new Intent());
        sent("/api/monster/itemList", 1);
        wp.findViewById(R.id.btn_add_wp).performClick();
        row(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.group_list, 0).performClick();
        assertEquals(0, count(wp, R.id.wp_list));
    }

    @Test
    public void myMonstersOpenTheDeployScreen() throws Exception {
        loggedIn();
        MyKnapsackActivity bag = Robolectric.buildActivity(MyKnapsackActivity.class).setup().get();
        // rb_2 opens the monster list in the fragment tagged "5".
        click(bag, R.id.rb_2);
        sent("/api/monster/monsterList");
        View knapsack = frag(bag, "5");
        // Row 1 of list1 groups the level-2 monsters, and each group row has its own wp_list of
        // monsters.
        View level2 = row(knapsack, R.id.list1, 1);
        assertEquals("2级怪物", text(level2, R.id.tv_leave));
        assertEquals("冰晶狐", text(row(level2, R.id.wp_list, 0), R.id.tv_name));
        // btn_tf starts GwfbActivity with the monster's id, 502, as an extra.
        row(level2, R.id.wp_list, 0).findViewById(R.id.btn_tf).performClick();
        Intent next = shadowOf(bag).getNextStartedActivity();
        assertEquals(GwfbActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("502", next.getStringExtra("id"));
    }

    @Test
    public void deployRecordsListAndDelete() throws Exception {
        loggedIn();
        MyKnapsackActivity bag = Robolectric.buildActivity(MyKnapsackActivity.class).setup().get();
        click(bag, R.id.rb_2);
        View knapsack = frag(bag, "5");
        // Inside the knapsack fragment, its own rb_2 switches to deploy records.
        knapsack.findViewById(R.id.rb_2).performClick();
        sent("/api/monster/publishMonsterList");
        assertEquals(1, count(knapsack, R.id.list12));
        row(knapsack, R.id.list12, 0).findViewById(R.id.btn_del).performClick();
        // Deleting first asks for confirmation. Only btn_commit sends delPublishMonster, after
        // which the list is requested again and comes back empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();
        assertEquals("603", sent("/api/monster/delPublishMonster").get("id"));
        sent("/api/monster/publishMonsterList", 1);
        assertEquals(0, count(knapsack, R.id.list12));
    }

    @Test
    public void deployAMonsterWithARedPacketGoesToAlipay() throws Exception {
        loggedIn();
        GwfbActivity gwfb = Robolectric.buildActivity(GwfbActivity.class, new Intent().putExtra("id", "502")).setup().get();
        sent("/api/monster/index");
        // The deploy screen fills the name from /api/monster/index for id 502.
        assertEquals("冰晶狐", text(gwfb.getWindow().getDecorView(), R.id.et_gw_nickname));
        click(gwfb, R.id.btn_ok);
        // Submitting without a centre point is refused.
        assertEquals("请选择中心点", toast());
        click(gwfb, R.id.v1);
        // v1 opens a picker for a result, and the test hands back the address and coordinates
        // directly.
        Intent map = shadowOf(gwfb).getNextStartedActivityForResult().intent;
        shadowOf(gwfb).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("address", "西湖")
                .putExtra("latitude", "30.27").putExtra("longitude", "120.15"));
        type(gwfb, R.id.v3, "1");
        type(gwfb, R.id.v4, "冰晶狐来了");
        click(gwfb, R.id.iv_bac_img);
        pickImage(gwfb);
        click(gwfb, R.id.v2);
        // byText finds the 3km choice in the range dialog, which the publish request sends as
        // range "3".
        click(byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "3km"));
        type(gwfb, R.id.red_money, "10");
        type(gwfb, R.id.red_num, "2");
        // A lone "." is entered before 0.5, so the screen meets a rate that is not yet a number.
        type(gwfb, R.id.et_dll, ".");
        type(gwfb, R.id.et_dll, "0.5");
        click(gwfb, R.id.btn_add_wp);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        click(row(sheet, R.id.group_list, 1));
        click(sheet.findViewById(R.id.btn_ok));
        View item = row(gwfb.getWindow().getDecorView(), R.id.wp_list, 0);
        ((TextView) item.findViewById(R.id.et_dll)).setText(".");
        ((TextView) item.findViewById(R.id.et_dll)).setText("0.3");
        pickTime(item, R.id.et_gw_nickname);
        // The red-packet label reads 20.00, the typed money times count: 10 × 2 = 20.
        assertEquals("20.00元红包", text(gwfb.getWindow().getDecorView(), R.id.red_title));
        click(gwfb, R.id.btn_ok);
        // The picked image is uploaded with is_multi 1 before publish, and publish sends the
        // uploaded path as back.
        assertEquals("1", sent("/api/common/upload").get("is_multi"));
        Map<String, String> published = sent("/api/monster/publish");
        assertEquals("502", published.get("id"));
        assertEquals("3", published.get("range"));
        assertEquals("西湖", published.get("address"));
        assertTrue(published.get("back").startsWith("/uploads/"));
        // Deploy item rates go out as typed, 0.3 with no % suffix, unlike the contract drop items.
        assertTrue(published.get("item[0]"), published.get("item[0]").matches("302\\|\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d\\|0.3"));
        sent("/api/pay/aliPay");
        waitForToast("支付失败");
    }

    @Test
    public void myItemsListAndOpenAddOrEdit() throws Exception {
        loggedIn();
        MyKnapsackActivity bag = Robolectric.buildActivity(MyKnapsackActivity.class).setup().get();
        click(bag, R.id.rb_3);
        // The item list is paged (is_page 1) and shown in the fragment tagged "6".
        assertEquals("1", sent("/api/monster/itemList").get("is_page"));
        View mywp = frag(bag, "6");
        assertEquals(3, count(mywp, R.id.recycle_view));
        assertEquals("x10", text(row(mywp, R.id.recycle_view, 0), R.id.tv_num));
        mywp.findViewById(R.id.btn).performClick();
        assertEquals(AddWpActivity.class, nextActivity(bag));
        row(mywp, R.id.recycle_view, 1).performClick();
        // Tapping a row opens ModifyWpActivity for a result with the item id. A RESULT_OK answer
        // then triggers a second itemList request.
        Intent edit = shadowOf(bag).getNextStartedActivityForResult().intent;
        assertEquals("302", edit.getStringExtra("id"));
        assertEquals(ModifyWpActivity.class.getName(), edit.getComponent().getClassName());
        shadowOf(bag).receiveResult(edit, Activity.RESULT_OK, new Intent());
        sent("/api/monster/itemList", 1);
    }

    @Test
    public void aFailedLoadMoreOfMyItemsAsksForTheSamePageAgain() throws Exception {
        loggedIn();
        MyKnapsackActivity bag = Robolectric.buildActivity(MyKnapsackActivity.class).setup().get();
        click(bag, R.id.rb_3);
        sent("/api/monster/itemList");
        // row lays the recycler out, so its rows exist before the pull view is dragged.
        row(frag(bag, "6"), R.id.recycle_view, 0);
        View pull = frag(bag, "6").findViewById(R.id.ptrl_list);
        // The wec.server property redirects requests to an unreachable address, so this load-more
        // fails with a network toast.
        System.setProperty("wec.server", "http://127.0.0.1:1");
        drag(pull, -300);
        waitForToast("网络连接失败");
        System.setProperty("wec.server", server.url());
        drag(pull, -300);
        // With the server URL restored, the next load-more asks for page 2 again, so the failed
        // page was not counted as loaded.
        assertEquals("2", sent("/api/monster/itemList", 1).get("page"));
    }


    @Test
    public void theDeployScreenShowsItsMonstersAgainWhenRecreated() throws Exception {
        loggedIn();
        ActivityController<GwfbActivity> c = Robolectric.buildActivity(GwfbActivity.class, new Intent().putExtra("id", "502")).setup();
        sent("/api/monster/index");
        // recreate destroys and rebuilds the activity as a configuration change would. The monster
        // fragments nested inside its first fragment must come back with their names.
        c.recreate();
        settle();
        // A TreeSet sorts the names, so the check does not depend on fragment order.
        java.util.Set<String> names = new java.util.TreeSet<>();
        for (Fragment f : c.get().getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (f instanceof FragmentMonster) names.add(text(f.getView(), R.id.tv_name));
        }
        assertEquals("[冰晶狐, 雷电鼠]", names.toString());
    }

    @Test
    public void addAnItemNeedsAPicture() throws Exception {
        loggedIn();
        AddWpActivity add = Robolectric.buildActivity(AddWpActivity.class).setup().get();
        type(add, R.id.et_num, "2");
        type(add, R.id.et_title, "雨伞");
        type(add, R.id.et_content, "下雨用");
        click(add, R.id.btn_up);
        // Submitting without a picture is refused before any upload.
        assertEquals("请添加图片", toast());
        click(add, R.id.iv_pic);
        pickImage(add);
        click(add, R.id.btn_up);
        sent("/api/common/upload");
        // After the upload, sendItem carries the uploaded path as img.
        Map<String, String> item = sent("/api/monster/sendItem");
        assertEquals("雨伞", item.get("title"));
        assertTrue(item.get("img").startsWith("/uploads/"));
        assertEquals("添加成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertTrue(add.isFinishing());
    }

    @Test
    public void editAnItem() throws Exception {
        loggedIn();
        ModifyWpActivity edit = Robolectric.buildActivity(ModifyWpActivity.class, new Intent().putExtra("id", "302")).setup().get();
        sent("/api/monster/itemInfo");
        assertEquals("宝箱", text(edit.getWindow().getDecorView(), R.id.et_title));
        type(edit, R.id.et_title, " ");
        click(edit, R.id.btn_up);
        assertEquals("请输入标题", toast());
        type(edit, R.id.et_title, "大宝箱");
        click(edit, R.id.btn_up);
        Map<String, String> item = sent("/api/monster/updateItem");
        assertEquals("302", item.get("id"));
        assertEquals("大宝箱", item.get("title"));
        // An unchanged picture is sent as the full URL it was loaded from, with no new upload.
        assertEquals(server.url() + "/res/item_box.png", item.get("img"));
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
    }

    @Test
    public void rewardsManageSelectAllAndDelete() throws Exception {
        loggedIn();
        MyDropActivity drop = Robolectric.buildActivity(MyDropActivity.class).setup().get();
        // rewardList is sent with type 1 for the fragment tagged "10" and type 2 for the one
        // tagged "20".
        assertEquals("1", sent("/api/user/rewardList").get("type"));
        View first = frag(drop, "10");
        assertEquals(2, count(first, R.id.recycle_view));
        click(drop, R.id.btn_right);
        click(drop, R.id.btn_qx);
        // btn_right enters manage mode, and btn_qx checks the static MyDropActivity.btnQx to
        // select every reward.
        assertTrue(MyDropActivity.btnQx.isChecked());
        click(drop, R.id.brn_del);
        // The selected ids are sent joined with a trailing comma, in list order: 1002 before 1001.
        assertEquals("1002,1001,", sent("/api/user/delReward").get("id"));
        assertTrue(row(first, R.id.recycle_view, 0).findViewById(R.id.tv_tips) != null);
        click(drop, R.id.rb_2);
        assertEquals("2", sent("/api/user/rewardList", 1).get("type"));
        assertEquals("已核销", text(row(frag(drop, "20"), R.id.recycle_view, 0), R.id.tv_tag));
        // A second instance built afterwards must still show ll_bottom after btn_right.
        MyDropActivity again = Robolectric.buildActivity(MyDropActivity.class).setup().get();
        click(again, R.id.btn_right);
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_bottom).getVisibility());
    }

    @Test
    public void screensShowOneTabAfterRecreate() throws Exception {
        loggedIn();
        // Each screen switches to rb_2 when it has one and is then recreated. shown must report
        // one visible tab, so restored fragments do not stack over new ones.
        for (Class<? extends FragmentActivity> screen : Arrays.asList(MyDropActivity.class, EditMonsterActivity.class, MyKnapsackActivity.class, MyWpActivity.class)) {
            ActivityController<? extends FragmentActivity> host = Robolectric.buildActivity(screen).setup();
            if (host.get().findViewById(R.id.rb_2) != null) {
                click(host.get(), R.id.rb_2);
            }
            host.recreate();
            assertEquals(screen.getSimpleName(), 1, shown(host.get()));
        }
    }

    // ---- helpers ----

    /** The knapsack's contract-monster tab once its info, skins and items have come. */
    private View contractTab() throws Exception {
        loggedIn();
        MyKnapsackActivity bag = Robolectric.buildActivity(MyKnapsackActivity.class).setup().get();
        // Both list requests must have arrived before the fragment is returned, so callers can
        // count rows straight away.
        sent("/api/monster/skinList");
        sent("/api/monster/contractItemList");
        return frag(bag, "4");
    }

    /** The monster editor on its drops tab once the contract's items and the catalogue have come. */
    private EditMonsterActivity dropsScreen() throws Exception {
        loggedIn();
        EditMonsterActivity edit = Robolectric.buildActivity(EditMonsterActivity.class).setup().get();
        // rb_2 opens the drops tab, whose catalogue arrives through itemList.
        click(edit, R.id.rb_2);
        sent("/api/monster/itemList");
        return edit;
    }

    /** Opens a fight screen on one monster near the fix, as the map's marker tap does, and taps 开始战斗 once its GIFs are shown. */
    private <T extends Activity> T fightScreen(Class<T> screen, String id, String fight) throws Exception {
        loggedIn();
        AMapLocation here = new AMapLocation("gps");
        here.setLatitude(30.27);
        here.setLongitude(120.15);
        // MyApp.appLocations is static and is set before the screen is built, so the screen reads
        // this fix of 30.27, 120.15.
        MyApp.appLocations = here;
        final T activity = Robolectric.buildActivity(screen, fightIntent(id, fight)).setup().get();
        sent("/api/monster/publishDetail");
        // The test waits until gw_gj_r has a drawable, meaning the GIF is shown, so the tap meets
        // a loaded screen.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) activity.findViewById(R.id.gw_gj_r)).getDrawable() != null;
            }
        });
        click(activity, R.id.btn_get_task);
        return activity;
    }

    /** What the map's marker tap hands a fight screen for one monster. */
    private static Intent fightIntent(String id, String fight) {
        // fight_reason is "0" when fight is "1" and "2" otherwise. For example, fightIntent("602",
        // "0") embeds "fight":"0","fight_reason":"2" in a one-monster answer.
        return new Intent().putExtra("id", id).putExtra("type", "1").putExtra("res", "{\"code\":1,\"data\":{\"monster\":[{\"id\":\""
                + id + "\",\"type\":\"1\",\"fight\":\"" + fight + "\",\"fight_reason\":\"" + (fight.equals("1") ? "0" : "2") + "\"}]}}");
    }

    private static View frag(FragmentActivity activity, String tag) {
        // An unknown tag makes findFragmentByTag return null, and this line then throws.
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static RecyclerView list(View root, int id) {
        RecyclerView list = root.findViewById(id);
        // Robolectric does not lay views out by itself. Measuring 1080 wide and laying out at
        // least 1920 high makes the RecyclerView bind its holders; a list that measures 600 high
        // is still laid out 1920 high.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, Math.max(list.getMeasuredHeight(), 1920));
        return list;
    }

    private static int count(View root, int id) {
        RecyclerView list = root.findViewById(id);
        // The adapter's item count includes rows outside the laid-out area, and a list with no
        // adapter counts as 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static View row(View root, int id, int position) {
        // Only positions bound during that layout have holders, so a row beyond the laid-out
        // height gives null and this throws.
        return list(root, id).findViewHolderForAdapterPosition(position).itemView;
    }

    private void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // waitFor keeps polling until the latest toast equals the given text.
                return text.equals(toast());
            }
        });
    }

    /** Puts a PNG in the device's pictures, picks it on the picker screen the host started and hands the result back. */
    private void pickImage(Activity host) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "pic.png"))) {
            // An 8×8 PNG in the public pictures folder is enough for the picker to list one image.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, pick).setup().get();
        // The picker's views are reached by index: child 1 is taken as the list and its position 0
        // picked, then child 3 is clicked to confirm.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((ListView) root.getChildAt(1)).performItemClick(null, 0, 0);
        root.getChildAt(3).performClick();
        // The picker's result intent is handed to the host as if it had returned, and idle then
        // runs the host's result handling.
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        shadowOf(getMainLooper()).idle();
    }
}
