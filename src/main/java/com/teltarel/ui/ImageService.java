/*
 * Fetches a picture over HTTP and decodes it to a Bitmap. A separate helper drains any input
 * stream into a byte array.
 */
package com.teltarel.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 获取图片类
 *
 */
public class ImageService {
    /**
     * Returns null for any status other than 200. The finally blocks close the stream and
     * disconnect the connection even when decoding throws.
     */
    public static Bitmap getImage(String url) throws Exception {

        URL url1 = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
        //超时响应时间为5秒
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        //得到输入流
        try {
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = conn.getInputStream();
                try {
                    return BitmapFactory.decodeStream(inputStream);
                } finally {
                    inputStream.close();
                }
            }
        } finally {
            conn.disconnect();
        }
        return null;
    }

    /**
     * Copies in chunks of up to 1024 bytes until read returns -1, then closes the caller's stream.
     * For example, 2500 bytes may arrive as 1024, 1024 and 452.
     */
    public static byte[] read(InputStream inStream) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        inStream.close();
        return outStream.toByteArray();
    }

}
