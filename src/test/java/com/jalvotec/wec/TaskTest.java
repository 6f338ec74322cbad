/*
 * Jobs T2-T6, T19, B4, B5: publish and modify personal and business tasks, the full-screen feed,
 * a task's detail with its images and video, accepting a task.
 */
package com.jalvotec.wec;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalvotec.wec.activity.MainActivity;
import com.jalvotec.wec.activity.ModifyQyTaskActivity;
import com.jalvotec.wec.activity.ModifyTaskActivity;
import com.jalvotec.wec.activity.MyReleaseActivity;
import com.jalvotec.wec.activity.MyTaskDetail1Activity;
import com.jalvotec.wec.activity.MyJdDetailActivity;
import com.jalvotec.wec.activity.MyTaskDetailActivity;
import com.jalvotec.wec.activity.Page2Activity;
import com.jalvotec.wec.activity.PlayerActivity;
import com.jalvotec.wec.activity.PreviewActivity;
import com.jalvotec.wec.activity.TaskDetailActivity;
import com.jalvotec.wec.widget.MyVideoPlayer;

import cn.jzvd.Jzvd;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tests run the real screens in Robolectric against the fake server that TaskScreensTest
 * provides: they fill forms, then read back the posted fields with sent, the toasts with toast and
 * the records in server.data(), which some tests edit beforehand to set up a case and read
 * afterwards to see what was saved.
 */
public class TaskTest extends TaskScreensTest {

    @Test
    public void publishPersonalTaskGoesToAlipayUnpaid() throws Exception {
        loggedIn();
        pictures(2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.rb_fbdt);
        click(main, R.id.rb_rwfb);
        View form = form(main, "rwfb");
        tap(form, R.id.btn_ok);
        // With nothing filled in, OK stops at the first check, the title, and no sendTask request
        // may have been made.
        assertEquals("请输入标题", toast());
        assertNull(server.last("/api/task/sendTask"));
        tap(form, R.id.btn_type2);
        put(form, R.id.h1, "帮忙搬家");
        put(form, R.id.h2, "2");
        pickTime(form, R.id.h3);
        tap(form, R.id.h4);
        placeFromMap(main);
        put(form, R.id.h5, "10");
        put(form, R.id.et_fb6, "三楼搬到五楼");
        // Both pictures go up in one upload request marked is_multi 1.
        addPictures(main, form, 2);
        tap(form, R.id.btn_ok);
        Map<String, String> up = sent("/api/common/upload");
        assertEquals("1", up.get("is_multi"));
        Map<String, String> task = sent("/api/task/sendTask");
        assertEquals("3", task.get("type"));
        assertEquals("2", task.get("num"));
        assertEquals("1", task.get("filetype"));
        // split takes a regular expression, so the pipe is escaped; a bare "|" would match the
        // empty string and cut between every character. Two pictures give two names here.
        assertEquals(2, task.get("img").split("\\|").length);
        // Here the address is the picked map place alone; in the business test the detail typed
        // into et_detail is appended in brackets.
        assertEquals("杭州市西湖区文二路", task.get("address"));
        assertEquals("10", task.get("price"));
        sent("/api/pay/aliPay");
        // The Alipay answer comes back asynchronously, so the test polls until the failure toast
        // shows instead of reading the toast once.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "支付失败".equals(toast());
            }
        });
    }

    @Test
    public void publishBusinessRequestOfTheHallsType() throws Exception {
        loggedIn();
        pictures(1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.rb_qydt);
        sent("/api/index/businessHall");
        // Row 1, the second category of the hall list that businessHall filled, leads to the
        // business form.
        tap(row((RecyclerView) main.findViewById(R.id.classify_list), 1));
        final View form = form(main, "qyfb");
        // The service list and the contact fields are filled by later loads, so the test waits for
        // both the adapter and a non-empty et_fb5 before reading them.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((RecyclerView) form.findViewById(R.id.service_list)).getAdapter() != null
                        && ((TextView) form.findViewById(R.id.et_fb5)).length() > 0;
            }
        });
        assertEquals("先生", text(form, R.id.et_fb5));
        tap(form, R.id.btn_ok);
        // Before any service row is picked, OK is refused with 请选择服务地点.
        assertEquals("请选择服务地点", toast());
        tap(row((RecyclerView) form.findViewById(R.id.service_list), 0));
        put(form, R.id.et_fb1, "120");
        pickTime(form, R.id.et_fb2);
        tap(form, R.id.et_fb3);
        placeFromMap(main);
        put(form, R.id.et_detail, "2幢301");
        addPictures(main, form, 1);
        tap(form, R.id.btn_ok);
        Map<String, String> task = sent("/api/task/sendTask");
        assertEquals("1", task.get("type"));
        // The picked service's id goes out with a trailing comma: 1421,
        assertEquals("1421,", task.get("service_id"));
        assertEquals("杭州市西湖区文二路(2幢301)", task.get("address"));
        // Name, sex and phone were never typed; they are the prefilled contact values, the 先生
        // shown in et_fb5 going out as sex 1.
        assertEquals("城市猎人", task.get("name"));
        assertEquals("1", task.get("sex"));
        assertEquals("13800000000", task.get("phone"));
        assertEquals(1, task.get("img").split("\\|").length);
        assertEquals("发布成功", toast());
        assertEquals(MyReleaseActivity.class, nextActivity(main));
    }

    @Test
    public void modifyPersonalTask() throws Exception {
        ModifyTaskActivity modify = editor(MyTaskDetailActivity.class, "701", ModifyTaskActivity.class);
        assertEquals("帮忙取快递", text(modify, R.id.h1));
        type(modify, R.id.h1, "帮忙取两个快递");
        click(modify, R.id.btn_type2);
        // A count of 0 is rejected with 请输入数量; only the second updatePublish request, after the
        // count is set to 2, is checked for its fields.
        type(modify, R.id.h2, "0");
        click(modify, R.id.btn_ok);
        sent("/api/task/updatePublish");
        assertEquals("请输入数量", toast());
        type(modify, R.id.h2, "2");
        click(modify, R.id.btn_ok);
        Map<String, String> task = sent("/api/task/updatePublish", 1);
        assertEquals("701", task.get("id"));
        assertEquals("帮忙取两个快递", task.get("title"));
        assertEquals(2, task.get("img").split("\\|").length);
        // The first stored task now holds the new title, so the change was saved and not only
        // posted.
        assertEquals("帮忙取两个快递", server.data().getAsJsonArray("tasks").get(0).getAsJsonObject().get("title").getAsString());
        assertEquals("发布成功", toast());
    }

    @Test
    public void modifyingAnUnpaidTaskWaitsForItsPayment() throws Exception {
        // The first stored task is made to cost 10 and be unpaid before the editor loads it, so
        // saving leads on to an Alipay request.
        JsonObject unpaid = server.data().getAsJsonArray("tasks").get(0).getAsJsonObject();
        unpaid.addProperty("price", "10");
        unpaid.addProperty("paid", "0");
        ModifyTaskActivity modify = editor(MyTaskDetailActivity.class, "701", ModifyTaskActivity.class);
        click(modify, R.id.btn_ok);
        sent("/api/task/updatePublish");
        sent("/api/pay/aliPay");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "支付失败".equals(toast());
            }
        });
        assertFalse(modify.isFinishing());
    }

    @Test
    public void modifyBusinessTask() throws Exception {
        pictures(1);
        ModifyQyTaskActivity modify = editor(MyTaskDetail1Activity.class, "707", ModifyQyTaskActivity.class);
        // The business editor also loads businessIndex; the price, contact name and address detail
        // checked next come from task 707.
        sent("/api/task/businessIndex");
        assertEquals("80", text(modify, R.id.et_fb1));
        assertEquals("张三", text(modify, R.id.et_fb4));
        assertEquals("3幢201", text(modify, R.id.et_detail));
        type(modify, R.id.et_fb1, "90");
        addPictures(modify, modify.getWindow().getDecorView(), 1);
        click(modify, R.id.btn_ok);
        Map<String, String> task = sent("/api/task/updatePublish");
        assertEquals("707", task.get("id"));
        assertEquals("90", task.get("price"));
        // Editing must update task 707 in place and never post a new task.
        assertNull(server.last("/api/task/sendTask"));
        // Index 6 of the stored tasks is 707, as the next line checks; the fields left alone in
        // the editor (name, sex, service and address) keep their values through the update.
        JsonObject saved = server.data().getAsJsonArray("tasks").get(6).getAsJsonObject();
        assertEquals("707", saved.get("id").getAsString());
        assertEquals("张三", saved.get("name").getAsString());
        assertEquals("1", saved.get("sex").getAsString());
        assertEquals("1411,", saved.get("service_id").getAsString());
        assertEquals("杭州市西湖区文一路(3幢201)", saved.get("address").getAsString());
    }

    @Test
    public void taskEditorsAreOneAfterRecreate() throws Exception {
        loggedIn();
        ActivityController<ModifyTaskActivity> modify = Robolectric.buildActivity(ModifyTaskActivity.class, new Intent().putExtra("id", "701")).setup();
        sent("/api/task/publishDetail");
        // After recreate the editor loads its task again: the second publishDetail request, at
        // index 1, carries the same id.
        modify.recreate();
        assertEquals("701", sent("/api/task/publishDetail", 1).get("id"));
        // shown counts 1 for the recreated editor, and OK there still posts updatePublish for 701.
        assertEquals(1, shown(modify.get()));
        click(modify.get(), R.id.btn_ok);
        assertEquals("701", sent("/api/task/updatePublish").get("id"));
        // the business editor too
        int loads = server.received("/api/task/publishDetail").size();
        ActivityController<ModifyQyTaskActivity> rotated = Robolectric.buildActivity(ModifyQyTaskActivity.class, new Intent().putExtra("id", "707")).setup();
        sent("/api/task/publishDetail", loads);
        rotated.recreate();
        sent("/api/task/publishDetail", loads + 1);
        assertEquals(1, shown(rotated.get()));
        assertEquals("80", text(rotated.get(), R.id.et_fb1));
    }

    /** Opens my task's detail, taps its 修改 and opens the editor it starts once the task is loaded. */
    private <T extends Activity> T editor(Class<? extends Activity> detailScreen, String id, Class<T> editor) throws Exception {
        loggedIn();
        Activity detail = open(detailScreen, id);
        sent("/api/task/publishDetail");
        click(detail, R.id.btn_take_task);
        Intent edit = shadowOf(detail).getNextStartedActivity();
        assertEquals(editor.getName(), edit.getComponent().getClassName());
        // The editor is built from the very intent the detail started, so it gets the same extras,
        // among them the task id.
        T screen = Robolectric.buildActivity(editor, edit).setup().get();
        // The detail's own load is publishDetail request 0; the editor's load is request 1.
        sent("/api/task/publishDetail", 1);
        return screen;
    }

    @Test
    public void feedFullScreenPlaysVideoAndSwipesToDetail() throws Exception {
        loggedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The feed list must have loaded before rl_top opens the full-screen feed.
        sent("/api/task/taskList");
        click(main, R.id.rl_top);
        Intent full = shadowOf(main).getNextStartedActivity();
        Page2Activity page2 = Robolectric.buildActivity(Page2Activity.class, full).setup().get();
        RecyclerView pages = page2.findViewById(R.id.rv_page2);
        View first = row(pages, 0);
        assertEquals("帮忙买咖啡", text(first, R.id.tv_tag1));
        // A RecyclerView only binds rows it lays out, so the list is scrolled to position 2 before
        // that row is read.
        pages.scrollToPosition(2);
        View video = row(pages, 2);
        assertEquals("新店试吃体验", text(video, R.id.tv_tag1));
        // Once shown, the video row's player is already preparing, without a tap.
        assertEquals(Jzvd.STATE_PREPARING, ((MyVideoPlayer) video.findViewById(R.id.mp_video)).state);
        View title = video.findViewById(R.id.tv_title);
        // A touch moving from x 500 to 300, 200 px leftward within 10 ms, on the title counts as a
        // swipe that opens the task's detail for a result with request code 75.
        title.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 100, 0));
        title.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 300, 100, 0));
        ShadowActivity.IntentForResult detail = shadowOf(page2).getNextStartedActivityForResult();
        assertEquals(TaskDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals("713", detail.intent.getStringExtra("id"));
        assertEquals(75, detail.requestCode);
    }

    @Test
    public void taskDetailShowsCheckImagesAndVideoFullScreen() throws Exception {
        loggedIn();
        TaskDetailActivity detail = open(TaskDetailActivity.class, "713");
        sent("/api/task/taskDetail");
        assertEquals("去查看", text(detail, R.id.btn_take_task));
        MyVideoPlayer player = detail.findViewById(R.id.mp_video);
        assertEquals(Jzvd.STATE_PREPARING, player.state);
        View taker = row((RecyclerView) detail.findViewById(R.id.jdr_list), 0);
        assertEquals("已完成", text(taker, R.id.btn_ys));
        // Tapping the first picture of the first taker's row opens PreviewActivity, whose pager
        // holds a single page.
        tap(((ViewGroup) taker.findViewById(R.id.img_list)).getChildAt(0));
        Intent preview = shadowOf(detail).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        PreviewActivity images = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        assertEquals(1, ((ViewPager) images.findViewById(R.id.vp)).getAdapter().getCount());

        click(detail, R.id.btn_fullscreen);
        Intent play = shadowOf(detail).getNextStartedActivity();
        // The video's path reaches the player as an absolute address on the fake server:
        // /res/task713.mp4 after server.url().
        assertEquals(server.url() + "/res/task713.mp4", play.getStringExtra("url"));
        PlayerActivity full = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
        assertEquals(Jzvd.STATE_PREPARING, ((MyVideoPlayer) full.findViewById(R.id.mp_video)).state);
    }

    @Test
    public void acceptTaskOnceOpensTheRecord() throws Exception {
        loggedIn();
        TaskDetailActivity detail = open(TaskDetailActivity.class, "716");
        sent("/api/task/taskDetail");
        // Before accepting, the button reads 接下任务; afterwards the same task shows 去查看.
        assertEquals("接下任务", text(detail, R.id.btn_take_task));
        click(detail, R.id.btn_take_task);
        assertEquals("716", sent("/api/task/accept").get("id"));
        assertEquals("任务接收成功", toast());
        Intent record = shadowOf(detail).getNextStartedActivity();
        assertEquals(MyJdDetailActivity.class.getName(), record.getComponent().getClassName());
        JsonArray accepts = server.data().getAsJsonArray("accepts");
        // The new accept is the last stored record; its id is the one the record screen was opened
        // with.
        JsonObject mine = accepts.get(accepts.size() - 1).getAsJsonObject();
        assertEquals("716", mine.get("task_id").getAsString());
        assertEquals(record.getStringExtra("id"), mine.get("id").getAsString());
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        TaskDetailActivity again = open(TaskDetailActivity.class, "716");
        sent("/api/task/taskDetail", 1);
        assertEquals("去查看", text(again, R.id.btn_take_task));
        click(again, R.id.btn_take_task);
        // A second press goes straight to the same record without posting accept again: the server
        // has seen one accept in all.
        assertEquals(record.getStringExtra("id"), shadowOf(again).getNextStartedActivity().getStringExtra("id"));
        assertEquals(1, server.received("/api/task/accept").size());
    }

    @Test
    public void taskDetailWithoutItsDataOrCoordinates() throws Exception {
        loggedIn();
        TaskDetailActivity gone = open(TaskDetailActivity.class, "799");
        sent("/api/task/taskDetail");
        // Task 799 is not on the server: the detail says 任务不存在 and the full-screen button then
        // opens nothing.
        assertEquals("任务不存在", toast());
        click(gone, R.id.btn_fullscreen);
        assertNull(nextActivity(gone));
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // A package of that name is registered with the package manager before the address is
        // tapped.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        // Emptying the latitude of the stored task at index 13 leaves the detail opened next
        // without coordinates, and tapping its address answers 获取位置失败.
        server.data().getAsJsonArray("tasks").get(13).getAsJsonObject().addProperty("latitude", "");
        TaskDetailActivity detail = open(TaskDetailActivity.class, "716");
        sent("/api/task/taskDetail", 1);
        click(detail, R.id.tv_address);
        assertEquals("获取位置失败", toast());
    }
}
