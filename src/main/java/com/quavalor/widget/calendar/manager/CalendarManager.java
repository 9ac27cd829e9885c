package com.quavalor.widget.calendar.manager;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

/**
 * The state behind a CollapseCalendarView: the month shown, the selected day and the days that can
 * be picked. Selecting a day of another month turns the view to that month and tells the listener.
 */
public class CalendarManager {
    public enum State {
        MONTH
    }

    public interface OnMonthChangeListener {
        void monthChange(String month, LocalDate mSelected);
    }

    private final LocalDate minDate;
    private final LocalDate maxDate;
    private final State state;
    private LocalDate selected;
    private LocalDate month;
    private OnMonthChangeListener monthChangeListener;

    public CalendarManager(LocalDate selected, State state, LocalDate minDate, LocalDate maxDate) {
        this.selected = selected;
        this.state = state;
        this.minDate = minDate;
        this.maxDate = maxDate;
        month = selected.withDayOfMonth(1);
    }

    public void setMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public LocalDate getSelectedDay() {
        return selected;
    }

    /** The month shown, e.g. "2026年3月". */
    public String getHeaderText() {
        return month.toString("yyyy年M月");
    }

    public boolean isInMonth(LocalDate day) {
        return day.getYear() == month.getYear() && day.getMonthOfYear() == month.getMonthOfYear();
    }

    /** The whole weeks (Monday to Sunday) that hold the days of the month shown. */
    public List<LocalDate> getDays() {
        List<LocalDate> days = new ArrayList<>();
        LocalDate last = month.dayOfMonth().withMaximumValue();
        for (LocalDate day = month.minusDays(month.getDayOfWeek() - 1); !day.isAfter(last) || day.getDayOfWeek() != 1; day = day.plusDays(1)) {
            days.add(day);
        }
        return days;
    }

    /** Selects a day between the limits; false when it lies outside them. */
    public boolean selectDay(LocalDate day) {
        if (day.isBefore(minDate) || day.isAfter(maxDate)) {
            return false;
        }
        selected = day;
        if (!isInMonth(day)) {
            month = day.withDayOfMonth(1);
            if (monthChangeListener != null) {
                monthChangeListener.monthChange(getHeaderText(), selected);
            }
        }
        return true;
    }
}
