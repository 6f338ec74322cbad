/*
 * Jobs T7-T18: my published tasks (list, delete, approve, reject, rate, mark failed) and my accepted
 * tasks (list, view, submit for acceptance, abandon, delete, navigate, call).
 */
package com.jalvotec.wec;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;

import com.jalvotec.wec.activity.MyJdDetailActivity;
import com.jalvotec.wec.activity.MyReleaseActivity;
import com.jalvotec.wec.activity.MyRwjdActivity;
import com.jalvotec.wec.activity.MyTaskDetail1Activity;
import com.jalvotec.wec.activity.MyTaskDetailActivity;
import com.jalvotec.wec.activity.PreviewActivity;
import com.jalvotec.wec.activity.UpYsActivity;
import com.jalvotec.wec.activity.VerOkActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyTaskTest extends TaskScreensTest {

    /**
     * Looks up the fragment the screen added under the given tag and searches its view for a
     * RecyclerView. If no fragment has that tag, or it has no view yet, the chained calls throw
     * NullPointerException instead of returning null.
     */
    private RecyclerView list(android.support.v4.app.FragmentActivity host, String tag) {
        return find(host.getSupportFragmentManager().findFragmentByTag(tag).getView(), RecyclerView.class, null);
    }

    /** My published task's detail, once loaded. */
    private <T extends Activity> T detail(Class<T> screen, String id) throws Exception {
        // Counts the publishDetail requests the server has already received and passes that count
        // to sent. An earlier request therefore cannot satisfy the wait; only one made after this
        // open does.
        int before = server.received("/api/task/publishDetail").size();
        T detail = open(screen, id);
        sent("/api/task/publishDetail", before);
        return detail;
    }

    /**
     * The first row of jdr_list is the taker row. Its btn_ys button shows a different action
     * depending on the record's state: accept, rate or mark failed.
     */
    private View taker(Activity detail) {
        return row((RecyclerView) detail.findViewById(R.id.jdr_list), 0);
    }

    /**
     * Tests the published list's manage mode. Select-all is switched on and then off, so that only
     * the ticked first row is deleted. The delete request carries the id with a trailing comma
     * ("708,"). The adapter then drops from 8 to 7 rows, and the server's task data no longer
     * holds 708.
     */
    @Test
    public void myPublishedTasksSelectAllAndDelete() throws Exception {
        loggedIn();
        MyReleaseActivity release = Robolectric.buildActivity(MyReleaseActivity.class).setup().get();
        sent("/api/task/publishList");
        RecyclerView list = list(release, "30");
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals("深度保洁", text(row(list, 0), R.id.tv_title));
        click(release, R.id.btn_right);
        assertEquals("完成", text(release, R.id.btn_right));
        click(release, R.id.btn_qx);
        // btnQx is a static field, so the check reads it through the class rather than through
        // this instance.
        assertTrue(MyReleaseActivity.btnQx.isChecked());
        click(release, R.id.btn_qx);
        assertFalse(MyReleaseActivity.btnQx.isChecked());
        tap(row(list, 0), R.id.iv_check);
        click(release, R.id.brn_del);
        assertEquals("708,", sent("/api/task/delPublishTask").get("id"));
        assertEquals(7, list.getAdapter().getItemCount());
        assertFalse(server.data().getAsJsonArray("tasks").toString().contains("\"id\":\"708\""));
        // After the delete, the first row is another task, and tapping it opens
        // MyTaskDetail1Activity. An in-progress row on the second tab opens MyTaskDetailActivity
        // instead.
        tap(row(list, 0));
        assertEquals(MyTaskDetail1Activity.class, nextActivity(release));

        // The request count is taken before switching tabs, so the state=2 check below can only
        // match the request the tab switch makes.
        int before = server.received("/api/task/publishList").size();
        click(release, R.id.rb_2);
        assertEquals("2", sent("/api/task/publishList", before).get("state"));
        RecyclerView second = list(release, "40");
        assertEquals(3, second.getAdapter().getItemCount());
        assertEquals("任务进行中", text(row(second, 1), R.id.tv_state));
        tap(row(second, 1));
        assertEquals(MyTaskDetailActivity.class, nextActivity(release));
    }

    /**
     * The first screen is left in manage mode and finished. A freshly built second screen must
     * still start outside manage mode: a single click turns the button into 完成 and shows
     * ll_bottom.
     */
    @Test
    public void manageModeStartsOverOnEachVisit() throws Exception {
        loggedIn();
        MyReleaseActivity first = Robolectric.buildActivity(MyReleaseActivity.class).setup().get();
        sent("/api/task/publishList");
        click(first, R.id.btn_right);
        first.finish();
        MyReleaseActivity again = Robolectric.buildActivity(MyReleaseActivity.class).setup().get();
        sent("/api/task/publishList", 2);
        click(again, R.id.btn_right);
        assertEquals("完成", text(again, R.id.btn_right));
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_bottom).getVisibility());
    }

    /**
     * For both the published and the accepted list screens, switching to the second tab and
     * recreating the activity must leave exactly one tab page shown.
     */
    @Test
    public void myTaskTabsShowOneAfterRecreate() throws Exception {
        loggedIn();
        ActivityController<MyReleaseActivity> release = Robolectric.buildActivity(MyReleaseActivity.class).setup();
        click(release.get(), R.id.rb_2);
        release.recreate();
        assertEquals(1, shown(release.get()));
        ActivityController<MyRwjdActivity> rwjd = Robolectric.buildActivity(MyRwjdActivity.class).setup();
        click(rwjd.get(), R.id.rb_2);
        rwjd.recreate();
        assertEquals(1, shown(rwjd.get()));
    }

    /**
     * Task 703's taker is waiting for acceptance. The dialog shows the submitted text and images,
     * and tapping the second image opens PreviewActivity with both paths. Confirming sends
     * checkPublish for task 703 and record 822.
     */
    @Test
    public void approveSubmissionThenRate() throws Exception {
        loggedIn();
        MyTaskDetailActivity detail = detail(MyTaskDetailActivity.class, "703");
        View taker = taker(detail);
        assertEquals("立即验收", text(taker, R.id.btn_ys));
        tap(taker, R.id.btn_ys);
        View tip = dialog();
        assertEquals("验收内容：早餐已送到门口", text(tip, R.id.tv_content));
        tap(row((RecyclerView) tip.findViewById(R.id.img_lists), 1));
        Intent preview = shadowOf(detail).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(2, preview.getStringArrayListExtra("path").size());
        tap(tip, R.id.tv_ok);
        Map<String, String> check = sent("/api/task/checkPublish");
        assertEquals("703", check.get("task_id"));
        assertEquals("822", check.get("id"));
        // Approval then starts VerOkActivity for a result with request code 65. That screen is
        // built from the same intent, its button is clicked, and its result code and intent are
        // handed back to the detail screen, which must then open a rating dialog with rb_star.
        ShadowActivity.IntentForResult ok = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(65, ok.requestCode);
        VerOkActivity ver = Robolectric.buildActivity(VerOkActivity.class, ok.intent).setup().get();
        click(ver, R.id.btn_ok);
        shadowOf(detail).receiveResult(ok.intent, shadowOf(ver).getResultCode(), shadowOf(ver).getResultIntent());
        assertNotNull(dialog().findViewById(R.id.rb_star));
    }

    /**
     * Cancelling the acceptance dialog opens a reason dialog. An empty reason shows the 请输入原因
     * toast and sends nothing. A typed reason sends rejectPublish with the reason and record 822,
     * after which the detail reloads and the button reads 设置失败.
     */
    @Test
    public void rejectNeedsAReasonExceptForBusinessTasks() throws Exception {
        loggedIn();
        MyTaskDetailActivity detail = detail(MyTaskDetailActivity.class, "703");
        tap(taker(detail), R.id.btn_ys);
        tap(dialog(), R.id.tv_cancle);
        View reason = dialog();
        tap(reason, R.id.btn_commit);
        assertEquals("请输入原因", toast());
        assertNull(server.last("/api/task/rejectPublish"));
        put(reason, R.id.et_reason, "照片看不清");
        tap(reason, R.id.btn_commit);
        Map<String, String> reject = sent("/api/task/rejectPublish");
        assertEquals("照片看不清", reject.get("reason"));
        assertEquals("822", reject.get("id"));
        sent("/api/task/publishDetail", 1);
        assertEquals("设置失败", text(taker(detail), R.id.btn_ys));

        // On MyTaskDetail1Activity with task 708, cancelling the acceptance dialog sends
        // rejectPublish at once. It carries task_id 708 and no reason parameter, and no reason
        // dialog appears in between.
        MyTaskDetail1Activity business = detail(MyTaskDetail1Activity.class, "708");
        tap(taker(business), R.id.btn_ys);
        tap(dialog(), R.id.tv_cancle);
        reject = sent("/api/task/rejectPublish", 1);
        assertEquals("708", reject.get("task_id"));
        assertNull(reject.get("reason"));
    }

    /**
     * Task 704's taker is ready to be rated. Four stars send comment for record 823, and after the
     * reload the row's rb_1 bar is visible and holds 4.
     */
    @Test
    public void rateTaker() throws Exception {
        loggedIn();
        MyTaskDetailActivity detail = detail(MyTaskDetailActivity.class, "704");
        View taker = taker(detail);
        assertEquals("立即评价", text(taker, R.id.btn_ys));
        tap(taker, R.id.btn_ys);
        View rate = dialog();
        ((RatingBar) rate.findViewById(R.id.rb_star)).setRating(4);
        tap(rate, R.id.tv_ok);
        Map<String, String> comment = sent("/api/task/comment");
        assertEquals("823", comment.get("id"));
        // The star value is parsed as a float, so either "4" or "4.0" in the request passes.
        assertEquals(4f, Float.parseFloat(comment.get("star")), 0);
        assertEquals("评价完成", toast());
        sent("/api/task/publishDetail", 1);
        RatingBar stars = taker(detail).findViewById(R.id.rb_1);
        assertEquals(View.VISIBLE, stars.getVisibility());
        assertEquals(4f, stars.getRating(), 0);
    }

    /**
     * Task 702's taker has the mark-failed action. Tapping it sends setFail for record 821 with no
     * dialog first.
     */
    @Test
    public void markTakerFailed() throws Exception {
        loggedIn();
        MyTaskDetailActivity detail = detail(MyTaskDetailActivity.class, "702");
        View taker = taker(detail);
        assertEquals("设置失败", text(taker, R.id.btn_ys));
        tap(taker, R.id.btn_ys);
        assertEquals("821", sent("/api/task/setFail").get("id"));
        sent("/api/task/publishDetail", 1);
        // The row is fetched again after the reload so that the assertions read the rebound row.
        taker = taker(detail);
        // The expected text ends with a space and must match exactly.
        assertEquals("发布人设置失败 ", text(taker, R.id.tv_yuanying));
        assertEquals(View.GONE, taker.findViewById(R.id.btn_ys).getVisibility());
    }

    /**
     * On the accepted list, row 0 is failed and row 3 is in progress; row 3 opens
     * MyJdDetailActivity with id 801. Select-all is read through MyRwjdActivity's own static
     * btnQx. After deleting everything, the first row holds a tv_tips view.
     */
    @Test
    public void myAcceptedTasksSelectAllUsesTheirOwnBox() throws Exception {
        loggedIn();
        MyRwjdActivity rwjd = Robolectric.buildActivity(MyRwjdActivity.class).setup().get();
        sent("/api/task/userTaskList");
        RecyclerView list = list(rwjd, "300");
        assertEquals("任务失败", text(row(list, 0), R.id.tv_state));
        assertEquals("任务进行中", text(row(list, 3), R.id.tv_state));
        tap(row(list, 3));
        Intent open = shadowOf(rwjd).getNextStartedActivity();
        assertEquals(MyJdDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("801", open.getStringExtra("id"));
        click(rwjd, R.id.btn_right);
        click(rwjd, R.id.btn_qx);
        assertTrue(MyRwjdActivity.btnQx.isChecked());
        click(rwjd, R.id.brn_del);
        assertNotNull(row(list, 0).findViewById(R.id.tv_tips));
    }

    /**
     * One pull-up load is sent to an unreachable address, and the test waits for the network
     * failure toast. The real server is then restored, and the next pull must still ask for page
     * 2, so the failed load must not advance the page number.
     */
    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
        loggedIn();
        MyRwjdActivity rwjd = Robolectric.buildActivity(MyRwjdActivity.class).setup().get();
        sent("/api/task/userTaskList", 1);
        row(list(rwjd, "300"), 0);
        View pull = rwjd.getSupportFragmentManager().findFragmentByTag("300").getView().findViewById(R.id.ptrl_list);
        // Port 1 on the loopback address makes the next request fail to connect.
        System.setProperty("wec.server", "http://127.0.0.1:1");
        drag(pull, -300);
        // Polls until the failure toast appears, because the failed request completes
        // asynchronously.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "网络连接失败".equals(toast());
            }
        });
        System.setProperty("wec.server", server.url());
        int before = server.received("/api/task/userTaskList").size();
        drag(pull, -300);
        assertEquals("2", sent("/api/task/userTaskList", before).get("page"));
    }


    /**
     * The server is unreachable from the start, so neither list ever loads. Entering manage mode,
     * toggling select-all and deleting must still leave the right button reading 完成 on both
     * screens.
     */
    @Test
    public void manageModeBeforeTheListHasLoaded() throws Exception {
        loggedIn();
        System.setProperty("wec.server", "http://127.0.0.1:1");
        Activity[] screens = {Robolectric.buildActivity(MyReleaseActivity.class).setup().get(),
                Robolectric.buildActivity(MyRwjdActivity.class).setup().get()};
        settle();
        for (Activity screen : screens) {
            click(screen, R.id.btn_right);
            click(screen, R.id.btn_qx);
            click(screen, R.id.brn_del);
            assertEquals("完成", text(screen, R.id.btn_right));
        }
    }

    /**
     * Row 0 is ticked, another task is opened, and the screen comes back through pause, stop,
     * restart, start and resume, which reloads the list. The delete that follows sends an empty
     * id, and 708 stays in the server's data.
     */
    @Test
    public void aSelectionIsNotKeptAcrossAReload() throws Exception {
        loggedIn();
        ActivityController<MyReleaseActivity> c = Robolectric.buildActivity(MyReleaseActivity.class).setup();
        sent("/api/task/publishList", 1);
        RecyclerView list = list(c.get(), "30");
        click(c.get(), R.id.btn_right);
        tap(row(list, 0), R.id.iv_check);
        tap(row(list, 1));
        assertEquals(MyTaskDetail1Activity.class, nextActivity(c.get()));
        c.pause().stop().restart().start().resume();
        sent("/api/task/publishList", 2);
        click(c.get(), R.id.brn_del);
        assertEquals("", sent("/api/task/delPublishTask").get("id"));
        assertTrue(server.data().getAsJsonArray("tasks").toString().contains("\"id\":\"708\""));
    }

    /** My acceptance record's screen, once loaded. */
    private MyJdDetailActivity record(String id) throws Exception {
        MyJdDetailActivity jd = open(MyJdDetailActivity.class, id);
        sent("/api/task/userTaskDetail");
        return jd;
    }

    /**
     * Record 899's screen is loaded, but its fullscreen button starts nothing. Record 801 shows
     * its tag, its contact line, 发起验收 and the abandon button, and hides the delete button. Tapping
     * the contact line dials the number alone, without the 联系方式： prefix.
     */
    @Test
    public void viewAcceptedTaskAndCallTheContact() throws Exception {
        loggedIn();
        MyJdDetailActivity gone = open(MyJdDetailActivity.class, "899");
        sent("/api/task/userTaskDetail");
        click(gone, R.id.btn_fullscreen);
        assertNull(nextActivity(gone));
        MyJdDetailActivity jd = open(MyJdDetailActivity.class, "801");
        sent("/api/task/userTaskDetail", 1);
        assertEquals("帮忙送文件", text(jd, R.id.tv_tag1));
        assertEquals("联系方式：13700000000", text(jd, R.id.tv_phone));
        assertEquals("发起验收", text(jd, R.id.btn_take_task));
        assertEquals(View.VISIBLE, jd.findViewById(R.id.btn_abandon_task).getVisibility());
        assertEquals(View.GONE, jd.findViewById(R.id.btn_del).getVisibility());
        click(jd, R.id.tv_phone);
        Intent dial = shadowOf(jd).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700000000", dial.getDataString());
    }

    /**
     * UpYsActivity checks the text first, then the images, and uploads nothing until both are
     * present. With text and two picked images, it uploads and then sends sendCheck with id 801,
     * the description and two image paths joined by |.
     */
    @Test
    public void submitForAcceptanceNeedsTextAndImages() throws Exception {
        loggedIn();
        pictures(2);
        MyJdDetailActivity jd = record("801");
        click(jd, R.id.btn_take_task);
        ShadowActivity.IntentForResult req = shadowOf(jd).getNextStartedActivityForResult();
        assertEquals(136, req.requestCode);
        UpYsActivity up = Robolectric.buildActivity(UpYsActivity.class, req.intent).setup().get();
        click(up, R.id.btn_postal);
        assertEquals("请输入內容", toast());
        type(up, R.id.et_input, "文件已送到前台");
        click(up, R.id.btn_postal);
        assertEquals("请上传图片", toast());
        assertNull(server.last("/api/common/upload"));
        tap(row((RecyclerView) up.findViewById(R.id.image_list), -1));
        pick(up, 2);
        // The counter shows the two picked images against a limit of 9.
        assertEquals("添加图片(2/9)", text(up, R.id.tv_image_num));
        click(up, R.id.btn_postal);
        sent("/api/common/upload");
        Map<String, String> check = sent("/api/task/sendCheck");
        assertEquals("801", check.get("id"));
        assertEquals("文件已送到前台", check.get("description"));
        // split takes a regular expression, so the pipe is escaped; an unescaped "|" would split
        // between every character.
        assertEquals(2, check.get("img").split("\\|").length);
        assertEquals("提交成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(up).getResultCode());
        // RESULT_OK is handed back under request code 136, and the detail screen must then finish.
        shadowOf(jd).receiveResult(req.intent, Activity.RESULT_OK, null);
        assertTrue(jd.isFinishing());
    }

    /**
     * The typed reason goes with the tap on tv_cancle. quit carries the record id and that reason.
     * After the reload, the delete button replaces the abandon button.
     */
    @Test
    public void abandonAcceptedTask() throws Exception {
        loggedIn();
        MyJdDetailActivity jd = record("801");
        click(jd, R.id.btn_abandon_task);
        put(dialog(), R.id.et_content, "临时有事");
        tap(dialog(), R.id.tv_cancle);
        Map<String, String> quit = sent("/api/task/quit");
        assertEquals("801", quit.get("id"));
        assertEquals("临时有事", quit.get("reason"));
        assertEquals("放弃完成", toast());
        sent("/api/task/userTaskDetail", 1);
        assertEquals(View.VISIBLE, jd.findViewById(R.id.btn_del).getVisibility());
        assertEquals(View.GONE, jd.findViewById(R.id.btn_abandon_task).getVisibility());
    }

    /**
     * Record 804 offers deletion. After confirming, delPublishTask carries 804 alone, without the
     * trailing comma the list delete adds. The screen then toasts 删除成功 and finishes with
     * RESULT_OK.
     */
    @Test
    public void deleteFailedRecord() throws Exception {
        loggedIn();
        MyJdDetailActivity jd = record("804");
        click(jd, R.id.btn_del);
        assertEquals("是否确认要删除该任务？", text(dialog(), R.id.tv_tip_txt));
        tap(dialog(), R.id.tv_ok);
        assertEquals("804", sent("/api/task/delPublishTask").get("id"));
        assertEquals("删除成功", toast());
        assertTrue(jd.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(jd).getResultCode());
    }

    /**
     * With no map package installed, tapping the address only shows a toast. Once a package is
     * installed, the sheet offers it. The route's destination adds 0.0065 to the stored latitude
     * and 0.006 to the longitude, so 30.2701 becomes 30.2766 and 120.1505 becomes 120.1565.
     */
    @Test
    public void navigateWithAnInstalledMapApp() throws Exception {
        loggedIn();
        MyJdDetailActivity jd = record("801");
        click(jd, R.id.tv_address);
        assertEquals("您的手机当前没有安装导航软件", toast());
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        click(jd, R.id.tv_address);
        sheet("高德地图");
        Uri route = shadowOf(jd).getNextStartedActivity().getData();
        assertEquals("androidamap", route.getScheme());
        // The expected values are double sums, so they are compared with a 1e-9 tolerance.
        assertEquals(30.2701 + 0.0065, Double.parseDouble(route.getQueryParameter("dlat")), 1e-9);
        assertEquals(120.1505 + 0.006, Double.parseDouble(route.getQueryParameter("dlon")), 1e-9);
        assertEquals("杭州市西湖区黄龙时代广场", route.getQueryParameter("dname"));
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baidu);
        click(jd, R.id.tv_address);
        sheet("百度地图");
        String mine = shadowOf(jd).getNextStartedActivity().getData().getQueryParameter("destination");
        // This is a string prefix check, so the app must print each sum exactly as Java's string
        // form of the same double. mine is the failure message so that the actual value shows.
        assertTrue(mine, mine.startsWith("latlng:" + (30.2701 + 0.0065) + "," + (120.1505 + 0.006) + "|"));
        // Blanking the latitude of the task at index 9 in the server data leaves record 802
        // without a usable position, so tapping the address toasts 获取位置失败.
        server.data().getAsJsonArray("tasks").get(9).getAsJsonObject().addProperty("latitude", "");
        MyJdDetailActivity blank = open(MyJdDetailActivity.class, "802");
        sent("/api/task/userTaskDetail", 1);
        click(blank, R.id.tv_address);
        assertEquals("获取位置失败", toast());
        MyTaskDetailActivity detail = detail(MyTaskDetailActivity.class, "703");
        click(detail, R.id.tv_address);
        sheet("百度地图");
        String destination = shadowOf(detail).getNextStartedActivity().getData().getQueryParameter("destination");
        // The text between "latlng:" and the first | is split into latitude and longitude. For
        // task 703 these are 30.2741 and 120.1521 plus the same offsets.
        String[] latLng = destination.substring("latlng:".length(), destination.indexOf('|')).split(",");
        assertEquals(30.2741 + 0.0065, Double.parseDouble(latLng[0]), 1e-9);
        assertEquals(120.1521 + 0.006, Double.parseDouble(latLng[1]), 1e-9);
        // After these two latitudes are blanked, task 703 on MyTaskDetailActivity and task 708 on
        // MyTaskDetail1Activity must both toast the position failure.
        server.data().getAsJsonArray("tasks").get(2).getAsJsonObject().addProperty("latitude", "");
        server.data().getAsJsonArray("tasks").get(7).getAsJsonObject().addProperty("latitude", "");
        for (Class<? extends Activity> screen : java.util.Arrays.asList(MyTaskDetailActivity.class, MyTaskDetail1Activity.class)) {
            Activity noPlace = detail(screen, screen == MyTaskDetailActivity.class ? "703" : "708");
            click(noPlace, R.id.tv_address);
            assertEquals("获取位置失败", toast());
            // Id 799 is opened without waiting for a detail request, and its fullscreen button
            // must start nothing.
            Activity unloaded = open(screen, "799");
            click(unloaded, R.id.btn_fullscreen);
            assertNull(nextActivity(unloaded));
        }
    }
}
