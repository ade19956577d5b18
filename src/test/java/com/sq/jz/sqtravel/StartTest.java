/*
 * Drives the launcher screens under Robolectric. Each test starts MainActivity or the calendar's
 * host activity, taps through tabs, Home grid items, shortcut rows or calendar days, and checks
 * which screen each tap starts and what it shows. The private web helper checks each web screen
 * the Home tab opens. dayCells collects the calendar's day cells by their Date tags so the
 * calendar test can tap them by index.
 */
package com.sq.jz.sqtravel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.sq.jz.sqtravel.activity.busline.ShuttleBusActivity;
import com.sq.jz.sqtravel.activity.chartered.CharteredActivity;
import com.sq.jz.sqtravel.activity.scenictrain.ScenicTrainActivity;
import com.sq.jz.sqtravel.overrideview.WebViewActivity;
import com.sq.jz.sqtravel.utils.ConfigUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import galbevan.TestActivity;

import static com.sq.jz.sqtravel.AccountTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's tabs, the Home grid and shortcut rows, and the calendar. */
public class StartTest extends AppTest {

    @Test
    public void serviceCentreTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A freshly set-up MainActivity must not have started any other screen yet, so the next
        // started activity is null.
        assertNull("the Mine tab is not built at start", shadowOf(main).getNextStartedActivity());
        click(main, "服务中心");
        text(main, "客服中心");
        text(main, "提交");
        // Switching to the 服务中心 tab must hide the Home grid, not only cover it; isShown is false
        // once the grid or one of its parents is hidden.
        assertFalse(main.findViewById(R.id.mgd_main).isShown());
        click(main, "首页");
        text(main, "汽车票");
    }

    /** Opens the web screen the Home tab asked for; checks its title and that it loads the URL. */
    private static String web(Activity main, String title) {
        WebViewActivity web = next(main, WebViewActivity.class);
        text(web, title);
        String url = web.getIntent().getStringExtra("url");
        // The screen must have loaded the exact "url" extra it was started with, so a redirect or
        // a rewritten URL fails here.
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.wv_web)).getLastLoadedUrl());
        return url;
    }

    @Test
    public void homeGridAndShortcutRows() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = (GridView) main.findViewById(R.id.mgd_main);
        // The two arrays are paired by index, and each label's index must also be its grid
        // position, so reordering the grid means reordering both arrays.
        String[] labels = {"汽车票", "包车", "定制专线", "景区直通车"};
        Class<?>[] screens = {WebViewActivity.class, CharteredActivity.class, ShuttleBusActivity.class, ScenicTrainActivity.class};
        for (int i = 0; i < labels.length; i++) {
            int position = grid.getPositionForView(text(main, labels[i]));
            assertEquals(i, position);
            grid.performItemClick(grid.getChildAt(position), position, position);
            // Only the first item, 汽车票, opens a web page, so its URL is checked through web. The
            // other items open native screens whose title repeats the grid label.
            if (i == 0) {
                assertEquals("http://bus.example/wap/queryBus.html", web(main, "汽车票"));
            } else {
                text(next(main, screens[i].asSubclass(Activity.class)), labels[i]);
            }
        }
        String[][] rows = {{"酒店", "/html5/hotel/"}, {"巴士", "/webapp/bus/"}, {"景点", "/html5/ticket/"}, {"火车票", "/html5/Trains/"}};
        for (String[] row : rows) {
            tap(main, row[0]);
            assertTrue(web(main, row[0]).startsWith("http://m.ctrip.com" + row[1]));
        }
        tap(main, "机票");
        // 机票 is the one shortcut whose URL is checked whole, against the ConfigUtils.PANL
        // constant.
        assertEquals(ConfigUtils.PANL, web(main, "机票"));
    }

    /**
     * Walks the view tree depth first and collects every view tagged with a Date. Such views are
     * cast to TextView, so a Date tag on any other view type fails with a ClassCastException. The
     * cells end up in layout order, which the calendar test's indexes rely on.
     */
    private static void dayCells(View view, List<TextView> cells) {
        if (view.getTag() instanceof Date) {
            cells.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dayCells(((ViewGroup) view).getChildAt(i), cells);
            }
        }
    }

    @Test
    public void calendarReturnsDatesAndNights() {
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        click(test, "选择日期");
        galbevan.MainActivity calendar = next(test, galbevan.MainActivity.class);
        List<TextView> cells = new ArrayList<>();
        dayCells(calendar.findViewById(R.id.ll_calendar), cells);
        // The calendar must lay out 60 tappable day cells, and the third cell's text must end with
        // its price ¥102.
        assertEquals(60, cells.size());
        assertTrue(cells.get(2).getText().toString().endsWith("¥102"));
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        // Both dates are formatted before any tap, in the same pattern the result text uses, so
        // the expected string can be built from them.
        String first = format.format((Date) cells.get(0).getTag()), second = format.format((Date) cells.get(2).getTag());
        // The first tap sets the start date and switches the prompt to 请选择结束日期. The second tap
        // sets the end date and finishes the calendar.
        cells.get(0).performClick();
        text(calendar, "请选择结束日期");
        cells.get(2).performClick();
        assertTrue(calendar.isFinishing());
        Intent request = shadowOf(test).getNextStartedActivityForResult().intent;
        // The calendar's result code and data are handed back to the host by hand, matched to the
        // request intent the host started it with.
        shadowOf(test).receiveResult(request, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
        // The span is counted both ways. From cell 0 to cell 2 the days count inclusively as 3 and
        // the nights as 2.
        assertEquals(first + "到" + second + "共3天\n" + first + "到" + second + "共2晚",
                ((TextView) test.findViewById(R.id.tv_cal_month)).getText().toString());
    }
}
