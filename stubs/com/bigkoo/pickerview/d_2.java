package com.bigkoo.pickerview;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

// Stand-in for Android-PickerView's TimePickerView (obfuscated com.bigkoo.pickerview.d_2) in its
// year-month-day form, with OnTimeSelectListener (d_2.a_2), over the platform's DatePickerDialog.
public class d_2 {

    /** TimePickerView.OnTimeSelectListener */
    public interface a_2 {
        void a(Date date);
    }

    private final Context context;
    private final Calendar calendar = Calendar.getInstance();
    private a_2 listener;

    public d_2(Context context) {
        this.context = context;
    }

    public void setTime(Date date) {
        calendar.setTime(date == null ? new Date() : date);
    }

    public void setOnTimeSelectListener(a_2 listener) {
        this.listener = listener;
    }

    public void show() {
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(year, month, dayOfMonth);
                if (listener != null) {
                    listener.a(calendar.getTime());
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
