/*
 * Robolectric tests for the plan and creative screens. Each test logs in with the demo account and
 * opens the activity with a plan or creative id in its intent. It waits until the fragments have
 * filled from the server, then compares the views with what api() returns for the same endpoint
 * and parameters. The plan tests cover the detail page, its chart and creative list, recreation, a
 * plan with no creatives and an id the server refuses. The creative tests cover the detail page
 * and each material layout, and assertDetail serves both detail fragments.
 */
package com.lorrinor.yjad;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorrinor.yjad.activity.CreativeActivity;
import com.lorrinor.yjad.activity.PlanActivity;
import com.lorrinor.yjad.customView.AdDataBrowseView;
import com.lorrinor.yjad.fragment.CreativeDetailFragment;
import com.lorrinor.yjad.fragment.CreativeMaterialFragment;
import com.lorrinor.yjad.fragment.PlanDetailFragment;
import com.lorrinor.yjad.fragment.PlanInnerCreativeFragment;
import com.lorrinor.yjad.util.Utils;
import com.syrimex.module.PlanInnerCreativeResponseModule;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.lorrinor.yjad.GeneralizeTest.adapter;
import static com.lorrinor.yjad.GeneralizeTest.imagesBound;
import static com.lorrinor.yjad.GeneralizeTest.preview;
import static com.lorrinor.yjad.GeneralizeTest.q;
import static com.lorrinor.yjad.HomeTest.assertChart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PlanCreativeTest extends AppTest {

    <T extends android.app.Activity> T open(Class<T> type, String key, int id) {
        T activity = start(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, id).putExtra("planName", "x"));
        frame();
        return activity;
    }

    /** Each label of plan_detail_left is followed by the server's value of the field plan_detail_right names. */
    static void assertDetail(View root, JsonObject server) {
        // The two arrays are walked in parallel: left[i] is a label's text and right[i] names the
        // server field shown beside it, so right needs at least as many entries as left.
        String[] left = root.getResources().getStringArray(R.array.plan_detail_left), right = root.getResources().getStringArray(R.array.plan_detail_right);
        // Labels and values are children of tv_status's parent in alternating order, so pair i
        // sits at children 2i and 2i+1; for i = 1 that is children 2 and 3.
        ViewGroup grid = (ViewGroup) root.findViewById(R.id.tv_status).getParent();
        for (int i = 0; i < left.length; i++) {
            // The field's JSON text loses its brackets and quotes and has its commas swapped, so a
            // list ["a","b"] becomes a、b and a string "a" becomes a.
            String want = server.get(right[i]).toString().replaceAll("[\\[\\]\"]", "").replace(",", "、"); // payPlace lists are shown joined by 、
            assertEquals(left[i], ((TextView) grid.getChildAt(2 * i)).getText().toString());
            // The view only has to contain the server text, so other text around the value still
            // passes.
            assertTrue(right[i], ((TextView) grid.getChildAt(2 * i + 1)).getText().toString().contains(want));
        }
    }

    @Test
    public void planScreenShowsItsDetailFiguresAndCreatives() throws Exception {
        loginDemo();
        PlanActivity plan = open(PlanActivity.class, "planId", 1);
        View detail = fragment(plan, PlanDetailFragment.class).getView();
        AdDataBrowseView browse = detail.findViewById(R.id.adDataBrowseView);
        // Waits for both the plan name and three chart entries, since the two are compared below
        // with two different endpoints.
        waitFor(() -> !text(detail, R.id.tv_name).isEmpty() && browse.getAdapter().getData().size() == 3);
        assertEquals("春季品牌推广", text(detail, R.id.tv_name));
        assertDetail(detail, api("promotion/planDetails", q("planId", 1)).getAsJsonObject());
        // tv_time holds a range joined by ~, and only the part after it is compared with the
        // server's endTime.
        assertEquals(api("promotion/planDetails", q("planId", 1)).getAsJsonObject().get("endTime").getAsString(), text(detail, R.id.tv_time).split("~")[1]);
        // The chart is compared with the data endpoint called with flag 1 and planId; the creative
        // screen below uses flag 2 with orId.
        assertChart(api("promotion/data", q("flag", 1, "planId", 1, "type", 1, "kind", 1)).getAsJsonObject(), browse);

        RecyclerView list = fragment(plan, PlanInnerCreativeFragment.class).getView().findViewById(R.id.recycle_view);
        // The creative list belongs to its own fragment, so it gets its own wait for three rows.
        waitFor(() -> adapter(list).getData().size() == 3);
        List<String> titles = new ArrayList<>(), server = new ArrayList<>();
        for (Object o : adapter(list).getData()) {
            PlanInnerCreativeResponseModule c = (PlanInnerCreativeResponseModule) o;
            titles.add(c.getTitle());
            // Each row's type must equal its putForm parsed as an integer minus 1060, so a putForm
            // of "1061" needs type 1.
            assertEquals(Integer.parseInt(c.getPutForm()) - 1060, c.getType());
        }
        for (JsonElement e : api("promotion/planOriginalty", q("planId", 1, "pageSize", 1, "pageNum", 10)).getAsJsonArray())
            server.add(e.getAsJsonObject().get("title").getAsString());
        // Lists compare by order as well as content, so the rows must appear in the server's
        // order.
        assertEquals(server, titles);
        // Waits on imagesBound for row 0 before any holder is reused, so the first bind has
        // finished.
        waitFor(() -> imagesBound(list, 0));

        // A row recycled for a creative without pictures shows none and opens no preview.
        List<?> data = adapter(list).getData();
        // Both positions are found by title: shown is a creative with pictures, and bare is the
        // one whose file list is cleared next.
        int shown = titles.indexOf("春季上新 全场8折"), bare = titles.indexOf("春季复核素材");
        ((PlanInnerCreativeResponseModule) data.get(bare)).getFileList().clear();
        // The holder still showing the pictured row is rebound to the bare position, as the list
        // does when it recycles a row, and its icon must then lose the old drawable.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(shown);
        list.getAdapter().bindViewHolder(holder, bare);
        ImageView icon = holder.itemView.findViewById(R.id.iv_icon);
        // Counting the dialogs first makes the check relative to whatever earlier steps left
        // shown.
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(icon);
        assertNull(icon.getDrawable());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    /** Recreated (as on rotation), the plan screen's restored pages still ask for their plan. */
    @Test
    public void aRecreatedPlanScreenKeepsItsPlan() throws Exception {
        loginDemo();
        // setup() takes the activity through creation to resume, and recreate() destroys and
        // rebuilds it, so the fragments below are found on the rebuilt instance.
        PlanActivity plan = Robolectric.buildActivity(PlanActivity.class, new Intent(RuntimeEnvironment.getApplication(), PlanActivity.class)
                .putExtra("planId", 1).putExtra("planName", "x")).setup().recreate().get();
        View detail = fragment(plan, PlanDetailFragment.class).getView();
        RecyclerView list = fragment(plan, PlanInnerCreativeFragment.class).getView().findViewById(R.id.recycle_view);
        // Passing means both restored fragments reloaded plan 1's name and its three creatives.
        waitFor(() -> text(detail, R.id.tv_name).equals("春季品牌推广") && adapter(list).getData().size() == 3);
    }

    @Test
    public void aPlanWithoutCreativesShowsTheEmptyStateAndItsRefreshEnds() throws Exception {
        loginDemo();
        // Plan 6 is used as a plan that has no creatives.
        PlanActivity plan = open(PlanActivity.class, "planId", 6);
        View creatives = fragment(plan, PlanInnerCreativeFragment.class).getView();
        waitFor(() -> creatives.findViewById(R.id.iv_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, creatives.findViewById(R.id.tv_empty1).getVisibility());
        assertEquals(View.GONE, creatives.findViewById(R.id.recycle_view).getVisibility());
        SwipeRefreshLayout srl = creatives.findViewById(R.id.refresh_layout);
        // A pull must also end: the wait fails if the refresh indicator keeps spinning after the
        // empty answer.
        pull(srl);
        waitFor(() -> !srl.isRefreshing());
    }

    @Test
    public void aPlanOfNoOneShowsTheServersMessageAndNoSpinnerStays() throws Exception {
        loginDemo();
        // Id 99 is one the server reports as missing.
        PlanActivity plan = open(PlanActivity.class, "planId", 99);
        waitFor(() -> "计划不存在".equals(toast()));
        // Some dialog must have been shown and then dismissed again once the error arrives.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        // The name field stays empty because no plan detail was shown.
        assertEquals("", text(fragment(plan, PlanDetailFragment.class).getView(), R.id.tv_name));
    }

    @Test
    public void creativeScreenShowsItsDetailFiguresAndMaterial() throws Exception {
        loginDemo();
        CreativeActivity creative = open(CreativeActivity.class, "orId", 102);
        View detail = fragment(creative, CreativeDetailFragment.class).getView();
        AdDataBrowseView browse = detail.findViewById(R.id.adDataBrowseView);
        // Waits on tv_status rather than a name, together with the three chart entries, before
        // anything is compared.
        waitFor(() -> !text(detail, R.id.tv_status).isEmpty() && browse.getAdapter().getData().size() == 3);
        JsonObject server = api("promotion/originalityDetails", q("orId", 102)).getAsJsonObject();
        assertDetail(detail, server);
        // The budget is shown through Utils.formatNumber with 元 appended, so the expected text is
        // built the same way.
        assertEquals(Utils.formatNumber(server.get("budgetMoney").getAsDouble()) + "元", text(detail, R.id.tv_budget));
        assertChart(api("promotion/data", q("flag", 2, "orId", 102, "type", 1, "kind", 1)).getAsJsonObject(), browse);

        View material = fragment(creative, CreativeMaterialFragment.class).getView();
        // Creative 102's material must switch on the three-image layout before its fields are
        // read.
        waitFor(() -> material.findViewById(R.id.con_lay_three).getVisibility() == View.VISIBLE);
        JsonObject m = api("promotion/originalityMaterial", q("orId", 102)).getAsJsonObject();
        assertEquals(View.GONE, material.findViewById(R.id.lay_empty).getVisibility());
        assertEquals(m.get("title").getAsString(), text(material, R.id.tv_name_three));
        assertEquals(Utils.formatNumber(m.get("money").getAsDouble()), text(material, R.id.tv_money_big));
        assertEquals(m.get("hitRate").getAsString(), text(material, R.id.tv_risk_click_big));
        // All three images are awaited before the third is clicked, which must open a three-page
        // preview at index 2.
        for (int id : new int[]{R.id.img_two_one, R.id.img_two_two, R.id.img_two_three})
            waitFor(() -> ((ImageView) material.findViewById(id)).getDrawable() != null);
        click(material.findViewById(R.id.img_two_three));
        assertEquals(3, preview().getAdapter().getCount());
        assertEquals(2, preview().getCurrentItem());
    }

    @Test
    public void materialShowsTheLayoutOfEachOtherForm() throws Exception {
        loginDemo();
        // Each row holds a creative id, the layout that id's form shows, and that layout's title
        // and image views; 102, the three-image form, is covered by the previous test.
        int[][] forms = {{101, R.id.con_lay_big, R.id.tv_name_big, R.id.img_one_big}, {103, R.id.con_lay_small, R.id.tv_name_small, R.id.img_one_small},
                {104, R.id.con_lay_vertical, R.id.tv_name_vertical, R.id.img_one_vertical}};
        for (int[] form : forms) {
            View material = fragment(open(CreativeActivity.class, "orId", form[0]), CreativeMaterialFragment.class).getView();
            waitFor(() -> material.findViewById(form[1]).getVisibility() == View.VISIBLE);
            assertEquals(api("promotion/originalityMaterial", q("orId", form[0])).getAsJsonObject().get("title").getAsString(), text(material, form[2]));
            waitFor(() -> ((ImageView) material.findViewById(form[3])).getDrawable() != null);
            // Exactly the expected layout among the four is visible: for each one, other ==
            // form[1] must match whether it is shown.
            for (int other : new int[]{R.id.con_lay_big, R.id.con_lay_three, R.id.con_lay_small, R.id.con_lay_vertical})
                assertEquals(other == form[1], material.findViewById(other).getVisibility() == View.VISIBLE);
        }
    }
}
