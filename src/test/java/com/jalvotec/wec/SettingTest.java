/*
 * Jobs S3-S6, S8, S9 and A10 from the settings screen, and N1-N2: my messages.
 */
package com.jalvotec.wec;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jalvotec.wec.activity.FWBDetailActivity;
import com.jalvotec.wec.activity.LoginActivity;
import com.jalvotec.wec.activity.MainActivity;
import com.jalvotec.wec.activity.MessageActivity;
import com.jalvotec.wec.activity.MessageDetailActivity;
import com.jalvotec.wec.activity.MyReleaseActivity;
import com.jalvotec.wec.activity.SetMainActivity;
import com.jalvotec.wec.activity.SettingActivity;
import com.jalvotec.wec.activity.VerActivity;
import com.jalvotec.wec.fragment.FragmentQydt;
import com.luck.picture.lib.PictureSelectorActivity;
import com.obvotra.glib.utils.SharedUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static com.jalvotec.wec.ShopTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingTest extends AppTest {

    /**
     * Logs in first, builds the settings screen through its full start, then waits for its profile
     * request so every test that uses it begins with the profile already asked for.
     */
    private SettingActivity settings() throws Exception {
        loggedIn();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        sent("/api/user/index");
        return settings;
    }

    @Test
    public void rowsNeedingTheProfileWaitForIt() throws Exception {
        // No loggedIn call here, so the profile request is refused and the screen shows the login
        // prompt; the taps below must then do nothing: no screen is started and nothing is copied.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        sent("/api/user/index");
        assertEquals("请先登录", toast());
        click(settings, R.id.tv_ver);
        click(settings, R.id.tv_wechat);
        assertNull(nextActivity(settings));
        assertFalse(((ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
    }

    /** Picks the picture name (written into the device's pictures) in the picker the host started. */
    private void pick(Activity host, String name) throws Exception {
        // The picture must exist in the public Pictures folder before the picker starts, because
        // the picker lists that folder when it is built; an 8x8 PNG is enough.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Takes the intent the host started for a result, so that the picker is built from that
        // intent and its answer can be routed back to the same request.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, started.intent).setup().get();
        ListView list = find(picker.getWindow().getDecorView(), ListView.class, null);
        // Every list item equal to name is clicked, so the list's items are compared directly with
        // the file name; if none matches, nothing is ticked.
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, i);
            }
        }
        // Tapping 完成 makes the picker set its result intent; that intent is then delivered to the
        // host as RESULT_OK, as if the picker had returned.
        click(byText(picker.getWindow().getDecorView(), "完成"));
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /**
     * Finds a view by its text in the most recent dialog; it fails if no dialog has been shown.
     */
    private static View inDialog(String text) {
        return byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    @Test
    public void avatarIsUploadedFromThePicker() throws Exception {
        SettingActivity settings = settings();
        // Tapping the avatar starts the picker for a result, which pick then answers.
        click(settings, R.id.iv_head);
        pick(settings, "head.png");
        // The upload's file part is read under the key "file:file" and holds the picked file's
        // name.
        Map<String, String> sent = sent("/api/user/updateHeadimg");
        assertEquals("head.png", sent.get("file:file"));
        assertEquals("修改成功", toast());
        // Index 1 is the second profile request, the reload after the upload; the server's stored
        // avatar path must now end in .png.
        sent("/api/user/index", 1);
        assertTrue(server.data().getAsJsonArray("users").get(0).getAsJsonObject().get("headimg").getAsString().endsWith(".png"));
    }

    @Test
    public void nicknameSexAndBirthdayAreSaved() throws Exception {
        SettingActivity settings = settings();
        // The nickname field is filled from the profile that settings() waited for.
        assertEquals("城市猎人", text(settings, R.id.et_nickname));
        type(settings, R.id.et_nickname, "猎人二号");
        click(settings, R.id.tv_sex);
        click(inDialog("女"));
        assertEquals("女", text(settings, R.id.tv_sex));
        click(settings, R.id.tv_bir);
        // The birthday dialog's first NumberPicker is the year, since the row must then start with
        // "1995-".
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class, null).setValue(1995);
        click(inDialog("确认"));
        assertTrue(text(settings, R.id.tv_bir).startsWith("1995-"));
        click(byText(settings.getWindow().getDecorView(), "保存"));
        Map<String, String> sent = sent("/api/user/updateUserInfo");
        assertEquals("猎人二号", sent.get("nickname"));
        // Choosing 女 in the dialog is sent as sex "2", while the birthday goes out exactly as the
        // row shows it.
        assertEquals("2", sent.get("sex"));
        assertEquals(text(settings, R.id.tv_bir), sent.get("birthday"));
        assertEquals("修改成功", toast());
        // The second profile request reloads the screen, which must show the saved nickname.
        sent("/api/user/index", 1);
        assertEquals("猎人二号", text(settings, R.id.et_nickname));
    }

    @Test
    public void realNameNeedsBothSidesThenSends() throws Exception {
        SettingActivity settings = settings();
        click(settings, R.id.tv_ver);
        Intent started = shadowOf(settings).getNextStartedActivity();
        VerActivity ver = Robolectric.buildActivity(VerActivity.class, started).setup().get();
        // With no pictures chosen, submitting only shows the front-side prompt and sends nothing.
        click(ver, R.id.btn_ok);
        assertEquals("请上传正面", toast());
        click(ver, R.id.iv_zm);
        pick(ver, "face.png");
        // Each picked side is uploaded as soon as it is chosen, before any submit; the front side
        // is the first upload.
        String face = sent("/api/common/upload").get("file:file");
        assertEquals("face.png", face);
        click(ver, R.id.btn_ok);
        assertEquals("请上传反面", toast());
        // With only the front side present, submitting must still not reach the identity endpoint.
        assertNull(server.last("/api/user/identity"));
        click(ver, R.id.iv_fm);
        pick(ver, "back.png");
        // Index 1: the back side's upload, the second one to this path.
        sent("/api/common/upload", 1);
        click(ver, R.id.btn_ok);
        Map<String, String> sent = sent("/api/user/identity");
        // The identity request carries the paths returned by the uploads, under /uploads/, not the
        // local file names.
        assertTrue(sent.get("face").startsWith("/uploads/") && sent.get("back").startsWith("/uploads/"));
        assertEquals("提交成功", toast());
        assertTrue(ver.isFinishing());

        // A fresh settings screen reloads the profile, the second request to that path, and now
        // refuses the real-name row with a toast because the identity was stored.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        sent("/api/user/index", 1);
        click(again, R.id.tv_ver);
        assertEquals("您已完成实名认证", toast());
    }

    @Test
    public void clearingTheCacheEmptiesIt() throws Exception {
        SettingActivity settings = settings();
        // A file in a subfolder of the cache checks that clearing removes nested files too.
        File cached = new File(settings.getCacheDir(), "img/a.png");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        click(settings, R.id.tv_clear_data);
        // The file is gone right after the click, but the success toast only shows once the main
        // looper has run a further second.
        assertFalse(cached.exists());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("清除成功", toast());
    }

    @Test
    public void serviceIdIsCopied() throws Exception {
        SettingActivity settings = settings();
        // The service id comes from the profile and is copied as plain text into the first clip
        // item.
        assertEquals("wec_kefu", text(settings, R.id.tv_wechat));
        click(settings, R.id.tv_wechat);
        ClipboardManager cm = (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("wec_kefu", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", toast());
    }

    @Test
    public void logoutClearsTheSessionAndOpensLogin() throws Exception {
        SettingActivity settings = settings();
        click(settings, R.id.btn_exit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The exit button opens a confirm dialog; only its commit button logs out.
        click(dialog.findViewById(R.id.btn_commit));
        // The token is stored as an empty string, not removed, and login is opened with
        // REORDER_TO_FRONT while settings finishes.
        assertEquals("", SharedUtils.getData(settings, "token"));
        assertTrue(settings.isFinishing());
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
    }

    @Test
    public void homeTabIsSetForTheNextStart() throws Exception {
        SettingActivity settings = settings();
        click(settings, R.id.tv_home);
        SetMainActivity set = Robolectric.buildActivity(SetMainActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // btn_qyfw sends home "1" to the server and also stores "qydt" locally under "home".
        click(set, R.id.btn_qyfw);
        assertEquals("1", sent("/api/user/defaultHome").get("home"));
        assertEquals("设置成功", toast());
        assertTrue(set.isFinishing());
        assertEquals("qydt", SharedUtils.getData(set, "home"));

        // A new main screen reads the stored "home" on start, so the fragment tagged qydt must be
        // the visible one.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        Fragment first = main.getSupportFragmentManager().findFragmentByTag("qydt");
        assertTrue(first instanceof FragmentQydt && first.isVisible());
    }

    @Test
    public void messagesPageAndLinksOpenTheirScreens() throws Exception {
        loggedIn();
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // The first list request asks for page 1.
        assertEquals("1", sent("/api/user/messageList").get("page"));
        RecyclerView list = messages.findViewById(R.id.recycle_view);
        // Row 2 is unread, so its tv_new badge is visible before its link is followed.
        View row = row(list, 2);
        assertEquals("任务验收", text(row, R.id.tv_msg_title));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_new).getVisibility());
        link(row);
        assertEquals(MyReleaseActivity.class, nextActivity(messages));
        // The row is fetched again after the link because the list is rebound; the badge is now
        // gone.
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.tv_new).getVisibility());
        // Row 5's link opens the detail screen with agreement "5" rather than a screen of its own.
        link(row(list, 5));
        Intent tutorial = shadowOf(messages).getNextStartedActivity();
        assertEquals(FWBDetailActivity.class.getName(), tutorial.getComponent().getClassName());
        assertEquals("5", tutorial.getStringExtra("agreement"));
        click(row(list, 0).findViewById(R.id.btn_item));
        assertEquals(MessageDetailActivity.class, nextActivity(messages));

        // Row 9 is the last of the first page; scrolling to it and laying it out lets the upward
        // drag count as loading more.
        list.scrollToPosition(9);
        row(list, 9);
        drag(messages.findViewById(R.id.ptrl_list), -400);
        assertEquals("2", sent("/api/user/messageList", 1).get("page"));
        // Ten rows from page 1 plus one from page 2 give 11.
        assertEquals(11, list.getAdapter().getItemCount());
    }

    /**
     * Clicks the first ClickableSpan in the row's content text and runs the main looper so the
     * started screen is recorded; it throws if the text has no span.
     */
    private static void link(View row) {
        TextView content = row.findViewById(R.id.tv_msg_content);
        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0].onClick(content);
        shadowOf(getMainLooper()).idle();
    }

    /** Waits, without running the main looper, until the server has had n requests and its last answer is queued. */
    private void answerQueued(String path, int n) throws Exception {
        // Polls at most 500 times at 10 ms, about five seconds, until n requests have reached the
        // server; it returns without failing if the count is never reached.
        for (int i = 0; i < 500 && server.received(path).size() < n; i++) {
            Thread.sleep(10);
        }
        // The extra 300 ms gives the answer time to be posted; since the main looper is not run,
        // its callback stays queued.
        Thread.sleep(300);
    }

    @Test
    public void deletingAMessageRemovesItsRow() throws Exception {
        loggedIn();
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        sent("/api/user/messageList");
        RecyclerView list = messages.findViewById(R.id.recycle_view);
        click(row(list, 0).findViewById(R.id.btn_del));
        // The first row's message has id 907; after its answer, 9 of 10 rows remain and the next
        // row moves up.
        assertEquals("907", sent("/api/user/delMessage").get("id"));
        assertEquals(9, list.getAdapter().getItemCount());
        assertEquals("任务完成", text(row(list, 0), R.id.tv_msg_title));
        // The second row is tapped before the first one's answer has been handled.
        View first = row(list, 0), second = row(list, 1);
        // Both views are taken before any delete, so the second tap hits its own row even after
        // the first answer is handled; performClick does not idle the looper.
        first.findViewById(R.id.btn_del).performClick();
        answerQueued("/api/user/delMessage", 2);
        // The first delete's answer is still queued when the second row is tapped.
        second.findViewById(R.id.btn_del).performClick();
        answerQueued("/api/user/delMessage", 3);
        // settle runs both queued answers; 9 minus 2 leaves 7, so each answer must remove its own
        // row rather than whatever row now sits at position 0.
        settle();
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("刮刮乐中奖", text(row(list, 0), R.id.tv_msg_title));
    }
}
