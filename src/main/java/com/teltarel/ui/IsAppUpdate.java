/*
 * Asks the update server whether a newer build exists and, if so, downloads and installs it.
 * checkAppVersion sends the installed version name, parses the first entry of the returned JSON
 * array into Update, and shows a dialog. A forced update downloads behind a blocking progress
 * dialog in forceUpdate; an optional one goes through isCheckDialog and getApp, with progress in a
 * notification whose click pauses the download. Both paths share the url, path, handler and result
 * fields, which a successful check must fill first, and both end in installApk, which opens the
 * installer only for an APK with this app's package name and signatures.
 */
package com.teltarel.ui;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.teltarel.R;
import com.teltarel.model.Update;
import com.teltarel.util.ClientHelper;
import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 此类是检查App版本，是否需要更新
 */

public class IsAppUpdate {

    /**
     * 上下文
     */
    private Context context;

    /**
     * 工具类的实例
     */
    private static IsAppUpdate isAppUpdate;

    /**
     * 此变量用于应对网络请求时间过长时，用户多次点击出现多次下载同一个App的问题
     */
    public static Boolean isUpdate = false;


    /**
     * 是否强制更新
     */
    public static boolean mustUpdate = false;


    /**
     * 后台下载句柄
     */
    private HttpHandler handler;

    /**
     * 通知管理
     */
    private NotificationManager mNotificationManager;

    private NotificationCompat.Builder mBuilder;//系统消息

    private boolean isPause = false;

    private int progress = 0;//下载进度

    /**
     * Fixed id, so every notify and cancel call below targets the same single notification.
     */
    private int notifyId = 2016050514;

    /**
     * 文件路径
     */
    private String path = "";
    /**
     * Target file. delApk and the "already exists" branches set it to path, a successful download
     * replaces it with the library's file, and installApk reads it.
     */
    private File result;

    /**
     * 使用httpUtils下载需要的参数
     */
    private String url = "";
    /**
     * Compared with the download library's failure message. An exact match is taken to mean the
     * file at path is already complete, so it goes to installation instead of an error.
     */
    private String downloaded = "maybe the file has downloaded completely";


    /**
     * 广播监听
     * 点击通知栏时暂停后台下载
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        // Receives the "Version_xz" broadcast sent by the notification's PendingIntent and pauses
        // the current download if it is not already paused. It is registered only in
        // isCheckDialog, and nothing here resumes the download.
        @Override
        public void onReceive(Context context, Intent arg1) {
            String action = arg1.getAction();
            if (!handler.isPaused()) {
                handler.pause();
            }
            action.equals("Version_xz");
        }
    };

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public IsAppUpdate(Context context) {
        this.context = context;
    }

    /**
     * 创建工具类的实例
     *
     * @param context 上下文
     * @return 工具类的实例
     */
    public static IsAppUpdate getInstance(Context context) {
        // Both branches build a new object, so every call returns a fresh instance bound to the
        // given context and replaces the stored one.
        if (isAppUpdate == null) {
            isAppUpdate = new IsAppUpdate(context);
        } else {
            isAppUpdate = null;
            isAppUpdate = new IsAppUpdate(context);
        }
        return isAppUpdate;
    }

    /**
     * 检查App更新
     */
    public void checkAppVersion() {
        // Defaults differ: the no-argument form toasts when nothing is new, while the
        // callback-only form stays silent.
        checkAppVersion(true);
    }

    /**
     * 检查App更新
     *
     * @param toastResult 当没有新版本时，是否提示
     */
    public void checkAppVersion(boolean toastResult) {
        checkAppVersion(toastResult, null);
    }

    /**
     * 检查App更新
     *
     * @param callBack 回调接口
     */
    public void checkAppVersion(ICallBack callBack) {
        checkAppVersion(false, callBack);
    }

    /**
     * 检查App更新
     *
     * @param callBack 回调接口
     */
    public void checkAppVersion(final boolean toastResult, final ICallBack callBack) {
        RequestParams params = new RequestParams();
        // The server gets the package id, the platform and the installed version name as query
        // parameters.
        params.addQueryStringParameter("packageId", "com.teltarel");
        params.addQueryStringParameter("device", "android");
        params.addQueryStringParameter("version", getVersionName(context));
        HttpUtils http = new HttpUtils();
        // The library may serve this response from its cache for up to 10 seconds, so repeated
        // checks within that window may not reach the server.
        http.configCurrentHttpCacheExpiry(10 * 1000);
        http.send(HttpRequest.HttpMethod.GET, ClientHelper.CHECK_APP, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // Shows the library's message and still signals the end of the check to the
                // caller.
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                if (callBack != null) {
                    callBack.checkEnd();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String json = arg0.result.toString();
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    // Only the first array element is read. An empty array makes get(0) throw a
                    // JSONException, which is caught below.
                    Update update = JSON.parseObject(jsonArray.get(0).toString(), Update.class);
                    // 检查版本更新
                    mustUpdate = update.getMustUpdate();
                    url = update.getUrl();
                    // Set on each successful check. forceUpdate and getApp both delete and
                    // download to this path, so they depend on a check having run first.
                    path = Environment.getExternalStorageDirectory() + "/aikecheng/icc.apk/";
                    int type = update.getType();
                    // Type 1 leads to the update dialog; any other value is treated as "no new
                    // version".
                    if (type == 1) {
                        // Two guards against a second download. isUpdate covers a notification
                        // download started by getApp, and the handler state covers any download
                        // still loading. Either guard only toasts and ends the check.
                        if (isUpdate) {
                            Toast.makeText(context, "正在下载最新版本安装包...", Toast.LENGTH_SHORT).show();
                            if (callBack != null) callBack.checkEnd();
                            return;
                        }
                        if (handler != null && handler.getState() == HttpHandler.State.LOADING) {
                            Toast.makeText(context, "正在下载最新版本安装包...", Toast.LENGTH_SHORT).show();
                            if (callBack != null) callBack.checkEnd();
                            return;
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        // Back cannot dismiss the dialog, so for a forced update, which has no
                        // negative button, the positive button is the only way out.
                        builder.setCancelable(false);
                        builder.setTitle("更新提示");
                        builder.setMessage(update.getContent());
                        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The forced path does not call checkEnd, so a caller waiting on
                                // the callback gets no signal once a forced download starts.
                                if (mustUpdate) {
                                    forceUpdate();
                                } else {
                                    isCheckDialog();
                                    if (callBack != null) {
                                        callBack.checkEnd();
                                    }
                                }
                            }
                        });
                        if (!mustUpdate) {
                            builder.setNegativeButton("以后再说",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.cancel();
                                            if (callBack != null) {
                                                callBack.checkEnd();
                                            }
                                        }
                                    });
                        } else {
                            Log.e("", "有新版本需要强制更新");
                        }
                        builder.show();
                    } else {
                        if (toastResult) {
                            Toast.makeText(context, "暂无新版本", Toast.LENGTH_SHORT).show();
                        }
                        if (callBack != null) {
                            callBack.checkEnd();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callBack != null) callBack.checkEnd();
                }
            }
        });
    }

    /**
     * 强制更新
     */
    public void forceUpdate() {
        // Shows a horizontal progress dialog that cannot be cancelled, deletes any earlier file at
        // path, and downloads url there. Installation starts from onSuccess or from the "already
        // downloaded" failure case.
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle("温馨提示");
        dialog.setMessage("正在下载...");
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.show();
        dialog.setCancelable(false);

        delApk();//删除旧的Apk文件
        HttpUtils http = new HttpUtils();
        // 执行下载操作
        handler = http.download(url, path, true, false,
                new RequestCallBack<File>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                        // Dividing as a double keeps the fraction: current 3 MB of a 12 MB total
                        // gives 100 × 0.25 = 25, whereas integer current/total would stay 0 until
                        // the download finishes.
                        dialog.setProgress((int) (100 * (current / (double) total)));
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dialog.dismiss();
                        if (downloaded.equals(msg)) {
                            Toast.makeText(context, "文件已存在！", Toast.LENGTH_SHORT).show();
                            result = new File(path);
                            installApk();
                        } else {
                            // The toast reports the last progress set on the dialog, which can
                            // still be read after dismiss.
                            Toast.makeText(context, "下载失败, 进度" + dialog.getProgress()
                                    + "%，请检查网络或应用读写存储权限！", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> arg0) {
                        result = arg0.result;
                        dialog.dismiss();
                        // 执行安装操作
                        installApk();
                    }
                });
    }

    /**
     * 弹出可自己取消更新的方法
     */
    public void isCheckDialog() {
        // 初始化系统消息
        mNotificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        // Registers on the application context so the receiver is not tied to one activity;
        // getApp's end callbacks unregister it from the same context. The manager, receiver and
        // builder must exist before getApp runs, because its callbacks call showProgressNotify and
        // setNotify.
        IntentFilter filter = new IntentFilter();
        filter.addAction("Version_xz");
        context.getApplicationContext().registerReceiver(myBroadcastReceiver, filter);
        mBuilder = new NotificationCompat.Builder(context);
        mBuilder
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setOngoing(true).setSmallIcon(R.drawable.iccflogo);
        Intent i = new Intent("Version_xz");
        // 为了响应后台点击事件
        PendingIntent pi = PendingIntent.getBroadcast(context, 1, i, PendingIntent.FLAG_UPDATE_CURRENT);
        // Tapping the ongoing notification sends "Version_xz" to myBroadcastReceiver, which pauses
        // the download.
        mBuilder.setContentIntent(pi);

        getApp();
    }

    /**
     * 下载新版app
     */
    public void getApp() {
        // Set before the request so that a check made while this download runs hits the isUpdate
        // guard; both end callbacks reset it.
        isUpdate = true;
        delApk();//删除旧的Apk文件
        HttpUtils http = new HttpUtils();
        // 执行下载操作
        handler = http.download(url, path, true, false,
                new RequestCallBack<File>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgressNotify();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                        // Computes two percentages from the same values: double division for the
                        // bar and integer division for the text. For example, 1536 of 4096 bytes
                        // gives 37.5, shown as 37 and "37%".
                        setNotify((int) (100 * (current / (double) total)), (int) ((current * 100) / total) + "%");
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (downloaded.equals(msg)) {
                            Toast.makeText(context, "文件已存在！", Toast.LENGTH_SHORT).show();
                            result = new File(path);
                            installApk();
                            mNotificationManager.cancel(notifyId);
                        } else {
                            mBuilder.setContentTitle("下载失败").setContentText(
                                    "进度:").setOngoing(false);
                            mNotificationManager.notify(notifyId, mBuilder.build());
                            Toast.makeText(context, "网络错误！", Toast.LENGTH_SHORT).show();
                        }
                        isUpdate = false;
                        // Unregistered on failure and on success alike, matching the one
                        // registration in isCheckDialog.
                        context.getApplicationContext().unregisterReceiver(myBroadcastReceiver);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> arg0) {
                        result = arg0.result;
                        isUpdate = false;
                        context.getApplicationContext().unregisterReceiver(myBroadcastReceiver);
                        installApk();
                        mBuilder.setContentTitle("下载完成");
                        mNotificationManager.notify(notifyId, mBuilder.build());

                        // The "complete" state is posted and then removed at once, so the
                        // notification disappears once installation has been launched.
                        mNotificationManager.cancel(notifyId);
                    }
                });
    }

    /**
     * 创建通知栏
     */
    public void showProgressNotify() {
        // Starts the bar at the progress field, which stays 0 because setNotify uses its parameter
        // instead.
        mBuilder.setContentTitle("正在下载").setContentText("进度:")
                .setTicker("开始下载");
        mBuilder.setProgress(100, progress, false);
        mNotificationManager.notify(notifyId, mBuilder.build());
    }

    /**
     * 在通知栏显示下载进度
     *
     * @param progress 进度
     * @param des      所占比例
     */
    public void setNotify(int progress, String des) {
        // The bar maximum is 100, so callers pass a percentage.
        mBuilder.setProgress(100, progress, false);
        mBuilder.setContentText("正在下载:" + des);
        mNotificationManager.notify(notifyId, mBuilder.build());
    }

    /**
     * 删除已经存在的APK文件
     */
    private void delApk() {
        // Points result at the fixed path and deletes any file there, so each download starts with
        // an empty target.
        result = new File(path);
        if (result == null) {
            return;
        }
        if (!result.exists()) {
            return;
        }
        result.delete();
    }

    /**
     * 安装新的APK文件
     */
    private void installApk() {
        if (result == null) {
            return;
        }
        if (!result.exists()) {
            return;
        }
        // A file with another package name or other signatures is deleted instead of installed.
        if (!isSignedLikeInstalledApp(result)) {
            result.delete();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + result.toString()),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 检查APK文件的包名与签名是否与当前应用一致
     */
    private boolean isSignedLikeInstalledApp(File apk) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(apk.getAbsolutePath(),
                PackageManager.GET_SIGNATURES);
        // getPackageArchiveInfo returns null for a file it cannot parse; that case is rejected
        // here together with a different package name.
        if (archiveInfo == null || !context.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = packageManager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the two signature arrays element by element in order, so both
            // must have the same count and matching entries. An empty or missing list from the
            // archive is rejected.
            return archiveInfo.signatures != null && archiveInfo.signatures.length > 0
                    && installedInfo.signatures != null
                    && Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    // 获取版本号
    public static int getVersionCode(Context context) {
        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo.versionCode;
    }

    // 获取版本号名称
    public static String getVersionName(Context context) {
        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Supplies the version query value for checkAppVersion.
        return packageInfo.versionName;
    }

    /**
     * 检查更新回调
     */
    public interface ICallBack {
        /**
         * Called on request failure, on JSON errors, on the "no new version" result, on both
         * download guards and after either optional-update button; it is not called when a forced
         * update starts.
         */
        public void checkEnd();
    }
}
