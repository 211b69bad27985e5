package com.teltarel.util;

import android.content.Context;
import android.widget.ImageView;

import com.teltarel.R;
import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Glide.with ties each load to the context's lifecycle, and into() replaces any earlier request on
 * the same ImageView.
 */
public class ImageLoder {

	/**
	 * 加载图片(centerCrop)
	 * 
	 * @param context
	 * @param path
	 * @param imageView
	 */
	public static void centerCropUrl(Context context, String path,
			ImageView imageView) {
		Glide.with(context).load(path).centerCrop().into(imageView);
	}

	public static void centerCropUrl(Context context, File file,
			ImageView imageView) {
		Glide.with(context).load(file).centerCrop().into(imageView);
	}

	/**
	 * 加载图片(fitCenter)
	 *
	 * @param context
	 * @param path
	 * @param imageView
	 */
	public static void fitCenterUrl(Context context, String path,
									   ImageView imageView) {
		Glide.with(context).load(path).fitCenter().into(imageView);

	}

	/**
	 * 加载图片，大图占位
	 *
	 * @param context
	 * @param path
	 * @param imageView
	 */
	public static void centerCropUrlbig(Context context, String path,
			ImageView imageView) {
		// The same drawable is shown while loading and when the load fails.
		Glide.with(context).load(path).centerCrop().placeholder(R.drawable.kecheng_big).error(R.drawable.kecheng_big).into(imageView);

	}

	/**
	 * 加载图片，小图占位
	 *
	 * @param context
	 * @param path
	 * @param imageView
	 */
	public static void centerCropUrlsmll(Context context, String path,
										   ImageView imageView) {
		Glide.with(context).load(path).centerCrop().placeholder(R.drawable.kecheng_smll).error(R.drawable.kecheng_smll).into(imageView);

	}
}
