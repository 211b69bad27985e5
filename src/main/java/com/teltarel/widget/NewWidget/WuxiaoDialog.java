/*
 * Shows a message in a dialog with a close image that dismisses it. The view and its ViewHolder
 * are built in the constructor, so setTitle works right after construction, before the dialog is
 * shown.
 */
package com.teltarel.widget.NewWidget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltarel.R;

public class WuxiaoDialog extends Dialog {

    private Context mContext;

    public WuxiaoDialog(Context context) {
        this(context, R.style.MyDialog);
        this.mContext = context;
    }

    public WuxiaoDialog(final Context context, int themeResId) {
        super(context, themeResId);
        View view = LayoutInflater.from(context).inflate(R.layout.wuxiao_dialog, null);
        setContentView(view);
        holder = new ViewHolder(view);
        holder.imgMiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private ViewHolder holder;

    /**
     * A String argument picks this overload over Dialog's CharSequence setTitle, so the text goes
     * into the message view, not the window title; nothing happens if the layout has no such view.
     */
    public void setTitle(String tip) {
        if (holder.messge != null)
            holder.messge.setText(tip);
    }

    public static class ViewHolder {
        public View rootView;
        public ImageView imgMiss;
        public TextView messge;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.imgMiss = rootView.findViewById(R.id.img_miss);
            this.messge = rootView.findViewById(R.id.messge);

        }
    }
}
