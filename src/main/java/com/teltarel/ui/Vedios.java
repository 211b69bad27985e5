/*
 * Shows a video item's three score tallies and lets the user rate it. onCreate reads a login
 * status and session id from "info" preferences and the item's url and "ID" from the launching
 * intent. It then starts runnable, which fetches tallies through ClientHelper.getComment and posts
 * message 0 so the handler fills three text views. Each rating button starts runnable2 to submit
 * its score; the handler's message 1 toasts the server's reply and fetches the tallies again. The
 * other click methods open sibling screens or hand the file to an external player.
 */
package com.teltarel.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.teltarel.R;
import com.teltarel.util.ClientHelper;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Vedios extends Activity {

    private VideoView video1;
    MediaController mediaco;
    Button scoreZeroButton, scoreThreeButton, scoreFiveButton;
    /**
     * Replaced by the intent's "url" extra; "cm" stays only when the intent has no extras, because
     * the lookup then throws and is caught.
     */
    String VideoPath1 = "cm";
    TextView highScoreView, middleScoreView, lowScoreView;
    /**
     * 0 sends bt3click to Login; any other value sends it to Mine.
     */
    int statu = 0;
    /**
     * The three tallies are written by the fetch thread and shown by the handler on the main
     * thread.
     */
    int highScore = 0;
    int middleScore = 0;
    int lowScore = 0;
    String VideoPath2 = "/storage/sdcard0/Video/bestme.mp3";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_vedios);
        SharedPreferences pref = getSharedPreferences("info", MODE_PRIVATE);
        statu = pref.getInt("statu", 0);
        // Null when absent; passed unchanged with every server call.
        jsessionID = pref.getString("jsessionID", null);

        SharedPreferences data = getSharedPreferences("data", MODE_PRIVATE);
        // These stored values are overwritten by runnable before message 0 ever shows them, so the
        // views stay unfilled if that fetch fails.
        highScore = data.getInt("a", 0);
        middleScore = data.getInt("b", 1);
        lowScore = data.getInt("c", 0);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // getExtras returns null when no extras were sent, so the catch leaves VideoPath1 and
        // resourceInfoId at their earlier values.
        try {
            VideoPath1 = bundle.getString("url");
            resourceInfoId = (String) bundle.get("ID");

        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("ididididididididdidi", String.valueOf(resourceInfoId));

        mediaco = new MediaController(this);
        highScoreView = (TextView) findViewById(R.id.highscore);
        middleScoreView = (TextView) findViewById(R.id.middlescore);
        lowScoreView = (TextView) findViewById(R.id.lowscore);
        scoreZeroButton = (Button) findViewById(R.id.button1);
        scoreThreeButton = (Button) findViewById(R.id.button2);
        scoreFiveButton = (Button) findViewById(R.id.button3);

        // Each button stores its score as a string, starts runnable2 and then disables all three
        // buttons, so later taps on this screen are ignored.
        scoreZeroButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                score = "0";
                new Thread(runnable2).start();
                scoreZeroButton.setClickable(false);
                scoreThreeButton.setClickable(false);
                scoreFiveButton.setClickable(false);
            }
        });

        scoreThreeButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                score = "3";
                new Thread(runnable2).start();
                scoreZeroButton.setClickable(false);
                scoreThreeButton.setClickable(false);
                scoreFiveButton.setClickable(false);
            }
        });

        scoreFiveButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                score = "5";
                new Thread(runnable2).start();
                scoreZeroButton.setClickable(false);
                scoreThreeButton.setClickable(false);
                scoreFiveButton.setClickable(false);
            }
        });

        new File(VideoPath1);

        // The first fetch runs on its own thread; its result reaches the views only through
        // handler message 0.
        new Thread(runnable).start();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void Bt_re(View v) {
        super.onBackPressed();
    }

    /**
     * REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a new one, and
     * finish drops this screen so back won't return here.
     */
    public void bt1click(View v) {
        Intent intent = new Intent();
        intent.setClass(Vedios.this, MainActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        startActivity(intent);


        finish();

    }

    public void bt2click(View v) {
        Intent intent = new Intent();
        intent.setClass(Vedios.this, Classify.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        startActivity(intent);


        finish();
    }

    /**
     * statu is read once in onCreate, so a login made elsewhere is only seen after this activity
     * is recreated.
     */
    public void bt3click(View v) {
        Log.v("debug", "dianjile");
        Log.v("debug", String.valueOf(statu));
        if (statu == 0) {
            Intent intent = new Intent();
            intent.setClass(Vedios.this, Login.class);

            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            startActivity(intent);


            finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(Vedios.this, Mine.class);

            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            startActivity(intent);


            finish();
        }
    }

    public void bt_play(View v) {

        Intent intent1 = new Intent(Intent.ACTION_VIEW);

        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent1.putExtra("oneshot", 0);

        intent1.putExtra("configchange", 0);

        intent1.setDataAndType(Uri.fromFile(new File(VideoPath1)), "video/*");
        Log.e("======", "msg");
        startActivity(intent1);
    }

    private String message;
    private String result;
    private String score = null;
    private String resourceInfoId;
    private String jsessionID;
    /**
     * Created during field initialisation on the main thread, so handleMessage runs where views
     * may be touched.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent by runnable after the tallies were parsed.
                case 0:
                    Log.e("!!!!!!!!!!!!!!", "case 0");
                    highScoreView.setText(String.valueOf(highScore));
                    middleScoreView.setText(String.valueOf(middleScore));
                    lowScoreView.setText(String.valueOf(lowScore));
                    break;
                // Sent by runnable2 after a successful rating; the refetch shows the updated
                // tallies.
                case 1:
                    Log.e("!!!!!!!!!!!!!!", "case 1");
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    // reload the scores after rating
                    new Thread(runnable).start();
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);

        }
    };
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Log.e("!!!!!!!!!!!!!!", "进入runnable");
            Message msg = Message.obtain();
            try {
                // Expects a JSON object with string fields, e.g.
                // {"highScore":"4","middleScore":"2","lowScore":"0"} gives 4, 2 and 0. Any
                // failure, such as a missing key or non-numeric text, is only logged and no
                // message is sent. Fields parsed before that failure keep their new values.
                String result = ClientHelper.getComment(resourceInfoId, jsessionID);

                Log.e("!!!!!!!!!!!!!!", "result" + result);
                JSONObject jsonObject = new JSONObject(result);
                highScore = Integer.parseInt(jsonObject.getString("highScore"));
                middleScore = Integer.parseInt(jsonObject.getString("middleScore"));
                lowScore = Integer.parseInt(jsonObject.getString("lowScore"));
                msg.what = 0;
                handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    Runnable runnable2 = new Runnable() {
        @Override
        public void run() {
            Log.e("!!!!!!!!!!!!!!", "进入runnable");
            Message msg = Message.obtain();
            try {
                // score holds "0", "3" or "5", set by the clicked button before this thread
                // starts; message is a field that handler case 1 reads afterwards.
                result = ClientHelper.score(resourceInfoId, jsessionID, score);
                Log.e("!!!!!!!!!!!!!!", "result" + result);
                JSONObject jsonObject = new JSONObject(result);
                message = jsonObject.getString("message");

                Log.e("========EEEE=========", message);

                msg.what = 1;

                handler.sendMessage(msg);
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
