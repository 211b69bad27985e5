/*
 * Popup built on BasePopupWindow that offers delete and close actions. The library inflates
 * answering_question_pop through onCreatePopupView. The constructor then finds the two text views
 * and forwards their taps to the OnClick callback, and passing showClose false hides the close
 * action. ll_content_pop slides in vertically over 300 ms and slides back out on exit, and a tap
 * on view_close dismisses.
 */
package com.teltarel.widget.NewWidget;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.teltarel.R;

import razerdp.basepopup.BasePopupWindow;

public class AnsweringQuestionPop extends BasePopupWindow implements View.OnClickListener {

    private TextView tvClose;
    private TextView tvDelete;

    public AnsweringQuestionPop(Context context) {
        this(context, true);
    }

    public AnsweringQuestionPop(Context context, boolean showClose) {
        super(context);
        tvClose = (TextView) findViewById(R.id.tv_close);
        tvDelete = (TextView) findViewById(R.id.tv_delete);
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Neither handler dismisses the popup. setOnClick must be called before the first
                // tap, because onClick is read without a check.
                onClick.onDelete();
            }
        });
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClick.onClose();
            }
        });
        if (!showClose) {
            tvClose.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected Animation initShowAnimation() {
        // The arguments are the start offset, end offset and duration in ms: 1 to 0 on show,
        // reversed on exit.
        return getTranslateVerticalAnimation(1, 0, 300);
    }

    @Override
    protected Animation initExitAnimation() {
        return getTranslateVerticalAnimation(0, 1, 300);
    }

    @Override
    public View getClickToDismissView() {
        // The library treats a tap on this view as a request to dismiss.
        return findViewById(R.id.view_close);
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.answering_question_pop);
    }

    @Override
    public View initAnimaView() {
        // The show and exit animations run on ll_content_pop, not on the whole popup window.
        return findViewById(R.id.ll_content_pop);
    }

    public interface OnClick {
        void onDelete();

        void onClose();
    }

    private OnClick onClick;

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }
}
