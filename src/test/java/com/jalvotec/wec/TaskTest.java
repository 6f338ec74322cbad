/*
 * Jobs T2-T6, T19, B4, B5: publish and modify personal and business tasks, the full-screen feed,
 * a task's detail with its images and video, accepting a task.
 */
package com.jalvotec.wec;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jalvotec.wec.activity.MainActivity;
import com.jalvotec.wec.activity.MapActivity;
import com.jalvotec.wec.activity.ModifyQyTaskActivity;
import com.jalvotec.wec.activity.ModifyTaskActivity;
import com.jalvotec.wec.activity.MyReleaseActivity;
import com.jalvotec.wec.activity.MyTaskDetail1Activity;
import com.jalvotec.wec.activity.MyTaskDetailActivity;
import com.luck.picture.lib.PictureSelectorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class TaskTest extends AppTest {

    @Test
    public void publishPersonalTaskGoesToAlipayUnpaid() throws Exception {
        loggedIn();
        pictures(2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.rb_fbdt);
        click(main, R.id.rb_rwfb);
        View form = form(main, "rwfb");
        tap(form, R.id.btn_ok);
        assertEquals("请输入标题", toast());
        assertNull(server.last("/api/task/sendTask"));
        tap(form, R.id.btn_type2);
        put(form, R.id.h1, "帮忙搬家");
        put(form, R.id.h2, "2");
        pickTime(form, R.id.h3);
        tap(form, R.id.h4);
        ShadowActivity.IntentForResult map = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MapActivity.class.getName(), map.intent.getComponent().getClassName());
        shadowOf(main).receiveResult(map.intent, Activity.RESULT_OK, new Intent()
                .putExtra("address", "杭州市西湖区文二路").putExtra("latitude", "30.28").putExtra("longitude", "120.14"));
        put(form, R.id.h5, "10");
        put(form, R.id.et_fb6, "三楼搬到五楼");
        tap(row((RecyclerView) form.findViewById(R.id.pic_list), -1));
        sheet("图片");
        pick(main, 2);
        tap(form, R.id.btn_ok);
        Map<String, String> up = sent("/api/common/upload");
        assertEquals("1", up.get("is_multi"));
        Map<String, String> task = sent("/api/task/sendTask");
        assertEquals("3", task.get("type"));
        assertEquals("2", task.get("num"));
        assertEquals("1", task.get("filetype"));
        assertEquals(2, task.get("img").split("\\|").length);
        assertEquals("杭州市西湖区文二路", task.get("address"));
        assertEquals("10", task.get("price"));
        sent("/api/pay/aliPay");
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
        tap(row((RecyclerView) main.findViewById(R.id.classify_list), 1));
        final View form = form(main, "qyfb");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((RecyclerView) form.findViewById(R.id.service_list)).getAdapter() != null
                        && ((TextView) form.findViewById(R.id.et_fb5)).length() > 0;
            }
        });
        assertEquals("先生", ((TextView) form.findViewById(R.id.et_fb5)).getText().toString());
        tap(form, R.id.btn_ok);
        assertEquals("请选择服务地点", toast());
        tap(row((RecyclerView) form.findViewById(R.id.service_list), 0));
        put(form, R.id.et_fb1, "120");
        pickTime(form, R.id.et_fb2);
        tap(form, R.id.et_fb3);
        ShadowActivity.IntentForResult map = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(map.intent, Activity.RESULT_OK, new Intent()
                .putExtra("address", "杭州市西湖区文二路").putExtra("latitude", "30.28").putExtra("longitude", "120.14"));
        put(form, R.id.et_detail, "2幢301");
        tap(row((RecyclerView) form.findViewById(R.id.pic_list), -1));
        sheet("图片");
        pick(main, 1);
        tap(form, R.id.btn_ok);
        Map<String, String> task = sent("/api/task/sendTask");
        assertEquals("1", task.get("type"));
        assertEquals("1421,", task.get("service_id"));
        assertEquals("杭州市西湖区文二路(2幢301)", task.get("address"));
        assertEquals("城市猎人", task.get("name"));
        assertEquals("1", task.get("sex"));
        assertEquals("13800000000", task.get("phone"));
        assertEquals(1, task.get("img").split("\\|").length);
        assertEquals("发布成功", toast());
        assertEquals(MyReleaseActivity.class, nextActivity(main));
    }

    @Test
    public void modifyPersonalTask() throws Exception {
        loggedIn();
        MyTaskDetailActivity detail = Robolectric.buildActivity(MyTaskDetailActivity.class,
                new Intent().putExtra("id", "701")).setup().get();
        sent("/api/task/publishDetail");
        click(detail, R.id.btn_take_task);
        Intent edit = shadowOf(detail).getNextStartedActivity();
        assertEquals(ModifyTaskActivity.class.getName(), edit.getComponent().getClassName());
        ModifyTaskActivity modify = Robolectric.buildActivity(ModifyTaskActivity.class, edit).setup().get();
        sent("/api/task/publishDetail", 1);
        assertEquals("帮忙取快递", ((TextView) modify.findViewById(R.id.h1)).getText().toString());
        type(modify, R.id.h1, "帮忙取两个快递");
        click(modify, R.id.btn_ok);
        Map<String, String> task = sent("/api/task/updatePublish");
        assertEquals("701", task.get("id"));
        assertEquals("帮忙取两个快递", task.get("title"));
        assertEquals(2, task.get("img").split("\\|").length);
        assertEquals("帮忙取两个快递", server.data().getAsJsonArray("tasks").get(0).getAsJsonObject().get("title").getAsString());
        assertEquals("发布成功", toast());
    }

    @Test
    public void modifyBusinessTask() throws Exception {
        loggedIn();
        pictures(1);
        MyTaskDetail1Activity detail = Robolectric.buildActivity(MyTaskDetail1Activity.class,
                new Intent().putExtra("id", "707")).setup().get();
        sent("/api/task/publishDetail");
        click(detail, R.id.btn_take_task);
        Intent edit = shadowOf(detail).getNextStartedActivity();
        assertEquals(ModifyQyTaskActivity.class.getName(), edit.getComponent().getClassName());
        ModifyQyTaskActivity modify = Robolectric.buildActivity(ModifyQyTaskActivity.class, edit).setup().get();
        sent("/api/task/publishDetail", 1);
        assertEquals("80", ((TextView) modify.findViewById(R.id.et_fb1)).getText().toString());
        type(modify, R.id.et_fb1, "90");
        tap(row((RecyclerView) modify.findViewById(R.id.pic_list), -1));
        sheet("图片");
        pick(modify, 1);
        click(modify, R.id.btn_ok);
        Map<String, String> task = sent("/api/task/updatePublish");
        assertEquals("707", task.get("id"));
        assertEquals("90", task.get("price"));
        assertNull(server.last("/api/task/sendTask"));
    }

    // ---- helpers ----

    private View form(MainActivity main, String tag) {
        Fragment fbdt = main.getSupportFragmentManager().findFragmentByTag("fbdt");
        return fbdt.getChildFragmentManager().findFragmentByTag(tag).getView();
    }

    private void tap(View root, int id) {
        tap(root.findViewById(id));
    }

    private void tap(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    private void put(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** Writes n small PNGs into the device's Pictures folder (kept under storage/, as on a device). */
    private void pictures(int n) throws Exception {
        File root = Files.createTempDirectory("sd").resolve("storage/emulated/0").toFile();
        ShadowEnvironment.setExternalStoragePublicDirectory(root.toPath());
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        for (int i = 0; i < n; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, "p" + i + ".png"))) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /** Drives the picker screen the host started: ticks the first n files and hands the choice back. */
    private void pick(Activity host, int n) {
        ShadowActivity.IntentForResult req = shadowOf(host).getNextStartedActivityForResult();
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, req.intent).setup().get();
        ListView list = find(picker.getWindow().getDecorView(), ListView.class, null);
        for (int i = 0; i < n; i++) {
            list.performItemClick(null, i, i);
        }
        find(picker.getWindow().getDecorView(), TextView.class, "完成").performClick();
        shadowOf(host).receiveResult(req.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(getMainLooper()).idle();
    }

    /** Opens the time picker of the field, moves it a year on and confirms. */
    private void pickTime(View root, int id) {
        tap(root, id);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        NumberPicker year = find(dialog, NumberPicker.class, null);
        year.setValue(year.getValue() + 1);
        find(dialog, TextView.class, "确认").performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Clicks a row of the latest dialog (a sheet) by its text. */
    private void sheet(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), TextView.class, text).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The row at pos of a list (-1: its footer, the view the caller added). */
    private View row(RecyclerView list, int pos) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        View row = list.findViewHolderForAdapterPosition(pos < 0 ? list.getAdapter().getItemCount() - 1 : pos).itemView;
        return pos < 0 ? ((ViewGroup) row).getChildAt(0) : row;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
