/*
 * Shows the five average-score buckets of a self-test as text rows and as a pie chart drawn by
 * JavaScript in a local asset page. onCreateView binds views, reads the bucket bean, test count
 * and student count from arguments, configures the WebView, then init fills the rows and builds
 * three parallel lists of labels, values and colors. If any bucket has a nonzero percentage, those
 * lists go to favorPie in FavorPie.htm; otherwise Pie.htm is loaded and favorPie gets only size
 * arguments. In both cases the JavaScript call is made from onPageFinished, once the page has
 * loaded.
 */
package com.teltarel.Fragment.NewFragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.teltarel.R;
import com.teltarel.model.TeacherSelfTestBean;
import com.teltarel.widget.MyWebView;

import java.util.ArrayList;
import java.util.List;

public class SelfPingjunFragment extends Fragment {
    private MyWebView webView;
    private TextView txtCenter;
    private final String pieURL = "file:///android_asset/FavorPie.htm";
    private final String URL = "file:///android_asset/Pie.htm";
    /**
     * Parallel lists indexed by bucket one to five: percentage holds slice labels, value the
     * scores and color the slice colors; they are cleared at the start of each init.
     */
    private List<String> percentage;
    private List<String> color;
    private List<String> value;
    private TextView baifenbi3, baifenbi1, renshu1, baifenbi2, renshu2;
    private TextView baifenbi4, baifenbi5, renshu3, renshu4, renshu5;
    /**
     * Screen width in dp, computed in initWebPie and passed as an argument to the page's favorPie
     * function.
     */
    private int width;
    private int testCount = 0;
    private int stuCount = 0;
    private TeacherSelfTestBean.AvgMapBean avgMapBean;
    /**
     * Becomes true once any bucket has a nonzero percentage; it selects which chart page is
     * loaded.
     */
    private boolean type = false;

    public SelfPingjunFragment() {
        percentage = new ArrayList<>();
        color = new ArrayList<>();
        value = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.self_pingjun_fragment, null);
        // initView must run before init touches the text views, and initWebPie before init so
        // JavaScript is already enabled when a chart page loads.
        initView(view);
        avgMapBean = (TeacherSelfTestBean.AvgMapBean) getArguments().getSerializable("data");
        testCount = getArguments().getInt("testCount");
        stuCount = getArguments().getInt("stuCount");
        initWebPie();
        init();
        return view;
    }

    private void init() {
        // Returning true consumes every touch, so the chart page never receives taps or scroll
        // gestures.
        webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return true;
            }
        });
        baifenbi1.setText(avgMapBean.oneAvgPersent + "%");
        // Each row reads as score over total students, for example 12/40人 when the score field is
        // 12 and stuCount is 40.
        renshu1.setText(avgMapBean.oneAvgScore + "/" + stuCount + "人");
        baifenbi2.setText(avgMapBean.twoAvgPersent + "%");
        renshu2.setText(avgMapBean.twoAvgScore + "/" + stuCount + "人");
        baifenbi3.setText(avgMapBean.threeAvgPersent + "%");
        renshu3.setText(avgMapBean.threeAvgScore + "/" + stuCount + "人");
        baifenbi4.setText(avgMapBean.fourAvgPersent + "%");
        renshu4.setText(avgMapBean.fourAvgScore + "/" + stuCount + "人");
        baifenbi5.setText(avgMapBean.fiveAvgPersent + "%");
        renshu5.setText(avgMapBean.fiveAvgScore + "/" + stuCount + "人");
        txtCenter.setText("测试" + testCount + "次");


        // Cleared so the three lists hold exactly five aligned entries, one per bucket.
        percentage.clear();
        color.clear();
        value.clear();


        // A zero-percent bucket still adds an entry to every list to keep the indices aligned, but
        // with an empty label and an all-zero, fully transparent color.
        if (avgMapBean.oneAvgPersent == 0) {
            percentage.add("");
            value.add(avgMapBean.oneAvgScore + "");
            color.add("#00000000");
        } else {
            percentage.add(avgMapBean.oneAvgPersent + "%");
            value.add(avgMapBean.oneAvgScore + "");
            color.add("#4cc2dc");
            type = true;
        }

        if (avgMapBean.twoAvgPersent == 0) {
            percentage.add("");
            value.add(avgMapBean.twoAvgScore + "");
            color.add("#00000000");
        } else {
            percentage.add(avgMapBean.twoAvgPersent + "%");
            value.add(avgMapBean.twoAvgScore + "");
            color.add("#79ca74");
            type = true;
        }

        if (avgMapBean.threeAvgPersent == 0) {
            percentage.add("");
            value.add(avgMapBean.threeAvgScore + "");
            color.add("#00000000");
        } else {
            percentage.add(avgMapBean.threeAvgPersent + "%");
            value.add(avgMapBean.threeAvgScore + "");
            color.add("#f7ce65");
            type = true;
        }

        if (avgMapBean.fourAvgPersent == 0) {
            percentage.add("");
            value.add(avgMapBean.fourAvgScore + "");
            color.add("#00000000");
        } else {
            percentage.add(avgMapBean.fourAvgPersent + "%");
            value.add(avgMapBean.fourAvgScore + "");
            color.add("#f99b5b");
            type = true;
        }

        if (avgMapBean.fiveAvgPersent == 0) {
            percentage.add("");
            value.add(avgMapBean.fiveAvgScore + "");
            color.add("#00000000");
        } else {
            percentage.add(avgMapBean.fiveAvgPersent + "%");
            value.add(avgMapBean.fiveAvgScore + "");
            color.add("#e27e7d");
            type = true;
        }

        // Example: percents 40, 0, 60, 0, 0 give labels ['40%','','60%','',''] and the data chart;
        // all five at zero fall back to the plain pie page.
        if (type) {
            initFavorPieSetting(percentage, value, color);
        } else {
            initPieSetting();
        }
    }

    private void initView(View view) {
        webView = (MyWebView) view.findViewById(R.id.webView);
        txtCenter = view.findViewById(R.id.txt_center);
        baifenbi1 = view.findViewById(R.id.baifenbi1);
        renshu1 = view.findViewById(R.id.renshu1);
        baifenbi2 = view.findViewById(R.id.baifenbi2);
        renshu2 = view.findViewById(R.id.renshu2);
        baifenbi3 = view.findViewById(R.id.baifenbi3);
        renshu3 = view.findViewById(R.id.renshu3);
        baifenbi4 = view.findViewById(R.id.baifenbi4);
        renshu4 = view.findViewById(R.id.renshu4);
        baifenbi5 = view.findViewById(R.id.baifenbi5);
        renshu5 = view.findViewById(R.id.renshu5);

    }

    //WebView初始化
    private void initWebPie() {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // The display width comes back in pixels and is converted to dp on the next line, for
        // example 1080 px at density 3.0 becomes 360.
        width = wm.getDefaultDisplay().getWidth();
        width = px2dip(getActivity(), width);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        // 启用javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setAllowFileAccess(true); // 允许访问文件

        webSettings.setAppCacheEnabled(true);
        webSettings.setSaveFormData(true);
        webSettings.setLoadsImagesAutomatically(true);
        String dir = getActivity().getApplicationContext().getDir("database",
                Context.MODE_PRIVATE).getPath();
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(dir);
    }

    //初始化调用js
    private void initFavorPieSetting(final List<String> list1, final List<String> list2final, final List<String> list3) {
        // The client is installed right after the load starts; onPageFinished injects the data
        // only once the page is ready, because an earlier call would run before the page's script
        // is defined.
        webView.loadUrl(pieURL);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Produces a call such as
                // favorPie(['40%',...],['12',...],['#4cc2dc',...],360,220), with toData rendering
                // each list as an array.
                webView.loadUrl("javascript:favorPie(" + toData(list1) + "," + toData(list2final) + "," + toData(list3) + "," + width + ",220)");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
    }

    private void initPieSetting() {
        webView.loadUrl(URL);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps any navigation inside this WebView by loading the URL here and reporting
                // it as handled.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
                // The plain page receives only the width and a fixed second number; no bucket data
                // is sent.
                webView.loadUrl("javascript:favorPie(" + width + ",210)");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest integer for positive values: 33 dp at
        // density 1.5 gives 49.5, plus 0.5 truncates to 50.
        return (int) (dpValue * scale + 0.5f);
    }

    /*** 根据手机的分辨率从 px(像素) 的单位 转成为 dp */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in the other direction: 1080 px at density 3.0 gives 360.0, plus 0.5
        // truncates to 360.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Renders the list as a JavaScript array literal of single-quoted strings, so ["40%", ""]
     * becomes ['40%','']. Items are inserted as they are, and an empty list yields only the
     * opening bracket.
     */
    public static String toData(List<String> list) {
        StringBuffer strb = new StringBuffer();
        strb.append("[");
        for (int i = 0; i < list.size(); i++) {
            if ((i + 1) < list.size())
                strb.append("'" + list.get(i) + "',");
            else
                strb.append("'" + list.get(i) + "']");
        }
        return strb.toString();
    }

    /**
     * Updates the stored count and, once the view exists, the center label. Before onCreateView
     * only the field changes, and onCreateView then sets it again from the testCount argument.
     */
    public void setTestCount(int testCount) {
        this.testCount = testCount;
        if (txtCenter != null) {
            txtCenter.setText("测试" + testCount + "次");
        }
    }
}
