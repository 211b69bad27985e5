/*
 * Stand-in for BasePopup 1.x's BasePopupWindow (razerdp.basepopup), written from the app's calls: a
 * full-screen PopupWindow around the view from onCreatePopupView. The view from initAnimaView plays the
 * show animation on showPopupWindow and the exit animation before the window closes; a click on the view
 * from getClickToDismissView dismisses it.
 */
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {

    protected final Context mContext;
    protected final View mPopupView;
    protected final View mAnimaView;
    protected final PopupWindow mPopupWindow;
    private final Animation mShowAnimation;
    private final Animation mExitAnimation;

    public BasePopupWindow(Context context) {
        mContext = context;
        mPopupView = onCreatePopupView();
        mAnimaView = initAnimaView();
        mPopupWindow = new PopupWindow(mPopupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(true);
        // A background makes outside touches and Back close the window.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mShowAnimation = initShowAnimation();
        mExitAnimation = initExitAnimation();
        View dismissView = getClickToDismissView();
        if (dismissView != null) {
            dismissView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /** The window's content, usually from createPopupById. */
    public abstract View onCreatePopupView();

    /** The part of the content the animations move. */
    public abstract View initAnimaView();

    protected abstract Animation initShowAnimation();

    protected Animation initExitAnimation() {
        return null;
    }

    /** A view whose click closes the window, or null. */
    public abstract View getClickToDismissView();

    public View createPopupById(int resId) {
        return LayoutInflater.from(mContext).inflate(resId, null);
    }

    public View findViewById(int id) {
        return mPopupView.findViewById(id);
    }

    /** Vertical move between fromY and toY, in heights of the parent, over durationMillis. */
    protected Animation getTranslateVerticalAnimation(float fromY, float toY, int durationMillis) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, fromY,
                Animation.RELATIVE_TO_PARENT, toY);
        animation.setDuration(durationMillis);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        animation.setInterpolator(new DecelerateInterpolator());
        return animation;
    }

    /** Shows the window over the whole activity and plays the show animation. */
    public void showPopupWindow() {
        View anchor = ((Activity) mContext).findViewById(android.R.id.content);
        mPopupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        if (mShowAnimation != null && mAnimaView != null) {
            mAnimaView.clearAnimation();
            mAnimaView.startAnimation(mShowAnimation);
        }
    }

    /** Plays the exit animation, then closes the window when it has run. */
    public void dismiss() {
        if (mExitAnimation == null || mAnimaView == null || !mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            return;
        }
        mAnimaView.clearAnimation();
        mAnimaView.startAnimation(mExitAnimation);
        mAnimaView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPopupWindow.dismiss();
            }
        }, mExitAnimation.getDuration());
    }
}
