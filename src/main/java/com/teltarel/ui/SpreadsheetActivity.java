/*
 * Shows a spreadsheet document with one clickable tab per sheet, page controls and a three-button
 * rating bar for the resource being viewed. After the base class sets up the document, initViews
 * wires the page controls and starts a background fetch of rating counts. onDocumentLoaded then
 * builds the sheet tabs. A rating tap sets score, disables the buttons and starts runnable2. The
 * handler brings each network result back to the main thread: message 0 refreshes the count
 * labels, and message 1 shows the server reply and fetches the counts again.
 */
package com.teltarel.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltarel.AgentApplication;
import com.teltarel.R;
import com.teltarel.util.ClientHelper;
import com.lanrobex.sdk.InternalCopyListener;
import com.lanrobex.sdk.PageViewController;
import com.lanrobex.sdk.WorkBookViewController;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class SpreadsheetActivity extends BaseDocumentActivity implements View.OnClickListener{

	private LinearLayout sheetBarContainer;
	private FrameLayout sheetContainer;
	/**
	 * Rating value sent by runnable2; onClick sets it before the thread starts, so the request
	 * always carries the tapped button's value.
	 */
	private  String score = null;
	private TextView highView;
	private TextView middleView;
	private TextView lowView;
	/**
	 * Written by runnable on a worker thread and read by handler case 0 on the main thread, which
	 * runs only after sendMessage.
	 */
	int highScore = 0;
	int middleScore = 0;
	int lowScore = 0;
	private String result;
	private String jsessionID;
	private String resourceInfoId;
	/**
	 * Filled from the score response's "message" field just before message 1 is sent; handler case
	 * 1 shows it in a toast.
	 */
	private String message;

	// Loads the rating counts for this resource
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			Message msg = Message.obtain();
			try {
				// Each count arrives as a string and is parsed to an int. If the request, the JSON
				// or any parse fails, no message is sent and the labels are left as they were.
				String result = ClientHelper.getComment(resourceInfoId,jsessionID);
				JSONObject  jsonObj = new JSONObject(result);
				highScore = Integer.parseInt(jsonObj.getString("highScore"));
				middleScore = Integer.parseInt(jsonObj.getString("middleScore"));
				lowScore = Integer.parseInt(jsonObj.getString("lowScore"));
				msg.what = 0;
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(File fileToOpen) {
		super.onCreate(fileToOpen);
	}

	@Override
	protected void initDocument(File fileToOpen) {
		super.initDocument(fileToOpen);

		// The copy listener shows each copied clip as a toast.
		WorkBookViewController docController = (WorkBookViewController)docViewController;
		docController.setInternalCopyListener(new InternalCopyListener() {
			@Override
			public void onCopy(String clip) {
				Toast.makeText(SpreadsheetActivity.this, clip, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void initViews() {
		super.initViews();

		LayoutInflater inflater = LayoutInflater.from(this);
		View sheetContent = inflater.inflate(R.layout.excel_content, null);
		contentContainer.addView(sheetContent);

		sheetBarContainer = (LinearLayout) sheetContent.findViewById(R.id.sheetbar_container);
		sheetContainer = (FrameLayout) sheetContent.findViewById(R.id.sheet_container);

		// The page panel is hidden, but its buttons are still wired below.
		findViewById(R.id.control_page_panel).setVisibility(View.GONE);

		PageViewController page = (PageViewController) docViewController;
		page.setPageChangedListener(new PageViewController.PageChangedListener() {

			@Override
			public void onPageChanged(int cur) throws Exception {
				updatePageInfo();
			}
		});
		findViewById(R.id.control_goto_next).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				page.nextPage();
			}
		});
		findViewById(R.id.control_goto_prev).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				page.prevPage();
			}
		});
		findViewById(R.id.control_page_input_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Integer.parseInt throws on empty or non-numeric input. Otherwise the toast shows
				// whether gotoPage returned true or false.
				String text = ((EditText)findViewById(R.id.control_page_input)).getText().toString();
				int p = Integer.parseInt(text);
				boolean result = page.gotoPage(p);
				Toast.makeText(SpreadsheetActivity.this, String.valueOf(result), Toast.LENGTH_SHORT).show();
			}
		});
		
		highView = (TextView) findViewById(R.id.niceId);
		middleView = (TextView) findViewById(R.id.goodId);
		lowView = (TextView) findViewById(R.id.badId); 
		highView.setOnClickListener(this);
		middleView.setOnClickListener(this);
		lowView.setOnClickListener(this);
		// Both values must be set before the thread starts, because runnable sends them with the
		// request.
		resourceInfoId = getIntent().getExtras().getString("resourceInfoId");
		jsessionID = AgentApplication.getmApplication().sessionId;
		new Thread(runnable).start();
	}

	@Override
	protected void bindViewToContainer() {
		sheetContainer.addView(docView.asView());
	}

	@Override
	protected void onDocumentLoaded() {
		super.onDocumentLoaded();

		// One tab is added per sheet name, in order, so tab i always calls changeSheet(i). A null
		// list adds no tabs.
		List<String> sheets = ((WorkBookViewController) docViewController).getSheetsName();
		if (sheets != null) {
			int n = sheets.size();
			for (int i = 0; i < n; i++) {
				addSheet(i, sheets.get(i));
			}
		}

		updatePageInfo();
	}

	private void updatePageInfo () {
		PageViewController page = (PageViewController) docViewController;
		// Pages are 1-based and tabs are 0-based. For example, current page 2 of 3 gives cur 1:
		// the label reads "2/3" and the second tab is selected.
		int cur = page.getCurrentPage() - 1;
		((TextView)findViewById(R.id.control_page_info)).setText((cur + 1) + "/" + page.getPageCount());

		for (int i = 0; i < sheetBarContainer.getChildCount(); i++) {
			View v = sheetBarContainer.getChildAt(i);
			if (cur == i) {
				v.setSelected(true);
			} else {
				v.setSelected(false);
			}
		}
	}

	@Override
	protected String copyTextInternal() {
		WorkBookViewController docController = (WorkBookViewController)docViewController;
		return docController.getSelectionText();
	}

	private void addSheet(final int index, String name) {
		TextView bar = new TextView(this);
		bar.setWidth(100);
		bar.setBackgroundResource(R.drawable.excel_sheet_bar_bg);
		bar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WorkBookViewController docController = (WorkBookViewController)docViewController;
				docController.changeSheet(index);
			}
		});

		bar.setText(name);
		bar.setTextColor(Color.BLACK);
		bar.setTextSize(18);
		bar.setGravity(Gravity.CENTER);
		bar.setPadding(10, 0, 15, 0);
		bar.setSingleLine();
		bar.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// The first tab starts selected. updatePageInfo, called at the end of onDocumentLoaded,
		// sets the real selection.
		bar.setSelected(index == 0);
		sheetBarContainer.addView(bar);
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Case 0 writes the fetched counts into the three labels. Case 1 follows a rating
			// send.
			switch (msg.what) {
			case 0:
				highView.setText("好评("+highScore+")");
				middleView.setText("一般("+middleScore+")");
				lowView.setText("无用("+lowScore+")");

				break;
			case 1:
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				// Counts are fetched again so the labels include the rating just sent.
				new Thread(runnable).start();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
	// Sends the chosen score for this resource
	Runnable runnable2 = new Runnable() {

		@Override
		public void run() {
			Message msg = Message.obtain();
			try {
				// The response is logged and parsed. A missing "message" field throws and falls
				// into the failure path.
				result = ClientHelper.score(resourceInfoId, jsessionID,score);
				Log.e("result ", "result: "+result);
				JSONObject  jsonObj =new JSONObject( result);
				message = jsonObj.getString("message");
				msg.what = 1;
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				// On failure the toast runs on the main thread and the three buttons become
				// clickable again. After a success they stay disabled.
				handler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "评价失败", Toast.LENGTH_SHORT).show();
						highView.setClickable(true);
						middleView.setClickable(true);
						lowView.setClickable(true);
					}
				});
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.niceId:
			// The buttons map to scores "5", "3" and "0". All three are disabled so only one
			// request runs at a time.
			score = "5";
			new Thread(runnable2).start();
			highView.setClickable(false);
			middleView.setClickable(false);
			lowView.setClickable(false);
			break;
		case R.id.goodId:
			score = "3";
			new Thread(runnable2).start();
			highView.setClickable(false);
			middleView.setClickable(false);
			lowView.setClickable(false);
			break;
		case R.id.badId:
			score = "0";
			new Thread(runnable2).start();
			highView.setClickable(false);
			middleView.setClickable(false);
			lowView.setClickable(false);
			break;

		default:
			break;
		}

	}
}
