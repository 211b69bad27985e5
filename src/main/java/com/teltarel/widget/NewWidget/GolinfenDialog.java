/*
 * Dialog with a title, two choice buttons and a close icon, inflated from to_home_dialog1. The
 * inner ViewHolder finds these views and wires their taps. txt_laoshi calls the OnListener and
 * then dismisses, while txt_xuesheng and img_miss only dismiss. The holder is a non-static inner
 * class so its listeners can reach listener and dismiss() on the enclosing dialog.
 */
package com.teltarel.widget.NewWidget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltarel.R;

public class GolinfenDialog extends Dialog {

    private ViewHolder holder;

    private Context mContext;

    private OnListener listener;

    private int type = 0;

    public GolinfenDialog(Context context) {
        this(context, R.style.MyDialog);
        this.mContext = context;
    }

    public GolinfenDialog(Context context, int themeResId) {
        super(context, themeResId);
        View view = LayoutInflater.from(context).inflate(R.layout.to_home_dialog1, null);
        setContentView(view);
        // The listeners are attached here but read listener only when tapped, so setOnClik can
        // come any time before the first txt_laoshi tap.
        holder = new ViewHolder(view);
    }


    public class ViewHolder {
        public View rootView;
        public ImageView img_miss;
        public TextView text1,txt_laoshi, txt_xuesheng;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.img_miss = rootView.findViewById(R.id.img_miss);
            this.text1 = rootView.findViewById(R.id.text1);
            this.txt_laoshi = rootView.findViewById(R.id.txt_laoshi);
            this.txt_xuesheng = rootView.findViewById(R.id.txt_xuesheng);

            txt_laoshi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // listener is used without a check, so this tap needs setOnClik to have been
                    // called.
                    listener.onClik();
                    dismiss();
                }
            });
            txt_xuesheng.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            img_miss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   dismiss();
                }
            });

        }

    }

    /**
     * A String argument picks this overload over Dialog.setTitle(CharSequence), so it sets text1
     * and leaves the window title alone.
     */
    public void setTitle(String title){
        if (holder.text1!=null){
            holder.text1.setText(title);
        }
    }

    public interface OnListener{
        public void onClik();
    }

    public void setOnClik(OnListener listener){
        this.listener = listener;
    }


}
