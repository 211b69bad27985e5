/*
 * Blocking loading dialog: a frame animation on a transparent, untitled window that back presses
 * and outside touches cannot cancel. The animation runs while the dialog is resumed; on pause it
 * is stopped and the dialog dismisses itself, so a caller must show it again afterwards.
 */
package com.teltarel.Fragment;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.teltarel.R;

public class LoadingFragment extends DialogFragment {
    private ImageView ivLoading;
    private AnimationDrawable drawable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.loading_layout, null, true);
        ivLoading = (ImageView) view.findViewById(R.id.iv_loading);
       // The iv_loading background must be an AnimationDrawable, or this cast fails.
       drawable = (AnimationDrawable) ivLoading.getBackground();
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!drawable.isRunning()){
            drawable.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (drawable.isRunning()){
            drawable.stop();
        }
        // Dismissing here keeps the dialog from staying up once its host is paused.
        dismiss();
    }
}
