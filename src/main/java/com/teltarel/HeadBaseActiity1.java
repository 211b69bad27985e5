package com.teltarel;

import com.teltarel.Fragment.LoadingFragment;

/**
 * HeadBaseActiity with a loading dialog and a settable back icon.
 */
public abstract class HeadBaseActiity1 extends HeadBaseActiity {

    /**
     * 加载框，由子类创建和显示
     */
    public LoadingFragment dialog;

    /**
     * 设置返回按钮的图标
     */
    public void setBackIcon(int resId) {
        headerView.setLeftIcon(resId);
    }
}
