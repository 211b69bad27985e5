/*
 * Groups stateless helpers: connectivity checks through ConnectivityManager, Base64 decoding to a
 * UTF-8 string, and builders of Intents that open resource screens. The Intent builders only fill
 * extras; the caller starts the activity and must handle a null result, which each builder returns
 * for input it cannot serve. The five-argument openFile delegates to the three-argument one, which
 * picks the screen from the file suffix.
 */
package com.teltarel.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.teltarel.ui.SpreadsheetActivity;
import com.teltarel.ui.WordActivity;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * 网络状态检查、Base64解码、打开资源的Intent
 */
public class MobileSystemHelper {

    private static final String TAG = "com.teltarel.util.MobileSystemHelper";

    /**
     * 是否有可用网络
     */
    public static boolean isConnect(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service is reported as no connection.
        if (manager == null) {
            return false;
        }
        // Looks only at the current default network, whatever its type.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 移动网络是否连接
     */
    public static boolean isMobileConnected(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * WIFI是否连接
     */
    public static boolean isWifiConnected(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_WIFI);
    }

    private static boolean isConnected(Context context, int type) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Each type is checked on its own, independent of which network is the default.
        NetworkInfo info = manager.getNetworkInfo(type);
        return info != null && info.isConnected();
    }

    /**
     * Base64解码
     */
    public static String base64decoString(String str) {
        try {
            // Malformed input makes decode throw IllegalArgumentException; the input is logged and
            // an empty string returned, so callers cannot tell bad input from empty input.
            return new String(Base64.decode(str, Base64.DEFAULT), "UTF-8");
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Base64解码失败：" + str);
            return "";
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * 播放（查看）资源的Intent
     *
     * @param resFileUrl     资源文件的路径，按后缀决定播放方式
     * @param title          资源名称
     * @param resourceInfoId 资源ID
     * @param abstractText   资源描述
     * @param url            播放地址（本地文件或服务器地址），为空时返回null
     */
    public static Intent getResourcePlayerIntent(Context context, Class<?> cls, String resFileUrl,
                                                 String title, String resourceInfoId,
                                                 String abstractText, String url) {
        // A null or empty url gives null rather than an Intent.
        if (url == null || url.length() == 0) {
            return null;
        }
        // cls chooses the screen; the other arguments are only passed along as extras.
        Intent intent = new Intent(context, cls);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("resourceInfoId", resourceInfoId);
        // The keys differ from the parameter names: resFileUrl is stored under end and
        // abstractText under MS.
        bundle.putString("end", resFileUrl);
        bundle.putString("MS", abstractText);
        bundle.putString("title", title);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * 用文档阅读界面打开本地文件
     */
    public static Intent openFile(Context context, String resourceInfoId, String path,
                                  String descript, String title) {
        Intent intent = openFile(context, path, title);
        // resourceInfoId is added only when the path had a supported suffix; otherwise the null is
        // passed on.
        if (intent != null) {
            intent.putExtra("resourceInfoId", resourceInfoId);
        }
        return intent;
    }

    /**
     * Word (.doc .docx .txt) opens in WordActivity, Excel (.xls .xlsx) in SpreadsheetActivity;
     * any other file gives null.
     */
    public static Intent openFile(Context context, String path, String title) {
        if (path == null) {
            return null;
        }
        // Lower-casing with Locale.US makes the suffix test case-insensitive in every device
        // locale; for example, REPORT.DOCX opens in WordActivity.
        String name = path.toLowerCase(Locale.US);
        Class<?> cls;
        if (name.endsWith(".doc") || name.endsWith(".docx") || name.endsWith(".txt")) {
            cls = WordActivity.class;
        } else if (name.endsWith(".xls") || name.endsWith(".xlsx")) {
            cls = SpreadsheetActivity.class;
        } else {
            Log.e(TAG, "不支持打开的文件：" + path);
            return null;
        }
        Intent intent = new Intent(context, cls);
        intent.putExtra("EXTRA_FILE_NAME", path);
        intent.putExtra("EXTRA_TITLE_NAME", title);
        return intent;
    }
}
