/*
 * Robolectric test of the message tab. After a demo login it opens the third bottom tab, waits for
 * four notices, and checks the newest row and the detail screen that tapping it opens. It reads
 * StubServer's private notices list by reflection to wait for the read flag. It then adds a notice
 * through a tester endpoint and pauses and resumes the activity, so the list reloads with five
 * rows.
 */
package com.lorrinor.yjad;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.lorrinor.yjad.activity.MessageDetailActivity;
import com.lorrinor.yjad.fragment.MessageFragment;
import com.syrimex.module.NoticeItemBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MessageTest extends AppTest {
    /** Job 15: the notice list; a tapped notice opens its detail, is reported read and shows read after the refresh. */
    @Test
    @SuppressWarnings("unchecked")
    public void openedNoticeBecomesRead() throws Exception {
        loginDemo();
        // Built with a controller rather than start, so that the same activity can be paused and
        // resumed later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Child 2 of the tab bar is the message tab.
        click(((ViewGroup) main.findViewById(R.id.tab_main_cl)).getChildAt(2));
        RecyclerView list = fragment(main, MessageFragment.class).getView().findViewById(R.id.rv_message);
        BaseQuickAdapter<NoticeItemBean, ?> adapter = (BaseQuickAdapter<NoticeItemBean, ?>) list.getAdapter();
        waitFor(() -> adapter.getData().size() == 4);
        View newest = row(list, 0);
        assertEquals("账户余额提醒", text(newest, R.id.tv_title));
        assertEquals("账户通知", text(newest, R.id.tv_type));
        assertEquals(View.VISIBLE, newest.findViewById(R.id.view_point).getVisibility());
        // Only the last row hides its view, which the loop at the end checks again with five rows.
        assertEquals(View.INVISIBLE, row(list, 3).findViewById(R.id.view).getVisibility());

        click(newest);
        MessageDetailActivity detail = (MessageDetailActivity) follow(main);
        assertEquals("账户通知", text(detail, R.id.tv_title));
        assertEquals("账户余额提醒", text(detail, R.id.message_title));
        assertEquals("计划“应用下载计划”所属账户余额不足，请及时充值。", text(detail, R.id.message_content));
        assertTrue(text(detail, R.id.message_time).matches("\\d{4}-\\d\\d-\\d\\d  \\d\\d:\\d\\d:\\d\\d"));
        Field field = StubServer.class.getDeclaredField("notices");
        field.setAccessible(true);
        // Row 0 on screen is element 3 of the server's list of four.
        JsonObject notice = ((List<JsonObject>) field.get(server)).get(3);
        // The read report arrives asynchronously, so the test polls the server's flag.
        waitFor(() -> notice.get("isRead").getAsBoolean());

        tester("/stub/notice?adId=10001&title=" + java.net.URLEncoder.encode("新通知", "UTF-8"));
        // Pausing and resuming makes the fragment reload, which brings in the added notice.
        controller.pause().resume();
        waitFor(() -> adapter.getData().size() == 5);
        // The added notice takes row 0, which moves the read notice to row 1, where its dot is
        // GONE.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.view_point).getVisibility());
        for (int i = 0; i < 5; i++)
            assertEquals(i == 4 ? View.INVISIBLE : View.VISIBLE, row(list, i).findViewById(R.id.view).getVisibility());
    }
}
