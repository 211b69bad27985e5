/*
 * Shows one message in detail: time and title text come from intent extras and the HTML body is
 * rendered in a WebView. Everything is read once in initView, and the screen makes no network call
 * of its own.
 */
package com.teltarel.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltarel.HeadBaseActiity;
import com.teltarel.R;
import com.teltarel.util.ViewUtil;

public class MessageDital extends HeadBaseActiity {
	int statu=0;
	public TextView textView=null;
	public TextView textView2=null;
	public ImageView  ImageView=null;
	public WebView WebView=null;
	String newhtml,newhtmlStyle;


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.message_dital, menu);
		return true;
	}


	@Override
	public int setContentView() {
		return R.layout.activity_message_dital;
	}


	@Override
	public void initView() {	
		textView = (TextView)findViewById(R.id.time);
		textView2 = (TextView)findViewById(R.id.chapter);	
		WebView=(WebView)findViewById(R.id.content);
		ImageView=(ImageView)findViewById(R.id.imageView1);
		
		SharedPreferences shared=getSharedPreferences("info",MODE_PRIVATE);
		statu=shared.getInt("statu", 0);
		Bundle b = this.getIntent().getExtras();   
		// Extras expected are courseinfo (time), coursetitle (chapter view) and content (HTML);
		// the bundle must be present.
		textView.setText(b.getString("courseinfo"));
		textView2.setText(b.getString("coursetitle"));
		newhtml=b.getString("content");
		// The WebView is configured through ViewUtil before any content is loaded.
		ViewUtil.optimizeWebView(WebView,MessageDital.this);
		// An empty content string renders a placeholder in place of the body; a non-empty one is
		// loaded as UTF-8 HTML with no base URL.
		if (b.getString("content").equals("")) {
			WebView.loadDataWithBaseURL(null,"无简介", "text/html", "utf-8",null);
		}else{
			WebView.loadDataWithBaseURL(null,newhtml, "text/html", "utf-8",null);
		}
				setTitle("消息详情");  
	}


	@Override
	public void releseSource() {

	}


	@Override
	public void requestData() {

	}


	@Override
	public void requestSucess(String JsonData) {

	}
}
