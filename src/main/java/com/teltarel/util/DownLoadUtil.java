/*
 * Downloads a file into a local folder and reports the outcome as an IDownLoadCallback status
 * code. The public method checks its arguments, creates the folder and derives the local file name
 * from the URL. It then either reports an existing file at once or starts DownLoadAsyncTask. That
 * thread fetches the body with Apache HttpClient, writes it only on HTTP 200, and reports success
 * whenever the target file exists afterwards.
 */
package com.teltarel.util;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 资源下载（文件）工具类
 */
public class DownLoadUtil {

    private static final String TAG = "com.teltarel.util.DownLoadUtil";

    /**
     * 使用相对路径(ICourseFiles/)下载文件
     *
     * @param savePath
     * @param downloadUrl
     * @param caller
     */
    public static void download(String savePath, String downloadUrl, IDownLoadCallback caller) {
        download(savePath, downloadUrl, caller, false);
    }

    /**
     * 下载文件
     *
     * @param savePath    文件保存路径
     * @param downloadUrl 文件路径,不带子目录的项目文件目录(默认相对路径见ImagerUtils)
     * @param caller      下载结果回调
     * @param fullpath    是否是完整路劲,false- 提供的是相对路劲
     */
    public static void download(String savePath, String downloadUrl, IDownLoadCallback caller,
                                boolean fullpath) {
        if (savePath == null) {
            if (caller != null) {
                caller.completed(IDownLoadCallback.FAIL_SAVE_PATH_NULL, null, null);
            }
            return;
        }

        if (downloadUrl == null) {
            if (caller != null) {
                caller.completed(IDownLoadCallback.FAIL_DOWNLOADURL_NULL, null, null);
            }
            return;
        }
        // 创建文档保存的文件夹
        File dirFile = new File(savePath);
        // mkdirs runs only when the folder is missing, and a false result from it ends the call
        // with FAIL_CREATE_FOLDER.
        if (!dirFile.exists() && !dirFile.mkdirs()) {
            if (caller != null) {
                caller.completed(IDownLoadCallback.FAIL_CREATE_FOLDER, null, null);
            }
            return;
        }

        // 补全文档地址
        String downloadPath = null;
        // With fullpath the URL is used as given. Either way, the text after the last '/' becomes
        // the local name, so ".../ICourseFiles/a/b.pdf" saves as savePath/b.pdf.
        if (fullpath)
            downloadPath = downloadUrl;
        else
            downloadPath = ClientHelper.SERVER_HOST + "ICourseFiles/" + downloadUrl;
        // 获取文件名称
        String FileName = downloadPath.substring(downloadPath.lastIndexOf("/") + 1);
        // 创建文件
        File targetFile = new File(savePath + File.separator + FileName);
        // 判断是否存在文件
        if (targetFile.exists()) {
            // A file with that name already in savePath is reported as SUCCESS without any
            // request, so an existing copy is never fetched again.
            if (caller != null) {
                caller.completed(IDownLoadCallback.SUCCESS, targetFile.getAbsolutePath(), null);
            }
        } else {
            // 开启异步下载线程
            DownLoadAsyncTask downLoadAsyncTask = new DownLoadAsyncTask(caller, targetFile,
                    downloadPath);
            // Returns right after starting the thread; the callback then fires on that background
            // thread, not on the caller's.
            downLoadAsyncTask.start();
            Log.i(TAG, "正在下载资源文件，" + FileName);
        }
    }

    /**
     * 异步线程下载资源文件
     */
    private static class DownLoadAsyncTask extends Thread {

        private IDownLoadCallback callBack;
        private File resultFile;
        /**
         * Stays 0 until a response status is read, which later separates failures that got no
         * response from those that did.
         */
        private int responseCode = 0;
        private String resourceUrl;

        public DownLoadAsyncTask(IDownLoadCallback callBack, File resultFile, String resourceUrl) {
            this.callBack = callBack;
            this.resultFile = resultFile;
            this.resourceUrl = resourceUrl;
        }

        @Override
        public void run() {
            if (resultFile != null && resourceUrl != null) {
                FileOutputStream fos = null;
                try {
                    HttpGet httpGet = new HttpGet(resourceUrl);
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    HttpResponse response = httpClient.execute(httpGet);
                    // The whole body is read into a byte array before the status is checked.
                    byte[] b = EntityUtils.toByteArray(response.getEntity());
                    responseCode = response.getStatusLine().getStatusCode();
                    // 下载文件
                    if (responseCode == HttpStatus.SC_OK) {
                        // Only a 200 response writes the file, overwriting it from the start;
                        // other statuses leave no file, which the result check below reports as a
                        // failure.
                        fos = new FileOutputStream(resultFile, false);
                        fos.write(b);
                        fos.flush();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // 下载出错，删除文件
                    if (resultFile != null && resultFile.exists()) {
                        // Removes anything written before the exception so that a broken file is
                        // not later taken as a finished download.
                        resultFile.delete();
                    }
                } finally {
                    if (fos != null) {
                        // 关闭文件流
                        try {
                            fos.close();
                        } catch (Exception e) {
                            // 忽略
                        }
                    }
                }
            }
            // 返回下载结果
            if (callBack != null) {
                if (resultFile.exists()) {
                    callBack.completed(IDownLoadCallback.SUCCESS, resultFile.getAbsolutePath(), null);
                } else {
                    int status = IDownLoadCallback.FAIL_UNKNOW;
                    if (resultFile == null) {// 未指定下载到的文件
                        status = IDownLoadCallback.FAIL_NO_TARGETFILE;
                    }else if(responseCode!=0){
                        Log.e(TAG, "下载失败,网络异常.HTTP响应码:" + responseCode + "");
                        status = IDownLoadCallback.FAIL_DOWNLOADURL_NULL;
                    }
                    callBack.completed(status, null, null);
                }
            }
        }
    }
}
