/*
 * Shows a course's detail screen from intent extras: the title goes in a TextView, the HTML
 * content in a WebView, and a cover image is fetched in the background over a placeholder
 * drawable. A status int is read once from the "info" preferences and decides where the third
 * bottom button leads. The other click handlers open other screens with
 * FLAG_ACTIVITY_REORDER_TO_FRONT.
 */
package com.teltarel.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltarel.R;
import com.teltarel.data.ImageLoader;
import com.teltarel.util.HttpClientUtil;
import com.teltarel.util.ViewUtil;

public class Course_nologin extends Activity{
	/**
	 * Value of "statu" in the "info" preferences, 0 when absent; 0 sends bt3click to Login and any
	 * other value sends it to Mine.
	 */
	int statu;
	public ImageLoader imageLoader;
	public  TextView textView=null,textView2=null;
	public  ImageView ImageView=null;
	public TextView textView3=null;
	String URL=null;
	private WebView WebView;
	String newhtml,newhtmlStyle;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_course_nologin);
		
		textView=(TextView)findViewById(R.id.chapter);
		textView2=(TextView)findViewById(R.id.textView2);
		ImageView=(ImageView)findViewById(R.id.imageView1);
		WebView =(WebView)findViewById(R.id.webView1);
	    
		Bundle bundle=getIntent().getExtras();		
		SharedPreferences sharedPreferences=getSharedPreferences("info", Context.MODE_PRIVATE);
		statu=sharedPreferences.getInt("statu", 0);
		textView.setText(bundle.getString("coursetitle"));  

		URL=bundle.getString("appPicUrl");
		newhtml=bundle.getString("content");
		ViewUtil.optimizeWebView(WebView, this);
		// An empty content string loads a fixed placeholder message instead of an empty page.
		if (bundle.getString("content").equals("")) {
			WebView.loadDataWithBaseURL(null, "无简介", "text/html", "utf-8", null);
		}else{
		WebView.loadDataWithBaseURL(null, newhtml, "text/html","utf-8", null); 
		}
		  
		// The placeholder stays visible if the download yields null, since onPostExecute replaces
		// it only with a non-null bitmap.
		ImageView.setImageResource(R.drawable.p414_horizontal);
		Thread thread =new Thread(new Runnable(){
			@Override
			public void run() {
				MYTask myTask=new MYTask();
				myTask.execute(URL);
				
			 }
	    });
		thread.start();
	}

	/**
	 * Downloads one bitmap from the URL passed as its first parameter and, back on the UI thread,
	 * puts it into the activity's ImageView.
	 */
	public class MYTask extends AsyncTask <String, Void, Bitmap>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Bitmap doInBackground(String... params) {
			return HttpClientUtil.getBitmap(params[0]);
		}  

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			if (result!=null) {
				ImageView.setImageBitmap(result);
				
			}
		}
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.course_nologin, menu);
		return true;
	}
	
	
	/**
	 * Returns to MainActivity, reusing an existing instance if one is in the task, and unlike
	 * bt1click keeps this screen on the back stack.
	 */
	public void Bt_re(View v)
	{
		  	Intent intent=new Intent();
		  	intent.setClass(this, MainActivity.class);
		    intent.addFlags(intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
	}
	
	
	public void Bt_to_log(View v)
	{
		  	Intent intent=new Intent();
		  	intent.setClass(this, Login.class);
		    intent.addFlags(intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
	}
	/**
	 * Same navigation as Bt_re but finishes this activity, so Back does not return here.
	 */
	public void bt1click(View v){
		Intent intent=new Intent();
		intent.setClass(this, MainActivity.class);
		intent.addFlags(intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		finish();
	}
	public void bt2click(View v){
		Intent intent=new Intent();
		intent.setClass(this, Classify.class);
		intent.addFlags(intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		finish();
	}
	public void bt3click(View v){
	      
		// Uses the value read in onCreate, so a change to the stored status while this activity
		// lives is not seen until it is created again.
		if (statu==0) {
			Intent intent=new Intent();
			intent.setClass(this, Login.class);
			intent.addFlags(intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			finish();
		}
		else{
			Intent intent=new Intent();
			intent.setClass(this, Mine.class);
			intent.addFlags(intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			finish();
		}
		  
		
	}
}
