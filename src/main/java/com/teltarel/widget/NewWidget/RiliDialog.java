/*
 * Shows a dialog holding a single-selection DatePicker that opens at the current year and month.
 * Picking a date passes the date string to the registered OnClik callback and closes the dialog.
 * Tapping img_miss closes it with no callback. The constructor inflates the layout, binds its
 * views through ViewHolder and wires both listeners, so setOnClik can be called at any point
 * before the user picks a date.
 */
package com.teltarel.widget.NewWidget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.views.DatePicker;

import com.teltarel.R;

import java.util.Calendar;

public class RiliDialog extends Dialog {

    private ViewHolder holder;

    public RiliDialog(Context context, int theme) {
        super(context, theme);
        View view = LayoutInflater.from(context).inflate(R.layout.rili_dialog, null);
        setContentView(view);

        holder = new ViewHolder(view);

        holder.imgMiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // cal is already set here because field initializers run before the constructor body.
        // Calendar.MONTH is zero-based, so adding one turns January's 0 into 1.
        holder.datePicker.setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1);
        holder.datePicker.setMode(DPMode.SINGLE);
        holder.datePicker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date) {
                // The callback is optional: with none registered, a pick only closes the dialog.
                if (onClik != null)
                    onClik.onClik(date);
                dismiss();
            }
        });
    }

    public RiliDialog(Context context) {
        this(context, R.style.MyDialog);
    }

    Calendar cal=Calendar.getInstance();

    public static class ViewHolder {
        public View rootView;
        public ImageView imgMiss;
        public DatePicker datePicker;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.imgMiss = (ImageView) rootView.findViewById(R.id.img_miss);
            this.datePicker = (DatePicker) rootView.findViewById(R.id.date_picker);
        }

    }

    public interface OnClik {
        void onClik(String date);
    }

    private OnClik onClik;

    public void setOnClik(OnClik onClik) {
        this.onClik = onClik;
    }

}
