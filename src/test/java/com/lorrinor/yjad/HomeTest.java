/*
 * Robolectric tests of the home tab. After a demo login, the main test waits for the home fragment
 * to load its figures. It then checks the banner count, the balance text and every line-chart
 * point against what the same server returns directly through api. Tapping the seven-day switch
 * and then a tile each reload the chart, and each reload is compared with dataList for the
 * matching type and kind. A second test feeds PromotionDataModule values straight into
 * AdDataBrowseView.setData to pin where the tile titles change units.
 */
package com.lorrinor.yjad;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorrinor.yjad.customView.AdDataBrowseView;
import com.lorrinor.yjad.customView.AdLineChart.AdLineChartView;
import com.lorrinor.yjad.fragment.HomeFragment;
import com.lorrinor.yjad.mobel.NumberHorBean;
import com.stx.xhb.xbanner.XBanner;
import com.syrimex.module.PromotionDataModule;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HomeTest extends AppTest {

    /** The chart's points as the server's numbers. */
    static void assertChart(JsonObject series, AdDataBrowseView view) {
        // Only the first data set is read, and its entries are compared in order with the server's
        // list, so the chart must keep one point per list element in the server's order.
        List<Entry> points = ((AdLineChartView) view.findViewById(R.id.adLineChartView)).getData().getDataSets().get(0).getValues();
        JsonArray list = series.getAsJsonArray("list");
        assertEquals(list.size(), points.size());
        // Each point's Y must match the element's num to within 0.001, because the chart holds
        // floats.
        for (int i = 0; i < list.size(); i++)
            assertEquals(list.get(i).getAsJsonObject().get("num").getAsFloat(), points.get(i).getY(), 0.001);
    }

    /**
     * In the test below, type 1 with kind 1 is the chart shown on arrival, type 3 follows the
     * seven-day tap, and kind 2 follows the tap on the shows tile.
     */
    JsonObject dataList(int type, int kind) throws Exception {
        return api("account/dataList", GeneralizeTest.q("type", type, "kind", kind)).getAsJsonObject();
    }

    @Test
    public void homeShowsCompanyBannersBalanceOverviewAndChart() throws Exception {
        loginDemo();
        MainActivity main = start(MainActivity.class, null);
        View home = fragment(main, HomeFragment.class).getView();
        AdDataBrowseView browse = home.findViewById(R.id.adDataBrowseView);
        // Both conditions are needed because the tiles and the balance come from separate
        // asynchronous calls.
        waitFor(() -> browse.getAdapter().getData().size() == 3 && !text(home, R.id.tv_moey).isEmpty());
        assertEquals("示例科技有限公司", text(home, R.id.tv_title));
        assertEquals(2, ((XBanner) home.findViewById(R.id.banner2)).getAdapter().getCount()); // the expired banner is not served
        // The balance is expected as the server's number with two decimals, so 1234.5 must read
        // "1234.50".
        assertEquals(String.format("%.2f", api("advertise/advertiserAccount", Collections.singletonMap("adId", "10001"))
                .getAsJsonObject().get("balance").getAsDouble()), text(home, R.id.tv_moey));
        assertChart(dataList(1, 1), browse);
        assertEquals("(元)", text(browse, R.id.tv_money_unit));

        click(browse.findViewById(R.id.tv_seven_day));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the progress stays up until the figures arrive
        JsonObject week = dataList(3, 1);
        assertChart(week, browse);
        assertEquals("(天)", text(browse, R.id.tv_time_unit));
        List<NumberHorBean> tiles = browse.getAdapter().getData();
        assertEquals("展示数(万次)", tiles.get(1).getTitle()); // a week's shows are above 10000
        // The tile value is totalShow divided by 10000 with two decimals, so 23456 shows as
        // "2.35".
        assertEquals(String.format("%.2f", week.get("totalShow").getAsInt() / 10000.0), tiles.get(1).getValue());

        RecyclerView row = browse.findViewById(R.id.recylerview);
        // Lays the row out so a view holder exists at position 1 before it is tapped.
        layoutAll(row);
        click(row.findViewHolderForAdapterPosition(1).itemView); // the shows tile
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(browse.getAdapter().getData().get(1).getIsclock());
        assertChart(dataList(3, 2), browse);
        assertEquals("(次)", text(browse, R.id.tv_money_unit));
    }

    @Test
    public void tileUnitsScaleFromAThousandAndTenThousand() {
        AdDataBrowseView view = new AdDataBrowseView(org.robolectric.RuntimeEnvironment.getApplication());
        // The constructor arguments are shows, spend and clicks in that order, as the expected
        // strings below bear out.
        List<NumberHorBean> below = view.setData(new PromotionDataModule(999, 999.5, 999, Collections.emptyList()));
        List<NumberHorBean> at = view.setData(new PromotionDataModule(1000, 1000, 10000, Collections.emptyList()));
        List<NumberHorBean> above = view.setData(new PromotionDataModule(12345, 12345, 1500, Collections.emptyList()));
        // Values under 1000 keep the base unit, with spend at two decimals and counts as integers.
        // From 1000 the value is divided by 1000, and from 10000 by 10000, each with two decimals,
        // so 12345 becomes 1.23 in 万 and 1500 becomes 1.50 in 千.
        assertEquals("[总花费(元) 999.50, 展示数(次) 999, 点击数(次) 999]", tiles(below));
        assertEquals("[总花费(千) 1.00, 展示数(千次) 1.00, 点击数(万次) 1.00]", tiles(at));
        assertEquals("[总花费(万) 1.23, 展示数(万次) 1.23, 点击数(千次) 1.50]", tiles(above));
    }

    static String tiles(List<NumberHorBean> tiles) {
        // Renders each tile as its title, a space and its value, then prints the list through
        // List.toString to get the bracketed, comma-separated form.
        return tiles.stream().map(t -> t.getTitle() + " " + t.getValue()).collect(java.util.stream.Collectors.toList()).toString();
    }
}
