/*
 * Title bar inflated from headview into this LinearLayout, with a left button, two right buttons
 * and a title, all TextViews, inside a RelativeLayout. The setters need the views that init looks
 * up, and only the two-argument constructor (the one used for XML inflation) calls init. Setters
 * work on those child views directly. Icon setters load a drawable, size it to its minimum width
 * and height, and set it as a compound drawable on the left or right.
 */
package com.teltarel.widget.NewWidget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltarel.R;

/**
 * 顶部标题栏，包括左边一个按钮，右边两个按钮，一个标题，
 * 可以设置按钮的图片，文字，颜色，能设置右边按钮的背景、文字大小以及图片在文字前面还是后面
 * 可以设置标题的文字和颜色
 */
public class HeaderView extends LinearLayout {

    /**
     * Child ids are public so the single listener given to bindOnclickListener can tell views
     * apart by comparing view.getId() with these constants.
     */
    public static final int TITLE = R.id.title;
    public static final int LEFT = R.id.btn_left;
    public static final int RIGHT = R.id.btn_right;
    public static final int RIGHT_SECOND = R.id.btn_right_second;
    public static final int HEAD = R.id.personal_my_about_rela;

    TextView btnLeft;
    TextView btnRight;
    TextView btnRightSecond;
    TextView title;
    RelativeLayout personalMyAboutRela;

    private Context mContext;

    public HeaderView(Context context) {
        super(context);
    }

    public HeaderView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        init();
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init() {
        // Because this is passed as the root, headview's views become children of this layout and
        // the returned view is this layout itself.
        View view = inflate(mContext, R.layout.headview, this);
        btnLeft = (TextView) view.findViewById(LEFT);
        btnRight = (TextView) view.findViewById(RIGHT);
        btnRightSecond = (TextView) view.findViewById(RIGHT_SECOND);
        title = (TextView) view.findViewById(TITLE);
        personalMyAboutRela = (RelativeLayout) view.findViewById(HEAD);
    }

    /**
     * 给按钮和标题绑定单击事件
     *
     * @param click
     */
    public void bindOnclickListener(OnClickListener click) {
        // All five views share one listener; it has to branch on the clicked view's id.
        btnLeft.setOnClickListener(click);
        title.setOnClickListener(click);
        btnRight.setOnClickListener(click);
        btnRightSecond.setOnClickListener(click);
        personalMyAboutRela.setOnClickListener(click);
    }

    /**
     * 设置标题文字
     *
     * @param str
     */
    public void setTitle(String str) {
        title.setText(str);
    }

    /**
     * 设置标题颜色
     *
     * @param colorId
     */
    public void setTitleColor(int colorId) {
        // colorId goes straight to setTextColor, so it must be a resolved ARGB colour, unlike
        // setLeftColor and setRightColor, which take a resource id.
        title.setTextColor(colorId);
    }

    /**
     * 设置左按钮前面的小图标
     *
     * @param resId
     */
    public void setLeftIcon(int resId) {
        // setCompoundDrawables uses the drawable's bounds as they are, so without setBounds the
        // icon would have zero size and not show.
        Drawable ext = ContextCompat.getDrawable(mContext, resId);
        ext.setBounds(0, 0, ext.getMinimumWidth(), ext.getMinimumHeight());
        btnLeft.setCompoundDrawables(ext, null, null, null);
    }

    /**
     * 设置左按钮的文字
     *
     * @param text
     */
    public void setLeftText(String text) {
        if (null != text) {
            // Two leading spaces put a gap between the left icon and the text; a null argument
            // keeps the current text.
            btnLeft.setText("  " + text);
        }
    }

    /**
     * 设置左按钮的文字颜色
     *
     * @param text
     */
    public void setLeftColor(int text) {
        // The argument is a colour resource id that Resources turns into the colour value.
        btnLeft.setTextColor(mContext.getResources().getColor(text));
    }

    /**
     * 设置右按钮后面的小图标
     *
     * @param resId
     */
    public void setRightIcon(int resId) {
        Drawable ext = ContextCompat.getDrawable(getContext(), resId);
        ext.setBounds(0, 0, ext.getMinimumWidth(), ext.getMinimumHeight());
        // The third slot of setCompoundDrawables is the right side, so the icon comes after the
        // text.
        btnRight.setCompoundDrawables(null, null, ext, null);
    }

    /**
     * 设置右按钮前面的小图标
     *
     * @param resId
     */
    public void setRightLeftIcon(int resId) {
        Drawable ext = ContextCompat.getDrawable(getContext(), resId);
        ext.setBounds(0, 0, ext.getMinimumWidth(), ext.getMinimumHeight());
        // setCompoundDrawables replaces all four drawables, so this call and setRightIcon clear
        // each other's icon.
        btnRight.setCompoundDrawables(ext, null, null, null);
    }

    /**
     * 设置右按钮的背景色
     *
     * @param resId
     */
    public void setRightBackground(int resId) {
        btnRight.setBackgroundResource(resId);
    }

    /**
     * 设置右按钮的文字
     *
     * @param text
     */
    public void setRightText(String text) {
        if (null != text) {
            // A trailing space keeps the text apart from an icon placed after it.
            btnRight.setText(text + " ");
        }
    }

    /**
     * 设置右按钮的文字颜色
     *
     * @param color
     */
    public void setRightColor(int color) {
        btnRight.setTextColor(mContext.getResources().getColor(color));
    }

    /**
     * 设置右按钮的文字大小
     *
     * @param dp
     */
    public void setRightSize(int dp) {
        // The one-argument setTextSize reads the number in scaled pixels (sp).
        btnRight.setTextSize(dp);

    }

    /**
     * 设置右边第二个按钮后面的小图标
     *
     * @param resId
     */
    public void setRightSecondIcon(int resId) {
        Drawable ext = ContextCompat.getDrawable(getContext(), resId);
        ext.setBounds(0, 0, ext.getMinimumWidth(), ext.getMinimumHeight());
        // Like setRightIcon, this overwrites any icon that setRightSecondLeftIcon placed on the
        // left.
        btnRightSecond.setCompoundDrawables(null, null, ext, null);
    }

    /**
     * 设置右边第二个按钮前面的小图标
     *
     * @param resId
     */
    public void setRightSecondLeftIcon(int resId) {
        Drawable ext = ContextCompat.getDrawable(getContext(), resId);
        ext.setBounds(0, 0, ext.getMinimumWidth(), ext.getMinimumHeight());
        btnRightSecond.setCompoundDrawables(ext, null, null, null);
    }

    /**
     * 设置右边第二个按钮的背景色
     *
     * @param resId
     */
    public void setRightSecondBackground(int resId) {
        btnRightSecond.setBackgroundResource(resId);
    }

    /**
     * 设置右边第二个按钮的文字
     *
     * @param text
     */
    public void setRightSecondText(String text) {
        if (null != text) {
            // A trailing space keeps the text apart from a trailing icon, and null keeps the
            // current text.
            btnRightSecond.setText(text + " ");
        }
    }

    /**
     * 设置右边第二个按钮的文字颜色
     *
     * @param color
     */
    public void setRightSecondColor(int color) {
        btnRightSecond.setTextColor(mContext.getResources().getColor(color));
    }

    /**
     * 设置右边第二个按钮的文字大小
     *
     * @param dp
     */
    public void setRightSecondSize(int dp) {
        // The number is read in scaled pixels (sp), just as in setRightSize.
        btnRightSecond.setTextSize(dp);
    }

    /**
     * Converts dp to real pixels, according to the screen density.
     *
     * @param dp A number of density-independent pixels.
     * @return The equivalent number of real pixels.
     */
    public static int dip2px(Context context, float dp) {
        // density is pixels per dp. Adding 0.5 before the int cast rounds to the nearest pixel: 3
        // dp at density 1.5 gives 4.5 + 0.5 = 5, where plain truncation would give 4.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

}
