/*
 * Drives the 推广管理 screen of MainActivity against the stub backend. It covers the plan and creative
 * lists' paging, refresh, sorting, filtering, empty and offline views, image preview and row taps.
 * Lists are read through their BaseQuickAdapter data and compared with what the server returns for
 * the same query, fetched with api() at the server's real port. Most steps click and then poll
 * with waitFor, because answers arrive on other threads. layoutAll binds every row, so the last
 * row triggers load-more.
 */
package com.lorrinor.yjad;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.lorrinor.yjad.activity.CreativeActivity;
import com.lorrinor.yjad.activity.FilterActivity;
import com.lorrinor.yjad.activity.PlanActivity;
import com.lorrinor.yjad.fragment.GeneralizeFragment;
import com.lorrinor.yjad.fragment.OriginalityFragment;
import com.lorrinor.yjad.fragment.SimpleCardFragment;
import com.lorrinor.yjad.mobel.GeneralizeMobel;
import com.lorrinor.yjad.mobel.MultipleItem;
import com.lorrinor.yjad.mobel.PurposeBean;
import com.lorrinor.yjad.mobel.ScreenEvent;
import com.lorrinor.yjad.mobel.StatusBean;
import com.syrimex.module.PlanListItem;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GeneralizeTest extends AppTest {

    /**
     * Starts each query body with adId 10001 and then adds kv as key, value pairs; for example
     * q("type", 2) gives adId and type. An odd count throws on the last key, a non-String key
     * fails its cast, and a repeated key keeps its later value.
     */
    static Map<String, Object> q(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        m.put("adId", "10001");
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** The plan names (planList) or creative titles (originalityList) the server lists for a query, in its order. */
    List<String> serverNames(String path, Object... query) throws Exception {
        // It fetches the query's result as the stored user and reads the list's planName for
        // planList, or title for any other path. The tests pass pageSize 1 with a pageNum at least
        // the row count, so one call gives every row in the server's order.
        List<String> names = new ArrayList<>();
        for (JsonElement e : api("promotion/" + path, q(query)).getAsJsonObject().getAsJsonArray("list"))
            names.add(e.getAsJsonObject().get(path.equals("planList") ? "planName" : "title").getAsString());
        return names;
    }

    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Plan rows give planName. Any other row is cast to MultipleItem for its title, so data of
        // a third type throws.
        for (Object o : adapter(list).getData()) names.add(o instanceof PlanListItem ? ((PlanListItem) o).getPlanName() : ((MultipleItem) o).getData().getTitle());
        return names;
    }

    static BaseQuickAdapter<?, ?> adapter(RecyclerView list) {
        return (BaseQuickAdapter<?, ?>) list.getAdapter();
    }

    /** The main screen on 推广管理, with the given sub-tab (0 计划, 1 创意) showing. */
    static View openGeneralize(MainActivity main, int page) {
        // Child 1 of the bottom tab bar is clicked; frame() then lets the window lay out, so the
        // fragment has its view before it is looked up.
        click(((ViewGroup) main.findViewById(R.id.tab_main_cl)).getChildAt(1));
        frame();
        View gen = fragment(main, GeneralizeFragment.class).getView();
        click(((ViewGroup) gen.findViewById(R.id.sliding_tab_pro)).getChildAt(page));
        // A second of clock lets the sub-tab pager settle on the chosen page.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return gen;
    }

    static RecyclerView plans(MainActivity main) {
        return fragment(main, SimpleCardFragment.class).getView().findViewById(R.id.recyclerView);
    }

    static RecyclerView creatives(MainActivity main) {
        return fragment(main, OriginalityFragment.class).getView().findViewById(R.id.reViewOriginality);
    }

    /** Requests fail at the transport (nothing listens there) while down. */
    void serverDown(boolean down) {
        // Nothing listens on port 1, so the app's requests are refused. serverNames and api()
        // build their URL from server.port(), so they keep getting answers.
        System.setProperty("yjad.baseUrl", "http://127.0.0.1:" + (down ? 1 : server.port()));
    }

    /** Binds the last row again, as the load-more footer's retry does. */
    static void retry(RecyclerView list) {
        // Rebinding the last position lets the load-more footer ask for its page again at the next
        // layout.
        list.getAdapter().notifyItemChanged(list.getAdapter().getItemCount() - 1);
        layoutAll(list);
    }

    static String emptyText(RecyclerView list) {
        return ((TextView) ((ViewGroup) adapter(list).getEmptyView()).getChildAt(0)).getText().toString();
    }

    /** Every row's images, by its layout (view types first..first+3: big, three, one, vertical), have been loaded. */
    static boolean imagesBound(RecyclerView list, int first) {
        // Example: with first 1060, a row of view type 1061 uses index 1 and needs all three
        // img_two views drawn. One null drawable returns false, so waitFor keeps polling until
        // loading ends.
        int[][] images = {{R.id.iv_icon}, {R.id.img_two_one, R.id.img_two_two, R.id.img_two_three}, {R.id.img_one}, {R.id.iv_icon}};
        layoutAll(list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            for (int id : images[list.getAdapter().getItemViewType(i) - first])
                if (((ImageView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getDrawable() == null) return false;
        return true;
    }

    /** The full-screen image preview that shows. */
    static ViewPager preview() {
        return (ViewPager) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Laying out first makes sure a view holder exists for the position.
     */
    static void tap(RecyclerView list, int position) {
        layoutAll(list);
        click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    @Test
    public void planListPagesRefreshesSortsFiltersAndExplainsTheNewButton() throws Exception {
        loginDemo();
        MainActivity main = start(MainActivity.class, null);
        View gen = openGeneralize(main, 0);
        RecyclerView list = plans(main);
        // The first page holds 5 plans.
        waitFor(() -> names(list).size() == 5);
        layoutAll(list); // the last row asks for page 2
        waitFor(() -> names(list).size() == 6);
        // The two app pages joined must match the server's order for the whole list.
        assertEquals(serverNames("planList", "pageSize", 1, "pageNum", 10), names(list));
        SwipeRefreshLayout srl = fragment(main, SimpleCardFragment.class).getView().findViewById(R.id.srl);
        pull(srl);
        // A refresh reloads page 1 only, so the list shrinks back to 5 rows.
        waitFor(() -> !srl.isRefreshing() && names(list).size() == 5);

        click(gen.findViewById(R.id.con_paixu));
        // The sort menu is the newest window, and its row 2 is the type 2 sort.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        tap(windows.get(windows.size() - 1).findViewById(R.id.recyclerView), 2);
        assertEquals("按照展示数排序", text(gen, R.id.tv_paixu));
        List<String> byShows = serverNames("planList", "pageSize", 1, "pageNum", 5, "type", 2);
        waitFor(() -> names(list).equals(byShows));

        click(gen.findViewById(R.id.con_shaixuan));
        FilterActivity filter = (FilterActivity) follow(main);
        RecyclerView offer = filter.findViewById(R.id.recylerview_offer);
        waitFor(() -> offer.getAdapter() != null);
        tap(offer, 2); // CPM
        click(filter.findViewById(R.id.btn_commit));
        // Commit must close the filter screen.
        assertTrue(filter.isFinishing());
        // The type 2 sort stays in force next to the payType filter.
        List<String> cpm = serverNames("planList", "pageSize", 1, "pageNum", 5, "type", 2, "payType", "1032");
        waitFor(() -> names(list).equals(cpm));

        click(gen.findViewById(R.id.img_xinjian));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("App暂不支持新建计划、创意", text(dialog.getWindow().getDecorView(), R.id.dialog_title_tv));
        click(dialog.findViewById(R.id.dialog_submit_tv));
        assertFalse(dialog.isShowing());

        tap(list, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PlanActivity.class.getName(), next.getComponent().getClassName());
        // The -1 default makes the check fail if the planId extra is missing.
        assertEquals(((PlanListItem) adapter(list).getData().get(0)).getPlanId(), next.getIntExtra("planId", -1));
    }

    @Test
    public void creativeListShowsFourLayoutsPreviewsImagesAndOpensACreative() throws Exception {
        loginDemo();
        MainActivity main = start(MainActivity.class, null);
        openGeneralize(main, 1);
        RecyclerView list = creatives(main);
        // Creatives come 3 to a page. Each layoutAll after a full page asks for the next one, up
        // to 9 rows.
        for (int n = 3; n <= 9; n += 3) {
            int size = n;
            waitFor(() -> names(list).size() == size);
            layoutAll(list);
        }
        assertEquals(serverNames("originalityList", "pageSize", 1, "pageNum", 10), names(list));
        // Images load asynchronously, so the test waits until every row has all the drawables its
        // layout needs.
        waitFor(() -> imagesBound(list, 1060));
        layoutAll(list);
        int three = -1;
        for (int i = 0; i < 9; i++) {
            MultipleItem item = (MultipleItem) adapter(list).getData().get(i);
            // Each row's view type is its putForm, which also picks the image views that
            // imagesBound checks.
            assertEquals(item.getData().getPutForm(), list.getAdapter().getItemViewType(i));
            assertEquals(item.getData().getTitle(), text(list.findViewHolderForAdapterPosition(i).itemView, R.id.tv_text));
            // This keeps the last row with the three-image layout.
            if (item.getData().getPutForm() == 1061) three = i;
        }
        click(list.findViewHolderForAdapterPosition(three).itemView.findViewById(R.id.img_two_two));
        // Tapping the middle image opens a preview of all 3 images, starting at index 1.
        assertEquals(3, preview().getAdapter().getCount());
        assertEquals(1, preview().getCurrentItem());

        MultipleItem item = (MultipleItem) adapter(list).getData().get(0);
        tap(list, 0);
        CreativeActivity creative = (CreativeActivity) follow(main);
        assertEquals(item.getData().getOrId(), (int) creative.getOrId());
        // The creative screen gets the row's title in its planName extra.
        assertEquals(item.getData().getTitle(), creative.getIntent().getStringExtra("planName"));
    }

    @Test
    public void aFailedLoadMoreRetriesItsPageAndPagingEndsAtTheTotal() throws Exception {
        loginDemo();
        MainActivity main = start(MainActivity.class, null);
        openGeneralize(main, 1);
        // The plan list sits on the other pager page, so both lists load while the creative page
        // shows.
        RecyclerView plans = plans(main), creatives = creatives(main);
        waitFor(() -> names(plans).size() == 5 && names(creatives).size() == 3);
        serverDown(true);
        // The last row of each list now triggers a load-more that fails at the transport.
        layoutAll(plans);
        layoutAll(creatives);
        // The test waits for a failure toast and for both footers to leave the loading state
        // before the server comes back.
        waitFor(() -> ShadowToast.shownToastCount() > 0 && !adapter(plans).isLoading() && !adapter(creatives).isLoading());
        serverDown(false);
        retry(plans);
        retry(creatives);
        // Each list moves on by exactly one page after its retry, to 6 rows each.
        waitFor(() -> names(plans).size() == 6 && names(creatives).size() == 6);
        assertEquals(serverNames("planList", "pageSize", 1, "pageNum", 10), names(plans));
        assertEquals(serverNames("originalityList", "pageSize", 1, "pageNum", 6), names(creatives));
        layoutAll(creatives);
        waitFor(() -> names(creatives).size() == 9);
        // Both lists are now at the server's totals, 6 plans and 9 creatives. Binding the last
        // rows must send no request, because any request would fail and add a toast.
        int toasts = ShadowToast.shownToastCount();
        serverDown(true); // whatever is asked for now fails with a toast
        layoutAll(creatives);
        layoutAll(plans);
        idle();
        // Sleeping and then idling again gives any stray request time to fail and post its toast.
        Thread.sleep(300);
        idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void offlineRetryFromTheEmptyViewsEndsTheirSpinnersAndShowsTheNoNetworkView() throws Exception {
        loginDemo();
        MainActivity main = start(MainActivity.class, null);
        View gen = openGeneralize(main, 1);
        RecyclerView plans = plans(main), creatives = creatives(main);
        waitFor(() -> names(plans).size() == 5 && names(creatives).size() == 3);
        EventBus.getDefault().post(new ScreenEvent(new GeneralizeMobel("", "", "1064"), 1)); // no plan is short of balance
        // The second event, for the creative list, carries codes that leave that list empty.
        EventBus.getDefault().post(new ScreenEvent(new GeneralizeMobel("", "1041", "1071"), 2));
        waitFor(() -> names(plans).isEmpty() && names(creatives).isEmpty());
        assertEquals("暂无计划，点击刷新", emptyText(plans));
        // With no active network and the dead port, each retry fails whichever of the two the app
        // checks.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        serverDown(true);
        for (RecyclerView list : new RecyclerView[]{plans, creatives}) {
            // Tapping the empty view retries. A ProgressDialog must show and then close again.
            click(adapter(list).getEmptyView());
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress instanceof ProgressDialog);
            waitFor(() -> !progress.isShowing());
            assertEquals("网络异常，点击重试", emptyText(list));
        }
        // The lay2 view must still be hidden after both retries fail.
        assertEquals(View.GONE, gen.findViewById(R.id.lay2).getVisibility());
    }

    @Test
    public void filterSendsTheChosenCodesAndReopensWithThem() throws Exception {
        loginDemo();
        MainActivity main = start(MainActivity.class, null);
        View gen = openGeneralize(main, 0);
        RecyclerView list = plans(main);
        waitFor(() -> names(list).size() == 5);
        click(gen.findViewById(R.id.con_shaixuan));
        FilterActivity filter = (FilterActivity) follow(main);
        RecyclerView status = filter.findViewById(R.id.recylerview_status), goals = filter.findViewById(R.id.recylerview_purpose);
        waitFor(() -> status.getAdapter() != null);
        tap(status, 1); // 投放中
        tap(status, 6); // 已终止
        tap(status, 6); // and off again
        tap(goals, 1); // 品牌推广
        tap(goals, 0); // 不限 clears it
        click(filter.findViewById(R.id.btn_commit));
        // Only 1002 remains, because 已终止 was toggled off and 不限 cleared the goal.
        List<String> live = serverNames("planList", "pageSize", 1, "pageNum", 5, "status", "1002");
        waitFor(() -> names(list).equals(live));

        click(gen.findViewById(R.id.con_shaixuan));
        FilterActivity again = (FilterActivity) follow(main);
        // The chosen codes come back in the status extra of the reopened filter.
        assertEquals("1002", again.getIntent().getStringExtra("status"));
        RecyclerView status2 = again.findViewById(R.id.recylerview_status), goals2 = again.findViewById(R.id.recylerview_purpose);
        waitFor(() -> status2.getAdapter() != null);
        // Of the 7 statuses only index 1 is marked; of the 4 goals only 不限 at index 0 is marked.
        for (int i = 0; i < 7; i++) assertEquals(i == 1, ((StatusBean) adapter(status2).getData().get(i)).getIsclock());
        for (int i = 0; i < 4; i++) assertEquals(i == 0, ((PurposeBean) adapter(goals2).getData().get(i)).getIsclock());
    }

    /** 推广管理 and its creative page get new views (as on returning from the back stack) and keep their two pages. */
    @Test
    public void pagesGetNewViewsAndKeepTheirTwoPages() throws Exception {
        loginDemo();
        MainActivity main = start(MainActivity.class, null);
        openGeneralize(main, 1);
        android.support.v4.app.FragmentManager fm = main.getSupportFragmentManager();
        for (android.support.v4.app.Fragment f : new android.support.v4.app.Fragment[]{fragment(main, OriginalityFragment.class), fragment(main, GeneralizeFragment.class)}) {
            // commitNow makes each detach destroy the view and each attach build a new one before
            // the next step. The inner creative fragment goes first.
            fm.beginTransaction().detach(f).commitNow();
            fm.beginTransaction().attach(f).commitNow();
        }
        ViewPager pager = fragment(main, GeneralizeFragment.class).getView().findViewById(R.id.vp_pro);
        // The recreated view must neither add nor lose pager pages.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("计划|创意", pager.getAdapter().getPageTitle(0) + "|" + pager.getAdapter().getPageTitle(1));
    }
}
