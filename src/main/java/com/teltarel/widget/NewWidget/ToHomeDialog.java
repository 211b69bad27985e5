/*
 * Offers two choices in a dialog and passes the chosen code to a listener when the confirm text is
 * tapped. Views are inflated in onCreate, so they exist only once the dialog is first shown; the
 * ViewHolder finds them and attaches all click handlers. The two choice handlers write the shared
 * type field and restyle the texts, and the confirm handler reads it, so the listener receives 0
 * if no choice was tapped, or 3 or 4 otherwise. Confirming does not dismiss the dialog; only the
 * close image does.
 */
package com.teltarel.widget.NewWidget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltarel.R;

public class ToHomeDialog extends Dialog {

    private Context mContext;
    /**
     * Choice code: 0 until a choice is tapped, then 3 or 4 from the last one tapped.
     */
    private int type = 0;
    private OnListener listener;

    public ToHomeDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    public ToHomeDialog(Context context) {
        this(context, R.style.MyDialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mContext).inflate(R.layout.to_home_dialog, null);
        setContentView(view);
        new ViewHolder(view);
    }

    /**
     * May be set before or after show, since the confirm handler looks the listener up at tap
     * time.
     */
    public void setOnClik(OnListener listener) {
        this.listener = listener;
    }

    public interface OnListener {
        void onClik(int type);
    }

    public class ViewHolder {
        public View rootView;
        public ImageView img_miss;
        public TextView text1;
        public TextView txt_laoshi;
        public TextView txt_xuesheng;
        public TextView txt_go;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.img_miss = rootView.findViewById(R.id.img_miss);
            this.text1 = rootView.findViewById(R.id.text1);
            this.txt_laoshi = rootView.findViewById(R.id.txt_laoshi);
            this.txt_xuesheng = rootView.findViewById(R.id.txt_xuesheng);
            this.txt_go = rootView.findViewById(R.id.txt_go);
            txt_laoshi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets both texts first so only the tapped one stays highlighted, as in a
                    // pair of radio buttons.
                    clear();
                    txt_laoshi.setTextColor(mContext.getResources().getColor(R.color.white));
                    txt_laoshi.setBackgroundResource(R.drawable.to_home_bk_select);
                    type = 3;
                }
            });
            txt_xuesheng.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clear();
                    txt_xuesheng.setTextColor(mContext.getResources().getColor(R.color.white));
                    txt_xuesheng.setBackgroundResource(R.drawable.to_home_bk_select);
                    type = 4;
                }
            });
            txt_go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, a tap on confirm does nothing.
                    if (listener != null) {
                        listener.onClik(type);
                    }
                }
            });
            img_miss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToHomeDialog.this.dismiss();
                }
            });
        }

        /**
         * Restores the unselected background and dark text on both choice texts.
         */
        private void clear() {
            txt_xuesheng.setBackgroundResource(R.drawable.to_home_bk);
            txt_xuesheng.setTextColor(ToHomeDialog.this.mContext.getResources().getColor(R.color.textBlackColor));
            txt_laoshi.setBackgroundResource(R.drawable.to_home_bk);
            txt_laoshi.setTextColor(ToHomeDialog.this.mContext.getResources().getColor(R.color.textBlackColor));
        }

    }
}
