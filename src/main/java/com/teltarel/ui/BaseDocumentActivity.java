/*
 * Shows a local office or PDF file in a document view from an external viewer library, and tells
 * the server when viewing starts and ends through NetEngine. onCreate reads the ids and the file
 * path from the intent extras and calls NetEngine.start. If the file exists, it builds the layout,
 * picks a view type from the file extension, wires the toolbar buttons and adds the view to the
 * container. Loading is posted to a Handler, and the user is asked for a password first when the
 * controller reports the file as encrypted. The file is deleted when loading fails or the user
 * leaves with back, and onDestroy calls NetEngine.end with the same ids.
 */
package com.teltarel.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltarel.R;
import com.teltarel.util.NetEngine;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.lanrobex.sdk.DocumentView;
import com.lanrobex.sdk.DocumentViewController;
import com.lanrobex.sdk.DocumentViewFactory;
import com.lanrobex.sdk.LoadListener;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public abstract class BaseDocumentActivity extends Activity {

    protected static final String LOG_TAG = "OliveOffice SDK";
    /**
     * Taken from docView in initDocument; the toolbar buttons, the encryption check and
     * loadDocument all go through it, so it must be set before any of them run.
     */
    protected DocumentViewController docViewController;
    protected DocumentView docView;
    protected LinearLayout contentContainer;
    /**
     * These three ids come from the extras "id1", "id2" and "resourceInfoId" and are passed
     * unchanged to both NetEngine.start and NetEngine.end.
     */
    String courseInfoId;
    String treeId;
    String resourceInfoId;
    TextView title;
    String titleName = null;
    /**
     * The local file being shown; it is deleted on load failure and on back, but not in onDestroy.
     */
    File file = null;
    @Override public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which runs later in
        // onCreate(File); FEATURE_PROGRESS lets setProgress drive the window's progress bar.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        this.requestWindowFeature(Window.FEATURE_PROGRESS);//显示进度
        Bundle bundle =getIntent().getExtras();
        courseInfoId =getIntent().getStringExtra("id1");
         treeId =getIntent().getStringExtra("id2");
         resourceInfoId =getIntent().getStringExtra("resourceInfoId");
        // This runs before the file check, so the start is reported even when the file is missing;
        // a successful response is only logged.
        NetEngine.start(getApplicationContext(),courseInfoId,treeId,resourceInfoId,new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(String content){
                super.onSuccess(content);
                Log.i("info",content);
            }
        });



        // The extras must hold EXTRA_FILE_NAME, because new File throws NullPointerException on a
        // null path.
        file = new File(bundle.getString("EXTRA_FILE_NAME"));
         titleName=bundle.getString("EXTRA_TITLE_NAME");
        // A missing file returns here without setting any content view, so the activity stays
        // blank.
        if(file==null|| !file.exists())
        {
            return;
        }
        onCreate(file);
    }

    /**
     * The order matters: setContentView must come before findViewById, and initDocument must
     * create docView before bindViewToContainer calls asView on it.
     */
    protected void onCreate(final File file) {
        // Set Content View.
        setContentView(R.layout.content_activity);
        title=(TextView)findViewById(R.id.titleName);
        title.setText(titleName);
        // Init Document
        initDocument(file);

        // Init Views
        initViews();

        // Bind View to Container
        bindViewToContainer();

        // Check Encrypted
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Posting with zero delay runs this check after onCreate has returned; an
                    // IOException logs the error and closes the activity.
                    final boolean encrypted = docViewController.checkEncrypted(file);
                    if (encrypted) {
                        requestPasswordAndLoadFile();
                    } else {
                        loadDocument(null);
                    }
                } catch (IOException e) {
                    Log.e(getPackageName(), "检查文件加密出错", e);
                    finish();
                }
            }
        }, 0);
    }

    /**
     * The document view is destroyed before super.onDestroy; the end report's response is ignored
     * by an empty handler.
     */
    @Override
    protected void onDestroy() {
        // 销毁文档视图
        if (docView != null) docView.destroy();
        super.onDestroy();

        NetEngine.end(getApplicationContext(),courseInfoId,treeId,resourceInfoId,new AsyncHttpResponseHandler());
    }

    /**
     * The extension is lower-cased with Locale.US, so "Report.PDF" becomes "report.pdf" and gets
     * the PDF view. docView is assigned only for the listed extensions, so the file name must end
     * in one of them before getController is called.
     */
    protected void initDocument(File file) {
        // create document view
        final String fileLowCaseName = file.getName().toLowerCase(Locale.US);
            if (fileLowCaseName.endsWith(".txt")
                || fileLowCaseName.endsWith(".doc")
                || fileLowCaseName.endsWith(".docx")) {
            docView = DocumentViewFactory.newWordView(this);
        } else if (fileLowCaseName.endsWith(".xls")
                || fileLowCaseName.endsWith(".xlsx")) {
            docView = DocumentViewFactory.newSpreadsheetView(this);
        } else if (fileLowCaseName.endsWith(".ppt")
                || fileLowCaseName.endsWith(".pptx")) {
            docView = DocumentViewFactory.newPresentationView(this);
        } else if (fileLowCaseName.endsWith(".pdf")) {
            docView = DocumentViewFactory.newPDFView(this);
        }
        // Must set the controller instance
        docViewController = docView.getController();

        // Scroll and scale listeners are added only for non-PDF views, and both only write to the
        // log.
        if (!fileLowCaseName.endsWith(".pdf")) {
            // Add page scroll listener
            docViewController.setPageScrollListener(new DocumentViewController.PageScrollListener() {
                @Override
                public void onPageScolled(boolean isEnd) {
                    Log.i(LOG_TAG, "Page scrolled. State : " + isEnd);
                }
            });
            // Add page scale listener
            docViewController.setPageScaleListener(new DocumentViewController.PageScaleListener() {
                @Override
                public void onPageScaleChanged() {
                    Log.i(LOG_TAG, "Page scale changed.");
                }
            });
        }
    }

    /**
     * Each toolbar button passes straight to the controller, except copy, which shows whatever
     * copyTextInternal returns in a toast.
     */
    protected void initViews() {
        contentContainer = (LinearLayout) findViewById(R.id.content_container);
        // Zoom In
        findViewById(R.id.control_zoom_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                docViewController.zoomIn();
            }
        });
        // Zoom Out
        findViewById(R.id.control_zoom_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                docViewController.zoomOut();
            }
        });
        // Goto Top
        findViewById(R.id.control_goto_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                docViewController.goToTop();
            }
        });
        // Goto Bottom
        findViewById(R.id.control_goto_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                docViewController.goToBottom();
            }
        });
        // Copy Text
        findViewById(R.id.control_copy_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String result = copyTextInternal();
                Toast.makeText(BaseDocumentActivity.this, result, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * contentContainer is found in initViews, so that must run before this.
     */
    protected void bindViewToContainer() {
        final View view = docView.asView();
        contentContainer.addView(view);
    }

    /**
     * The input is masked. Open passes the entered text, which may be empty, to loadDocument, and
     * Cancel closes the activity.
     */
    private void requestPasswordAndLoadFile() {
        final EditText passwordEdit = new EditText(this);
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        new AlertDialog.Builder(this)
                .setTitle("Please input the password:")
                .setView(passwordEdit)
                .setPositiveButton("Open", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadDocument(passwordEdit.getText().toString());
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    /**
     * password is null when the file is not encrypted. Each listener callback wraps its UI work in
     * runOnUiThread, so toasts, progress and finish run on the main thread whatever thread calls
     * them.
     */
    protected void loadDocument(final String password) {
        final LoadListener loadListener = new LoadListener() {
            @Override
            public void onWrongPassword() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BaseDocumentActivity.this, "Incorrect password.", Toast.LENGTH_SHORT).show();
                        // A wrong password closes the activity without deleting the file, unlike
                        // onError.
                        finish();
                    }
                });
            }

            @Override
            public void onProgressChanged(final int progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The window's progress scale runs from 0 to 10000, which is why
                        // completion sets 10000.
                        setProgress(progress);
                    }
                });
            }

            @Override
            public void onError(String msg, Throwable e) {
                Log.e(getPackageName(), msg, e);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BaseDocumentActivity.this, "Load fail.", Toast.LENGTH_SHORT).show();
                        finish();
                        //加载失败，删除文件及缓存
                        if(file!=null&&file.exists()){
                            file.delete();
                        }
                    }
                });
            }

            @Override
            public void onDocumentLoaded() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setProgress(10000);
                        // Calls the subclass hook only after the progress bar is full, on the UI
                        // thread.
                        BaseDocumentActivity.this.onDocumentLoaded();
                    }
                });
            }
        };
        docViewController.loadFile(password, loadListener);
    }

    /**
     * The View parameter matches a layout onClick handler. onBackPressed already deletes the file
     * and finishes, so the check below finds nothing left to delete in that case.
     */
    public void Bt_re(View v){
        onBackPressed();
        //返回时直接删除临时文件及缓存
        if(file!=null&&file.exists()){
            file.delete();
        }
        finish();
    }

    //监听Back键按下事件
    @Override
    public void onBackPressed() {

        // The temporary file is removed on every back press, so a fresh copy must be supplied the
        // next time the activity opens.
        super.onBackPressed();
        //返回时直接删除临时文件及缓存
        if(file!=null&&file.exists()){
            file.delete();
        }
        finish();
    }



    /**
     * This is the default text shown by the copy button; subclasses that support copying override
     * it.
     */
    protected String copyTextInternal() {
        return "(Unsupported Opearation)";
    }

    /**
     * Empty hook that subclasses override to act once loading completes.
     */
    protected void onDocumentLoaded() {
    }
}
