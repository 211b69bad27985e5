/*
 * Stand-in for LFilePicker (com.leon.lfilepickerlibrary), written from the app's calls: the builder
 * starts LFilePickerActivity for a result; the chosen paths come back as a String ArrayList extra
 * "paths".
 */
package com.leon.lfilepickerlibrary;

import android.app.Activity;
import android.content.Intent;

public class LFilePicker {

    static final String EXTRA_START_PATH = "path";
    static final String EXTRA_MUTILY_MODE = "isMutilyMode";
    static final String EXTRA_IS_GREATER = "isGreater";
    static final String EXTRA_FILE_SIZE = "fileSize";
    public static final String RESULT_PATHS = "paths";

    private Activity mActivity;
    private int mRequestCode;
    private String mStartPath;
    private boolean mMutilyMode = true;
    private boolean mIsGreater = true;
    private long mFileSize;

    public LFilePicker withActivity(Activity activity) {
        mActivity = activity;
        return this;
    }

    public LFilePicker withRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public LFilePicker withStartPath(String startPath) {
        mStartPath = startPath;
        return this;
    }

    /** true: several files, returned with the 选中 button; false: a tap on a file returns it. */
    public LFilePicker withMutilyMode(boolean mutilyMode) {
        mMutilyMode = mutilyMode;
        return this;
    }

    /** With withFileSize: list only files larger (true) or not larger (false) than the size. */
    public LFilePicker withIsGreater(boolean isGreater) {
        mIsGreater = isGreater;
        return this;
    }

    /** Size limit in bytes; 0 lists files of any size. */
    public LFilePicker withFileSize(long fileSize) {
        mFileSize = fileSize;
        return this;
    }

    public void start() {
        Intent intent = new Intent(mActivity, LFilePickerActivity.class);
        intent.putExtra(EXTRA_START_PATH, mStartPath);
        intent.putExtra(EXTRA_MUTILY_MODE, mMutilyMode);
        intent.putExtra(EXTRA_IS_GREATER, mIsGreater);
        intent.putExtra(EXTRA_FILE_SIZE, mFileSize);
        mActivity.startActivityForResult(intent, mRequestCode);
    }
}
