/*
 * Shows HTML content in a WebView and opens the full-size image when an image is tapped. Each
 * initWebView overload turns on JavaScript, installs a client that runs setWebImageClick once the
 * page finishes loading, loads the HTML from getNewContent, and registers a bridge object named
 * "jsCallJavaObj". The injected script makes each img call that bridge with its src, and the
 * bridge starts PhotoViewActivity. getNewContent passes the HTML through cleanHtml's whitelist and
 * then limits image size with an inline style.
 */
package com.teltarel.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teltarel.ui.newActivity.PhotoViewActivity;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

/**
 * 
 * 功能：1.显示图片 2.点击图片便可显示大图
 * 
 */

public class WebBigImageUtil {
	/**
	 * 初始化WebView img标签按照布局设置 1.避免html图片过大改变了正常的布局 2.点击图片便可显示大图
	 * 
	 * @param title
	 */
	public static void initWebView(final Context context, WebView webView,
			String body, String title) {
		WebSettings set = webView.getSettings();
		webView.setWebChromeClient(new WebChromeClient());
		// JavaScript must be on, or neither the click script nor the bridge call can run.
		set.setJavaScriptEnabled(true);
		set.setDefaultTextEncodingName("UTF-8");
		// The client is set before loading so that onPageFinished fires for this page, once its
		// img elements are in the DOM and can be bound.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				setWebImageClick(view);
			}
		});

		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		manager.getDefaultDisplay().getWidth();
		DpPxUtils.dip2px(context, 100.0F);

		// With a null base URL, only images with absolute http, https or data: sources can load;
		// the whitelist in cleanHtml keeps only those.
		webView.loadDataWithBaseURL(null, getNewContent(title, body),
				"text/html", "utf-8", null);
		// The bridge name must match window.jsCallJavaObj in the injected script. A tap passes the
		// image src to PhotoViewActivity as the "path" extra.
		webView.addJavascriptInterface(new JsCallJavaObj() {
			@Override
			@JavascriptInterface
			public void showBigImg(String src) {
				// 跳转到大图查看页面
				Intent intent = new Intent(context, PhotoViewActivity.class);
				intent.putExtra("path", src);
				context.startActivity(intent);
			}
		}, "jsCallJavaObj");
	}

	/**
	 * Works the same way as the overload above, except that textSize is passed on to set the
	 * body's font size.
	 */
	public static void initWebView(final Context context, WebView webView,
			String body, String title, String textSize) {
		WebSettings set = webView.getSettings();
		webView.setWebChromeClient(new WebChromeClient());
		set.setJavaScriptEnabled(true);
		set.setDefaultTextEncodingName("UTF-8");

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				setWebImageClick(view);
			}
		});

		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		manager.getDefaultDisplay().getWidth();
		DpPxUtils.dip2px(context, 100.0F);

		webView.loadDataWithBaseURL(null, getNewContent(title, body, textSize),
				"text/html", "utf-8", null);
		webView.addJavascriptInterface(new JsCallJavaObj() {
			@Override
			@JavascriptInterface
			public void showBigImg(String src) {
				// 跳转到大图查看页面
				Intent intent = new Intent(context, PhotoViewActivity.class);
				intent.putExtra("path", src);
				context.startActivity(intent);
			}
		}, "jsCallJavaObj");
	}

	/**
	 * 给webview里面img加点击监听
	 * 
	 * @param webView
	 */
	private static void setWebImageClick(WebView webView) {
		// 传递图片绝对路径过去
		webView.loadUrl("javascript:"
				+ "(function(){var imgs=document.getElementsByTagName(\"img\");"
				+ "for(var i=0;i<imgs.length;i++){"
				+ "imgs[i].onclick=function(){" + "window.jsCallJavaObj."
				+ "showBigImg(this.src);}" + "}" + "})()");
	}

	/**
	 * 功能：样式也在这修改 img标签按照布局设置 1.避免html图片过大改变了正常的布局 2.点击图片便可显示大图
	 * 
	 * @param htmlContent
	 * @return
	 */
	public static String getNewContent(String title, String htmlContent) {
		// The title is wrapped in a blue span and prepended before cleaning, so it goes through
		// the same whitelist as the body.
		if (!TextUtils.isEmpty(title)) {
			title = "<span style='color:#009cff'>" + title + "</span>";
			htmlContent = title + htmlContent;
		}
		// Jsoup.parse wraps the cleaned fragment in a full html/head/body document, and toString
		// returns that whole document.
		Document doc = Jsoup.parse(cleanHtml(htmlContent));
		Elements elements = doc.getElementsByTag("img");
		for (Element element : elements) {
			element.attr("width", "auto").attr("height", "auto");
			element.attr("max-height", "150").attr("max-width", "30%");
			// The inline style overrides any size set in the source and limits each image to 30%
			// of the width of its container.
			element.attr("style",
					"width: auto; height: auto; max-height:150;max-width:30%");
		}
		return doc.toString();
	}

	private static String cleanHtml(String html) {
		// Starts from the relaxed whitelist and also allows span and font tags, style and class on
		// every tag, font color, size and face, and data: URIs in img src. Anything else is
		// removed, and null input is treated as "".
		Whitelist whitelist = Whitelist.relaxed()
				.addTags("span", "font")
				.addAttributes(":all", "style", "class")
				.addAttributes("font", "color", "size", "face")
				.addProtocols("img", "src", "data");
		return Jsoup.clean(html == null ? "" : html, whitelist);
	}

	public static String getNewContent(String title, String htmlContent,
			String textSize) {
		if (!TextUtils.isEmpty(title)) {
			title = "<span style='color:#009cff'>" + title + "</span>";
			htmlContent = title + htmlContent;
		}
		Document doc = Jsoup.parse(cleanHtml(htmlContent));
		Elements elements = doc.getElementsByTag("img");
		for (Element element : elements) {
			element.attr("width", "auto").attr("height", "auto");
			element.attr("max-height", "150").attr("max-width", "30%");
			element.attr("style",
					"width: auto; height: auto; max-height:150;max-width:30%;");
		}

		// This is set after cleaning, on the body element that parse created, so the whitelist
		// cannot remove it. For example, textSize "18" gives "font-size:18px".
		doc.body().attr("style", "font-size:" + textSize + "px");
		return doc.toString();
	}

	/**
	 * 供页面中的图片点击时调用，参数为图片地址
	 */
	private interface JsCallJavaObj {
		/**
		 * Called from the page's JavaScript with the src of the tapped image.
		 */
		void showBigImg(String src);
	}

}
