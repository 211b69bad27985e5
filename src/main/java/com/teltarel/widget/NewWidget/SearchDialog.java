/*
 * Shows a search dialog whose single button either searches or cancels, depending on whether the
 * text field is empty. A TextWatcher keeps content in step with the field and swaps the button
 * label on every change. A button tap passes the trimmed text to the OnClik callback only when
 * content is non-empty and a callback is set, and it closes the dialog in every case. setType
 * recolours the underline and the icon, and show widens the window to the display width.
 */
package com.teltarel.widget.NewWidget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltarel.R;

public class SearchDialog extends Dialog {

    public static final int RED = 0;
    public static final int BLUE = 1;
    public static final int YELLOW = 2;
    public static final int HUI = 3;

    /**
     * Mirrors the field's untrimmed text. It starts empty, so a tap before any typing only
     * dismisses the dialog.
     */
    private String content = "";

    private EditText txtContent;
    private TextView txtBtn;
    private View viewLine;
    private ImageView imageView;
    private Context mContext;

    public SearchDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.search_dialog);
        mContext = context;
        initView();
    }

    private void initView() {
        txtContent = (EditText) findViewById(R.id.txt_content);
        txtBtn = (TextView) findViewById(R.id.txt_btn);
        viewLine = findViewById(R.id.view_line);
        imageView = (ImageView) findViewById(R.id.img);

        txtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Non-empty text gets the first label and empty text gets the second. The label is
                // the only visible sign of which action a tap will perform.
                if (charSequence.length() > 0) {
                    txtBtn.setText("搜索");
                } else {
                    txtBtn.setText("取消");
                }
                content = charSequence.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        txtBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check uses the untrimmed content, so input of only spaces still fires the
                // callback, which then receives an empty string.
                if (content.length() > 0 && onClik != null) {
                    onClik.onClik(txtContent.getText().toString().trim());
                }
                dismiss();
            }
        });
    }

    public interface OnClik {
        void onClik(String text);
    }

    private OnClik onClik;

    public void setOnClik(OnClik onClik) {
        this.onClik = onClik;
    }

    public void setHint(String hint) {
        txtContent.setHint(hint);
    }


    /**
     * Values other than the four constants match no case and leave the current colour and icon
     * unchanged.
     */
    public void setType(int type) {
        switch (type) {
            case RED:
                viewLine.setBackgroundColor(mContext.getResources().getColor(R.color.red));
                imageView.setImageResource(R.drawable.red_search);
                break;
            case BLUE:
                viewLine.setBackgroundColor(mContext.getResources().getColor(R.color.votegreen));
                imageView.setImageResource(R.drawable.blue_search);
                break;
            case YELLOW:
                viewLine.setBackgroundColor(mContext.getResources().getColor(R.color.mycolor3));
                imageView.setImageResource(R.drawable.yellow_search);
                break;
            case HUI:
                viewLine.setBackgroundColor(mContext.getResources().getColor(R.color.viewtext));
                imageView.setImageResource(R.drawable.hui_search);
                break;
        }
    }

    @Override
    public void show() {
        // The window attributes are applied after super.show(). The cast requires the dialog to
        // have been built with an Activity context; any other context throws a ClassCastException.
        super.show();

        // stretch the dialog to the full screen width
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = display.getWidth();
        getWindow().setAttributes(lp);

    }
}
