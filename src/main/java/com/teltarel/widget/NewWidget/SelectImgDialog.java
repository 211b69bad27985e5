/*
 * Shows a two-option dialog. Tapping paizhao reports 0 and tapping xiangce reports 1 to the OnClik
 * callback, and the dialog then closes.
 */
package com.teltarel.widget.NewWidget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.teltarel.R;

public class SelectImgDialog extends Dialog {

    private TextView paizhao;
    private TextView xiangce;

    public SelectImgDialog(Context context) {
        this(context, R.style.MyDialog);
    }

    public SelectImgDialog(Context context, int theme) {
        super(context, theme);
        View view = LayoutInflater.from(context).inflate(R.layout.select_img_dialog, null);
        setContentView(view);
        paizhao = (TextView) view.findViewById(R.id.paizhao);
        xiangce = (TextView) view.findViewById(R.id.xiangce);

        paizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no null check here, so setOnClik must be called before the dialog is
                // shown, or a tap throws a NullPointerException.
                onClik.onClik(0);
                dismiss();
            }
        });
        xiangce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClik.onClik(1);
                dismiss();
            }
        });
    }


    public interface OnClik {
        void onClik(int type);
    }

    /**
     * Holds a single listener; a later setOnClik call replaces the earlier one.
     */
    private OnClik onClik;

    public void setOnClik(OnClik onClik) {
        this.onClik = onClik;
    }


}
