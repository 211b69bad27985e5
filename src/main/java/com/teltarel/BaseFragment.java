package com.teltarel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment that loads its data lazily: lazyLoad runs once the view exists and the fragment is
 * visible to the user. In a ViewPager that is when its page is shown; added directly, it is at
 * once. isLoad turns true after the first lazyLoad, so subclasses can set up only once.
 */
public abstract class BaseFragment extends Fragment {

    protected boolean isLoad = false;
    private View contentView;

    /**
     * 设置布局
     */
    protected abstract int setContentView();

    /**
     * 懒加载
     */
    protected abstract void lazyLoad();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(setContentView(), container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            onVisible();
        }
    }

    private void onVisible() {
        if (contentView != null && getUserVisibleHint()) {
            lazyLoad();
            isLoad = true;
        }
    }

    /**
     * A ViewPager may destroy the view of a page far from the current one; the next view is set
     * up again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
        isLoad = false;
    }

    public View getContentView() {
        return contentView;
    }
}
