/*
 * Shows network images in ImageView widgets in the background and keeps each result in memory by
 * URL. displayImage records the URL as the view's latest request, then either sets a cached bitmap
 * at once or starts a DownloadImageThread. That thread fetches the image with getBitmap, caches
 * it, and posts a SetImageViewRunnable through the handler. The runnable drops the result if the
 * view has since been asked for another URL; otherwise it shows the bitmap or the fallback
 * resource.
 */
package com.teltarel.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 异步加载图片
 * (保存最近加载的图片文件到cache中，这样滚动列表的时候回利用到缓存文件，避免重复加载)
 */
public class ImageLoader {

    /**
     * Synchronized because download threads write it while displayImage reads it. A failed
     * download stores null, which displayImage treats as a miss and so downloads again.
     */
    Map<String, Bitmap> imgCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    /**
     * Latest URL requested per view; weak keys let a view be collected without removing its entry
     * by hand.
     */
    private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that builds the
     * loader; build the loader on the main thread for the view updates to run there.
     */
    Handler handler = new Handler();

    /**
     * 加载图片
     *
     * @param url
     * @param imageView
     */
    public void displayImage(String url, ImageView imageView) {
        // Passes 0 as the fallback resource id.
        displayImage(url, imageView, 0);
    }


    /**
     * 加载图片
     *
     * @param url
     * @param imageView
     * @param defaultImgId
     */
    public void displayImage(String url, ImageView imageView, int defaultImgId) {
        // 记录ImageView当前对应的url
        imageViews.put(imageView, url);
        // The URL is recorded before this lookup, so a download still running for the view's
        // earlier URL is ignored when it finishes.
        Bitmap bitmap = imgCache.get(url);
        if (bitmap != null)
            imageView.setImageBitmap(bitmap);
        else {
            // 若缓存中没有该图片则开启线程下载
            createThreadAndDownloadImage(url, imageView, defaultImgId);
        }
    }

    /**
     * 开启线程下载图片
     *
     * @param url
     * @param img
     */
    public void createThreadAndDownloadImage(String url, ImageView img, int defaultImgId) {
        new DownloadImageThread(url, img, defaultImgId).start();
    }

    public Bitmap getBitmap(String url) {
        try {
            URL url2 = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) url2.openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            InputStream is = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return bitmap;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached on a malformed URL or a failed connection or read; decodeStream also returns
        // null for undecodable data, so callers get null in both cases.
        return null;
    }


    /**
     * 下载图片的线程
     *
     */
    class DownloadImageThread extends Thread {

        String url;
        ImageView img;
        int defaultImgId;


        public DownloadImageThread(String url, ImageView img, int defaultImgId) {
            this.url = url;
            this.img = img;
            this.defaultImgId = defaultImgId;

        }

        @Override
        public void run() {
            Bitmap bitmap = getBitmap(url);
            imgCache.put(url, bitmap);
            handler.post(new SetImageViewRunnable(img, bitmap, url, defaultImgId));
        }

    }

    /**
     * True when the view's latest request is missing or names another URL. Example: a view asked
     * for A, then B; when A's download finishes the tag is B, so A's bitmap is dropped.
     */
    boolean imageViewReused(String url, ImageView iv) {
        String tag = imageViews.get(iv);
        if (tag == null || !tag.equals(url)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 更新界面上的imageView
     *
     */
    class SetImageViewRunnable implements Runnable {

        private ImageView image;
        private Bitmap bmp;
        private String url;
        private int defaultImgId;

        public SetImageViewRunnable(ImageView image, Bitmap bmp, String url, int defaultImgId) {
            this.image = image;
            this.bmp = bmp;
            this.url = url;
            this.defaultImgId = defaultImgId;
        }


        @Override
        public void run() {
            // 若Tag被修改，此ImageView会复用，imageTag中的图片显示不出来
            if (imageViewReused(url, image))
                return;
            // 若imagetag没有被修改，则说明图片已经从网上下载成功
            if (bmp != null){
                // Only a downloaded bitmap sets FIT_CENTER; the fallback keeps the view's current
                // scale type.
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setImageBitmap(bmp);
            }
            else
                image.setImageResource(defaultImgId);
        }

    }


}
