/*
 * Plays one video from a network URL or a local path on a SurfaceView, with play/pause, a seek bar
 * with elapsed/total time, and a three-button rating panel. onCreate reads the intent extras,
 * reports the view start through NetEngine, then builds the views and listeners. Once the surface
 * exists, surfaceCreated either checks for a local copy on a background thread or checks the local
 * file. It then posts VIDEO_STATE_BEGIN to mHandler, whose playMediaMethod runs PlayMovieT to
 * prepare the player, and videoPreparedL starts playback and the one-second seek bar refresh loop.
 * The rating counts and score submission run on worker threads and report back through the second
 * handler; postSize, flag and url are shared across all these paths.
 */
package com.teltarel.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.teltarel.AgentApplication;
import com.teltarel.R;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.NetEngine;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

public class VideoPlayer extends Activity {
	/**
	 * Source to play; it starts as the "url" extra and CacheNetFileR may replace it with a local
	 * file path when the local copy is judged complete.
	 */
	private String url;
	private MediaPlayer mediaPlayer;
	private SurfaceView videoSurfaceView;
	private SeekBar seekbar;
	private RelativeLayout opLy;

	/** seekbar更新线程 */
	private UpdateSeekBarR updateSeekBarR;
	private ProgressBar loadingVideoV;
	private TextView cacheT;
	private Button playBtn;
	private ImageView ivScreen;

	/**
	 * Message codes handled by mHandler; the values 0, 1, 2, 3 and 5 are distinct, so each switch
	 * case is reached only by its own code.
	 */
	private final static int VIDEO_FILE_ERROR = 1;
	private final static int VIDEO_STATE_BEGIN = 2;
	private final static int VIDEO_CACHE_FINISH = 3;
	private static final int NETWORK_PARSE_ERROR = 0;
	private final static int VIDEO_UPDATE_SEEKBAR = 5;
	/**
	 * Position in milliseconds to resume from, saved on pause, on surface destruction and on cache
	 * finish; playMediaMethod treats 0 as "start from the beginning".
	 */
	private int postSize = 0;
	/**
	 * Keeps UpdateSeekBarR reposting itself; cleared when the surface is destroyed or when the
	 * refresh finds the player released.
	 */
	private boolean flag = true;
	private long mediaLength = 0;
	/**
	 * Length in bytes of an existing local file, used as the start offset of the Range request in
	 * CacheNetFileR.
	 */
	private long readSize = 0;
	private String courseInfoId;
	private String treeId;
	private String viewResourceInfoId;
	private TextView descriptView;

	private String descript;
	private String resourceName;

	// 标题栏
	private TextView titleView;
	private String nodename;
	private String downloadScan;

	/**
	 * Order matters here: requestWindowFeature must come before setContentView, which
	 * initVideoPlayer calls, and the extras must be read before initVideoPlayer because it fills
	 * the views from descript, resourceName, nodename and downloadScan.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除默认Title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		headers.put("referer", "http://*.media-host.example");
		Intent intent = getIntent();
		// Without an intent the activity returns with no content view and no player.
		if (intent == null) {
			return;
		}
		Bundle bundle = intent.getExtras();
		url = bundle.getString("url");

		courseInfoId = getIntent().getStringExtra("id1");
		treeId = getIntent().getStringExtra("id2");
		viewResourceInfoId = getIntent().getStringExtra("id3");
		// Reports the start of viewing with the three ids; onDestroy sends NetEngine.end with the
		// same ids.
		NetEngine
				.start(getApplicationContext(), courseInfoId, treeId, viewResourceInfoId,new AsyncHttpResponseHandler());
		resourceInfoId = bundle.getString("resourceInfoId");
		// Session id passed to every ClientHelper call for the rating counts and the score.
		jsessionID = AgentApplication.getmApplication().sessionId;
		resourceId = bundle.getString("end");
		descript = bundle.getString("MS");
		resourceName = bundle.getString("title");
		nodename = intent.getStringExtra("nodename");
		downloadScan = intent.getStringExtra("download_scan");
		// 实例化MediaPlayer
		initVideoPlayer();
		// Must follow initVideoPlayer, because it uses mediaPlayer, playBtn, seekbar, opLy and
		// videoSurfaceView, which are assigned there.
		setPalyerListener();
	}

	/**
	 * 初始化播放器要做的事
	 */
	private void initVideoPlayer() {
		mediaPlayer = new MediaPlayer();

		// 使MediaPlayer处于循环播放状态
		mediaPlayer.setLooping(true);

		// One instance is created and reused, since each run reposts this same object on mHandler.
		updateSeekBarR = new UpdateSeekBarR();

		setContentView(R.layout.videoplayer);

		descriptView = (TextView) findViewById(R.id.text3);
		titleView = (TextView) findViewById(R.id.titleName);
		highButton = (Button) findViewById(R.id.button1);
		middleButton = (Button) findViewById(R.id.button2);
		lowButton = (Button) findViewById(R.id.button3);
		ivScreen = (ImageView) findViewById(R.id.iv_screen);
		// Switches between the two fixed orientations. If the requested orientation is neither
		// landscape nor portrait, a click changes nothing.
		ivScreen.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				/** 当前屏幕是横屏 */
				if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					ivScreen.setImageResource(R.drawable.ic_all2);
					/** 请求竖屏 */
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

				} else {
					/**
					 * 当前屏幕是竖屏请求横屏
					 * */
					if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
						ivScreen.setImageResource(R.drawable.ic_all1);
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

					}
				}
			}
		});
		if (descript != null) {
			descriptView.setText(descript);
		}
		if (resourceName != null) {
			TextView tvResourceName = (TextView) findViewById(R.id.tv_title);
			tvResourceName.setText(resourceName);
		}

		if (nodename != null) {
			titleView.setText(nodename);
		}

		if (downloadScan != null) {
			TextView tvDownloadScan = (TextView) findViewById(R.id.tv_download_scan);
			tvDownloadScan.setText(downloadScan);
		}
		seekbar = (SeekBar) findViewById(R.id.seekBar);

		opLy = (RelativeLayout) findViewById(R.id.opLy);

		loadingVideoV = (ProgressBar) findViewById(R.id.loadingVideo);
		cacheT = (TextView) findViewById(R.id.cacheT);
		playBtn = (Button) findViewById(R.id.playBtn);
		playBtn.setEnabled(false);

		videoSurfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		videoSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		videoSurfaceView.getHolder().setKeepScreenOn(true);
		// Playback setup starts from this callback's surfaceCreated rather than from onCreate,
		// because PlayMovieT needs a live surface holder for setDisplay.
		videoSurfaceView.getHolder().addCallback(new videoSurfaceView());
		// 给评分点击事件
		lowButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				score = "0";
				new Thread(runnable2).start();
				highButton.setClickable(false);
				middleButton.setClickable(false);
				lowButton.setClickable(false);
			}
		});
		middleButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				score = "3";
				new Thread(runnable2).start();
				highButton.setClickable(false);
				middleButton.setClickable(false);
				lowButton.setClickable(false);

			}
		});
		highButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				score = "5";
				new Thread(runnable2).start();
				highButton.setClickable(false);
				middleButton.setClickable(false);
				lowButton.setClickable(false);

			}
		});
		// Loads the current rating counts off the main thread; the result reaches the labels
		// through handler message 0.
		new Thread(runnable).start();
	}

	/** 为mediaplayer设置监听事件 */
	private void setPalyerListener() {

		// 为mediaPlayer设置缓冲监听
		mediaPlayer.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				// The buffering percent is stored so onStopTrackingTouch can compare a seek target
				// against it in the same units.
				bufferingPercent = percent;
				seekbar.setSecondaryProgress(percent);

				// Hides the spinner once buffering has passed the last seek target;
				// onStopTrackingTouch shows it when the target lies beyond the buffered part.
				if (seek2Process < bufferingPercent) {
					loadingVideoV.setVisibility(View.GONE);
				}
			}
		});
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				playBtn.setBackgroundResource(R.drawable.player_play_highlight);
			}
		});

		playBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pausing saves the position in postSize, so a later restart through
				// playMediaMethod resumes there.
				if (mediaPlayer.isPlaying()) {
					playBtn.setBackgroundResource(R.drawable.player_play_highlight);
					mediaPlayer.pause();
					postSize = mediaPlayer.getCurrentPosition();
				} else {
					mediaPlayer.start();
					playBtn.setBackgroundResource(R.drawable.player_pause_highlight);
				}
			}
		});
		// 设置seekbar拖动事件
		seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				seek2Process = seekbar.getProgress();
				// Maps bar progress to milliseconds: progress 30 of max 100 with a 200000 ms
				// duration gives 30*200000/100 = 60000 ms.
				int seekPosition = (seek2Process * mediaPlayer.getDuration()) / seekbar.getMax();

				mediaPlayer.seekTo(seekPosition);
				if (seek2Process > bufferingPercent) {
					loadingVideoV.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				seekBar.setProgress(progress);
			}
		});
		// Tapping the video toggles the control overlay, and display records whether the overlay
		// is shown.
		videoSurfaceView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (display) {
					opLy.setVisibility(View.GONE);
					display = false;
				} else {
					opLy.setVisibility(View.VISIBLE);
					videoSurfaceView.setVisibility(View.VISIBLE);
					display = true;
				}

			}
		});
	}

	/**
	 * With a saved position, starts PlayMovieT from it and moves the bar to match: postSize 30000,
	 * max 100 and duration 120000 give progress 25. The duration check avoids dividing by zero
	 * before the player knows its length. Otherwise playback starts from 0.
	 */
	private void playMediaMethod() {
		if (postSize > 0 && url != null) {
			PlayMovieT t = new PlayMovieT(postSize);
			t.start();
			flag = true;
			int max = seekbar.getMax();
			int duration = mediaPlayer.getDuration();
			if (duration > 0)
				seekbar.setProgress((postSize * max) / duration);
			loadingVideoV.setVisibility(View.GONE);
		} else
			new PlayMovieT(0).start();
	}

	/**
	 * 更新seekBar线程
	 */
	class UpdateSeekBarR extends Thread {
		/**
		 * The first run happens on a new thread started from onPrepared, and later runs happen on
		 * mHandler's thread. Each run asks mHandler to refresh the bar and the time text, then
		 * reposts itself one second later while flag is true.
		 */
		@Override
		public void run() {
			Log.e("DXZ", "dxz flag UpdateSeekBarR " + flag);
			mHandler.sendEmptyMessage(VIDEO_UPDATE_SEEKBAR);
			if (flag) {
				Log.e("DXZ", "dxz flag UpdateSeekBarR222: " + flag);
				mHandler.postDelayed(updateSeekBarR, 1000);
			}
		}
	}

	/***
	 * 正式开始播放视频的线程
	 */
	class PlayMovieT extends Thread {
		/**
		 * Millisecond position handed to videoPreparedL, which seeks there after starting.
		 */
		int post = 0;

		public PlayMovieT(int post) {
			this.post = post;
		}

		@Override
		public void run() {
			try {
				// The same player is reused for every restart, so reset returns it to the idle
				// state that setDataSource requires.
				mediaPlayer.reset();
				mediaPlayer.setDataSource(url);
				mediaPlayer.setDisplay(videoSurfaceView.getHolder());
				mediaPlayer.setOnPreparedListener(new videoPreparedL(post));

				// prepare blocks until the source is ready, which is why it runs on this thread;
				// onPrepared follows. Any failure sends VIDEO_FILE_ERROR to hide the spinner.
				mediaPlayer.prepare();

			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(VIDEO_FILE_ERROR);
			}
			super.run();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Setting the player to null lets the handlers detect the release; the next
		// VIDEO_UPDATE_SEEKBAR then clears flag and ends the refresh loop.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		NetEngine.end(getApplicationContext(), courseInfoId, treeId, viewResourceInfoId, new AsyncHttpResponseHandler());
		System.gc();

	}

	@Override
	public void onBackPressed() {
		Bt_re();
	}

	public void Bt_re() {
		try {
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The View parameter matches the signature that layout onClick attributes require; both
	 * overloads just finish the activity.
	 */
	public void Bt_re(View v) {
		try {
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs when prepare completes. It hides the spinner and controls, records the surface size
	 * that onConfigurationChanged reuses for portrait, starts playback, seeks to the saved
	 * position and starts the seek bar refresh.
	 */
	class videoPreparedL implements OnPreparedListener {
		int postSize;

		public videoPreparedL(int postSize) {
			this.postSize = postSize;
		}

		@Override
		public void onPrepared(MediaPlayer arg0) {
			loadingVideoV.setVisibility(View.GONE);
			opLy.setVisibility(View.GONE);
			mSurfaceViewWidth = videoSurfaceView.getWidth();
			mSurfaceViewHeight = videoSurfaceView.getHeight();
			display = false;
			if (mediaPlayer != null) {
				mediaPlayer.start();
				if (postSize > 0) {
					mediaPlayer.seekTo(postSize);
				}
				new Thread(updateSeekBarR).start();
			}
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so every case here updates
	 * views on that thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {

				switch (msg.what) {

				case NETWORK_PARSE_ERROR:
					Toast.makeText(getApplicationContext(), "网络连接错误,不能完成播放!", Toast.LENGTH_LONG).show();
					loadingVideoV.setVisibility(View.GONE);
					break;

				case VIDEO_FILE_ERROR:
					loadingVideoV.setVisibility(View.GONE);
					break;
				case VIDEO_STATE_BEGIN:

					playMediaMethod();
					playBtn.setEnabled(true);
					playBtn.setBackgroundResource(R.drawable.player_pause_highlight);
					break;

				// Saves the current position, then restarts through playMediaMethod so playback
				// continues from the same point with the current url.
				case VIDEO_CACHE_FINISH:
					Toast.makeText(getApplicationContext(), "视频已经缓存完毕,为保证播放的流畅性,正在切换成本地文件播放!", Toast.LENGTH_LONG)
							.show();
					// The return leaves handleMessage entirely, skipping the restart.
					if (mediaPlayer == null)
						return;
					postSize = mediaPlayer.getCurrentPosition();
					playMediaMethod();

					break;

				case VIDEO_UPDATE_SEEKBAR:
					if (mediaPlayer == null) {
						flag = false;
					} else {
						flag = true;
						int position = mediaPlayer.getCurrentPosition();
						int mMax = mediaPlayer.getDuration();
						int sMax = seekbar.getMax();
						if (mMax > 0)
							seekbar.setProgress((position * sMax) / mMax);

						Log.e("DXZ", "dxz VIDEO_UPDATE_SEEKBAR position:" + position + ",mMax:" + mMax);
						int musicMax = mMax;
						// A zero duration is raised to 1 only for the time text; the progress line
						// above is skipped when mMax is zero.
						int max = musicMax == 0 ? 1 : musicMax;
						int musicPos = position;
						// Splits milliseconds into hours, minutes and seconds: 3725000 ms is 3725
						// s, giving 01:02:05.
						int Hsecond = musicPos / 1000 / 3600;
						int Msecond = musicPos / 1000 / 60 % 60;
						int Nsecond = musicPos / 1000 % 60;
						int Hsecondmax = max / 1000 / 3600;
						int Msecondmax = max / 1000 / 60 % 60;
						int Nsecondmax = max / 1000 % 60;
						String str = String.format(" %02d:%02d:%02d/%02d:%02d:%02d", Hsecond, Msecond, Nsecond,
								Hsecondmax, Msecondmax, Nsecondmax);
						cacheT.setText(str);
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Looks for a file named after the last URL segment in the ikecheng folder of external
	 * storage. If the file exists, it sends a Range request from the file's length to judge
	 * whether the local copy is complete. VIDEO_STATE_BEGIN follows, unless an exception occurs
	 * first, in which case playback never starts.
	 */
	class CacheNetFileR implements Runnable {
		@Override
		public void run() {
			System.out.println("------------开始缓存视频了!");
			try {

				URL mUrl = new URL(url);
				HttpURLConnection http = (HttpURLConnection) mUrl.openConnection();
				// For a URL ending "a/b/c.mp4" this gives "c.mp4".
				String fileName = url.substring(url.lastIndexOf("/") + 1);
				String fp = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ikecheng/" + fileName;
				File file = new File(fp);
				// 判断是否有半截文件
				if (file.exists()) {
					readSize = mediaLength = file.length();
					http.setRequestProperty("User-Agent", "NetFox");
					http.setRequestProperty("referer", "http://*.media-host.example");
					// Asks only for bytes after the local copy: a 1048576-byte file gives
					// "bytes=1048576-".
					http.setRequestProperty("RANGE", "bytes=" + readSize + "-");
					// When the reported length equals the local file's size, or the range lies past
					// the end of the resource, playback switches to the local path instead of the
					// network URL.
					int code;
					try {
						code = http.getResponseCode();
					} catch (IOException e) {
						code = -1; // no answer: stream from the network as before
					}
					if (http.getContentLength() == readSize || code == 416)
						url = fp;
				}
				// The signal is sent whether or not url was switched, so playback starts either
				// from the network or from the local file.
				http.disconnect();
				mHandler.sendEmptyMessage(VIDEO_STATE_BEGIN);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class videoSurfaceView implements SurfaceHolder.Callback {

		@Override
		public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {

		}

		/**
		 * A network URL is checked on its own thread by CacheNetFileR. A local path starts
		 * playback only if the file exists. The try catches only errors from creating or starting
		 * the thread, not failures inside it.
		 */
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// 判断是网络视频还是本地视频
			if (URLUtil.isNetworkUrl(url)) {
				try {
					new Thread(new CacheNetFileR()).start();

				} catch (Exception e) {
					mHandler.sendEmptyMessage(NETWORK_PARSE_ERROR);
					e.printStackTrace();
				}
			} else {
				File file = new File(url);
				if (file.exists()) {
					readSize = mediaLength = file.length();
					System.out.println("这是本地视频,直接播放!");
					mHandler.sendEmptyMessage(VIDEO_STATE_BEGIN);
				}
			}

		}

		/**
		 * Saves the position, stops the player and clears flag to end the refresh loop. When the
		 * surface is recreated, surfaceCreated restarts from postSize. A paused player skips this
		 * and keeps the postSize saved by the pause button.
		 */
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				postSize = mediaPlayer.getCurrentPosition();
				mediaPlayer.stop();
				flag = false;
				loadingVideoV.setVisibility(View.VISIBLE);
			}
		}
	}

	private boolean display;
	/**
	 * Measured in onPrepared; the portrait layout in onConfigurationChanged reuses the height.
	 */
	private int mSurfaceViewWidth = 0, mSurfaceViewHeight = 0;

	// 当前播放进度
	int seek2Process = 0;

	// 当前缓冲的百分比
	int bufferingPercent = 0;

	String result;

	/**
	 * Written by runnable2 before it sends message 1, then read by the handler's case 1 on the
	 * main thread.
	 */
	String message;

	private Button highButton;

	private Button middleButton;

	private Button lowButton;
	private String jsessionID;
	private String resourceId;
	private String resourceInfoId;
	/**
	 * Case 0 writes the fetched counts into the button labels. Case 1 shows the server's reply and
	 * refetches the counts, so the labels include the new rating.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:

				highButton.setText("好评(" + highCount + ")");

				middleButton.setText("一般(" + middleCount + ")");

				lowButton.setText("无用(" + lowCount + ")");

				break;
			case 1:

				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

				new Thread(runnable).start();

				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Fetches the three counts, which arrive as strings and are parsed to ints. Any failure leaves
	 * the counts and labels unchanged.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			Message msg = Message.obtain();
			try {
				String result = ClientHelper.getComment(resourceInfoId, jsessionID);

				JSONObject jsonObject = new JSONObject(result);
				highCount = Integer.parseInt(jsonObject.getString("highScore"));
				middleCount = Integer.parseInt(jsonObject.getString("middleScore"));
				lowCount = Integer.parseInt(jsonObject.getString("lowScore"));
				msg.what = 0;
				handler.sendMessage(msg);

			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	};
	private String score = null;
	int highCount = 0;
	int middleCount = 0;
	int lowCount = 0;

	/**
	 * Sends the chosen score. On any error, onScoreFailed restores the buttons so the user can
	 * rate again.
	 */
	Runnable runnable2 = new Runnable() {
		// 评论的接口
		@Override
		public void run() {
			Message msg = Message.obtain();
			try {
				result = ClientHelper.score(resourceInfoId, jsessionID, score);
				Log.e("result ", "result: " + result);
				JSONObject jsonObject = new JSONObject(result);
				message = jsonObject.getString("message");
				msg.what = 1;
				handler.sendMessage(msg);
			} catch (Exception e) {

				e.printStackTrace();
				onScoreFailed();
			}
		}
	};

	/**
	 * Posting through handler runs the toast and the button changes on the main thread, since
	 * runnable2 calls this from a worker thread.
	 */
	private void onScoreFailed() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), "网络连接错误,评分未完成!", Toast.LENGTH_SHORT).show();
				highButton.setClickable(true);
				middleButton.setClickable(true);
				lowButton.setClickable(true);
			}
		});
	}

	private HashMap<String, String> headers = new HashMap<String, String>();

	/**
	 * Resizes the surface for the new orientation. Portrait uses full width with the height
	 * measured at prepare time, and landscape fills the parent. The display is then rebound to the
	 * holder.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mediaPlayer != null && (mediaPlayer.getDuration() > 0 || mediaPlayer.getVideoHeight() > 0)
				|| mediaPlayer.isPlaying() || mediaPlayer.getDuration() > 0) {
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.FILL_PARENT, mSurfaceViewHeight);
				videoSurfaceView.setLayoutParams(layoutParams);
			} else if (this.getResources()
					.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
				videoSurfaceView.setLayoutParams(layoutParams);
			}
			mediaPlayer.setDisplay(videoSurfaceView.getHolder());
		}

	}

}
