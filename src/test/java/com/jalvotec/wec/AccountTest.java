/*
 * Jobs A4-A9 as a new user runs them from the login screen: WeChat login, register, reset a forgotten
 * password, choose a first monster, give personal info and the home tab, read an agreement.
 */
package com.jalvotec.wec;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalvotec.wec.activity.CheckMainActivity;
import com.jalvotec.wec.activity.CheckMonsterActivity;
import com.jalvotec.wec.activity.FWBDetailActivity;
import com.jalvotec.wec.activity.ForgetActivity;
import com.jalvotec.wec.activity.InputInfoActivity;
import com.jalvotec.wec.activity.LoginActivity;
import com.jalvotec.wec.activity.MainActivity;
import com.jalvotec.wec.activity.RegisterActivity;
import com.jalvotec.wec.fragment.FragmentQydt;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obvotra.glib.utils.SharedUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screens are either built directly with Robolectric or followed from the intent that a click
 * started, and they talk to the per-test server that AppTest points wec.server at.
 */
public class AccountTest extends AppTest {

    /** Clicks id on the screen and opens the screen it started, with the intent it was started with. */
    private <T extends Activity> T open(Activity from, int id, Class<T> screen) {
        // click idles the main looper, so a start posted by the click has already run before the
        // shadow is asked; getNextStartedActivity consumes that intent, so later checks on the
        // same screen only see newer starts.
        click(from, id);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // If the click started nothing, intent is null and the test fails here with a
        // NullPointerException.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building with the captured intent hands its extras to the new screen, and setup takes it
        // through create, start and resume.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private LoginActivity login() {
        // Builds a new login screen on each call, so tests never share one.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Asks the screen for an SMS code and types the one the stand-in sent. */
    private void smsCode(Activity screen, String phone) throws Exception {
        type(screen, R.id.et_phone, phone);
        click(screen, R.id.btn_get_code);
        // sent returns only after the server has received the request and its answer has been
        // handled, so the code is already stored under the phone number in the server's sms object
        // when it is read.
        sent("/api/register/sendsms");
        type(screen, R.id.et_code, server.data().getAsJsonObject("sms").get(phone).getAsString());
    }

    /** Clicks id and checks that the screen shows the toast and sends nothing to path. */
    private void refused(Activity screen, int id, String toast, String path) throws Exception {
        click(screen, id);
        // settle runs any posted callbacks so the toast exists before it is read.
        settle();
        assertEquals(toast, toast());
        // This holds only if the path was never called earlier in the same test, since last
        // returns the latest request of any step.
        assertNull(server.last(path));
    }

    private String saved(String key) {
        // Reads from the same application-wide store that loggedIn and the screens write to.
        return SharedUtils.getData(RuntimeEnvironment.getApplication(), key);
    }

    @Test
    public void wechatLoginSaysTheServiceIsNotAvailable() throws Exception {
        LoginActivity login = login();
        click(login, R.id.btn_wxlogin);
        settle();
        // The prefix is 5 characters long, so the length check requires a non-empty reason after
        // it.
        assertTrue(toast().startsWith("授权失败-") && toast().length() > 5);
        assertNull(nextActivity(login));
    }

    @Test
    public void registerSavesTheTokenAndOpensMonsterChoice() throws Exception {
        RegisterActivity register = open(login(), R.id.btn_register1, RegisterActivity.class);
        smsCode(register, "13600000000");
        // The register screen sends type 0 with its SMS request, while the reset screen sends 2.
        assertEquals("0", server.last("/api/register/sendsms").get("type"));
        type(register, R.id.et_psd, "abcdef");
        // With the box unticked and a 6-character password, the agreement check fires first; after
        // ticking it, the 5-character password is refused with the password toast, so 6 characters
        // is the shortest length the screen accepts.
        refused(register, R.id.btn_register, "请先同意协议", "/api/register/index");
        click(register, R.id.cb_xieyi);
        type(register, R.id.et_psd, "abcde");
        refused(register, R.id.btn_register, "请输入密码", "/api/register/index");

        type(register, R.id.et_psd, "abcdef");
        click(register, R.id.btn_register);
        assertEquals("abcdef", sent("/api/register/index").get("password"));
        JsonArray users = server.data().getAsJsonArray("users");
        // The newly registered user is the last entry the server appended to its users array.
        JsonObject user = users.get(users.size() - 1).getAsJsonObject();
        assertEquals("13600000000", user.get("phone").getAsString());
        assertEquals(user.get("token").getAsString(), saved("token"));
        assertEquals(CheckMonsterActivity.class, nextActivity(register));
        // Registering also finishes the register screen, so back does not return to it.
        assertTrue(register.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetThenLogsIn() throws Exception {
        ForgetActivity forget = open(login(), R.id.btn_forget_psd, ForgetActivity.class);
        smsCode(forget, "13800000000");
        assertEquals("2", server.last("/api/register/sendsms").get("type"));
        // The first press of next only checks the phone number and reveals the password block; the
        // second press, with both passwords filled, sends the reset.
        click(forget, R.id.btn_next);
        sent("/api/login/checkPhone");
        assertEquals(View.VISIBLE, forget.findViewById(R.id.ll_psd).getVisibility());
        type(forget, R.id.et_psd, "654321");
        type(forget, R.id.et_psd_again, "654320");
        refused(forget, R.id.btn_next, "两次密码不一致", "/api/login/resetPwd");

        type(forget, R.id.et_psd_again, "654321");
        click(forget, R.id.btn_next);
        sent("/api/login/resetPwd");
        assertEquals("修改成功", toast());
        assertTrue(forget.isFinishing());

        // Logging in with the new password on a new login screen shows that the reset reached the
        // server's user record.
        LoginActivity login = login();
        type(login, R.id.et_phone, "13800000000");
        type(login, R.id.et_psd, "654321");
        click(login, R.id.btn_login);
        sent("/api/login/index");
        assertEquals(MainActivity.class, nextActivity(login));
    }

    @Test
    public void pickedMonsterGoesOnToPersonalInfo() throws Exception {
        // This user's profile is unfinished; HomeTest shows MainActivity sending it to monster
        // choice.
        loggedIn("13900000000");
        final CheckMonsterActivity check = Robolectric.buildActivity(CheckMonsterActivity.class).setup().get();
        final RecyclerView list = check.findViewById(R.id.monster_list);
        // Waits for the three rows to be attached before the second one is clicked; picking that
        // row must pass monsterId 202 on to the info screen.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 3;
            }
        });
        list.getChildAt(1).performClick();
        click(check, R.id.btn_next);
        Intent next = shadowOf(check).getNextStartedActivity();
        assertEquals(InputInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("202", next.getStringExtra("monsterId"));
    }

    @Test
    public void personalInfoAndHomeChoiceOpenThatTab() throws Exception {
        loggedIn("13900000000");
        // This intent, built by hand, carries monsterId 203 the way the monster screen's intent
        // would.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InputInfoActivity.class).putExtra("monsterId", "203");
        InputInfoActivity info = Robolectric.buildActivity(InputInfoActivity.class, intent).setup().get();
        type(info, R.id.et_nickname, "新人");
        type(info, R.id.et_name, "李四");
        type(info, R.id.et_identity, "330106199202021234");
        // next leads to the home choice screen, and the perfectInfo request is awaited only after
        // a home button is pressed.
        CheckMainActivity home = open(info, R.id.btn_next, CheckMainActivity.class);
        click(home, R.id.btn_qyfw);
        Map<String, String> sent = sent("/api/login/perfectInfo");
        // The array holds flat key/value pairs, so the loop steps by two. sex is never typed, so 1
        // is the screen's default, and home 1 goes with the btn_qyfw choice that also saves qydt.
        String[] want = {"monsterId", "203", "nickname", "新人", "name", "李四", "identity", "330106199202021234", "sex", "1", "home", "1"};
        for (int i = 0; i < want.length; i += 2) {
            assertEquals(want[i + 1], sent.get(want[i]));
        }
        assertEquals("qydt", saved("home"));
        Intent main = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        // MainActivity is opened with the intent the home screen started, so it picks its first
        // tab from the saved home key.
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        settle();
        Fragment first = mainActivity.getSupportFragmentManager().findFragmentByTag("qydt");
        assertTrue(first instanceof FragmentQydt && first.isVisible());
    }

    @Test
    public void agreementShowsAsText() throws Exception {
        LoginActivity login = login();
        FWBDetailActivity user = open(login, R.id.btn_xieyi2, FWBDetailActivity.class);
        sent("/api/index/agreement");
        assertTrue(text(user, R.id.tv_content).startsWith("用户协议"));
        FWBDetailActivity privacy = open(login, R.id.btn_yinsi, FWBDetailActivity.class);
        // With before set to 1, this waits for the second agreement request, the one made by the
        // privacy screen; the missing < shows markup is rendered rather than shown raw.
        sent("/api/index/agreement", 1);
        String text = text(privacy, R.id.tv_content);
        assertTrue(text, text.startsWith("隐私协议") && !text.contains("<"));
    }
}
