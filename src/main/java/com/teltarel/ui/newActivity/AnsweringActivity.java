/*
 * Collects one piece of text and at most one attachment and submits them to the server as a
 * multipart POST. The pageType extra picks one of four modes: new forum post, forum reply,
 * question or answer. The send button calls submit, which wraps the text and hands it to one of
 * four add methods. Each add method builds a form map on the UI thread, runs the static post on a
 * new thread, and then goes back to the UI thread to dismiss the dialog, show a toast and, on
 * success, post an EventBus refresh event and finish. The attachment lives in the file field,
 * which the picker result sets.
 */
package com.teltarel.ui.newActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltarel.AgentApplication;
import com.teltarel.BaseEventBean;
import com.teltarel.Fragment.NewFragment.AnsweringQuestionListFragment;
import com.teltarel.Fragment.NewFragment.CardListFragment;
import com.teltarel.R;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.util.ClientHelper;
import com.teltarel.widget.NewWidget.LoadingDialog;
import com.leon.lfilepickerlibrary.LFilePicker;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class AnsweringActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Request code passed to the file picker in openFileSelect; onActivityResult only handles
     * results carrying this code.
     */
    int REQUESTCODE_FROM_ACTIVITY = 1000;
    private EditText et_content;
    private TextView tv_enclosure,tvLeft,tvTitle , tvRight , tv_delete_enclosure  ;
    /**
     * The chosen attachment, or null when none. It is set in onActivityResult, cleared from
     * onClick, and read by whichever add method runs on submit.
     */
    private File file;
    private LinearLayout ll_enclosure;
    private int pageType;  //0:发表论坛 1:回帖 2:提问 3:回答
    /**
     * Ids taken from the launching intent. Which of them are sent depends on pageType, and any
     * extra that was not supplied stays null.
     */
    private String discussionBoardsId , treeId , forumPostsId ,parentId,parentUserName , courseQuestionId ;
    private LoadingDialog loadingDialog;
    private boolean isList  ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing pageType defaults to 0. A value outside 0 to 3 leaves the title unset here and
        // makes submit send nothing, since neither switch has a default branch.
        pageType = getIntent().getIntExtra("pageType", 0);
        courseQuestionId = getIntent().getStringExtra("courseQuestionId");
        treeId = getIntent().getStringExtra("treeId");
        discussionBoardsId = getIntent().getStringExtra("discussionBoardsId");
        forumPostsId = getIntent().getStringExtra("forumPostsId");
        parentId = getIntent().getStringExtra("parentId");
        parentUserName = getIntent().getStringExtra("parentUserName");
        isList = getIntent().getBooleanExtra("isList" , false);


        // The layout must be set before initView looks up the views, and initView must run before
        // initEdit and the title switch, which use the fields it fills.
        setContentView(R.layout.answering_activity);
        initView();
        initEdit();
        switch (pageType) {
            case 0:
                tvTitle.setText("发帖");
                break;
            case 1:
                tvTitle.setText("回复");
                break;
            case 2:
                tvTitle.setText("提问");
                break;
            case 3:
                tvTitle.setText("回答");
                break;
        }
    }

    private void initEdit() {
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables the send button only while the box holds at least one character.
                // Whitespace-only text still enables it, so submit checks again after trimming.
                tvRight.setEnabled(!TextUtils.isEmpty(s)) ;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initView() {
        loadingDialog = new LoadingDialog(this);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_enclosure = (TextView) findViewById(R.id.tv_enclosure);
        tvLeft = (TextView) findViewById(R.id.tv_left);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRight = (TextView) findViewById(R.id.tv_right);
        ll_enclosure= (LinearLayout)findViewById(R.id.ll_enclosure);
        tv_delete_enclosure = (TextView)findViewById(R.id.tv_delete_enclosure) ;
        // All four views share this activity's onClick, which dispatches on the view id.
        ll_enclosure.setOnClickListener(this);
        tv_delete_enclosure.setOnClickListener(this);
        tvLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);

    }

    /**
     * Refuses empty trimmed text with a toast and sends nothing. Otherwise it wraps the text in a
     * span that fixes a 12px font before dispatching on pageType; for example, "  hi " is sent as
     * <span style='font-size:12px'>hi</span>.
     */
    private void submit(){
        String content = et_content.getText().toString().trim();
        if(TextUtils.isEmpty(content)){
            Toast.makeText(this , "请输入内容", Toast.LENGTH_SHORT).show();
            return;
        }

        content = "<span style='font-size:12px'>"+content+"</span>" ;

        switch (pageType) {
            case 0:
                addCard(content);
                break;
            case 1:
                addCardAswer(content);
                break;
            case 2:
                addQuestion(content);
                break;
            case 3:
                addAnswer(content);
                break;
        }
    }

    /**
     * Called from the worker thread when post throws. It hops back to the UI thread because the
     * dialog and the toast must be touched there.
     */
    private void onSendFailed(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
                Toast.makeText(AnsweringActivity.this , message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 添加论坛
     */
    private void addCard(final String content){
        // Sends a new post for the current course and board. treeId is added only when it is
        // non-empty. An attachment adds both the file part and a fileName text field carrying its
        // name.
        loadingDialog.show();
        final Map<String, String> params = new HashMap<>();
        params.put("courseInfoId" , AgentApplication.courseInfoId) ;
        params.put("discussionBoardsId" , discussionBoardsId) ;
        if(!TextUtils.isEmpty(treeId)){
            params.put("treeId" , treeId) ;
        }
        params.put("postContent" , content) ;
        final Map<String,File> file1s = new HashMap<>();
        if(file != null){
            file1s.put("file", file);
            params.put("fileName", file.getName());
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result ;
                try {
                    result = post(ClientHelper.ADD_FORUM_POST_APP, params, file1s);
                    // Success is judged only by whether the response body contains "true". An
                    // empty body, which post returns for a non-200 status that does not throw,
                    // counts as failure.
                    final String finalResult ="" + result;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            if (finalResult.contains("true")){
                                Toast.makeText(AnsweringActivity.this , "发帖成功", Toast.LENGTH_SHORT).show();
                                // Tells the forum list to reload before this screen closes.
                                EventBus.getDefault().post(new BaseEventBean(CardListFragment.REFRESH_DATA));
                                finish();
                            }else{
                                Toast.makeText(AnsweringActivity.this , "发帖失败", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                } catch (IOException e) {
                    // I/O errors end here, including the exception HttpURLConnection raises when
                    // reading the body of an error status. The dialog is dismissed and the failure
                    // toast is shown.
                    e.printStackTrace();
                    onSendFailed("发帖失败");
                }

            }
        }).start();

    }

    /**
     * 回帖
     */
    private void addCardAswer(final String content){
        // Sends a reply to forumPostsId under parentId; parentUserName and treeId are added only
        // when they are non-empty. After the request it follows the same flow as addCard, but
        // success refreshes CardDetailActivity instead.
        loadingDialog.show();
        final Map<String, String> params = new HashMap<>();
        params.put("courseInfoId" , AgentApplication.courseInfoId) ;
        if(!TextUtils.isEmpty(treeId)){
            params.put("treeId" , treeId) ;
        }
        params.put("parentId" , parentId) ;
        params.put("forumPostsId", forumPostsId) ;
        params.put("postContent" , content ) ;
        if(!TextUtils.isEmpty(parentUserName)){
            params.put("parentUserName" , parentUserName) ;
        }
        final Map<String,File> file1s = new HashMap<>();
        if(file != null){
            file1s.put("file", file);
            params.put("fileName", file.getName());
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result ;
                try {
                    result = post(ClientHelper.NEW_ADD_REPLY, params, file1s);
                    final String finalResult ="" + result;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            if (finalResult.contains("true")){
                                Toast.makeText(AnsweringActivity.this , "回帖成功", Toast.LENGTH_SHORT).show();
                                EventBus.getDefault().post(new BaseEventBean(CardDetailActivity.REFRESH_DATA));
                                finish();
                            }else{
                                Toast.makeText(AnsweringActivity.this , "回帖失败", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    onSendFailed("回帖失败");
                }

            }
        }).start();

    }

    /**
     * 添加问题
     */
    private void addQuestion(final String content){
        // Sends a question with the application's current course, role group and course role ids;
        // no question id is needed. Success refreshes the question list fragment.
        loadingDialog.show();
        final Map<String, String> params = new HashMap<>();
        params.put("courseInfoId" , AgentApplication.courseInfoId) ;
        params.put("roleGroupId" , AgentApplication.roleGroupId) ;
        params.put("courseToUserRoleId" , AgentApplication.courseToUserRoleId) ;
        params.put("questionDescribe" , content ) ;
        final Map<String,File> file1s = new HashMap<>();
        if(file != null){
            file1s.put("file", file);
            params.put("fileName", file.getName());
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result ;
                try {
                    result = post(ClientHelper.ADD_QUESTION, params, file1s);
                    final String finalResult ="" + result;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            if (finalResult.contains("true")){
                                Toast.makeText(AnsweringActivity.this , "提问成功", Toast.LENGTH_SHORT).show();
                                EventBus.getDefault().post(new BaseEventBean(AnsweringQuestionListFragment.REFRESH_DATA));
                                finish();
                            }else{
                                Toast.makeText(AnsweringActivity.this , "提问失败", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    onSendFailed("提问失败");
                }

            }
        }).start();

    }

    /**
     * 添加回复
     */
    private void addAnswer(final String content){
        // Sends an answer to courseQuestionId with the same course and role ids as addQuestion.
        // Success refreshes the question detail screen.
        loadingDialog.show();
        final Map<String, String> params = new HashMap<>();
        params.put("courseInfoId" , AgentApplication.courseInfoId) ;
        params.put("roleGroupId" , AgentApplication.roleGroupId) ;
        params.put("courseToUserRoleId" , AgentApplication.courseToUserRoleId) ;
        params.put("answerText" , content ) ;
        params.put("courseQuestionId" , courseQuestionId ) ;

        final Map<String,File> file1s = new HashMap<>();
        if(file != null){
            file1s.put("file", file);
            params.put("fileName", file.getName());
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result ;
                try {
                    result = post(ClientHelper.ADD_ANSWER, params, file1s);
                    final String finalResult ="" + result;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            if (finalResult.contains("true")){
                                Toast.makeText(AnsweringActivity.this , "回复成功", Toast.LENGTH_SHORT).show();
                                EventBus.getDefault().post(new BaseEventBean(AnsweringQuestionDetailActivity.REFRESH_DATA));
                                finish();
                            }else{
                                Toast.makeText(AnsweringActivity.this , "回复失败", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    onSendFailed("回复失败");
                }

            }
        }).start();

    }

    /**
     * Sends params and files as one multipart/form-data POST and returns the response body as a
     * string. Text parts go first, then one part per file, then the closing boundary. Any network
     * or file error surfaces as IOException. The body is read only for HTTP 200, so any other
     * status that does not throw yields an empty string. The streams and the connection are
     * released in finally on every path.
     */
    public static String post(String url, Map<String, String> params, Map<String,File> files) throws IOException {
        // A fresh UUID for each request, so the boundary text is unlikely to appear inside the
        // content it separates.
        String BOUNDARY = UUID.randomUUID().toString();  //边界标识   随机生成
        String PREFIX = "--";
        String LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data"; //内容类型
        String CHARSET = "UTF-8";
        URL uri = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
        conn.setReadTimeout(10 * 1000); //设置读取超时时间
        conn.setDoInput(true);// 允许输入
        conn.setDoOutput(true);//允许输出
        conn.setUseCaches(false); //不允许使用缓存
        conn.setRequestMethod("POST");
        conn.setRequestProperty("connection", "keep-alive");
        conn.setRequestProperty("Charsert", "UTF-8");
        conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
        // The session cookie is always sent. The SERVERID value is appended only when a route is
        // known.
        if (!TextUtils.isEmpty(AgentApplication.getmApplication().route)){
            conn.setRequestProperty("Cookie" , "JSESSIONID="+AgentApplication.getmApplication().sessionId+";SERVERID="+AgentApplication.getmApplication().route);
        }else{
            conn.setRequestProperty("Cookie" , "JSESSIONID="+AgentApplication.getmApplication().sessionId);
        }
        StringBuilder sb = new StringBuilder();
        //上传的表单参数部分
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Each text part is written as the dashed boundary, its headers, a blank line, the
            // value and a line end; that last line end separates the value from the next boundary.
            sb.append(PREFIX);
            sb.append(BOUNDARY);
            sb.append(LINE_END);
            sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
            sb.append("Content-Type: text/plain; charset=" + CHARSET + LINE_END);
            sb.append("Content-Transfer-Encoding: 8bit" + LINE_END);
            sb.append(LINE_END);//参数头设置完以后需要两个换行，然后才是参数内容
            sb.append(entry.getValue());
            sb.append(LINE_END);
        }

        DataOutputStream outStream = null;
        InputStream inputStream = null;
        try {
        outStream = new DataOutputStream(conn.getOutputStream());
        outStream.write(sb.toString().getBytes());
//发送文件数据
        if (files != null)
            for (Map.Entry<String, File> file1 : files.entrySet()) {
                StringBuilder sb1 = new StringBuilder();
                sb1.append(PREFIX);
                sb1.append(BOUNDARY);
                sb1.append(LINE_END);
                // Every file part is named "file" whatever its map key, and it carries the file's
                // own name as filename.
                sb1.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + file1.getValue().getName() + "\"" + LINE_END);
                sb1.append("Content-Type: application/octet-stream; charset=" + CHARSET + LINE_END);
                sb1.append(LINE_END);
                outStream.write(sb1.toString().getBytes());
                // The file is copied in 1024-byte chunks and closed even if the copy fails
                // partway.
                InputStream is = new FileInputStream(file1.getValue());
                try {
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = is.read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                }
                } finally {
                is.close();
                }
                // Ends the file bytes so the next boundary starts on its own line.
                outStream.write(LINE_END.getBytes());

            }
        // The closing boundary has two trailing dashes, marking the end of the body.
        byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
        outStream.write(end_data);
        outStream.flush();

        // Reading the status completes the request, so the body written above has been sent by
        // this point.
        final int code = conn.getResponseCode();
        inputStream = conn.getInputStream();
        StringBuilder buff = new StringBuilder();
        if (code == HttpURLConnection.HTTP_OK) {
            int ch = -1;
            while ((ch = inputStream.read()) != -1) {
                buff.append((char) ch);
            }
        }

        return buff.toString();
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            if (outStream != null) {
                outStream.close();
            }
            conn.disconnect();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Left closes the screen without sending; right submits.
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                submit();
                break;
            // This control works both ways. With no attachment it opens the picker; otherwise it
            // drops the attachment, restores the add label and hides itself.
            case R.id.tv_delete_enclosure:
                if(file == null){
                    openFileSelect();
                }else{
                    file = null ;
                    tv_enclosure.setText("添加附件");
                    tv_delete_enclosure.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_enclosure:
                // The attachment row only opens the picker when no file is chosen, so a chosen
                // file has to be deleted before another can be picked.
                if(file == null){
                    openFileSelect();
                }
                break;
        }
    }

    /**
     * Opens the picker for a single file, starting at the shared storage root, with a file size
     * setting of 1024*1024*25 = 26,214,400 bytes. The result returns through onActivityResult
     * under REQUESTCODE_FROM_ACTIVITY.
     */
    private void openFileSelect(){
        new LFilePicker()
                .withActivity(this)
                .withRequestCode(REQUESTCODE_FROM_ACTIVITY)
                .withStartPath("/storage/emulated/0/")//指定初始显示路径
                .withMutilyMode(false)
                .withIsGreater(false)
                .withFileSize(1024*1024*25)//指定文件大小
                .start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the attachment state unchanged.
        if (resultCode == RESULT_OK) {

            if (requestCode == REQUESTCODE_FROM_ACTIVITY) {
                // Only the first returned path is used, which matches the single-selection picker.
                List<String> list = data.getStringArrayListExtra("paths");
                // file is assigned before the type check, so a refused type must reset it to null
                // below to leave nothing attached.
                file = new File(list.get(0));
                String fileName = file.getName();
                String[] fileTypes = new String[]{
                        ".rc",
                        ".int",
                        ".sys",
                        ".dll",
                        ".sh",
                        ".adt",
                        ".exe",
                        ".bat",
                        ".asp",
                        ".aspx",
                        ".php",
                        ".php5",
                        ".js",
                        ".conf",
                        ".jsp",
                        ".jspx",
                };
                // 无扩展名的文件没有后缀
                String suff = fileName.lastIndexOf(".") >= 0 ? fileName.substring(fileName.lastIndexOf(".")) : "" ;
                // The suffix runs from the last dot and is compared ignoring case. "report.tar.sh" gives
                // ".sh" and is refused; "README" gives "" and is accepted.
                if(Arrays.asList(fileTypes).contains(suff.toLowerCase(Locale.ROOT))){
                    file = null ;
                    Toast.makeText(this , "该文件类型不支持上传", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Shows the chosen file name in place of the add label and reveals the delete
                // control.
                tv_enclosure.setText(file.getName());
                tv_delete_enclosure.setVisibility(View.VISIBLE);
            }
        }
    }
}
