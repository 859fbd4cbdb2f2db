/*
 * Robolectric tests of login: the launcher redirecting when nobody is logged in, phone login with
 * an SMS code, e-mail login with its input checks, and the screen chosen after login by account
 * status. sendCode and loginByPhone drive the login screen as a user would. They read the issued
 * code through smsCode and return the Intent the login activity started, so each test compares
 * only the target class. The status test moves one account through sign-up, activation,
 * qualification, rejection, revision and approval using the server's tester endpoints, logging in
 * again after each step.
 */
package com.lorrinor.yjad;

import android.app.Activity;
import android.content.Intent;

import com.lorrinor.yjad.activity.AuditFailureActivity;
import com.lorrinor.yjad.activity.CompletionQualificationActivity;
import com.lorrinor.yjad.activity.EmailVerificationActivity;
import com.lorrinor.yjad.activity.LoginActivity;
import com.lorrinor.yjad.activity.QualificationAuditActivity;
import com.lorrinor.yjad.activity.RegisterTwoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import Manager.AdUserInfoManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    @Test
    public void launcherOpensLoginWhenNotLoggedIn() {
        MainActivity main = start(MainActivity.class, null);
        // With no login, the main activity finishes itself and the login screen is the next
        // activity started.
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void phoneLoginWithSmsCode() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        // This number fails the screen's phone check, so the code button only shows a toast.
        type(login, R.id.et_phone, "12345678901");
        click(login.findViewById(R.id.tv_number_code));
        assertEquals("请输入合法手机号", toast());
        assertEquals(MainActivity.class.getName(), loginByPhone(login, DEMO_PHONE).getComponent().getClassName());
        assertTrue(login.isFinishing());
        // A successful login stores the demo user, whose adId is 10001, in AdUserInfoManager.
        assertEquals("10001", AdUserInfoManager.Companion.getInstance(login).getAdUserInfo().getAdId());
    }

    @Test
    public void phoneLoginWithWrongCodeShowsServerMessage() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        // With all fields empty, the tap is refused on the screen with a toast.
        click(login.findViewById(R.id.tv_login));
        assertEquals("请您输入完整登录信息", toast());
        sendCode(login, DEMO_PHONE);
        // Picks a code that surely differs from the one issued: "111111" when the real code is
        // "000000", and "000000" otherwise.
        type(login, R.id.et_msg_code, "000000".equals(smsCode(DEMO_PHONE)) ? "111111" : "000000");
        click(login.findViewById(R.id.tv_login));
        waitFor(() -> "验证码错误".equals(toast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emailLoginOpensMain() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        // tv_bottom switches the same screen to e-mail login, as the title then shows.
        click(login.findViewById(R.id.tv_bottom));
        assertEquals("邮箱登录", text(login, R.id.tv_title));
        type(login, R.id.et_email, DEMO_EMAIL);
        type(login, R.id.et_password, DEMO_PASSWORD);
        click(login.findViewById(R.id.tv_login));
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** Empty fields, a bad e-mail and a 7-character password are refused on the screen; an 8-character one goes to the server. */
    @Test
    public void emailLoginChecks() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        click(login.findViewById(R.id.tv_bottom));
        // Each row holds an e-mail, a password and the expected toast. The rows run in order on
        // one screen, each typing over the previous fields, and the loop waits for each toast
        // before the next tap.
        String[][] cases = {{"", "", "请您输入完整登录信息"}, {"demo@example", DEMO_PASSWORD, "请输入正确格式的邮箱账号"},
                {DEMO_EMAIL, "Demo@12", "密码不能小于8位"}, {DEMO_EMAIL, "Demo@123", "邮箱或密码错误"}};
        for (String[] c : cases) {
            type(login, R.id.et_email, c[0]);
            type(login, R.id.et_password, c[1]);
            click(login.findViewById(R.id.tv_login));
            waitFor(() -> c[2].equals(toast()));
        }
        // None of the four attempts starts another activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** The account's status picks the screen after login, as the account goes from sign-up to approval. */
    @Test
    public void statusPicksTheNextScreen() throws Exception {
        // A phone sign-up without an e-mail leads to RegisterTwoActivity, which receives the new
        // adId as the "id" extra.
        String adId = signUp("13900000002", null).getAdId();
        Intent next = loginByPhone(start(LoginActivity.class, null), "13900000002");
        assertEquals(RegisterTwoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(adId, next.getStringExtra("id"));
        String phone = "13900000001";
        // Signing up with an e-mail makes the route start at e-mail verification. Each tester call
        // or submission below moves the status one step before the next login checks the screen.
        signUp(phone, "li@example.com");
        assertRoute(phone, EmailVerificationActivity.class);
        tester("/stub/activate?phone=" + phone);
        assertRoute(phone, CompletionQualificationActivity.class);
        submitQualification();
        assertRoute(phone, QualificationAuditActivity.class);
        tester("/stub/reject?phone=" + phone + "&content=inadmissible");
        assertRoute(phone, AuditFailureActivity.class);
        reviseQualification();
        assertRoute(phone, QualificationAuditActivity.class);
        tester("/stub/approve?phone=" + phone);
        assertRoute(phone, MainActivity.class);
    }

    /**
     * Uses a fresh login screen each time, so the route reflects the status the server holds at
     * that moment.
     */
    private void assertRoute(String phone, Class<? extends Activity> expected) throws Exception {
        assertEquals(expected.getName(), loginByPhone(start(LoginActivity.class, null), phone).getComponent().getClassName());
    }

    private void reviseQualification() {
        // Revises the qualification of whichever account is stored, which is the one the preceding
        // assertRoute just logged in.
        String adId = AdUserInfoManager.Companion.getInstance(RuntimeEnvironment.getApplication()).getAdUserInfo().getAdId();
        // Goes through the API directly and blocks on blockingFirst, so the server holds the
        // revision before the next login.
        api().submitQualification(com.syrimex.network.ApiClient.Companion.getInstance().getRequestModule(new com.syrimex.module.QualificationInfo(
                "2", adId, "新内容", "", "", "", "", "", "", "", java.util.Collections.<String>emptyList()))).blockingFirst();
    }

    private void sendCode(LoginActivity login, String phone) throws Exception {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the code button takes one tap a second
        type(login, R.id.et_phone, phone);
        click(login.findViewById(R.id.tv_number_code));
        // A button text ending in "s后重发" shows the countdown has started, meaning the code request
        // was accepted.
        waitFor(() -> text(login, R.id.tv_number_code).endsWith("s后重发"));
    }

    /** Requests the code, types it in and logs in; returns what the login screen started. */
    private Intent loginByPhone(LoginActivity login, String phone) throws Exception {
        sendCode(login, phone);
        // Types the code the server issued for this phone.
        type(login, R.id.et_msg_code, smsCode(phone));
        click(login.findViewById(R.id.tv_login));
        // peekNextStartedActivity only looks and leaves the Intent in place;
        // getNextStartedActivity then takes it for the caller.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }
}
