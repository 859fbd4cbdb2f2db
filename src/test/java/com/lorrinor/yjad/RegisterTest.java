/*
 * Robolectric tests for registration: the two-step sign-up, the order of each step's checks,
 * resending the activation mail from the e-mail verification screen, and the agreement page. The
 * check tests are table-driven: each row sets some fields, clicks next and waits for the expected
 * toast, and none of them may start a further screen.
 */
package com.lorrinor.yjad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.lorrinor.yjad.activity.CompletionQualificationActivity;
import com.lorrinor.yjad.activity.EmailVerificationActivity;
import com.lorrinor.yjad.activity.LoginActivity;
import com.lorrinor.yjad.activity.RegisterActivity;
import com.lorrinor.yjad.activity.RegisterTwoActivity;
import com.lorrinor.yjad.util.Utils;
import com.syrimex.module.LoginEmailRequestModule;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AppTest {
    private static final String PHONE = "13900000001", EMAIL = "li@example.com";

    @Test
    public void registerInTwoSteps() throws Exception {
        RegisterActivity one = start(RegisterActivity.class, null);
        type(one, R.id.et_realName, "李华");
        type(one, R.id.et_company, "测试公司");
        type(one, R.id.et_phone, PHONE);
        click(one.findViewById(R.id.tv_send_code));
        waitFor(() -> "验证码发送成功".equals(toast()));
        // smsCode reads the code sent to this phone, once the send toast confirms it went out.
        type(one, R.id.et_code, smsCode(PHONE));
        click(one.findViewById(R.id.tv_next));
        waitFor(() -> shadowOf(one).peekNextStartedActivity() != null);
        RegisterTwoActivity two = (RegisterTwoActivity) follow(one);
        // Step one finishes once step two opens.
        assertTrue(one.isFinishing());
        fillStepTwo(two, "li", EMAIL, "Abcd@123", "Abcd@123");
        click(two.findViewById(R.id.tv_next));
        waitFor(() -> shadowOf(two).peekNextStartedActivity() != null);
        assertEquals(CompletionQualificationActivity.class.getName(), shadowOf(two).getNextStartedActivity().getComponent().getClassName());
        // the account waits for its e-mail's activation, and its password is the one typed
        String login = post("/adMobileTerminal/app/emailLogin", new LoginEmailRequestModule(EMAIL, Utils.SHA("Abcd@123"), ""));
        // The e-mail login is posted with the password hashed by Utils.SHA, and the raw response
        // must carry a useStatus of "0003".
        assertTrue(login, login.contains("\"useStatus\":\"0003\""));
    }

    /** Step 1's checks run in order; the server's refusal of a registered phone shows too. */
    @Test
    public void stepOneChecks() throws Exception {
        RegisterActivity one = start(RegisterActivity.class, null);
        click(one.findViewById(R.id.tv_send_code));
        // Sending a code is checked on its own, before anything is typed.
        assertEquals("请输入合法手机号", toast());
        // Rows of two entries only click next, while rows of three first type a value into the
        // field they name. Fields stay filled, so each row adds one more, and the last row reaches
        // the server's check of DEMO_PHONE.
        String[][] steps = {{"", "姓名不可为空"}, {"et_realName", "李华", "公司不可为空"}, {"et_company", "测试公司", "手机号不可为空"},
                {"et_phone", "1380013800", "请输入合法手机号"}, {"et_phone", DEMO_PHONE, "验证码不可为空"}, {"et_code", "123456", "该手机号已注册"}};
        for (String[] s : steps) {
            // The field id is looked up by its resource name at run time through getIdentifier.
            if (s.length == 3) type(one, one.getResources().getIdentifier(s[0], "id", one.getPackageName()), s[1]);
            click(one.findViewById(R.id.tv_next));
            // The last entry of each row is the toast that row must produce.
            waitFor(() -> s[s.length - 1].equals(toast()));
        }
        assertNull(shadowOf(one).getNextStartedActivity());
    }

    /** Step 2's account name, e-mail and password rules in order, then the server's refusal of a taken e-mail. */
    @Test
    public void stepTwoChecks() throws Exception {
        // signUp with no e-mail gives an account whose id is passed to step two as the "id" extra.
        String adId = signUp(PHONE, null).getAdId();
        RegisterTwoActivity two = start(RegisterTwoActivity.class, new Intent(RuntimeEnvironment.getApplication(), RegisterTwoActivity.class).putExtra("id", adId));
        // Each case refills all four fields, so no case depends on another. For example, "Abc@123"
        // has 7 characters and fails the minimum, and "Abcd@1234567890123" has 18 and fails the
        // maximum. "abcd@1234" has no upper-case letter and gets the composition message.
        String[][] cases = {{"", EMAIL, "Abcd@123", "Abcd@123", "账户名称不可为空"}, {"li", "", "Abcd@123", "Abcd@123", "邮箱不可为空"},
                {"li", "li@example", "Abcd@123", "Abcd@123", "请输入正确格式的邮箱账号"}, {"li", EMAIL, "", "", "密码不可为空"},
                {"li", EMAIL, "Abc@123", "Abc@123", "密码长度不可小于8位"}, {"li", EMAIL, "Abcd@1234567890123", "", "密码长度不大于16位"},
                {"li", EMAIL, "abcd@1234", "abcd@1234", "请确认密码包含英文、数字及特殊符号"}, {"li", EMAIL, "Abcd@123", "", "确认密码不可为空"},
                {"li", EMAIL, "Abcd@123", "Abcd@124", "两次输入密码不相同"}, {"li", DEMO_EMAIL, "Abcd@123", "Abcd@123", "该邮箱已注册"}};
        for (String[] c : cases) {
            fillStepTwo(two, c[0], c[1], c[2], c[3]);
            click(two.findViewById(R.id.tv_next));
            waitFor(() -> c[4].equals(toast()));
        }
        assertNull(shadowOf(two).getNextStartedActivity());
    }

    @Test
    public void emailVerificationResendsTheMail() throws Exception {
        signUp(PHONE, EMAIL);
        LoginActivity login = start(LoginActivity.class, null);
        // tv_bottom is clicked before the e-mail and password fields are filled.
        click(login.findViewById(R.id.tv_bottom));
        type(login, R.id.et_email, EMAIL);
        // The signed-up account is logged in with DEMO_PASSWORD.
        type(login, R.id.et_password, DEMO_PASSWORD);
        click(login.findViewById(R.id.tv_login));
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity verification = follow(login);
        assertTrue(verification instanceof EmailVerificationActivity);
        // The message starts with the account's e-mail.
        assertEquals(EMAIL + " 收到了一封激活信\n请在48小时内按照邮件提示激活", text(verification, R.id.tv_msg));
        click(verification.findViewById(R.id.tv_email));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming resends the mail, and after the success toast the dialog must be closed.
        click(dialog.findViewById(R.id.dialog_submit_tv));
        waitFor(() -> "发送成功".equals(toast()));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void agreementPageOpensItsUrl() throws Exception {
        RegisterActivity one = start(RegisterActivity.class, null);
        click(one.findViewById(R.id.tv_bottom));
        Activity h5 = follow(one);
        // The WebView's last loaded URL must match this address exactly, query included.
        assertEquals("https://ad.example/#/advertisingservice?tdsourcetag=s_pctim_aiomsg",
                shadowOf((WebView) h5.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /**
     * All four fields are typed on every call, empty strings included, so each call overwrites the
     * previous case.
     */
    private static void fillStepTwo(Activity two, String name, String email, String password, String confirm) {
        type(two, R.id.et_nickname, name);
        type(two, R.id.et_email, email);
        type(two, R.id.et_password, password);
        type(two, R.id.et_confirm, confirm);
    }
}
