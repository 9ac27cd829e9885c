package com.quavalor.widget.calendar;

import android.content.Context;
import android.graphics.Color;
import android.icu.util.ChineseCalendar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavalor.widget.calendar.manager.CalendarManager;

import org.joda.time.LocalDate;
import org.json.JSONObject;

import java.util.List;

/**
 * A month calendar: a title (the month), the weekday names and the weeks of the month. A tap on a
 * day selects it and tells the OnDateSelect listener; days named in the array data carry a mark
 * (●), and each day can show its Chinese (lunar) day below the number.
 */
public class CollapseCalendarView extends LinearLayout {
    public interface OnDateSelect {
        void onDateSelected(LocalDate date);
    }

    public interface OnTitleClickListener {
        void onTitleClick();
    }

    private static final String[] WEEKDAYS = {"一", "二", "三", "四", "五", "六", "日"};
    private static final String[] DIGITS = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    private final TextView title;
    private final LinearLayout weeks;
    private CalendarManager manager;
    private OnDateSelect dateSelectListener;
    private OnTitleClickListener titleClickListener;
    private JSONObject arrayData = new JSONObject();
    private boolean chinaDay = true;

    public CollapseCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        addView(title);
        title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleClickListener != null) {
                    titleClickListener.onTitleClick();
                }
            }
        });
        LinearLayout names = row(this);
        for (String name : WEEKDAYS) {
            cell(names, name);
        }
        weeks = row(this);
        weeks.setOrientation(VERTICAL);
    }

    public void setDateSelectListener(OnDateSelect listener) {
        dateSelectListener = listener;
    }

    public void setTitleClickListener(OnTitleClickListener listener) {
        titleClickListener = listener;
    }

    /** Whether the days show their Chinese day below the number (they do unless turned off). */
    public void showChinaDay(boolean show) {
        chinaDay = show;
    }

    public void hideHeader() {
        title.setVisibility(GONE);
    }

    public void init(CalendarManager manager) {
        this.manager = manager;
        populateLayout();
    }

    /** The days to mark: the keys ("yyyy-MM-dd") of the object. */
    public void setArrayData(JSONObject data) {
        arrayData = data;
    }

    /** Draws the month of the manager again, with the selection and the marks. */
    public void populateLayout() {
        title.setText(manager.getHeaderText());
        weeks.removeAllViews();
        List<LocalDate> days = manager.getDays();
        LinearLayout week = null;
        for (final LocalDate day : days) {
            if (day.getDayOfWeek() == 1) {
                week = row(weeks);
            }
            String text = String.valueOf(day.getDayOfMonth()) + (chinaDay ? "\n" + chinaDay(day) : "")
                    + (arrayData.has(day.toString()) ? "\n●" : "");
            TextView cell = cell(week, text);
            cell.setTag(day);
            cell.setTextColor(manager.isInMonth(day) ? Color.BLACK : Color.GRAY);
            if (day.equals(manager.getSelectedDay())) {
                cell.setBackgroundColor(Color.rgb(187, 222, 251));
            }
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (manager.selectDay(day)) {
                        populateLayout();
                        if (dateSelectListener != null) {
                            dateSelectListener.onDateSelected(day);
                        }
                    }
                }
            });
        }
    }

    private LinearLayout row(LinearLayout parent) {
        LinearLayout row = new LinearLayout(getContext());
        parent.addView(row);
        return row;
    }

    private TextView cell(LinearLayout parent, String text) {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, 8, 0, 8);
        cell.setText(text);
        parent.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return cell;
    }

    /** The Chinese day of the month: 初一 … 初十, 十一 … 二十, 廿一 … 三十. */
    private static String chinaDay(LocalDate day) {
        int d = new ChineseCalendar(day.toDate()).get(ChineseCalendar.DAY_OF_MONTH);
        return d == 10 ? "初十" : d == 20 ? "二十" : d == 30 ? "三十" : new String[]{"初", "十", "廿"}[d / 10] + DIGITS[d % 10];
    }
}
