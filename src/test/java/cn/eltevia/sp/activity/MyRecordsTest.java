/*
 * Checks the records overview, whose container fills with four fragment sections: the latest body
 * measures with their trend, the latest photo pair, and two trend charts. The static helpers
 * overview, loaded, section and chart are shared with MyRecordsPhotoTest. chart reads the drawn
 * values back by drawing the chart onto a shadow canvas. Other tests cover a German-locale device,
 * a reload answered after the screen is left, and the no-internet tip with its retry.
 */
package cn.eltevia.sp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import cn.eltevia.sp.AppRule;
import cn.eltevia.sp.R;
import cn.eltevia.sp.dataprovider.MyRecordProvider;
import server.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
public class MyRecordsTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void theOverviewShowsTheLatestMeasuresThePhotoPairAndTheTrends() {
        ActivityController<MyRecordsActivity> overview = overview(app);
        MyRecordsActivity records = overview.get();

        View weight = section(records, "FragmentBodyInfo").findViewById(R.id.body_info_ll);
        assertEquals("体重", AppRule.text(weight, R.id.body_info_name));
        assertEquals("63.5", AppRule.text(weight, R.id.body_info_value));
        // The trend matches the last two weights charted below, 64.2 to 63.5, giving minus 0.7.
        assertEquals("- 0.7 kg", AppRule.text(weight, R.id.body_info_trend));
        View photos = section(records, "RecordsPhotoFragment");
        // Both images must be Glide bitmaps, which means the pair has loaded rather than showing
        // placeholders.
        AppRule.waitFor("the latest photo pair", () -> ((ImageView) photos.findViewById(R.id.iv_left)).getDrawable() instanceof GlideBitmapDrawable
                && ((ImageView) photos.findViewById(R.id.iv_right)).getDrawable() instanceof GlideBitmapDrawable);
        // The chart values read oldest to newest, ending with the 63.5 shown above.
        assertEquals("[65.0, 64.2, 63.5]", chart(records, "WeightChartTrendFragment").toString());
        assertEquals("[82.0, 80.5]", chart(records, "WaishChartTrendFragment").toString());

        // a reload answered after the screen was left still replaces the sections
        Fragment shown = records.getSupportFragmentManager().findFragmentByTag("FragmentBodyInfo");
        // Resume starts a reload, and the screen is then paused and stopped before its answer
        // arrives.
        overview.pause().resume().pause().stop();
        AppRule.waitFor("the reload", () -> {
            Fragment now = records.getSupportFragmentManager().findFragmentByTag("FragmentBodyInfo");
            // The identity check tells a newly added fragment apart from the one captured before
            // the reload.
            return now != null && now != shown;
        });
    }

    @Test
    @Config(qualifiers = "de")
    public void aDeviceThatWritesDecimalCommasShowsTheSameMeasures() {
        MyRecordsActivity records = overview(app).get();
        View weight = section(records, "FragmentBodyInfo").findViewById(R.id.body_info_ll);
        assertEquals("63,5", AppRule.text(weight, R.id.body_info_value));
        assertEquals("- 0,7 kg", AppRule.text(weight, R.id.body_info_trend));
        // The values drawn on the chart keep the dot even under this locale.
        assertEquals("[65.0, 64.2, 63.5]", chart(records, "WeightChartTrendFragment").toString());
    }

    @Test
    public void aFailedLoadShowsTheNoInternetTipAndItsRetryLoads() throws Exception {
        app.signIn(AppRule.STUDENT);
        // With the server stopped, every request in this test fails until a new server is started.
        app.server.stop();
        MyRecordProvider.requestMyRecords("1001", null);   // no one to tell of its failure
        MyRecordsActivity records = AppRule.start(MyRecordsActivity.class);
        TextView tip = AppRule.waitFor("the tip", () -> (TextView) records.findViewById(R.id.tv_tip_message));
        assertEquals(records.getString(R.string.no_internet), tip.getText().toString());

        // A fresh StubServer replaces the stopped one; start returns it, so the rule's field
        // points at the running server.
        app.server = new StubServer().start();
        AppRule.click(records, R.id.bt_tip_retry);
        loaded(records);
        // Once loaded, the tip view is gone from the layout, so findViewById finds nothing.
        assertNull(records.findViewById(R.id.tv_tip_message));
    }

    /** Signs the student in and opens the records overview. */
    static ActivityController<MyRecordsActivity> overview(AppRule app) {
        app.signIn(AppRule.STUDENT);
        // setup runs the activity through create, start and resume; the controller is returned so
        // callers can drive the lifecycle further.
        ActivityController<MyRecordsActivity> overview = Robolectric.buildActivity(MyRecordsActivity.class).setup();
        loaded(overview.get());
        return overview;
    }

    static void loaded(MyRecordsActivity records) {
        ViewGroup sections = (ViewGroup) records.findViewById(R.id.records_ll);
        // Four children mean every section has been added.
        AppRule.waitFor("the records", () -> sections.getChildCount() == 4);
        // Chart values are read only after layout, so a short pause lets the first layout pass
        // happen.
        AppRule.poll(300, () -> null);   // the charts are built after their first layout
    }

    /** The view of the section with this tag, or null while it is being replaced. */
    static View section(MyRecordsActivity records, String tag) {
        Fragment fragment = records.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : fragment.getView();
    }

    /** The values the chart draws over its points, left to right (none before it is laid out). */
    static List<String> chart(MyRecordsActivity records, String tag) {
        List<String> values = new ArrayList<>();
        View section = section(records, tag);
        View chart = section == null ? null : section.findViewById(R.id.rl_trendchart);
        // A width of 0 means the chart has not been laid out yet, so an empty list is returned
        // rather than a zero-sized bitmap.
        if (chart == null || chart.getWidth() == 0) {
            return values;
        }
        // A bitmap-backed canvas of the chart's size lets draw record its text on the shadow.
        Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        for (int i = 0; i < drawn.getTextHistoryCount(); i += 2) {   // each point: its value, then its date
            // Inserting at the front reverses the order the values were drawn in.
            values.add(0, drawn.getDrawnTextEvent(i).text);
        }
        return values;
    }
}
