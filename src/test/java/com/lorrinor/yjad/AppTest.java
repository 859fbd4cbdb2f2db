package com.lorrinor.yjad;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorrinor.yjad.manager.AppDavikActivityMgr;
import com.lorrinor.yjad.util.Utils;
import com.syrimex.module.LoginEmailRequestModule;
import com.syrimex.network.ApiClient;
import com.syrimex.network.ApiService;
import com.syrimex.network.BaseUrl;
import com.syrimex.network.ResponseWrapper;

import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import Manager.AdUserInfoManager;
import Manager.AdUserInfoModule;
import backend.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Each test gets a fresh stub backend on loopback, with the app pointed at it, and a clean app state. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String DEMO_EMAIL = "demo@example.com", DEMO_PASSWORD = "Demo@1234", DEMO_PHONE = "13800138000";
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        for (Object[] f : new Object[][]{{AdUserInfoManager.class, "instance"}, {EventBus.class, "defaultInstance"}}) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        BaseUrl.Companion.setAlreadyTokenError(false);
        Schedulers.start();
        server = StubServer.start(0);
        System.setProperty("yjad.baseUrl", "http://127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        AppDavikActivityMgr.Companion.getScreenManager().removeAllActivity();
        Schedulers.shutdown(); // the SMS countdowns would tick on into the next tests' set-up
        server.stop();
    }

    /** Logs the demo account in through the server and stores it as the app does. */
    protected AdUserInfoModule loginDemo() throws Exception {
        String body = post("/adMobileTerminal/app/emailLogin", new LoginEmailRequestModule(DEMO_EMAIL, Utils.SHA(DEMO_PASSWORD), ""));
        AdUserInfoModule user = new Gson().fromJson(new Gson().fromJson(body, com.google.gson.JsonObject.class).get("result"), AdUserInfoModule.class);
        AdUserInfoManager.Companion.getInstance(RuntimeEnvironment.getApplication()).setAdUserInfo(user);
        return user;
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent == null ? new Intent(RuntimeEnvironment.getApplication(), type) : intent).setup().get();
        idle();
        return activity;
    }

    /** The activity the given one started last, started in turn. */
    protected Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) fail("nothing started from " + from.getClass().getSimpleName());
        return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) fail("condition not met in time");
            Thread.sleep(20);
        }
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    /** A tester request of the stub backend (what the platform's staff do). */
    protected String tester(String pathAndQuery) throws Exception {
        return http("GET", pathAndQuery, null);
    }

    protected String post(String path, Object body) throws Exception {
        return http("POST", path, new Gson().toJson(body));
    }

    private String http(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** The SMS code the server last sent to the phone. */
    protected String smsCode(String phone) throws Exception {
        return new Gson().fromJson(tester("/stub/sms?phone=" + phone), com.google.gson.JsonObject.class).get("code").getAsString();
    }

    /** Signs a new account up on the server (step 1: status 0001; with an e-mail also step 2: 0003) and stores it as the app does. */
    protected AdUserInfoModule signUp(String phone, String email) throws Exception {
        post("/adMobileTerminal/app/sendMsg", new com.syrimex.module.SendMsgRequestModule(phone));
        String body = post("/adMobileTerminal/regist/basicRegist", new com.syrimex.module.BasicRegistRequestModule("李华", "测试公司", phone, smsCode(phone)));
        com.google.gson.JsonObject r = new Gson().fromJson(body, com.google.gson.JsonObject.class).getAsJsonObject("result");
        AdUserInfoModule user = new AdUserInfoModule("", "测试公司", r.get("adId").getAsString(), r.get("userToken").getAsString(), "0001", "");
        AdUserInfoManager.Companion.getInstance(RuntimeEnvironment.getApplication()).setAdUserInfo(user);
        if (email != null) check(api().SecondRegist(ApiClient.Companion.getInstance().getRequestModule(new com.syrimex.module.SecondRegistRequestModule(
                "li", email, Utils.SHA(DEMO_PASSWORD), Utils.SHA(DEMO_PASSWORD), user.getAdId()))).blockingFirst());
        return user;
    }

    /** Submits a complete qualification (the seed's images) for the stored account: status 0002. */
    protected void submitQualification() {
        String files = "http://127.0.0.1:" + server.port() + "/files/";
        check(api().submitQualification(ApiClient.Companion.getInstance().getRequestModule(new com.syrimex.module.QualificationInfo("1",
                AdUserInfoManager.Companion.getInstance(RuntimeEnvironment.getApplication()).getAdUserInfo().getAdId(), "旧内容", files + "licence.png",
                "测试公司", "91440300MA5F12345X", "44", "4403", "10", "101", java.util.Arrays.asList(files + "qual1.png", files + "qual2.png")))).blockingFirst());
    }

    protected static ApiService api() {
        return ApiClient.Companion.getInstance().init(RuntimeEnvironment.getApplication());
    }

    private static void check(ResponseWrapper<?> answer) {
        if (!"0".equals(answer.getCode())) fail(answer.getMsg());
    }

    protected static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    /** Lays the list out on a 1080x1920 screen (binding its rows) and returns row i. */
    protected static View row(android.support.v7.widget.RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The host's fragment of the given type (MainActivity adds all four tabs at start). */
    protected static <T extends android.support.v4.app.Fragment> T fragment(android.support.v4.app.FragmentActivity host, Class<T> type) {
        for (android.support.v4.app.Fragment f : host.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The result of an app request made as the stored user, to compare the screens with the server's figures. */
    protected com.google.gson.JsonElement api(String path, Object body) throws Exception {
        AdUserInfoModule u = AdUserInfoManager.Companion.getInstance(RuntimeEnvironment.getApplication()).getAdUserInfo();
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/adMobileTerminal/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("userId", u.getAdId());
        c.setRequestProperty("token", u.getUserToken());
        try (OutputStream out = c.getOutputStream()) {
            out.write(new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
        }
        try (java.io.Reader in = new java.io.InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, com.google.gson.JsonObject.class).get("result");
        }
    }

    /** A pull to refresh: the spinner shows and the layout's listener runs. */
    protected static void pull(android.support.v4.widget.SwipeRefreshLayout layout) throws Exception {
        Field f = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        layout.setRefreshing(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
        idle();
    }

    /** Lays a list out at its full height so every row is bound (load-more, posted on the last, runs at the next idle). */
    protected static void layoutAll(android.support.v7.widget.RecyclerView list) {
        idle(); // first, so no window pass lays it out again before the rows are looked at
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Lets the clock reach the next frames, so windows are measured and laid out (pagers make their pages). */
    protected static void frame() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }
}
