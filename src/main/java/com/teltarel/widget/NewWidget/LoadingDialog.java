/*
 * Centred loading dialog with a text label, inflated from loadingdialog with the MyDialog style.
 * The constructor sets up the window so the screen behind is not dimmed and a touch outside does
 * not close the dialog. setText changes the label.
 */
package com.teltarel.widget.NewWidget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.teltarel.R;

public class LoadingDialog extends Dialog {

    private Context mContext;
    private LayoutInflater inflater;
    private TextView loadtext;
    private WindowManager.LayoutParams lp;


    public LoadingDialog(Context context) {
        super(context, R.style.MyDialog);
        this.mContext = context;
        inflater = (LayoutInflater) this.mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View diyview = inflater.inflate(R.layout.loadingdialog, null);
         loadtext = (TextView) diyview.findViewById(R.id.loading_text);
        setContentView(diyview);
        // Only outside touches are ignored; cancelable is left at its default, so the back key can
        // still cancel the dialog.
        setCanceledOnTouchOutside(false);
        //获取dialog自身属性对应的lp
        lp = this.getWindow().getAttributes();
        // getAttributes returns the window's own params, but the changes only take effect once
        // setAttributes is called below.
        lp.gravity = Gravity.CENTER;//显示在屏幕中间
        lp.dimAmount = 0.0f;//去掉背景遮盖
        // An alpha of 1.0 keeps the dialog's content fully opaque.
        lp.alpha = 1.0f;
        this.getWindow().setAttributes(lp);
    }

    /**
     * 设置数据
     *
     * @param text
     */
    public void setText(String text) {
        loadtext.setText(text);
    }
}
