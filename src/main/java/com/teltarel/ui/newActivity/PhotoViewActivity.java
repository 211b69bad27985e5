/*
 * Loads one picture by address with Glide and shows it in an ImageView driven by a single Matrix
 * that holds the whole zoom and pan. fitCenter sets the matrix to the fitted, centred state and
 * records fitScale, which both the pinch clamp and the double-tap toggle measure against. One
 * touch listener feeds every event to both gesture detectors and then pans on single-finger moves.
 * Every gesture does nothing until the bitmap field has been set by the Glide target.
 */
package com.teltarel.ui.newActivity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.teltarel.R;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.widget.NewWidget.HeaderView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * 查看大图: shows the picture at extra "path" (an image address taken from a web page). The
 * picture first fits the screen; pinch to zoom up to four times, drag to move, double tap to
 * switch between fitted and twice the fitted size.
 */
public class PhotoViewActivity extends BaseFragmentActivity {

    /**
     * Upper zoom limit as a multiple of fitScale, not of the picture's own pixel size.
     */
    private static final float MAX_ZOOM = 4f;

    private HeaderView headerview;
    private ImageView imgPhoto;
    private Bitmap bitmap;
    /**
     * Holds scale and translation together; every gesture edits it in place and reapplies it with
     * setImageMatrix.
     */
    private final Matrix matrix = new Matrix();
    /** Scale at which the whole picture fits the view. */
    private float fitScale = 1f;
    /**
     * Previous pointer position while dragging; each move step is the difference from it.
     */
    private float lastX, lastY;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        headerview = (HeaderView) findViewById(R.id.headerview);
        imgPhoto = (ImageView) findViewById(R.id.img_photo);
        initHead();

        // An empty or missing extra closes the screen before Glide or the gestures are set up.
        String path = getIntent().getStringExtra("path");
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(this, "图片地址无效", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        initGesture();
        Glide.with(this).load(path).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // Kept so fitCenter has the pixel size and the gestures know a picture is present.
                bitmap = resource;
                imgPhoto.setImageBitmap(resource);
                // The view may not be measured yet, so fitting waits for the next layout pass.
                imgPhoto.post(new Runnable() {
                    @Override
                    public void run() {
                        fitCenter();
                    }
                });
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                Toast.makeText(PhotoViewActivity.this, "图片加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initHead() {
        headerview.setTitle("查看大图");
        headerview.bindOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btn_left) {
                    finish();
                }
            }
        });
    }

    /**
     * Scales the picture to fit the view and centres it.
     */
    private void fitCenter() {
        // Skips when there is no picture yet or the view has no size; fitScale then keeps its last
        // value.
        if (bitmap == null || imgPhoto.getWidth() == 0 || imgPhoto.getHeight() == 0) {
            return;
        }
        float viewW = imgPhoto.getWidth(), viewH = imgPhoto.getHeight();
        // The smaller ratio makes the whole picture fit. For example, a 2000x1000 picture in a
        // 1080x1920 view gives min(0.54, 1.92) = 0.54, so it shows as 1080x540.
        fitScale = Math.min(viewW / bitmap.getWidth(), viewH / bitmap.getHeight());
        matrix.reset();
        matrix.postScale(fitScale, fitScale);
        // Centres the scaled picture: in that example the offsets are (1080 - 1080) / 2 = 0 and
        // (1920 - 540) / 2 = 690.
        matrix.postTranslate((viewW - bitmap.getWidth() * fitScale) / 2, (viewH - bitmap.getHeight() * fitScale) / 2);
        imgPhoto.setImageMatrix(matrix);
    }

    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // The matrix only ever gets uniform scaling and translation, so the X scale entry is the
        // current zoom.
        return values[Matrix.MSCALE_X];
    }

    private void initGesture() {
        scaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (bitmap == null) {
                    return false;
                }
                float scale = currentScale();
                float factor = detector.getScaleFactor();
                // The zoom stays between the fitted size and MAX_ZOOM times it.
                if (scale * factor < fitScale) {
                    // The factor is reduced so the product lands exactly on the limit. For
                    // example, with fitScale 0.5 the top is 2.0, and at scale 1.8 a pinch factor
                    // of 1.2 (which would give 2.16) becomes 2.0 / 1.8 ≈ 1.11.
                    factor = fitScale / scale;
                } else if (scale * factor > fitScale * MAX_ZOOM) {
                    factor = fitScale * MAX_ZOOM / scale;
                }
                // Scaling about the pinch focus keeps the point between the fingers still on
                // screen.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                imgPhoto.setImageMatrix(matrix);
                return true;
            }
        });
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (bitmap == null) {
                    return false;
                }
                // The 1% margin treats a scale that float rounding left just above fitScale as
                // fitted, so a double tap there zooms in rather than snapping back.
                if (currentScale() > fitScale * 1.01f) {
                    fitCenter();
                } else {
                    // Doubles around the tapped point; from the fitted state this gives twice
                    // fitScale, within MAX_ZOOM.
                    matrix.postScale(2f, 2f, e.getX(), e.getY());
                    imgPhoto.setImageMatrix(matrix);
                }
                return true;
            }
        });
        imgPhoto.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Both detectors see each event before the switch, so isInProgress below already
                // reflects this event.
                scaleDetector.onTouchEvent(event);
                gestureDetector.onTouchEvent(event);
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getX();
                        lastY = event.getY();
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // After a pinch the remaining finger continues the drag from where it is.
                        int index = event.getActionIndex() == 0 ? 1 : 0;
                        lastX = event.getX(index);
                        lastY = event.getY(index);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Pans only with one finger and no pinch in progress. The last position is
                        // updated either way, so a drag that follows a pinch starts without a
                        // jump.
                        if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && bitmap != null) {
                            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                            imgPhoto.setImageMatrix(matrix);
                        }
                        lastX = event.getX();
                        lastY = event.getY();
                        break;
                }
                // Returning true keeps the move and up events of the gesture coming to this
                // listener.
                return true;
            }
        });
    }
}
