package com.teltarel.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Keeps every open BaseFragmentActivity, so that all of them can be closed at once (session
 * expired, exit).
 */
public class LynActivityManager {

    private static Stack<Activity> activityStack;
    private static LynActivityManager instance;

    private LynActivityManager() {
    }

    public static LynActivityManager getScreenManager() {
        if (instance == null) {
            instance = new LynActivityManager();
        }
        return instance;
    }

    /**
     * 添加Activity到栈
     */
    public void pushActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
    }

    /**
     * 从栈中移除Activity
     */
    public void popActivity(Activity activity) {
        if (activity != null && activityStack != null) {
            activityStack.remove(activity);
        }
    }

    /**
     * 结束所有Activity
     */
    public void removeAllActivity() {
        if (activityStack == null) {
            return;
        }
        // A copy is walked, because each finished activity leaves the stack from its onDestroy.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }
}
