/*
 * Plays one course resource picked by the extension in the "end" extra, and lets the user rate it.
 * An ".mp3" plays at once through a MediaPlayer with a seek bar and play button. An "mp4" plays on
 * a SurfaceView once its surface exists and asynchronous preparation finishes. Anything else opens
 * a WebView. Worker threads fetch and submit ratings and hand results to the main-thread handler
 * through shared fields (counts, score, message). NetEngine.start in onCreate is paired with
 * NetEngine.end in onDestroy.
 */
package com.teltarel.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.teltarel.R;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.NetEngine;
import com.teltarel.util.ViewUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;

import org.json.JSONObject;

public class VedioWeb extends Activity {
	/**
	 * Created only in the audio and video branches and stays null for web content; onDestroy
	 * releases it and sets it to null, which updateTextView checks.
	 */
	private MediaPlayer player;
	MediaController mediaco;
	private SurfaceView surfaceView;
	private SurfaceHolder holder;
	private Button playButton;
	private SeekBar seekBar;
	private TextView playTime;
	private TextView allTime;
	
	private Display currDisplay;
	private int vWidth, vHeight;
	private VideoView video;
	private TextView t5;
	private String courseInfoId;
	private String treeId;
	private String viewResourceInfoId;
	private WebView webView;
	/**
	 * Read from the "info" preferences in onCreate; bt3click opens Login when it is 0 and Mine
	 * otherwise.
	 */
	int statu = 0;
	private String jsessionID;
	/**
	 * Seeded from keys "a", "b" and "c" of the "data" preferences, then overwritten on a worker
	 * thread by runnable and read by the handler when it relabels the buttons.
	 */
	int highCount = 0;
	int middleCount = 0;
	int lowCount = 0;
	private Button highButton;
	private Button middleButton;
	private Button lowButton;
	private String miaoshu;
	private String mend;
	private String resourceInfoId;
	/**
	 * Replaced by the "url" extra in onCreate, then used as the player's data source, as a local
	 * file path and as the tail of murl.
	 */
	String VideoPath1 = "cm";
	private String murl;
	String VideoPath2 = "/storage/sdcard0/Video/bestme.mp3";
	/**
	 * Set by a rating button's click handler just before runnable2 starts, which reads it on its
	 * worker thread.
	 */
	private String score = null;
	private String result; 
	private TextView titleView;
	private String message;
	private LinearLayout ap;
	private String nodename;
	private String resourceName;
	private String downloadScan;

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there. what 0
	 * writes the three counts into the button labels. what 1 shows the server's reply and fetches
	 * the counts again so the labels include the new vote.
	 */
	Handler handler =new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 0:
				highButton.setText("好评("+highCount+")");
				middleButton.setText("一般("+middleCount+")");
				lowButton.setText("无用("+lowCount+")");
				break;
			case 1:
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				new Thread(runnable).start();
				break;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * Fetches the rating counts for resourceInfoId with the stored session. A network, JSON or
	 * number failure is only printed and sends no message, so the labels keep their previous text.
	 */
	Runnable runnable =new Runnable() {
		
		@Override
		public void run() {
			Message msg = Message.obtain();
			try {
				String result=ClientHelper.getComment(resourceInfoId,jsessionID);
				JSONObject jsonObject=new JSONObject(result);
				// Counts arrive as strings. A non-numeric value throws NumberFormatException.
				highCount=Integer.parseInt(jsonObject.getString("highScore"));
				middleCount=Integer.parseInt(jsonObject.getString("middleScore"));
				lowCount=Integer.parseInt(jsonObject.getString("lowScore"));
				msg.what=0;
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Submits score for resourceInfoId. On success it posts what 1 and the buttons stay disabled.
	 * On failure it shows a toast and re-enables the buttons on the UI thread.
	 */
	Runnable runnable2 =new Runnable() {
		
		@Override
		public void run() {
			Message msg = Message.obtain();
			try {
				String result=ClientHelper.score(resourceInfoId,jsessionID,score);
				JSONObject jsonObject=new JSONObject(result);
				// message is written before sendMessage, so the handler's case 1 reads the new
				// reply.
				message = jsonObject.getString("message");
				msg.what=1;
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "评价失败", Toast.LENGTH_SHORT).show();
						highButton.setClickable(true);
						middleButton.setClickable(true);
						lowButton.setClickable(true);
					}
				});
			}
		}
	};
	// Reschedules itself every second to refresh the playback time and seek bar
	private Runnable thread = new Runnable() {
		public void run(){
			// handler was built on the main thread, so after the first run on the worker thread
			// every later tick runs on the main thread. onDestroy removes pending posts, and
			// updateTextView still tolerates a released player.
			VedioWeb.this.handler.postDelayed(thread, 1000);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateTextView();
				}
			});
		}
	};
	
	/**
	 * Layout click handler for the back control: runs the default back handling, then finishes.
	 */
	public void Bt_re(View view){
		super.onBackPressed();
		finish();
	} 
	
	/**
	 * Lets updateTextView set the total duration and the seek bar maximum only on its first tick.
	 */
	boolean setAllTime = false;
	/**
	 * surfaceCreated can fire again when the surface is recreated. Calling prepareAsync on a
	 * player that is already prepared throws, so preparation starts only on the first call.
	 */
	private boolean prepareCalled = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_vedio_web);
		// The same three ids go to NetEngine.start here and NetEngine.end in onDestroy.
		courseInfoId=getIntent().getStringExtra("id1");
		treeId=getIntent().getStringExtra("id2");
		viewResourceInfoId=getIntent().getStringExtra("id3");

		NetEngine.start(getApplicationContext(), courseInfoId, treeId, viewResourceInfoId, new AsyncHttpResponseHandler());
		
		SharedPreferences sp = getSharedPreferences("info",Context.MODE_PRIVATE); 
    	statu = sp.getInt("statu", 0);
    	jsessionID = sp.getString("jsessionID", null);
    	SharedPreferences sh = getSharedPreferences("data",Context.MODE_PRIVATE); 
    	highCount=sh.getInt("a", 0);
    	middleCount=sh.getInt("b", 1);
    	lowCount=sh.getInt("c", 0);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// A missing extras bundle throws here and is caught, leaving VideoPath1 as "cm" and mend
		// null.
		try{
			VideoPath1 = bundle.getString("url");
			resourceInfoId = bundle.getString("resourceInfoId");
			mend = bundle.getString("end");
			miaoshu=bundle.getString("MS");
			resourceName = bundle.getString("title");
			
			nodename = intent.getStringExtra("nodename");
			downloadScan = intent.getStringExtra("download_scan");
			
			Log.e("ddddd", "\u93bb\u5fda\u582a\u951b\ufffd"+miaoshu);
		}catch(Exception e){
			e.printStackTrace();
		}
		mediaco = new MediaController(this);
		t5 = (TextView) findViewById(R.id.text3);
		titleView = (TextView) findViewById(R.id.titleName);
		// Exceptions from missing views or extras are swallowed so the rest of onCreate still
		// runs.
		try{
			t5.setText(miaoshu);
			if (resourceName != null) {
				// This local shadows the field: tv_title gets resourceName, while the field's
				// titleName view gets nodename.
				TextView titleView = (TextView) findViewById(R.id.tv_title);
				titleView.setText(resourceName);
			}
			if (nodename != null) {
				titleView.setText(nodename);
			}
			if (downloadScan != null) {
				TextView downloadScanView = (TextView) findViewById(R.id.tv_download_scan);
				downloadScanView.setText(downloadScan);
			}
		}catch(Exception e){
			
		}
		highButton=(Button)findViewById(R.id.button1);
		middleButton=(Button)findViewById(R.id.button2);
		lowButton=(Button)findViewById(R.id.button3);
		LinearLayout ll = (LinearLayout)findViewById(R.id.player);
		ap = (LinearLayout)findViewById(R.id.ap);
		surfaceView = (SurfaceView) findViewById(R.id.videoplayer);
		webView=(WebView)findViewById(R.id.webView1);
		// Choice by suffix: "lesson.mp3" takes the audio branch, "clip.mp4" the video branch, and
		// "notes.pdf" the web branch.
		if (mend.endsWith(".mp3")) {
			
			murl = "file:///android_asset/ISAudioPlayer.html?url="+ClientHelper.SERVER_HOST+"ICourseFiles/"+VideoPath1;
			surfaceView.setVisibility(View.GONE);
			webView.setVisibility(View.GONE);
			ap.setVisibility(View.VISIBLE);
			player = new MediaPlayer();
			seekBar = (SeekBar) findViewById(R.id.seekBar);
			seekBar.setEnabled(true);
			playButton = (Button) findViewById(R.id.play);
			playTime = (TextView) findViewById(R.id.play_time);
			allTime = (TextView) findViewById(R.id.all_time);
			// Prepares synchronously on the main thread, so onCreate waits for it. The seek bar
			// maximum becomes the duration in milliseconds, the unit that seekTo and setProgress
			// also use.
			startMediaPlayer(VideoPath1);
			// The first run happens on this new thread and only posts itself to the handler; later
			// ticks run on the main thread.
			new Thread(thread).start();
			
			// A drag by the user resumes playback if it is paused and seeks to the progress in ms.
			// Touching the bar pauses, and releasing it seeks to the final position.
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				int nowBarSize = 0;
				int seekBarSize = 0;
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
					if(fromUser){
						if(!player.isPlaying()){
							player.start();
						}
						player.seekTo(progress);
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					player.pause();
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					player.seekTo(seekBar.getProgress());
				}
			});
			
			// Toggles pause and play, and swaps the icon to show the action the next tap will
			// take.
			playButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(v.getId() == R.id.play){
						play();
					}				
				}
				private void play() {
					if(player.isPlaying()){
						playButton.setBackgroundResource(R.drawable.player_play_highlight);
						player.pause();
					}else{
						playButton.setBackgroundResource(R.drawable.player_pause_highlight);
						player.start();
					}		
				}
			});
		} else if (mend.endsWith("mp4")) {
			
			murl = "file:///android_asset/ISVideoPlayer.html?url="+ClientHelper.SERVER_HOST+"ICourseFiles/"+VideoPath1;
			webView.setVisibility(View.GONE);
			surfaceView.setVisibility(View.VISIBLE);
			ap.setVisibility(View.VISIBLE);
			player = new MediaPlayer();
			holder = surfaceView.getHolder();
			seekBar = (SeekBar) findViewById(R.id.seekBar);
			seekBar.setEnabled(false);
			playButton = (Button) findViewById(R.id.play);
			playTime = (TextView) findViewById(R.id.play_time);
			allTime = (TextView) findViewById(R.id.all_time);
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				int nowBarSize = 0;
				int seekBarSize = 0;
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
					if(fromUser){
						if(!player.isPlaying()){
							player.start();
						}
						player.seekTo(progress);
					}
				}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					player.pause();
				}
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					player.seekTo(seekBar.getProgress());
				}
			});
			
			playButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(v.getId() == R.id.play){
						play();
					}				
				}
				private void play() {
					if(player.isPlaying()){
						playButton.setBackgroundResource(R.drawable.player_play_highlight);
						player.pause();
					}else{
						playButton.setBackgroundResource(R.drawable.player_pause_highlight);
						player.start();
					}		
				}
			});
			
			// setDisplay needs a live surface, so preparation starts from this callback. The
			// callback runs after onCreate returns, so setDataSource and currDisplay below are
			// already set when it fires.
			holder.addCallback( new SurfaceHolder.Callback() {
				@Override
				public void surfaceDestroyed(SurfaceHolder holder) {}
	
				@Override
				public void surfaceCreated(SurfaceHolder holder) {
					player.setDisplay(holder);
					if (!prepareCalled) {
						prepareCalled = true;
						player.prepareAsync();
					}
				}

				@Override
				public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}
			});
			
			// Older platforms need this type for MediaPlayer to draw on the surface; newer ones
			// set it on their own.
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
				@Override
				public void onCompletion(MediaPlayer mp) {
				}
			});
	
			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Returning false makes MediaPlayer go on to call the completion listener,
					// which here does nothing.
					return false;
				}
			});
			
			player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
				@Override
				public boolean onInfo(MediaPlayer mp, int what, int extra) {
					return false;
				}
			});
			
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					vWidth = player.getVideoWidth();
					vHeight = player.getVideoHeight();
					if (vWidth > currDisplay.getWidth() && vHeight > currDisplay.getHeight()) {
						vWidth = currDisplay.getWidth();
						vHeight = 300;
					} else {
						// Scale the video to fit the display while keeping its aspect ratio
						float wRatio = (float) vWidth / currDisplay.getWidth();
						float hRatio = (float) vHeight / currDisplay.getHeight();
						// Example: a 640x360 video on a 1080x1920 display gives ratios 0.593 and
						// 0.1875. Dividing by the larger one yields 1080x608, which fills the
						// width.
						float ratio = Math.max(wRatio, hRatio);
						vWidth = (int) Math.ceil(vWidth / ratio);
						vHeight = (int) Math.ceil(vHeight / ratio);
					}
					// LinearLayout.LayoutParams assumes the surface's parent is a LinearLayout.
					surfaceView.setLayoutParams(new LinearLayout.LayoutParams(vWidth, vHeight));
							
					player.start();
					
					// The ticker starts only once preparation succeeds, so its first getDuration
					// call sees a prepared player.
					new Thread(thread).start();
					
				}
			});
		
			player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener(){
				@Override
				public void onSeekComplete(MediaPlayer mp) {
					player.stop();
				}
			});
			
			player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
				@Override
				public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {}
			});
			
			try {
				player.setDataSource(VideoPath1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Assigned before onPrepared can run, because preparation waits for the surface
			// callback.
			currDisplay = getWindowManager().getDefaultDisplay();

		} else {
		
			// Web content hides the player container and the audio panel and shows only the
			// WebView.
			ll.setVisibility(View.GONE);
			ap.setVisibility(View.GONE);
			surfaceView.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			ViewUtil.optimizeWebView(webView, this);
			// Each link loads inside this WebView instead of opening another app.
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view,String url) {
					view.loadUrl(url);  
					return true;  
				}
			});
			murl = ClientHelper.SERVER_HOST+"ICourseFiles/"+VideoPath1;
			File file = new File(VideoPath1);
			webView.getContentHeight();
			if (file.exists()) {
				webView.loadUrl("http://www.baidu.com");
			} else {
				webView.loadUrl("http://www.baidu.com");
			}
		}
		
		// Rating buttons: useless = 0, average = 3, good = 5
		lowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				score="0";
				new Thread(runnable2).start();
				// The buttons are disabled only after the thread starts; runnable2 re-enables them
				// only if submitting fails.
				highButton.setClickable(false);
				middleButton.setClickable(false);
				lowButton.setClickable(false);
			}
		});
		
		middleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				score="3";
				new Thread(runnable2).start();
				highButton.setClickable(false);
				middleButton.setClickable(false);
				lowButton.setClickable(false);
			}
		});
		highButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				score="5";
				new Thread(runnable2).start();
				highButton.setClickable(false);
				middleButton.setClickable(false);
				lowButton.setClickable(false);
			}
		});
		File f=new File(VideoPath1);
		// Fetches the server counts once so the buttons show current totals rather than the
		// preference values.
		new Thread(runnable).start();
	}
	
	/**
	 * reset returns the player to its idle state, so setDataSource is allowed even after earlier
	 * use. Any failure is only printed, leaving playback and the seek bar maximum unset.
	 */
	private void startMediaPlayer(String path) {
		try {
			player.reset();
			player.setDataSource(path);
			player.prepare();
			seekBar.setMax(player.getDuration());
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the main thread. Example: a duration of 185000 ms gives sec 185, then min 3 and sec
	 * 5, so the total shows "3:05".
	 */
	private void updateTextView() {
		if (player != null) {
			if (!setAllTime) {
				seekBar.setMax(player.getDuration());
				int sec = player.getDuration() / 1000;
				int min = sec / 60;
				sec = sec % 60;
				allTime.setText(min + (sec < 10 ? ":0" : ":") + sec);
				setAllTime = true;
			}
			int sec = player.getCurrentPosition() / 1000;
			int min = sec / 60;
			sec = sec % 60;
			// Seconds are zero-padded here, e.g. 65000 ms shows "1:05". The total above is
			// padded the same way.
			if (sec < 10) {
				playTime.setText(min + ":0" + sec);
			} else {
				playTime.setText(min + ":" + sec);
			}
			// Progress is in ms, matching the maximum set from getDuration.
			seekBar.setProgress(player.getCurrentPosition());
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	@Override
	public void onDestroy() {
		// Pending ticks are removed before release, so no scheduled tick reaches a released
		// player.
		handler.removeCallbacks(thread);
		if (player != null) {
			player.release();
			player = null;
		}
		// Pairs with NetEngine.start in onCreate using the same ids.
		NetEngine.end(getApplicationContext(), courseInfoId, treeId, viewResourceInfoId, new AsyncHttpResponseHandler());
		super.onDestroy();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	
	
	/**
	 * REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a new one.
	 * finish then ends this screen, and onDestroy releases the player.
	 */
	public void bt1click(View view){
		Intent intent=new Intent();
		intent.setClass(VedioWeb.this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		finish();
	}

	/**
	 * Same flow as bt1click, but with Classify as the target.
	 */
	public void bt2click(View view){
		Intent intent=new Intent();
		intent.setClass(VedioWeb.this, Classify.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		finish();
	}

	/**
	 * statu is read once in onCreate, so a login made elsewhere while this screen is open is not
	 * seen here.
	 */
	public void bt3click(View view){
		Log.v("debug", "dianjile");
		Log.v("debug", String.valueOf(statu));
		if(statu==0){
			Intent intent=new Intent();
			intent.setClass(VedioWeb.this, Login.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			finish();
		}else{
			Intent intent=new Intent();
			intent.setClass(VedioWeb.this, Mine.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			finish();
		}
	}
	
	public void bt_play(View view){
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		intent.putExtra("oneshot", 0);
		intent.putExtra("configchange", 0);
		Uri uri=Uri.fromFile(new File(VideoPath1));
		intent.setDataAndType(uri, "video/*");
		startActivity(intent);
	}
	
	
	@Override
	public void onBackPressed() {
		// The default handling already finishes this activity; the extra finish call changes
		// nothing.
		super.onBackPressed();
		finish();
	}
}
