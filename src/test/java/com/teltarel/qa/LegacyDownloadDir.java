package com.teltarel.qa;

import android.app.DownloadManager;
import android.os.Environment;
import java.io.File;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * The device the app targets (targetSdkVersion 28, legacy external storage) accepts any folder of the
 * external storage as a download's public folder; Robolectric's shadow allows only the standard ones.
 */
@Implements(DownloadManager.Request.class)
public class LegacyDownloadDir extends ShadowDownloadManager.ShadowRequest {
    @RealObject private DownloadManager.Request request;

    @Override
    @Implementation
    protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
        File dir = new File(Environment.getExternalStorageDirectory(), dirType);
        dir.mkdirs();
        setDestinationFromBase(dir, subPath);
        return request;
    }
}
