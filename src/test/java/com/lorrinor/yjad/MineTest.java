/*
 * Robolectric tests of the 我的 tab and the creatives list it opens. After a demo login they read
 * the company, ID and status counts from MineFragment, follow a status into MeDetailsActivity, and
 * log out. Further checks cover the status tabs, the five-per-page loading at the end of the list,
 * and the two conditions under which the launcher sends a user to login. data gives every test
 * typed access to a list's BaseQuickAdapter items.
 */
package com.lorrinor.yjad;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrinor.yjad.activity.LoginActivity;
import com.lorrinor.yjad.activity.MeDetailsActivity;
import com.lorrinor.yjad.customView.LinearGradientFontSpan;
import com.lorrinor.yjad.fragment.MineFragment;
import com.syrimex.module.ListItem;
import com.syrimex.module.PlanCountBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import Manager.AdUserInfoManager;
import Manager.AdUserInfoModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineTest extends AppTest {
    @SuppressWarnings("unchecked")
    private static <T> List<T> data(RecyclerView list) {
        // The unchecked cast lets each caller choose the item type, as data<PlanCountBean> does; a
        // wrong choice fails only when an item is used.
        return ((BaseQuickAdapter<T, ?>) list.getAdapter()).getData();
    }

    /** Job 16: company, ID and status counts; a status opens the creatives filtered to it; logout clears the user and opens login. */
    @Test
    public void mineShowsAccountOpensStatusAndLogsOut() throws Exception {
        loginDemo();
        MainActivity main = start(MainActivity.class, null);
        View mine = fragment(main, MineFragment.class).getView();
        assertEquals("示例科技有限公司", text(mine, R.id.tv_title));
        assertEquals("ID:10001", text(mine, R.id.tv_id));
        RecyclerView counts = mine.findViewById(R.id.recyclerView);
        // Waits for the first count to reach 3, the demo account's puting figure, because the
        // counts load asynchronously.
        waitFor(() -> MineTest.<PlanCountBean>data(counts).get(0).getCount() == 3);
        View puting = row(counts, 0);
        assertEquals("投放中", text(puting, R.id.tv_name));
        CharSequence number = ((TextView) puting.findViewById(R.id.tv_puting)).getText();
        assertEquals("3", number.toString());
        // The number carries exactly one LinearGradientFontSpan over its first character.
        assertEquals(1, ((Spanned) number).getSpans(0, 1, LinearGradientFontSpan.class).length);

        click(puting);
        MeDetailsActivity details = (MeDetailsActivity) follow(main);
        RecyclerView creatives = details.findViewById(R.id.recylerview_medetail);
        waitFor(() -> data(creatives).size() == 3);
        // Every creative listed after the tap has code "1069", showing the list was filtered by
        // the tapped status.
        for (Object item : data(creatives)) assertEquals("1069", ((ListItem) item).getCode());

        click(mine.findViewById(R.id.lay4));
        // After logout the stored user's adId is empty, and both open activities are finishing.
        assertEquals("", AdUserInfoManager.Companion.getInstance(main).getAdUserInfo().getAdId());
        assertTrue(main.isFinishing() && details.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 17: the status tabs filter the creatives; "全部" pages by 5 at the list's end until totalCount. */
    @Test
    public void creativesByStatusTabsAndPages() throws Exception {
        loginDemo();
        MeDetailsActivity details = start(MeDetailsActivity.class, null);
        RecyclerView tabs = details.findViewById(R.id.sliding_tab_review), list = details.findViewById(R.id.recylerview_medetail);
        // The first page holds five rows. Asking for row 4 reaches the list's end, which loads the
        // next page and brings the total to nine.
        waitFor(() -> data(list).size() == 5);
        row(list, 4);
        waitFor(() -> data(list).size() == 9);
        // Reaching the end again adds nothing, and nine distinct orIds show that no row arrived
        // twice.
        row(list, 8);
        Set<Integer> ids = new HashSet<>();
        for (Object item : data(list)) ids.add(((ListItem) item).getOrId());
        assertEquals(9, ids.size());

        // Tab 6 filters the list down to orId 108; its title turns bold and tab 0 goes back to
        // normal.
        View stopped = row(tabs, 6);
        click(stopped);
        waitFor(() -> data(list).size() == 1 && ((ListItem) data(list).get(0)).getOrId() == 108);
        assertEquals(Typeface.BOLD, ((TextView) row(tabs, 6).findViewById(R.id.tv_title)).getTypeface().getStyle());
        assertEquals(Typeface.NORMAL, ((TextView) row(tabs, 0).findViewById(R.id.tv_title)).getTypeface().getStyle());
    }

    /** isLogin needs an adId and status 0008: otherwise the launcher goes to login. */
    @Test
    public void launcherRoutesToLoginUnlessApprovedWithId() throws Exception {
        AdUserInfoModule user = loginDemo();
        // Each pair breaks one condition: first an unapproved status with an id, then the approved
        // status with an empty id.
        for (String[] idAndStatus : new String[][]{{"10001", "0002"}, {"", "0008"}}) {
            user.setAdId(idAndStatus[0]);
            user.setUseStatus(idAndStatus[1]);
            // Writes the changed user back, so isLogin sees it when MainActivity starts.
            AdUserInfoManager.Companion.getInstance(RuntimeEnvironment.getApplication()).setAdUserInfo(user);
            MainActivity main = start(MainActivity.class, null);
            assertTrue(main.isFinishing());
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
