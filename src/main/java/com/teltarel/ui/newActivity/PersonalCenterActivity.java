/*
 * Loads the signed-in user's profile once in onCreate and fills the login name, real name, e-mail
 * and avatar rows. Each row is a click target routed through the one onClick switch. Name and
 * e-mail edits share showModifyDialog, which sends a single key/value request and updates the row
 * only in the success callback. Avatar edits go from the picker dialog to selectImage, then to an
 * external camera or album screen, then to onActivityResult, which copies the result into a cache
 * file, and then to uploadImage, which sends it, refreshes the avatar from the reply and deletes
 * the file. Every request shows the shared loadingDialog and dismisses it in both callbacks.
 */
package com.teltarel.ui.newActivity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.teltarel.R;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.model.UserInfoBean;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.HttpHelp;
import com.teltarel.util.ICCCallback1;
import com.teltarel.util.ImageLoder;
import com.teltarel.util.ImagerUtils;
import com.teltarel.widget.CircleImageView;
import com.teltarel.widget.NewWidget.HeaderView;
import com.teltarel.widget.NewWidget.LoadingDialog;
import com.teltarel.widget.NewWidget.ModifyDialog;
import com.teltarel.widget.NewWidget.SelectImgDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 个人中心: shows the profile from GET_USER_INFO and edits the name, the e-mail and the avatar;
 * opens ModifyPassWord and VersionActivity. HomeActivity reloads its header when this returns.
 */
public class PersonalCenterActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult in selectImage and matched in
     * onActivityResult to tell a camera shot from an album pick.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;

    private HeaderView headerview;
    private CircleImageView imgHead;
    private TextView txtLoginName, txtTrueName, txtEmail;
    /**
     * Shared by every request in this screen; each success and error callback dismisses it.
     */
    private LoadingDialog loadingDialog;
    private UserInfoBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);
        // initView must run first: it assigns headerview, which initHead uses, and creates
        // loadingDialog, which initData shows.
        initView();
        initHead();
        initData();
    }

    private void initHead() {
        headerview.setTitle("个人中心");
        headerview.bindOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btn_left) {
                    finish();
                }
            }
        });
    }

    private void initView() {
        loadingDialog = new LoadingDialog(this);
        headerview = (HeaderView) findViewById(R.id.headerview);
        imgHead = (CircleImageView) findViewById(R.id.img_head);
        txtLoginName = (TextView) findViewById(R.id.txt_login_name);
        txtTrueName = (TextView) findViewById(R.id.txt_true_name);
        txtEmail = (TextView) findViewById(R.id.txt_email);
        findViewById(R.id.view_head).setOnClickListener(this);
        findViewById(R.id.view_name).setOnClickListener(this);
        findViewById(R.id.view_email).setOnClickListener(this);
        findViewById(R.id.view_password).setOnClickListener(this);
        findViewById(R.id.view_version).setOnClickListener(this);
    }

    private void initData() {
        loadingDialog.show();
        HttpHelp._get(this, ClientHelper.GET_USER_INFO, new ICCCallback1(this) {
            @Override
            public void iccOnSuccess(String s, Call call, Response response) {
                // The dialog is dismissed before the null check, so an empty or unexpected reply
                // still hides it and just leaves the rows as they were.
                loadingDialog.dismiss();
                // Maps the reply body onto UserInfoBean; the profile fields sit in its appUserInfo
                // object.
                bean = JSON.parseObject(s, UserInfoBean.class);
                if (bean == null || bean.appUserInfo == null) {
                    return;
                }
                txtLoginName.setText(bean.appUserInfo.loginName);
                txtTrueName.setText(bean.appUserInfo.trueName);
                txtEmail.setText(bean.appUserInfo.emaile);
                // The picture path is relative to the server's ICourseFiles folder.
                ImageLoder.centerCropUrl(PersonalCenterActivity.this,
                        ImagerUtils.getImgPath(bean.appUserInfo.personPictureUrl), imgHead);
            }

            @Override
            public void iccOnRrror(String s, Call call, Response response) {
                // Keeps the inherited error handling, then closes the dialog.
                super.iccOnRrror(s, call, response);
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_head://头像
                // A new dialog is built on each tap; its callback passes the chosen source type
                // straight to selectImage.
                SelectImgDialog selectImgDialog = new SelectImgDialog(this);
                selectImgDialog.setOnClik(new SelectImgDialog.OnClik() {
                    @Override
                    public void onClik(int type) {
                        selectImage(type);
                    }
                });
                selectImgDialog.show();
                break;
            case R.id.view_name://姓名
                // The row's current text seeds the dialog; the name is sent under key trueName to
                // its own endpoint, and the e-mail below under emaile.
                showModifyDialog(txtTrueName.getText().toString(), ClientHelper.GET_UPDATE_USER_TRUE_NAME, "trueName", txtTrueName);
                break;
            case R.id.view_email://邮箱
                showModifyDialog(txtEmail.getText().toString(), ClientHelper.GET_UPDATE_USER_EMAILE, "emaile", txtEmail);
                break;
            case R.id.view_password://修改密码
                openActivity(ModifyPassWord.class);
                break;
            case R.id.view_version://版本信息
                openActivity(VersionActivity.class);
                break;
        }
    }

    /**
     * Edits one profile value in ModifyDialog and sends it under key; the row shows the new value
     * once the server accepts it.
     */
    private void showModifyDialog(String old, final String url, final String key, final TextView target) {
        ModifyDialog dialog = new ModifyDialog(this);
        dialog.setName(old);
        dialog.setOnClik(new ModifyDialog.OnClik() {
            @Override
            public void onClik(final String name) {
                // Empty input is rejected here, before any request is made, so no empty value is
                // ever sent.
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(PersonalCenterActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A single-entry map, for example key trueName with the text typed in the dialog
                // as its value.
                Map<String, String> params = new HashMap<String, String>();
                params.put(key, name);
                loadingDialog.show();
                HttpHelp._get(PersonalCenterActivity.this, url, params, new ICCCallback1(PersonalCenterActivity.this) {
                    @Override
                    public void iccOnSuccess(String s, Call call, Response response) {
                        loadingDialog.dismiss();
                        // The row shows the text that was sent, not a value read back from the
                        // reply.
                        target.setText(name);
                        Toast.makeText(PersonalCenterActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void iccOnRrror(String s, Call call, Response response) {
                        super.iccOnRrror(s, call, response);
                        loadingDialog.dismiss();
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * 0 takes a photo with the camera, 1 picks a picture from the album.
     */
    private void selectImage(int type) {
        try {
            // Any type other than 0 falls through to the album.
            if (type == 0) {
                // No output location is given, so the camera result comes back as a small bitmap
                // extra, which onActivityResult reads.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_ALBUM);
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, type == 0 ? "无法打开相机" : "无法打开相册", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without an Intent end here, before any file is made.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // A timestamped name in the app cache directory keeps successive picks apart: avatar_
        // followed by the current millisecond count and .jpg. The file itself is created only when
        // a stream is opened on it.
        File file = new File(getCacheDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
        try {
            if (requestCode == REQUEST_CAMERA) {
                // Without EXTRA_OUTPUT the camera returns a small bitmap under "data".
                Bitmap bitmap = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
                if (bitmap == null) {
                    return;
                }
                OutputStream out = new FileOutputStream(file);
                // Writes the bitmap as JPEG at quality 90 into the cache file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
            } else if (requestCode == REQUEST_ALBUM && data.getData() != null) {
                // The album result is a content URI; its bytes are copied as they are, without
                // decoding or re-encoding.
                InputStream in = getContentResolver().openInputStream(data.getData());
                if (in == null) {
                    return;
                }
                try {
                    OutputStream out = new FileOutputStream(file);
                    try {
                        // Copies in 8 KB chunks until read returns -1; each write uses len, so a
                        // short last chunk adds no stale bytes.
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        // The nested finally blocks close the output and then the input, even when
                        // a read or write throws.
                        out.close();
                    }
                } finally {
                    in.close();
                }
            } else {
                // Any other request code, or an album result without a URI, skips the upload.
                return;
            }
        } catch (IOException e) {
            // On a read or write failure the user is told and nothing is uploaded, so uploadImage
            // is reached only after the file was fully written.
            e.printStackTrace();
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            return;
        }
        uploadImage(file);
    }

    /**
     * Multipart upload: the picture goes in part "file" with its name in "filename". The reply
     * carries the new personPictureUrl.
     */
    private void uploadImage(final File file) {
        loadingDialog.show();
        HttpHelp._get(this, ClientHelper.GET_UPDATE_USER_IMG, "file", file, file.getName(), new ICCCallback1(this) {
            @Override
            public void iccOnSuccess(String s, Call call, Response response) {
                loadingDialog.dismiss();
                // The cache copy is deleted in both callbacks, whatever the outcome.
                file.delete();
                String url = null;
                // A reply that is not a JSON object, or one without personPictureUrl, leaves url
                // null; the avatar then keeps the old picture, though the success toast below is
                // still shown.
                try {
                    JSONObject object = JSON.parseObject(s);
                    url = object.getString("personPictureUrl");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(url)) {
                    ImageLoder.centerCropUrl(PersonalCenterActivity.this, ImagerUtils.getImgPath(url), imgHead);
                }
                Toast.makeText(PersonalCenterActivity.this, "头像修改成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void iccOnRrror(String s, Call call, Response response) {
                super.iccOnRrror(s, call, response);
                loadingDialog.dismiss();
                file.delete();
            }
        });
    }
}
