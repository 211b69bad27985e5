/*
 * Shows a Word document with three rating labels under it, loading their counts and submitting a
 * score over the network. initViews binds the labels, reads the resource id from the launching
 * intent and the session id from the application, then starts a worker thread running runnable to
 * fetch the counts. A tap stores the chosen score in a field and starts runnable2 on another
 * thread. Both runnables hand their results back through handler, which either updates the labels
 * or toasts the server message and starts runnable again. Plain fields carry the counts, score and
 * server message between these threads.
 */
package com.teltarel.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.teltarel.AgentApplication;
import com.teltarel.R;
import com.teltarel.util.ClientHelper;
import com.lanrobex.sdk.InternalCopyListener;
import com.lanrobex.sdk.SelectionListener;
import com.lanrobex.sdk.WordViewController;

import java.io.File;

import org.json.JSONObject;

public class WordActivity extends BaseDocumentActivity implements View.OnClickListener
{
    private TextView highView;
    private TextView middleView;
    private TextView lowView;
    private String jsessionID;
    private String  resourceInfoId;
    private String  result;
    /**
     * Set by onClick just before runnable2 starts; holds "5", "3" or "0" and stays null until the
     * first tap.
     */
    private String score = null;
    private String message;
    /**
     * Rating counts filled from the comment reply on the worker thread and read only when handler
     * receives what 0.
     */
    int highScore = 0;
    int middleScore = 0;
    int lowScore = 0;
    /**
     * Runnable来获取评论信息
     */
    Runnable runnable = new Runnable(){
        @Override
        public void run()
        {
            Message message = Message.obtain();
            try
            {
                // The local result shadows the field of the same name, so fetching counts leaves
                // the last score reply untouched. Any failure here, including a missing key or a
                // count that is not an integer, is only logged and no message is sent, so the
                // labels keep their current text.
                String result = ClientHelper.getComment(resourceInfoId, jsessionID);
                JSONObject object = new JSONObject(result);
                highScore = Integer.parseInt(object.getString("highScore"));
                middleScore = Integer.parseInt(object.getString("middleScore"));
                lowScore = Integer.parseInt(object.getString("lowScore"));
                message.what = 0;
                handler.sendMessage(message);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };
    /**
     * Runnable来提交评分
     */
    Runnable runnable2 = new Runnable(){
        @Override
        public void run()
        {
            Message message = Message.obtain();
            try
            {
                result = ClientHelper.score(resourceInfoId, jsessionID ,score );
                Log.e("result ", "result: " + result);
                JSONObject object = new JSONObject(result);
                message.what = 1;
                // The local Message shadows the String field, so the field needs the qualified
                // name; it is set before sendMessage so handler sees it when what is 1.
                WordActivity.this.message = object.getString("message");
                handler.sendMessage(message);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // Views may only be touched on the UI thread, so the failure path re-enables the
                // three labels there, letting the user try again.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Toast.makeText(getApplicationContext(), "评分失败", Toast.LENGTH_SHORT).show();
                        highView.setClickable(true);
                        middleView.setClickable(true);
                        lowView.setClickable(true);
                    }
                });
            }
        }
    };
    /**
     * 处理评论信息和评分结果
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            // 0 carries fresh counts, 1 carries a parsed score reply; other values fall through
            // unhandled.
            switch (msg.what)
            {
                case 0 :
                    // 更新
                    highView.setText("好评("+highScore+")");
                    middleView.setText("一般("+middleScore+")");
                    lowView.setText("无用("+lowScore+")");
                    break;
                case 1 :
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    //刷新View
                    new Thread(runnable).start();
                    break;
            }
            super.handleMessage(msg);
        }
    };




    @Override
    protected void onCreate(File doc)
    {
        super.onCreate(doc);
    }

    @Override
    protected void initViews()
    {
        super.initViews();
        highView = (TextView)findViewById(R.id.niceId);
        middleView = (TextView)findViewById(R.id.goodId);
        lowView = (TextView)findViewById(R.id.badId);
        highView.setOnClickListener(this);
        middleView.setOnClickListener(this);
        lowView.setOnClickListener(this);
        // getExtras() returns null when the launching intent has no extras, so callers must pass
        // resourceInfoId.
        resourceInfoId = getIntent().getExtras().getString("resourceInfoId");
        jsessionID = AgentApplication.getmApplication().sessionId;//jsessionID
        new Thread(runnable).start();
    }

    @Override
    protected void initDocument(File doc)
    {
        super.initDocument(doc);

        // The cast relies on super.initDocument having set docViewController to a Word controller,
        // so that call must come first.
        final WordViewController word = (WordViewController)docViewController;
        word.setRevisingStyle(WordViewController.RevisingStyle.FinalStat);
        word.setInternalCopyListener(new InternalCopyListener()
        {
            @Override
            public void onCopy(String str)
            {
                Toast.makeText(WordActivity.this, str, Toast.LENGTH_SHORT).show();
            }
        });
        word.setSelectionListener(new SelectionListener()
        {
            @Override
            public void onSelectionChanged()
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {

                        int s = word.getSelectionStart();
                        int e = word.getSelectionEnd();

                    }
                });
            }
        });
    }

    @Override
    protected String copyTextInternal()
    {
        WordViewController word = (WordViewController)docViewController;
        int s = word.getSelectionStart();
        int e = word.getSelectionEnd();
        // Start past end means nothing is selected, so a placeholder is returned instead of text.
        if(s > e)
            return "(No Selection)";
        return word.getPlainText(s, e);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId())  {
            case R.id.niceId://好评
                // The three labels map to the scores 5, 3 and 0, sent to the server as strings.
                score = "5";
                new Thread(runnable2).start();
                // All three labels are disabled after one tap, so each screen instance submits one
                // score. They are enabled again only if the submission fails.
                highView.setClickable(false);
                middleView.setClickable(false);
                lowView.setClickable(false);
                break;
            case R.id.goodId://一般
                score =  "3";
                new Thread(runnable2).start();
                highView.setClickable(false);
                middleView.setClickable(false);
                lowView.setClickable(false);
                break;
            case R.id.badId://差评
                score =  "0";
                new Thread(runnable2).start();
                highView.setClickable(false);
                middleView.setClickable(false);
                lowView.setClickable(false);
                break;
        }
    }
}
