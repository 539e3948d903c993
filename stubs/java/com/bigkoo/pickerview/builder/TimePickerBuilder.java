/*
 * Stand-in for PickerView's TimePickerBuilder (com.bigkoo.pickerview), which no registry serves:
 * builds a dialog around the platform's spinner DatePicker (year, month and day as setType asks, with
 * the unit labels above) whose submit button reports the chosen date.
 */
package com.bigkoo.pickerview.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {
    private final Context context;
    private final OnTimeSelectListener listener;
    private boolean[] type = {true, true, true, false, false, false};
    private String cancelText = "取消";
    private String submitText = "确定";
    private String[] labels = {"年", "月", "日", "时", "分", "秒"};

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Year, month, day, hour, minute, second; the platform DatePicker offers the first three. */
    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    public TimePickerBuilder setCancelText(String text) {
        cancelText = text;
        return this;
    }

    public TimePickerBuilder setSubmitText(String text) {
        submitText = text;
        return this;
    }

    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        labels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }

    public TimePickerView build() {
        final DatePicker picker = new DatePicker(context, null, 0, android.R.style.Widget_DatePicker); // spinner mode
        Calendar now = Calendar.getInstance();
        picker.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        LinearLayout header = new LinearLayout(context);
        String[] ids = {"year", "month", "day"};
        for (int i = 0; i < 3; i++) {
            View spinner = picker.findViewById(context.getResources().getIdentifier(ids[i], "id", "android"));
            if (spinner != null && !type[i]) spinner.setVisibility(View.GONE);
            if (!type[i]) continue;
            TextView label = new TextView(context);
            label.setText(labels[i]);
            label.setGravity(Gravity.CENTER);
            header.addView(label, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(header);
        content.addView(picker);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(content)
                .setNegativeButton(cancelText, null)
                .setPositiveButton(submitText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar c = Calendar.getInstance();
                        c.clear();
                        // Hour, minute and second are always zero here, because c.clear() resets
                        // them and the platform DatePicker has no time fields. PickerView instead
                        // reports the chosen time from its time wheels when setType turns them on.
                        c.set(picker.getYear(), type[1] ? picker.getMonth() : 0, type[2] ? picker.getDayOfMonth() : 1);
                        listener.onTimeSelect(c.getTime(), picker);
                    }
                })
                .create();
        return new TimePickerView(dialog);
    }
}
