package com.quavalor.widget.calendar.manager;

import android.support.annotation.NonNull;

import org.joda.time.LocalDate;

/**
 * A formatter for the header text and weekday labels.
 */
public interface Formatter {

  /**
   * Returns the text that appears above the month in the day view.
   * @param position The position of the header.
   * @param first    The first date visible to the user.
   * @param last     The last date visible to the user.
   * @param selected The currently selected date.
   * @return The appropriate string to be displayed.
   */
  String getHeaderText(int position,@NonNull LocalDate first, @NonNull LocalDate last, @NonNull LocalDate selected);

  /**
   * Returns the name of the day of the week given.
   * @param date The date whose weekday is named.
   * @return The human readable equivalent.
   */
  String getDayName(@NonNull LocalDate date);
}
