/*
 * Jobs A1-A3 on the launcher screen: request an SMS code, log in with a password, log in with a code.
 */
package com.jalvotec.wec;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.jalvotec.wec.activity.CheckMonsterActivity;
import com.jalvotec.wec.activity.LoginActivity;
import com.jalvotec.wec.activity.MainActivity;
import com.jalvotec.wec.fragment.FragmentRwdt;
import com.obvotra.glib.utils.SharedUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Robolectric tests of the login screen. Each one drives the views with the type and click
 * helpers, then checks the request parameters the fake server recorded and what the app stores,
 * shows or starts next.
 */
public class LoginTest extends AppTest {

    /**
     * setup() runs the full create, start and resume sequence, so views are laid out and listeners
     * attached before any text is typed. Each test gets a fresh activity.
     */
    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void smsCodeStartsTheCountdown() throws Exception {
        LoginActivity login = open();
        type(login, R.id.et_phone, "13800000000");
        click(login, R.id.btn_get_code);
        // sent returns the parameters of the recorded sendsms call as a string map. The test pins
        // both the phone and a type of "1".
        Map<String, String> sent = sent("/api/register/sendsms");
        assertEquals("13800000000", sent.get("phone"));
        assertEquals("1", sent.get("type"));
        assertEquals("获取验证码成功", toast());
        TextView button = login.findViewById(R.id.btn_get_code);
        // After a successful request the button text becomes a countdown starting with 已发送( and
        // the button is disabled, so it cannot be tapped again while the countdown runs.
        assertTrue(button.getText().toString().startsWith("已发送("));
        assertFalse(button.isEnabled());
    }

    @Test
    public void passwordLoginOpensTheHomeTab() throws Exception {
        LoginActivity login = open();
        type(login, R.id.et_phone, "13800000000");
        type(login, R.id.et_psd, "123456");
        click(login, R.id.btn_login);
        assertEquals("123456", sent("/api/login/index").get("password"));
        // The token is read through the glib SharedUtils with the application context. The
        // nickname below is read through the app's own com.jalvotec.wec.SharedUtils, which takes
        // only a key, so both stores are checked. The expected token is tk followed by the phone
        // typed above.
        assertEquals("tk13800000000", SharedUtils.getData(RuntimeEnvironment.getApplication(), "token"));
        assertEquals("rwdt", SharedUtils.getData(RuntimeEnvironment.getApplication(), "home"));
        assertEquals("城市猎人", com.jalvotec.wec.SharedUtils.getData("nickname"));
        // The login screen must start MainActivity and also finish itself.
        assertEquals(MainActivity.class, nextActivity(login));
        assertTrue(login.isFinishing());

        // Robolectric does not launch started activities, so MainActivity is built here. settle
        // lets queued work run until the fragment tagged rwdt, the stored home value, is attached
        // and visible.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        Fragment first = main.getSupportFragmentManager().findFragmentByTag("rwdt");
        assertTrue(first instanceof FragmentRwdt && first.isVisible());
    }

    @Test
    public void passwordLoginAfterTheWeChatButton() throws Exception {
        LoginActivity login = open();
        click(login, R.id.btn_wxlogin);
        settle();
        // Tapping btn_wxlogin here ends in a toast starting with 授权失败-. The toast is passed as the
        // assertion message so any other text shows up in the failure.
        assertTrue(toast(), toast().startsWith("授权失败-"));
        type(login, R.id.et_phone, "13800000000");
        type(login, R.id.et_psd, "123456");
        click(login, R.id.btn_login);
        assertEquals("123456", sent("/api/login/index").get("password"));
        // After that button, a password login must still use /api/login/index and send nothing to
        // the code-login endpoint.
        assertNull(server.last("/api/login/mobile"));
    }

    @Test
    public void shortOrWrongPasswordIsRefused() throws Exception {
        LoginActivity login = open();
        type(login, R.id.et_phone, "13800000000");
        // A five-character password is refused on the screen itself, so no login request is
        // recorded.
        type(login, R.id.et_psd, "12345");
        click(login, R.id.btn_login);
        settle();
        assertEquals("请输入密码", toast());
        assertNull(server.last("/api/login/index"));

        type(login, R.id.et_psd, "654321");
        click(login, R.id.btn_login);
        // 654321 passes the local check, so a request goes out. The refusal must give a toast
        // longer than its 登录失败 prefix, hence the length over 4, and no next screen.
        sent("/api/login/index");
        assertTrue(toast().startsWith("登录失败") && toast().length() > 4);
        assertNull(nextActivity(login));
    }

    @Test
    public void codeLoginOfANewUserOpensMonsterChoice() throws Exception {
        LoginActivity login = open();
        // btn_login_type switches the screen to code login before the phone is typed.
        click(login, R.id.btn_login_type);
        type(login, R.id.et_phone, "13900000000");
        click(login, R.id.btn_get_code);
        sent("/api/register/sendsms");
        // The code is read back from the fake server's sms data, keyed by phone, so the test
        // relies on no fixed code.
        String code = server.data().getAsJsonObject("sms").get("13900000000").getAsString();
        type(login, R.id.et_code, code);
        click(login, R.id.btn_login);
        assertEquals(code, sent("/api/login/mobile").get("code"));
        // For this number, code login leads to CheckMonsterActivity instead of MainActivity.
        assertEquals(CheckMonsterActivity.class, nextActivity(login));
    }
}
