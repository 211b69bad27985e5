package com.teltarel.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.SearchView;

import java.lang.reflect.Field;

public class ViewUtil {

	/**
	 * optimize the seach view
	 * 
	 * @param view
	 *            optimized view.
	 */
	public static void optimizeSearchView(SearchView view) {
		try {
			// Reads a private framework field by name. If the name or class chain differs, the
			// catch below leaves the view unchanged.
			Field field = view.getClass().getDeclaredField("mQueryTextView");
			field.setAccessible(true);
			// Climbs three superclasses from the query text view's class to reach the class that
			// declares mGravity.
			Field field2 = field.get(view).getClass().getSuperclass()
					.getSuperclass().getSuperclass()
					.getDeclaredField("mGravity");
			field2.setAccessible(true);
			field2.setInt(field.get(view), Gravity.BOTTOM
					| Gravity.START);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Optimize the webview.
	 * 
	 * @param view
	 *            optimized webview
	 * @param activity
	 *            current activity this webview belonged to
	 */
	public static void optimizeWebView(WebView view, Activity activity) {
		try {
			// Fully transparent, so the views behind the WebView show through.
			view.setBackgroundColor(Color.TRANSPARENT);
			final WebSettings settings = view.getSettings();
			settings.setUseWideViewPort(true);
			settings.setLoadWithOverviewMode(true);
			settings.setJavaScriptEnabled(true);
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 支持内容重新排布
			settings.setSupportZoom(true); // 支持缩放
			// Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
			settings.setBuiltInZoomControls(true); // 页面可缩放
			settings.setDisplayZoomControls(false); // 不显示缩放按钮
			settings.setAllowFileAccess(true);
			// Used only when a page declares no charset of its own.
			settings.setDefaultTextEncodingName("gbk"); // 设置字符编码
			settings.setDefaultFontSize(40);
			settings.setDefaultFixedFontSize(45);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
