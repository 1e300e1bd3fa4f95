/*
 * Builds a TimePickerView that reports picks to the listener and only allows dates from range[0]
 * through range[1].
 */
package com.pelbelor.xxxx.aphone.util;

import android.content.Context;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

/**
 * The app's date picker: range is {first day, last day} (DateFormatUtil.getDateRange()).
 */
public class DatePickerFactory {

    public static TimePickerView create(Context context, Calendar[] range, OnTimeSelectListener listener) {
        // range must hold at least two entries, or the index throws before any picker is built.
        return new TimePickerBuilder(context, listener).setRangDate(range[0], range[1]).build();
    }
}
