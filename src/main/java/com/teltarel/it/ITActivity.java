package com.teltarel.it;

/**
 * 负责声明Activity接口，实现Activity的view初始化、业务逻辑、源释放
 */

public interface ITActivity {
    /**
     * 设置当前页面的contentview
     *
     * @return
     */
    public int setContentView();

    /**
     * 初始化当前页面的view
     */
    public void initView();

    /**
     * 请求业务数据
     */
    public void requestData();

    /**
     * 释放资源，线程等
     */
    public void releseSource();

}
