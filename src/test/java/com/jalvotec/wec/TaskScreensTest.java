/*
 * What the task job tests do on the screens: fill forms, pick pictures and times, click list rows
 * and dialog rows.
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
import android.widget.TextView;

import com.jalvotec.wec.activity.MainActivity;
import com.jalvotec.wec.activity.MapActivity;
import com.luck.picture.lib.PictureSelectorActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public abstract class TaskScreensTest extends AppTest {

    protected <T extends Activity> T open(Class<T> screen, String id) {
        return Robolectric.buildActivity(screen, new Intent().putExtra("id", id)).setup().get();
    }

    /** The content of the dialog shown last. */
    protected View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    protected View form(MainActivity main, String tag) {
        Fragment fbdt = main.getSupportFragmentManager().findFragmentByTag("fbdt");
        return fbdt.getChildFragmentManager().findFragmentByTag(tag).getView();
    }

    protected void tap(View root, int id) {
        tap(root.findViewById(id));
    }

    protected void tap(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    protected void put(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** Writes n small PNGs into the device's Pictures folder (kept under storage/, as on a device). */
    protected void pictures(int n) throws Exception {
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
    protected void pick(Activity host, int n) {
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

    /** Taps the list's add tile, chooses 图片 in the sheet and picks n files. */
    protected void addPictures(Activity host, View root, int n) {
        tap(row((RecyclerView) root.findViewById(R.id.pic_list), -1));
        sheet("图片");
        pick(host, n);
    }

    /** Hands the place the host asked the map screen for back to it. */
    protected void placeFromMap(Activity host) {
        ShadowActivity.IntentForResult map = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(MapActivity.class.getName(), map.intent.getComponent().getClassName());
        shadowOf(host).receiveResult(map.intent, Activity.RESULT_OK, new Intent()
                .putExtra("address", "杭州市西湖区文二路").putExtra("latitude", "30.28").putExtra("longitude", "120.14"));
    }

    /** Clicks a row of the latest dialog (a sheet) by its text. */
    protected void sheet(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), TextView.class, text).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The row at pos of a list (-1: its footer, the view the caller added). */
    protected View row(RecyclerView list, int pos) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        View row = list.findViewHolderForAdapterPosition(pos < 0 ? list.getAdapter().getItemCount() - 1 : pos).itemView;
        return pos < 0 ? ((ViewGroup) row).getChildAt(0) : row;
    }
}
