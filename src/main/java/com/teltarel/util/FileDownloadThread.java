/*
 * Runs one HTTP Range request on its own thread and writes the received bytes into a shared file
 * at the same offsets, so several instances over adjacent ranges rebuild one file. Progress is
 * published through two volatile fields that another thread can poll with isFinished and
 * getDownloadSize while run is working.
 */
package com.teltarel.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 多线程下载中的一条线程：下载文件中 startPosition 到 endPosition（含）的字节，写入文件的同一位置
 */
public class FileDownloadThread extends Thread {

    private static final String TAG = "com.teltarel.util.FileDownloadThread";
    private static final int BUFFER_SIZE = 1024;

    private URL url;
    private File file;
    private int startPosition;
    private int endPosition;
    /**
     * Next file offset to write; it starts at startPosition and ends one past endPosition when the
     * range is complete.
     */
    private int curPosition;
    /**
     * Set in the finally block, so it also becomes true after a failure; downloadSize then stays
     * below the range length.
     */
    private volatile boolean finished = false;
    private volatile int downloadSize = 0;

    public FileDownloadThread(URL url, File file, int startPosition, int endPosition) {
        this.url = url;
        this.file = file;
        this.startPosition = startPosition;
        this.curPosition = startPosition;
        this.endPosition = endPosition;
    }

    @Override
    public void run() {
        BufferedInputStream bis = null;
        RandomAccessFile fos = null;
        byte[] buf = new byte[BUFFER_SIZE];
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) url.openConnection();
            con.setAllowUserInteraction(true);
            // 设置当前线程下载的起止位置
            con.setRequestProperty("Range", "bytes=" + startPosition + "-" + endPosition);
            // Each thread opens its own RandomAccessFile in rw mode and seeks to its start, so
            // writes from different threads land in separate regions.
            fos = new RandomAccessFile(file, "rw");
            fos.seek(startPosition);
            bis = new BufferedInputStream(con.getInputStream());
            // 服务器未按范围返回时，跳过本线程起始位置之前的字节
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK && startPosition > 0) {
                // Example: start 1000 on a 200 reply skips the first 1000 bytes. skip may return
                // fewer bytes than asked, hence the loop, and a zero return means the stream ended
                // first.
                long remaining = startPosition;
                while (remaining > 0) {
                    long skipped = bis.skip(remaining);
                    if (skipped <= 0) {
                        throw new IOException("无法定位到起始位置 " + startPosition);
                    }
                    remaining -= skipped;
                }
            }
            while (curPosition <= endPosition) {
                int len = bis.read(buf, 0, BUFFER_SIZE);
                if (len == -1) {
                    break;
                }
                // Never writes past this thread's range.
                len = Math.min(len, endPosition - curPosition + 1);
                // Example: with curPosition 1990, endPosition 1999 and 1024 bytes read, only 10
                // are written and curPosition becomes 2000, which ends the loop.
                fos.write(buf, 0, len);
                curPosition = curPosition + len;
                downloadSize += len;
            }
        } catch (IOException e) {
            Log.e(TAG, getName() + " 下载失败", e);
        } finally {
            finished = true;
            try {
                if (bis != null) {
                    bis.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "关闭文件失败", e);
            }
            // Disconnects only after both streams are closed.
            if (con != null) {
                con.disconnect();
            }
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public int getDownloadSize() {
        return downloadSize;
    }
}
