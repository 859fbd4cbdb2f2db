/*
 * Robolectric tests of how the network layer handles failures. They cover a single expired-login
 * dialog across all the main screen's calls, and how RequestCallback sorts a result into success,
 * a server failure or a transport failure. They also check that transport errors end loading
 * states while keeping the failed page, and that answers arriving after a fragment is detached
 * raise no Rx errors. The tests stop and restart the shared server to cause transport failures,
 * and several reach private state by reflection.
 */
package com.lorrinor.yjad;

import android.app.Dialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrinor.yjad.activity.CreativeActivity;
import com.lorrinor.yjad.activity.LoginActivity;
import com.lorrinor.yjad.activity.MeDetailsActivity;
import com.lorrinor.yjad.customView.CustomDialog;
import com.lorrinor.yjad.fragment.CreativeDetailFragment;
import com.lorrinor.yjad.fragment.MineFragment;
import com.syrimex.module.AdvertiserAccountRequestModule;
import com.syrimex.module.LoginEmailRequestModule;
import com.syrimex.module.PlanCountBean;
import com.syrimex.network.ApiClient;
import com.syrimex.network.ApiErrorModel;
import com.syrimex.network.ApiService;
import com.syrimex.network.BaseUrl;
import com.syrimex.network.RequestCallback;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import Manager.AdUserInfoManager;
import backend.StubServer;
import io.reactivex.Observable;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NetworkTest extends AppTest {
    /** Job 18: after the token expires, the calls of the main screen's tabs show "登录已过期!" once; its button clears the user and opens login. */
    @Test
    public void expiredTokenShowsOneDialogThatLeadsToLogin() throws Exception {
        loginDemo();
        tester("/stub/expire?adId=10001");
        MainActivity main = start(MainActivity.class, null);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        // After the first dialog appears, the looper keeps running for a second so that every
        // tab's failing call can answer before dialogs are counted.
        long settle = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < settle) {
            idle();
            Thread.sleep(20);
        }
        List<Dialog> expiry = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof CustomDialog) expiry.add(d);
        // Several calls fail, yet only one expiry dialog is shown.
        assertEquals(1, expiry.size());
        Dialog dialog = expiry.get(0);
        assertEquals("登录已过期!", ((TextView) dialog.findViewById(R.id.dialog_title_tv)).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        assertNull(toast());
        // The user is already cleared while the dialog is still showing.
        assertFalse(AdUserInfoManager.Companion.getInstance(main).isLogin());

        click(dialog.findViewById(R.id.dialog_submit_tv));
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The pending-token flag is cleared, so later token errors are reported again.
        assertFalse(BaseUrl.Companion.getAlreadyTokenError());
    }

    /** RequestCallback: code "0" gives success with the result, another code failure with the server's message,
     *  a transport error failure with "网络错误", and nothing at all while the token error is pending. */
    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void requestCallbackDispatch() throws Exception {
        loginDemo();
        List<String> outcomes = new ArrayList<>();
        // The raw callback records each outcome as a string, so both the order and the content of
        // the callbacks can be asserted.
        RequestCallback recorder = new RequestCallback<Object>(RuntimeEnvironment.getApplication()) {
            @Override
            public void success(Object data) {
                outcomes.add("success " + data);
            }

            @Override
            public void failure(int statusCode, ApiErrorModel apiErrorModel) {
                outcomes.add(statusCode + " " + apiErrorModel.getMessage());
            }
        };
        ApiClient client = ApiClient.Companion.getInstance();
        ApiService api = client.init(RuntimeEnvironment.getApplication());
        RequestBody adId = client.getRequestModule(new AdvertiserAccountRequestModule("10001"));
        ((Observable) api.planCount(adId)).subscribe(recorder);
        ((Observable) api.loginByEmail(client.getRequestModule(new LoginEmailRequestModule(DEMO_EMAIL, "wrong", "")))).subscribe(recorder);
        // With the server stopped, the third call fails in transport and reports 499 with "网络错误".
        server.stop();
        ((Observable) api.planCount(adId)).subscribe(recorder);
        // With the token-error flag set, the fourth call reaches neither method, which is why only
        // three outcomes are expected.
        BaseUrl.Companion.setAlreadyTokenError(true);
        ((Observable) api.planCount(adId)).subscribe(recorder);
        assertEquals(Arrays.asList("success PlanCountResponseModule(stop=1, reject=1, puting=3, insufficientFunds=1, insufficientBudget=1, unaudited=1)",
                "1 邮箱或密码错误", "499 网络错误"), outcomes);
    }

    /** A transport error ends the loading state (我的's spinner, the creative list's progress) with its message,
     *  and the creative list's failed next page is the one asked for again once the server is back. */
    @Test
    public void transportErrorsEndLoadingAndKeepThePage() throws Exception {
        loginDemo();
        View mine = fragment(start(MainActivity.class, null), MineFragment.class).getView();
        MeDetailsActivity details = start(MeDetailsActivity.class, null);
        RecyclerView counts = mine.findViewById(R.id.recyclerView), list = details.findViewById(R.id.recylerview_medetail);
        BaseQuickAdapter rows = (BaseQuickAdapter) list.getAdapter();
        waitFor(() -> ((PlanCountBean) ((BaseQuickAdapter) counts.getAdapter()).getData().get(0)).getCount() == 3 && rows.getData().size() == 5);
        // The port is kept so the server can be restarted at the address the client already uses.
        int port = server.port();
        server.stop();

        SwipeRefreshLayout refresh = mine.findViewById(R.id.srl_mine);
        // Reflection fetches the refresh listener so the test can start a refresh as a swipe
        // would, with refreshing already switched on.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        waitFor(() -> "网络错误".equals(toast()));
        assertFalse(refresh.isRefreshing());

        // Asking for row 4 reaches the end of the list and requests page two, which fails with the
        // list's own message.
        row(list, 4);
        waitFor(() -> "数据加载异常，请稍后重试".equals(toast()));
        // Restarting on the same port and logging in again brings the server back.
        // notifyDataSetChanged lets the end-of-list load fire again, and reaching nine rows shows
        // the failed page was asked for again.
        server = StubServer.start(port);
        loginDemo();
        rows.notifyDataSetChanged();
        row(list, 4);
        waitFor(() -> rows.getData().size() == 9);

        server.stop();
        // Clears earlier toasts, so the wait below sees only the one caused by the tab tap.
        ShadowToast.reset();
        click(row(details.findViewById(R.id.sliding_tab_review), 1));
        waitFor(() -> "数据加载异常，请稍后重试".equals(toast()));
        // The error also ends the activity's progress state.
        assertFalse(details.isProgressing());
    }

    /** An answer that comes after its part's view is gone (here: detached) is dropped; on a device an error there ends the app. */
    @Test
    public void answersAfterTheViewIsGoneAreDropped() throws Exception {
        loginDemo();
        List<Throwable> crashes = new ArrayList<>();
        // Rx errors that nothing handles are collected here instead of being thrown, so an answer
        // that fails after detach would show up in the list.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            MainActivity main = start(MainActivity.class, null);
            CreativeActivity creative = start(CreativeActivity.class, new android.content.Intent(RuntimeEnvironment.getApplication(), CreativeActivity.class).putExtra("orId", 102));
            MineFragment mine = fragment(main, MineFragment.class);
            CreativeDetailFragment detail = fragment(creative, CreativeDetailFragment.class);
            // Each load starts and its fragment is detached at once, before the answers can
            // arrive.
            mine.loadData();
            main.getSupportFragmentManager().beginTransaction().detach(mine).commitNow();
            detail.loadData();
            creative.getSupportFragmentManager().beginTransaction().detach(detail).commitNow();
            // Runs the looper for about a second, so the answers are delivered after the detach.
            for (int i = 0; i < 50; i++) {
                Thread.sleep(20);
                idle();
            }
            assertEquals(new ArrayList<>(), crashes);
        } finally {
            // Restores the default Rx error handling for the tests that follow.
            io.reactivex.plugins.RxJavaPlugins.reset();
        }
    }
}
