// Stand-in for the persian material date-time picker's PersianCalendar
// (com.mohamadamin.persianmaterialdatetimepicker.utils): a GregorianCalendar set to now whose
// getPersianYear() gives the Solar Hijri (Jalali) year of its date.
package com.mohamadamin.persianmaterialdatetimepicker.utils;

import java.util.GregorianCalendar;

public class PersianCalendar extends GregorianCalendar {

    private static final long serialVersionUID = 1L;

    /** Days before each Gregorian month in a common year. */
    private static final int[] DAYS_BEFORE_MONTH = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};

    public PersianCalendar() {
        super();
    }

    public int getPersianYear() {
        int gy = get(YEAR);
        int gm = get(MONTH) + 1;
        int gd = get(DAY_OF_MONTH);
        // Arithmetic Gregorian -> Jalali conversion (33-year cycles); matches the official calendar
        // for present-day dates (e.g. 1 Farvardin 1404 = 21 March 2025).
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400
                + gd + DAYS_BEFORE_MONTH[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365)
            jy += (days - 1) / 365;
        return (int) jy;
    }
}
