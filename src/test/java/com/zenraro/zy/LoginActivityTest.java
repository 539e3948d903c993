/*
 * Drives LoginActivity under Robolectric against a local stub server. It covers password login and
 * its error toasts, auto-login from a stored registration, two-step SMS login, the WeChat callback
 * followed by the phone-binding fragments, and the agreement, registration and password links.
 * Each test builds the activity, fills views by id and clicks, then waits with WebTests.until for
 * a toast, a visibility change or isFinishing, because the server's answers arrive asynchronously.
 * Results are read back from SPUtils preferences, from the activity's Robolectric shadow and from
 * StubServer, which also hands out the SMS codes it issued.
 */
package com.zenraro.zy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zenraro.zy.common.SPUtils;
import com.zenraro.zy.login.BindTelFragment;
import com.zenraro.zy.login.WeixinInfoFragment;
import com.zenraro.zy.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Application context used to read what the screens stored through SPUtils; it is set again
     * before each test.
     */
    private Context app;

    /**
     * Starts the stub server once for the class, before any activity is built, so every request in
     * these tests has something to answer it.
     */
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        app = WebTests.app();
    }

    /**
     * Writes text into the EditText with that id; a ClassCastException follows if the id names
     * another kind of view.
     */
    private static void type(LoginActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Runs one password login on a newly built activity. It returns the latest toast text, or null
     * when the activity finished without showing one, which is the success case.
     */
    private String login(String user, String pass) throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Clears toasts from earlier calls, so the wait below cannot stop on a stale message and
        // the returned text belongs to this attempt.
        ShadowToast.reset();
        type(a, R.id.et_userName, user);
        type(a, R.id.et_passWord, pass);
        a.findViewById(R.id.login_btn).performClick();
        // Either outcome ends the wait: errors show a toast, and success finishes the activity.
        WebTests.until(() -> ShadowToast.getTextOfLatestToast() != null || a.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void passwordLoginStoresTheUserAndClosesTheLoginScreens() throws Exception {
        // The stub account zhangsan/zhang12345 succeeds. The test then checks the stored login
        // state, the phone number and token the server returned, and the result intent set for the
        // caller.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.et_userName, "zhangsan");
        type(a, R.id.et_passWord, "zhang12345");
        a.findViewById(R.id.login_btn).performClick();
        WebTests.until(a::isFinishing);
        assertEquals("SUCCESS", SPUtils.getAsString(app, "LoginState"));
        assertEquals("13800000001", SPUtils.getAsString(app, "phoneNumber"));
        assertEquals("token-zhangsan", SPUtils.getAsString(app, "appToken"));
        // The result intent carries login=yes, so the screen that started the login can tell that
        // it succeeded.
        assertEquals("yes", shadowOf(a).getResultIntent().getStringExtra("login"));
        assertTrue(MainActivity.isLogin());
    }

    @Test
    public void passwordLoginErrors() throws Exception {
        // Server-side rejections: a wrong password, an unknown account and the disabled account
        // lisi each come back as their own toast.
        assertEquals("密码错误", login("zhangsan", "wrong-pass"));
        assertEquals("账号不存在", login("nobody", "zhang12345"));
        assertEquals("账号已被禁用", login("lisi", "lisi12345"));
        // Empty fields are rejected as well; with both empty inputs tried separately, each gets
        // its own prompt.
        assertEquals("请输入用户名", login("", "zhang12345"));
        assertEquals("请输入密码", login("zhangsan", ""));
        // With the agreement box unchecked, the click shows the agreement toast synchronously, so
        // no wait is needed, and no login state is stored.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) a.findViewById(R.id.mCheckBox)).setChecked(false);
        type(a, R.id.et_userName, "zhangsan");
        type(a, R.id.et_passWord, "zhang12345");
        a.findViewById(R.id.login_btn).performClick();
        assertEquals("请阅读并勾选用户协议及隐私政策", ShadowToast.getTextOfLatestToast());
        assertNull(SPUtils.getAsString(app, "LoginState"));
    }

    @Test
    public void autoLoginWithTheAccountAWebRegistrationLeft() throws Exception {
        // Account name and password left in preferences by a registration are enough: building the
        // activity logs in with them, with no click.
        SPUtils.put(app, "regUserName", "zhangsan");
        SPUtils.put(app, "regPasswird", "zhang12345");
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        WebTests.until(a::isFinishing);
        assertEquals("zhangsan", SPUtils.getAsString(app, "userName"));
        // After the automatic login, the stored password is overwritten with an empty string
        // rather than removed, so getAsString returns "" and not null.
        assertEquals("", SPUtils.getAsString(app, "regPasswird"));
    }

    @Test
    public void smsLoginWithThePrefixedPhoneNumber() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Switching the mode shows the SMS panel and retitles the screen.
        a.findViewById(R.id.changeLoginModeBtn).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.smsLogin).getVisibility());
        assertEquals("短信快捷登录", ((TextView) a.findViewById(R.id.activity_Title)).getText().toString());
        EditText phone = a.findViewById(R.id.sms_userName);
        // The phone field starts with the +86 country prefix.
        assertEquals("+86", phone.getText().toString());
        phone.getText().delete(0, 3);       // the prefix stays
        phone.append("1380000009");
        assertEquals("+861380000009", phone.getText().toString());
        a.findViewById(R.id.sms_getSmsBtn).performClick();
        // 1380000009 has ten digits, one short of a mobile number, so the code request is refused
        // locally with the invalid-number toast.
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // Appending 9 gives 13800000099: well formed but unknown to the stub server, which answers
        // that the account does not exist.
        phone.append("9");
        a.findViewById(R.id.sms_getSmsBtn).performClick();
        WebTests.until(() -> "账号不存在".equals(ShadowToast.getTextOfLatestToast()));
        // +8613800000001 is zhangsan's number, as stored by the password-login test. It moves the
        // flow to step two, where the resend button counts down with text ending in s.
        phone.setText("+8613800000001");
        a.findViewById(R.id.sms_getSmsBtn).performClick();
        WebTests.until(() -> a.findViewById(R.id.smsLoginStep2).getVisibility() == View.VISIBLE);
        WebTests.until(() -> ((TextView) a.findViewById(R.id.resendSmsBtn)).getText().toString().endsWith("s"));
        // The back button returns from step two to the number panel, and a second request shows
        // step two again.
        a.findViewById(R.id.activity_ReturnBtn).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.smsLogin).getVisibility());
        a.findViewById(R.id.sms_getSmsBtn).performClick();
        WebTests.until(() -> a.findViewById(R.id.smsLoginStep2).getVisibility() == View.VISIBLE);
        // The code is taken from the stub server for that number, so the login uses exactly the
        // code it issued; success stores zhangsan as userName.
        type(a, R.id.sms_Code, StubServer.smsCode("13800000001"));
        a.findViewById(R.id.sms_login_btn).performClick();
        WebTests.until(a::isFinishing);
        assertEquals("zhangsan", SPUtils.getAsString(app, "userName"));
    }

    @Test
    public void weChatLoginWithoutWeChatThenItsAnswerAndThePhoneBinding() throws Exception {
        // The controller is kept so the test can pause and resume the login screen around the
        // WeChat callback activity.
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity a = c.get();
        a.findViewById(R.id.weixin_login).performClick();
        // Without the WeChat app installed, the button only shows a toast asking to install it.
        assertEquals("请先安装微信应用", ShadowToast.getTextOfLatestToast());

        // WeChat answers the login request (SendAuth) by starting the app's callback
        c.pause();
        // The response's auth code is serialized into a Bundle and sent together with the message
        // extras as the intent that starts WXEntryActivity.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-1";
        Bundle b = new Bundle();
        resp.toBundle(b);
        String content = "weixin://sendresp";
        Intent intent = new Intent(app, WXEntryActivity.class).putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_wxapi_command_type", 1)
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 638067200)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, 638067200, "com.tencent.mm"));
        // WXEntryActivity handles the response and finishes. The union id it saved in preferences
        // must be non-empty and equal to its static unionid field.
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        WebTests.until(wx::isFinishing);
        String unionid = SPUtils.getAsString(app, "wx_unionid");
        assertTrue(unionid != null && !unionid.isEmpty());
        assertEquals(unionid, WXEntryActivity.unionid);

        // Resuming the login screen after the callback makes it show WeixinInfoFragment, filled
        // with the stored real name. Idling the main looper lets the fragment transaction run
        // before the check.
        c.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof WeixinInfoFragment);
        assertEquals(SPUtils.getAsString(app, "wx_realName"),
                ((TextView) a.findViewById(R.id.wx_realName)).getText().toString());
        // The next button replaces it with BindTelFragment in the same container.
        a.findViewById(R.id.wx_next_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof BindTelFragment);
        ((EditText) a.findViewById(R.id.bind_phone)).setText("13900000077");
        a.findViewById(R.id.bind_sendSmsBtn).performClick();
        // Waits until the stub server has issued a code for the new number, since sending runs
        // asynchronously.
        WebTests.until(() -> StubServer.smsCode("13900000077") != null);
        // The bind field then gets a code that surely differs from the issued one: 000001 if the
        // real code is 000000, otherwise 000000. The server must reject it.
        String code = StubServer.smsCode("13900000077");
        ((EditText) a.findViewById(R.id.bind_code)).setText(code.equals("000000") ? "000001" : "000000");
        a.findViewById(R.id.bind_btn).performClick();
        WebTests.until(() -> "验证码错误，请确认后重试".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) a.findViewById(R.id.bind_code)).setText(code);
        // The real code binds the phone, stores the number, finishes the screen and starts
        // MainActivity.
        a.findViewById(R.id.bind_btn).performClick();
        WebTests.until(a::isFinishing);
        assertEquals("13900000077", SPUtils.getAsString(app, "phoneNumber"));
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void linksOpenTheAgreementsForgottenPasswordAndRegistration() throws Exception {
        // Each link starts an activity that the shadow records, and getNextStartedActivity takes
        // them off in the order they were started.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.findViewById(R.id.fwxyBtn).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("服务协议", i.getStringExtra("pageName"));
        a.findViewById(R.id.yszcBtn).performClick();
        // The privacy link opens the web page whose URL contains yszc.html.
        assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("pageUrl").contains("yszc.html"));
        a.findViewById(R.id.go_to_reg_btn).performClick();
        assertEquals(RegActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.go_to_forgetpass_btn).performClick();
        i = shadowOf(a).getNextStartedActivity();
        assertEquals("找回密码", i.getStringExtra("pageName"));
        // Following the forgotten-password link also finishes the login screen.
        assertTrue(a.isFinishing());
    }
}
