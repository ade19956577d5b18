/*
 * Shows a date grid for today and the next 59 days and returns the chosen date or date range to
 * the caller. onCreate reads clickType and moneyList, then initCalendar builds rows of TextView
 * cells and tags each selectable day with its midnight Date. onClick reads that tag. In range
 * mode, firstDate and firstCell carry the first pick across taps until a later date completes the
 * range, and then selectResult formats the dates, sets the result and finishes.
 */
package galbevan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 日历: the next 60 days by month. With clickType 1 one tap picks the date; otherwise a first and a later
 * second date are picked. Returns result 100 with firstSelectData (and secondSelectData, days = nights
 * between them) as yyyy年MM月dd日. moneyList, when sent, holds one price per day from today.
 */
public class MainActivity extends Activity implements View.OnClickListener {
    /**
     * Today counts as the first day, so the last selectable day is today plus 59.
     */
    private static final int DAY_COUNT = 60;
    private static final String DATE_FORMAT = "yyyy年MM月dd日";
    private int clickType;
    private ArrayList<String> moneyList;
    private TextView tv_calendar_hint;
    private TextView firstCell;
    private Date firstDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        clickType = getIntent().getIntExtra("clickType", 0);
        moneyList = getIntent().getStringArrayListExtra("moneyList");
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        TextView tv_left_title = (TextView) findViewById(R.id.tv_left_title);
        tv_calendar_hint = (TextView) findViewById(R.id.tv_calendar_hint);
        tv_title.setText("选择日期");
        tv_left_title.setOnClickListener(this);
        tv_calendar_hint.setText(clickType == 1 ? "请选择出发日期" : "请选择开始日期");
        initCalendar((LinearLayout) findViewById(R.id.ll_calendar));
    }

    /**
     * A weekday header, then per month a title and rows of seven cells; days from today on are clickable.
     */
    private void initCalendar(LinearLayout ll_calendar) {
        LinearLayout row = newRow(ll_calendar);
        for (String weekDay : new String[]{"日", "一", "二", "三", "四", "五", "六"}) {
            row.addView(newCell(weekDay));
        }
        // This is midnight today. Every day cell is cloned from it, so before/after checks and
        // nightsBetween work on whole days.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        Calendar last = (Calendar) today.clone();
        last.add(Calendar.DAY_OF_MONTH, DAY_COUNT - 1);
        Calendar month = (Calendar) today.clone();
        month.set(Calendar.DAY_OF_MONTH, 1);
        // Covers every month from today's through the last day's. With today on 15 January in a
        // non-leap year, last is 15 March and three month blocks are drawn.
        while (!month.after(last)) {
            TextView title = newCell(TimeUtils.getFormData(month.getTime(), "yyyy年MM月"));
            title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(48)));
            title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            title.setPadding(dp(12), 0, 0, 0);
            title.setTextColor(Color.parseColor("#1E88E5"));
            ll_calendar.addView(title);
            // The number of empty leading cells before the 1st. DAY_OF_WEEK counts Sunday as 1,
            // which matches the Sunday-first header, so a month starting on a Wednesday gets 3.
            int blanks = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
            int cells = blanks + month.getActualMaximum(Calendar.DAY_OF_MONTH);
            // Rounds up to whole weeks: 3 blanks plus 31 days is 34 cells, padded by 1 to 35. An
            // exact multiple of 7 adds 0.
            cells += (7 - cells % 7) % 7;
            Calendar day = (Calendar) month.clone();
            // Starts at the grid's first cell. Cells in neighbouring months are still added, left
            // empty, to keep seven columns.
            day.add(Calendar.DAY_OF_MONTH, -blanks);
            for (int i = 0; i < cells; i++, day.add(Calendar.DAY_OF_MONTH, 1)) {
                if (i % 7 == 0) {
                    row = newRow(ll_calendar);
                }
                TextView cell = newCell("");
                row.addView(cell);
                if (day.get(Calendar.MONTH) != month.get(Calendar.MONTH)) {
                    continue;
                }
                cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
                // Days before today in the first month, or after last in the final month, are
                // greyed out and get no tag or listener.
                if (day.before(today) || day.after(last)) {
                    cell.setTextColor(Color.parseColor("#CCCCCC"));
                    continue;
                }
                // The day's offset from today indexes moneyList. Days at or past the list's size
                // simply get no price.
                int index = nightsBetween(today.getTime(), day.getTime());
                if (moneyList != null && index < moneyList.size()) {
                    cell.append("\n¥" + moneyList.get(index));
                }
                cell.setTag(day.getTime());
                cell.setOnClickListener(this);
            }
            month.add(Calendar.MONTH, 1);
        }
    }

    private LinearLayout newRow(LinearLayout parent) {
        LinearLayout row = new LinearLayout(this);
        parent.addView(row);
        return row;
    }

    private TextView newCell(String text) {
        TextView cell = new TextView(this);
        cell.setLayoutParams(new LinearLayout.LayoutParams(0, dp(48), 1));
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(Color.parseColor("#333333"));
        cell.setText(text);
        return cell;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    @Override
    public void onClick(View v) {
        // The back text closes the picker without setting a result.
        if (v.getId() == R.id.tv_left_title) {
            finish();
            return;
        }
        // Apart from the back text, only day cells from today to last carry a Date tag and this
        // listener.
        Date date = (Date) v.getTag();
        if (clickType == 1) {
            selectResult(date, null);
        } else if (firstDate == null || !date.after(firstDate)) {
            if (firstCell != null) {
                firstCell.setBackgroundColor(Color.TRANSPARENT);
                firstCell.setTextColor(Color.parseColor("#333333"));
            }
            firstDate = date;
            firstCell = (TextView) v;
            firstCell.setBackgroundColor(Color.parseColor("#1E88E5"));
            firstCell.setTextColor(Color.WHITE);
            tv_calendar_hint.setText("请选择结束日期");
        } else {
            selectResult(firstDate, date);
        }
    }

    /**
     * In single mode second is null, so only firstSelectData is put.
     */
    private void selectResult(Date first, Date second) {
        Intent data = new Intent();
        data.putExtra("firstSelectData", TimeUtils.getFormData(first, DATE_FORMAT));
        if (second != null) {
            data.putExtra("secondSelectData", TimeUtils.getFormData(second, DATE_FORMAT));
            data.putExtra("days", nightsBetween(first, second));
        }
        setResult(100, data);
        finish();
    }

    /**
     * Rounds rather than truncates, so a day shortened or lengthened by a daylight-saving change
     * still counts as one. For example, 23 hours is 0.958 days, which rounds to 1.
     */
    private int nightsBetween(Date first, Date second) {
        return (int) Math.round((second.getTime() - first.getTime()) / (24 * 3600 * 1000.0));
    }
}
