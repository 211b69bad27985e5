package com.teltarel;

import android.app.Application;

import com.teltarel.model.DoTestInfo;
import com.teltarel.model.ImageTextList;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;

/**
 * The application object. It holds the login session and the course the user has entered, which
 * the screens read instead of passing them along in every intent.
 */
public class AgentApplication extends Application {

    private static AgentApplication mApplication;

    /**
     * Session cookie value and name, and the SERVERID route, as set at login.
     */
    public String sessionId;
    public String route;
    public String sessionName;

    /**
     * Answer time of the self-test being taken, and its questions, kept for the score and review
     * screens.
     */
    public int answerTime;
    private boolean isShowAnswer;
    private ArrayList<DoTestInfo> questions;

    /**
     * Image-text item opened from the resource list.
     */
    public ImageTextList text;

    /**
     * The logged-in user and the course role chosen on the course home screen. Callers compare
     * userinfoid and roleGroupId with equals, so both start empty rather than null.
     */
    public static String userinfoid = "";
    public static String roleGroupId = "";
    public static String courseRoleId;
    public static String courseToUserRoleId;
    public static String courseInfoId;

    public static AgentApplication getmApplication() {
        return mApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        OkGo.init(this);
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isShowAnswer() {
        return isShowAnswer;
    }

    public void setShowAnswer(boolean showAnswer) {
        isShowAnswer = showAnswer;
    }

    public ArrayList<DoTestInfo> getQuestions() {
        return questions;
    }

    public void setQuestions(ArrayList<DoTestInfo> questions) {
        this.questions = questions;
    }
}
