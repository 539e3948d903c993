/*
 * Tests RegActivity's input validation, the server's answers and a successful registration against
 * the stub server. setUp builds a fresh activity with the agreement box ticked. reg fills the four
 * fields, clicks register and returns the resulting toast, or null when the activity finished.
 * sendCode requests an SMS code and reads back the code the stub server issued for that phone.
 */
package com.zenraro.zy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zenraro.zy.common.SPUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RegActivityTest {
    private Context app;
    private RegActivity a;

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        app = WebTests.app();
        // The agreement box is ticked here so that later checks are reached; inputChecks unticks
        // it only for its last case.
        a = Robolectric.buildActivity(RegActivity.class).setup().get();
        ((CheckBox) a.findViewById(R.id.mCheckBox)).setChecked(true);
    }

    private String reg(String phone, String code, String pass, String invite) throws Exception {
        ((EditText) a.findViewById(R.id.et_userName)).setText(phone);
        ((EditText) a.findViewById(R.id.sms_Code)).setText(code);
        ((EditText) a.findViewById(R.id.et_passWord)).setText(pass);
        ((EditText) a.findViewById(R.id.et_inviteCode)).setText(invite);
        // Clears older toasts so the wait ends on this click's answer.
        ShadowToast.reset();
        a.findViewById(R.id.reg_btn).performClick();
        WebTests.until(() -> ShadowToast.getTextOfLatestToast() != null || a.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    private String sendCode(String phone) throws Exception {
        ((EditText) a.findViewById(R.id.et_userName)).setText(phone);
        a.findViewById(R.id.resendSmsBtn).performClick();
        // The resend button's text ends with s once its countdown runs, which marks the request as
        // sent.
        WebTests.until(() -> ((TextView) a.findViewById(R.id.resendSmsBtn)).getText().toString().endsWith("s"));
        return StubServer.smsCode(phone);
    }

    @Test
    public void inputChecks() throws Exception {
        // Each call breaks one rule: a ten-digit phone, a five-digit code, a four-character
        // password where 8 to 16 are needed, and a three-digit invite code.
        assertEquals("请输入正确的手机号码", reg("1390000001", "123456", "password1", ""));
        assertEquals("请输入正确的短信验证码", reg("13900000011", "12345", "password1", ""));
        assertEquals("请输入8到16位的密码", reg("13900000011", "123456", "pass", ""));
        assertEquals("请输入正确的邀请码", reg("13900000011", "123456", "password1", "123"));
        ((CheckBox) a.findViewById(R.id.mCheckBox)).setChecked(false);
        assertEquals("请阅读并勾选用户协议及隐私政策", reg("13900000011", "123456", "password1", ""));
    }

    @Test
    public void serverAnswers() throws Exception {
        // 13800000001 already belongs to an account, so registration is refused.
        assertEquals("此帐号已存在，请直接登录", reg("13800000001", "123456", "password1", ""));
        String code = sendCode("13900000012");
        // As in the login test, 000001 is sent if the real code is 000000, otherwise 000000, so
        // the code is wrong for sure.
        assertEquals("验证码错误，请确认后重试", reg("13900000012", code.equals("000000") ? "000001" : "000000", "password1", ""));
        assertEquals("邀请码错误，请确认后重试", reg("13900000012", code, "password1", "999999"));
    }

    @Test
    public void registrationLogsTheNewUserIn() throws Exception {
        String code = sendCode("13900000013");
        // A null toast means the activity finished without an error; invite code 100001 records
        // zhangsan as the recommender.
        assertEquals(null, reg("13900000013", code, "password1", "100001"));
        assertTrue(a.isFinishing());
        assertEquals("SUCCESS", SPUtils.getAsString(app, "LoginState"));
        assertEquals("13900000013", SPUtils.getAsString(app, "phoneNumber"));
        assertEquals("zhangsan", SPUtils.getAsString(app, "recommender"));
    }
}
