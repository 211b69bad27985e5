/*
 * Shows one forum reply in detail. On creation it reads the board and post IDs from the launching
 * intent and requests the reply with the current course ID. It then fills the header, author row,
 * HTML body and counters from the first element of the returned JSON array, rendering the body in
 * a WebView through WebBigImageUtil. When the reply has an attachment URL, tapping the attachment
 * label asks for confirmation and passes the file to the system DownloadManager. A completion
 * receiver, registered on the first download and unregistered in onDestroy, reports the state of
 * the latest download with a toast.
 */
package com.teltarel.ui.newActivity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltarel.AgentApplication;
import com.teltarel.R;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.model.ViewTheReplyBean;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.DpPxUtils;
import com.teltarel.util.FileUtils;
import com.teltarel.util.HttpHelp;
import com.teltarel.util.ImageLoder;
import com.teltarel.util.WebBigImageUtil;
import com.teltarel.widget.CircleImageView;
import com.teltarel.widget.NewWidget.HeaderView;
import com.teltarel.widget.NewWidget.ICCDialog;
import com.teltarel.widget.NewWidget.LoadingDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lzy.okgo.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ViewTheReplyActivity extends BaseFragmentActivity {

    private CircleImageView imgHead;
    private TextView tvName, tvTime;
    private WebView webView;
    private TextView tvEnclosure, tvAnswerNum, tvBrowseNum;
    private LinearLayout menuLayout;
    private ViewTheReplyBean viewTheReplyBean;
    /**
     * Both IDs come from intent extras and are sent as query parameters. A missing extra puts a
     * null value in the request map.
     */
    private String discussionBoardsId, forumPostsId;
    /**
     * Assigned in downloadFile before the receiver is registered, so checkDownloadStatus, which
     * runs only from that receiver, sees it set.
     */
    DownloadManager downloadManager;
    /**
     * Holds the ID of the most recent enqueue only. Each new download overwrites it, so earlier
     * downloads are no longer checked.
     */
    private long downloadId;
    /**
     * Keeps registration and unregistration to one each per activity, however many attachments are
     * downloaded.
     */
    private boolean receiverRegistered;
    private LoadingDialog loadingDialog;
    private HeaderView headerview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        discussionBoardsId = getIntent().getStringExtra("discussionBoardsId");
        forumPostsId = getIntent().getStringExtra("forumPostsId");
        setContentView(R.layout.view_the_reply_activity);
        // initView must run first, because initHead and getData use headerview and loadingDialog,
        // which it assigns.
        initView();
        initHead();
        getData();
    }


    /**
     * Shows the loading dialog for the duration of the request. Both the success path and the
     * error path dismiss it.
     */
    private void getData() {
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("courseInfoId", AgentApplication.courseInfoId);
        map.put("discussionBoardsId", discussionBoardsId);
        map.put("forumPostsId", forumPostsId);
        HttpHelp._get(this, ClientHelper.NEW_DETAIL_REPOST, map, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                loadingDialog.dismiss();
                // The response is parsed as a JSON array, and only element 0 is mapped to
                // ViewTheReplyBean. Any further elements are ignored.
                JSONArray jsonArray = JSON.parseArray(s);
                viewTheReplyBean = JSON.parseObject(jsonArray.getString(0), ViewTheReplyBean.class);
                bindData();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                loadingDialog.dismiss();
            }
        });
    }

    private void initView() {
        loadingDialog = new LoadingDialog(this);
        imgHead = (CircleImageView) findViewById(R.id.img_head);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvTime = (TextView) findViewById(R.id.tv_time);
        webView = (WebView) findViewById(R.id.webView);
        tvEnclosure = (TextView) findViewById(R.id.tv_enclosure);
        tvAnswerNum = (TextView) findViewById(R.id.tv_answer_num);
        tvBrowseNum = (TextView) findViewById(R.id.tv_browse_num);
        menuLayout = (LinearLayout) findViewById(R.id.menu_layout);
        headerview = (HeaderView) findViewById(R.id.headerview);
    }

    private void initHead() {
        headerview.setTitle("原回复");
        headerview.bindOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btn_left) {
                    ViewTheReplyActivity.this.finish();
                }
            }
        });
    }

    private void bindData() {
        ImageLoder.centerCropUrl(this, viewTheReplyBean.getNewForumPosts().getPersonPictureUrl(), imgHead);
        tvName.setText(viewTheReplyBean.getNewForumPosts().getTrueName());
        tvTime.setText(viewTheReplyBean.getNewForumPosts().getCreateTime());
        // The post body and the replaced-user text go to WebBigImageUtil, with "12" passed as its
        // bgColor argument.
        loadWebView(this, webView, viewTheReplyBean.getNewForumPosts().getPostContent(), viewTheReplyBean.getNewForumPosts().getReplaceUser(), "12");
        // The attachment row is shown only for a non-empty URL. The click handler reads the URL
        // and name from the bean at click time.
        if (!TextUtils.isEmpty(viewTheReplyBean.getNewForumPosts().getForumAttachmentUrl())) {
            tvEnclosure.setVisibility(View.VISIBLE);
            tvEnclosure.setText("附件：" + viewTheReplyBean.getNewForumPosts().getForumAttachmentName());
            tvEnclosure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDownload(viewTheReplyBean.getNewForumPosts().getForumAttachmentUrl(),
                            viewTheReplyBean.getNewForumPosts().getForumAttachmentName());
                }
            });
        } else {
            tvEnclosure.setVisibility(View.GONE);
        }

        // Both counters are shown by string concatenation, so a null value appears as the text
        // "null".
        tvAnswerNum.setText("回复数：" + viewTheReplyBean.getNewForumPosts().getPostReplyNumber());
        tvBrowseNum.setText("浏览数：" + viewTheReplyBean.getNewForumPosts().getScanNumber());
    }

    private void loadWebView(Context mContext, WebView mWebView, String content, String replaceUser, String bgColor) {
        WebBigImageUtil.initWebView(mContext, mWebView, content, replaceUser, bgColor);

    }

    /**
     * Builds the WebView directly with JavaScript enabled. After each page finishes,
     * setWebImageClick wires image taps to the bridge object registered here under the name
     * "jsCallJavaObj".
     */
    private void initWebView(WebView webView, String replaceUser, String content) {

        WebSettings settings = webView.getSettings();
        webView.setWebChromeClient(new WebChromeClient());
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");

        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                setWebImageClick(view);

            }


        });

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getWidth();
        DpPxUtils.dip2px(this, 100);


        // The HTML is rewritten by getNewContent before loading, so images are size-capped and the
        // optional user label is prepended.
        webView.loadDataWithBaseURL(null, getNewContent(replaceUser, content), "text/html", "utf-8", null);
        webView.addJavascriptInterface(new JsCallJavaObj() {
            // The annotation is what exposes this method to page JavaScript on API 17 and later.
            // It opens PhotoViewActivity with the tapped image's src as "path".
            @JavascriptInterface
            public void showBigImg(String src) {
                Intent intent = new Intent(ViewTheReplyActivity.this, PhotoViewActivity.class);
                intent.putExtra("path", src);
                startActivity(intent);
            }
        }, "jsCallJavaObj");

    }


    /**
     * 让html界面上的图片在点击时弹出一个大图浏览功能
     */
    private void setWebImageClick(WebView webView) {
        // Runs after the page has loaded, so all img elements exist. It sets each one's onclick to
        // call jsCallJavaObj.showBigImg with that image's src, which must match the bridge name.
        webView.loadUrl("javascript:(function(){" +
                "var imgs=document.getElementsByTagName(\"img\");" +
                "for(var i=0;i<imgs.length;i++){" +
                "imgs[i].onclick=function(){" +
                "window.jsCallJavaObj.showBigImg(this.src);" +
                "}}})()");
    }

    private interface JsCallJavaObj {
        void showBigImg(String src);
    }


    /**
     * When replaceUser is non-empty, a colored span is prepended. For example, "Tom" with
     * "<p>hi</p>" becomes a span holding Tom followed by the paragraph. Jsoup then wraps the
     * fragment in a full html/head/body document, and that whole document is returned as a string.
     */
    public static String getNewContent(String replaceUser, String htmltext) {
        if (!TextUtils.isEmpty(replaceUser)) {
            String htmlString = "<span style='color:#009cff'>"+replaceUser+"</span>";
            htmltext = htmlString + htmltext;
        }
        Document doc = Jsoup.parse(htmltext);
        Elements elements = doc.getElementsByTag("img");
        for (Element element : elements) {
            element.attr("width", "auto").attr("height", "auto");

            element.attr("max-height", "150").attr("max-width", "30%");
            // This overwrites any inline style the image already had, capping its height at 150
            // and its width at 30% of the container.
            element.attr("style", "width: auto; height: auto; max-height:150;max-width:30%;");
        }

        return doc.toString();
    }

    /**
     * Nothing is downloaded unless the user presses the confirm button in the dialog.
     */
    public void onDownload(final String url, final String fileName) {
        final ICCDialog iccDialog = new ICCDialog(this);
        iccDialog.setTitle("提示");
        iccDialog.setMessage("下载附件？");
        iccDialog.setYesOnclickListener("确认", new ICCDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                downloadFile(url, fileName);

            }
        });
        iccDialog.show();

    }

    private void downloadFile(String url, String fileName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The file is saved in the public external directory returned by FileUtils, under a name
        // reduced to its last path element.
        request.setDestinationInExternalPublicDir(FileUtils.getFileDownloadPath(), attachmentFileName(fileName));
        // Each call enqueues a new download, so tapping the attachment twice downloads it twice.
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        downloadId = downloadManager.enqueue(request);
        // The completion broadcast covers every download, so a single registration serves all
        // later calls.
        if (!receiverRegistered) {
            registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            receiverRegistered = true;
        }
    }


    /**
     * Keeps only the final path element, so "a/b/report.pdf" becomes "report.pdf". A bare "." or
     * ".." becomes "_" or "__", and null stays null.
     */
    private static String attachmentFileName(String fileName) {
        if (fileName == null) {
            return null;
        }
        String name = new File(fileName).getName();
        if (name.equals(".") || name.equals("..")) {
            name = name.replace('.', '_');
        }
        return name;
    }

    /**
     * Queries DownloadManager for downloadId only. Because the completion broadcast is not
     * filtered by ID, any finished download triggers a check of the latest enqueued one.
     */
    private void checkDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor c = downloadManager.query(query);
        // With no matching row, for example after the download was removed, no toast is shown.
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                // Paused, pending and running states are ignored; only success and failure produce
                // a toast.
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    Toast.makeText(ViewTheReplyActivity.this, "下载完成，请到手机根目录" + FileUtils.getFileDownloadPath() + "文件夹下查看", Toast.LENGTH_SHORT).show();
                    break;
                case DownloadManager.STATUS_FAILED:
                    Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
        // The cursor is closed whether or not a row was found.
        c.close();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkDownloadStatus();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        if (receiverRegistered) {
            unregisterReceiver(receiver);
            receiverRegistered = false;
        }
    }
}
