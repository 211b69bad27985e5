/*
 * Builds a two-button prompt from the icc_dialog layout: the constructor inflates it, caches its
 * four text views in a ViewHolder and wires both buttons, and the setters later change texts or
 * store the listeners. The click handlers read the listener fields at click time, so a setter
 * takes effect whenever it is called, before or after show().
 */
package com.teltarel.widget.NewWidget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.teltarel.R;

/**
 * 提示框：标题、内容、确定和取消两个按钮。Either button closes the dialog before its listener
 * runs; without setNoOnclickListener the cancel button only closes it.
 */
public class ICCDialog extends Dialog {

    private ViewHolder holder;
    private onYesOnclickListener yesOnclickListener;
    private onNoOnclickListener noOnclickListener;

    public ICCDialog(Context context) {
        // Without a theme argument the dialog uses R.style.MyDialog.
        this(context, R.style.MyDialog);
    }

    public ICCDialog(Context context, int themeResId) {
        super(context, themeResId);
        View view = LayoutInflater.from(context).inflate(R.layout.icc_dialog, null);
        setContentView(view);
        holder = new ViewHolder(view);
        // Default button texts, which stay unless a setter is given a non-null string.
        holder.txtYes.setText("确定");
        holder.txtNo.setText("取消");
        holder.txtYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is already closed when the listener runs, even
                // if the listener throws.
                dismiss();
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });
        holder.txtNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });
    }

    /**
     * A String argument resolves to this overload, which sets the title in the layout.
     */
    public void setTitle(String title) {
        holder.txtTitle.setText(title);
    }

    public void setMessage(String message) {
        holder.txtMessage.setText(message);
    }

    /**
     * 设置确定按钮的文字和监听
     */
    public void setYesOnclickListener(String str, onYesOnclickListener onYesOnclickListener) {
        // A null string keeps the current text, the default or an earlier one, while the listener
        // is replaced in every case, so passing a null listener removes the earlier one.
        if (str != null) {
            holder.txtYes.setText(str);
        }
        this.yesOnclickListener = onYesOnclickListener;
    }

    /**
     * 设置取消按钮的文字和监听
     */
    public void setNoOnclickListener(String str, onNoOnclickListener onNoOnclickListener) {
        if (str != null) {
            holder.txtNo.setText(str);
        }
        this.noOnclickListener = onNoOnclickListener;
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }

    /**
     * Looks each text view up once by id so the setters need no further findViewById; a field is
     * null if the inflated layout lacks that id.
     */
    public static class ViewHolder {
        public View rootView;
        public TextView txtTitle;
        public TextView txtMessage;
        public TextView txtYes;
        public TextView txtNo;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.txtTitle = rootView.findViewById(R.id.icc_dialog_title);
            this.txtMessage = rootView.findViewById(R.id.icc_dialog_message);
            this.txtYes = rootView.findViewById(R.id.icc_dialog_yes);
            this.txtNo = rootView.findViewById(R.id.icc_dialog_no);
        }
    }
}
