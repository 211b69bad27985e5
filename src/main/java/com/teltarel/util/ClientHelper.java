/*
 * Collects the client's server calls in one class. Static fields build each endpoint address from
 * a single host, and static methods fill the %s slots with String.format and send the request
 * through HttpClientUtil; login instead uses a DefaultHttpClient of its own. Each method then
 * pulls a message or fields out of the JSON reply. The host is fixed once when the class is
 * loaded, so every SERVER_HOST address shares it for the life of the process. Login leaves the
 * route and session cookie name on the application object, and the password-recovery check leaves
 * a decoded user id in findUserID. A second group rewrites files into or out of Base64, encoding
 * in place through a temporary copy.
 */
package com.teltarel.util;

import android.content.Context;
import android.net.ParseException;
import android.util.Base64;
import android.util.Log;

import com.teltarel.AgentApplication;
import com.teltarel.ui.IsAppUpdate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientHelper {
	/**
	 * Not final, so the testhost block can replace it; only its value at class load reaches the
	 * addresses below.
	 */
	public static String HOST = "icc.example";
	// A host written to testhost in the app's own files folder replaces the server host; no other
	// app can write there. It is read before the addresses below are built, so every address
	// follows it.
	static {
		// The application object must already exist when ClientHelper is first touched, since
		// getFilesDir is called on it here; otherwise class initialisation fails.
		File testhost = new File(AgentApplication.getmApplication().getFilesDir(), "testhost");
		// With no testhost file, HOST keeps its built-in value. Once the file exists, HOST is
		// replaced either by the file's trimmed text or, if the file is empty or the read fails,
		// by the fallback already held in testhostString.
		if(testhost.exists()){
			InputStream in = null;
			String testhostString = "203.0.113.10";
			try {
				in = new FileInputStream(testhost);
				if(in.available() > 0){
					// The buffer is sized from available() and filled by one read; trim then
					// strips whitespace such as a trailing newline, which would otherwise end up
					// inside every address.
					byte[] hostBytes = new byte[in.available()];
					in.read(hostBytes);
					testhostString = new String(hostBytes);
					testhostString = testhostString.trim();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				try {
					if(in != null)
					in.close();
				} catch (Exception e2) {
				}
			}
			HOST = testhostString;
		}
	}
	public static String LOADHOST = "http://*.apphost.example";
	public static final String TAG = ClientHelper.class.getName();
	/**
	 * Concatenated once, at class load, from HOST as the static block left it; assigning HOST
	 * afterwards changes none of the addresses below, because each is already a finished string.
	 */
	public static String SERVER_HOST = "http://" + HOST + "/";
	public static String MY_PERSONAL_INFO = SERVER_HOST
			+ "myPersonalInfo.action";
	public static String SYSTEM_NEWS = SERVER_HOST + "systemNews.action";
	/**
	 * Addresses with %s slots are templates filled in slot order by String.format; for example
	 * format(RESOURCE_STRUCTURE, "12") gives SERVER_HOST +
	 * "resourceStructure.action?courseInfoId=12".
	 */
	public static String RESOURCE_STRUCTURE = SERVER_HOST
			+ "resourceStructure.action?courseInfoId=%s";
	public static String SELECT_DEPARTMENTLIST_FOR_MOBILE = SERVER_HOST
			+ "selectDepartmentListForMobile.action";
	public static String DELETE_SYSTEM_ANNOUNCEMENT = SERVER_HOST
			+ "deleteSystemAnnouncement.action?systemAnnouncementId=%s";
	public static String CZCD_KEY_TEMP = SERVER_HOST
			+ "czCdkeyTemp.action?plainCode=%s&secretCode=%s&mobile=true";
	public static String RES_APPREISE_COUNT = SERVER_HOST
			+ "resAppreiseCount.action?resourceInfoId=%s";
	public static String COURSE_RESOURCE_LIST = SERVER_HOST
			+ "courseResourceList.action?courseInfoId=%s&treeId=%s&cur=%s";
	public static String COURSE_RESOURCE_LIST_WITHOUT_TREEID = SERVER_HOST
			+ "courseResourceList.action?courseInfoId=%s&cur=%s";
	public static String LOGIN_MOBILE = SERVER_HOST
			+ "loginMobile.action?loginUser.loginName=%s&loginUser.loginPassword=%s";
	public static String VERIFY_LOGIN_MOBILE = SERVER_HOST
			+ "verifyLoginMobile.action";
	public static String EXIT_MOBILE = SERVER_HOST + "exitMobile.action";
	public static String FIND_PASSWORD = SERVER_HOST
			+ "findPassWord.action?loginName=%s&userEmail=%s&mobile=true";
	public static String ISPAY_COURSE = SERVER_HOST
			+ "isPayCourse.action?courseid=%s&userid=%s";
	public static String ISPAY_COURSE_WITH_CODE = SERVER_HOST
			+ "isPayCourse.action?courseid=%s&userid=%s&code=%s";
	public static String LOGINNAME_CHECK = SERVER_HOST
			+ "loginNameCheckAction.action?loginName=%s";
	public static String EMAILE_CHECK = SERVER_HOST
			+ "emaileCheckAction.action?emaile=%s";
	public static String SUBMIT_REGIST_INFO = SERVER_HOST
			+ "submitRegistInfo.action?userInfo.loginName=%s&userInfo.loginPassword=%s&userInfoDetails.emaile=%s";
	public static String UPDARA_USERPASSWORD = SERVER_HOST
			+ "updataUserPass.action?userInfoId=%s&loginPassWord=%s&mobile=true";
	public static String ADD_APPREISE = SERVER_HOST
			+ "addAppreise.action?mobile=true&resourceInfoId=%s&appreisescore=%s";
	public static String SELECT_OWN_COURSELIST = SERVER_HOST
			+ "selectMyCourseList.action?mobile=true";
	/**
	 * Ends with an open cur= so a page number can be appended directly instead of formatted; see
	 * selectMyCourseAnnouncement.
	 */
	public static String SELECT_MYCOURSE_AMTS = SERVER_HOST
			+ "selectMyCourseAnnouncements.action?cur=";
	/**
	 * Addresses from here down are final and have no %s slots, so they are used exactly as built.
	 */
	public static final String CHECK_APP = SERVER_HOST + "checkAppVersion.action";
	public static final String ISNEWS = SERVER_HOST + "systemNews.action";
	public static final String CURRIC_NEW = SERVER_HOST
			+ "selectMyCourseAnnouncementsICCApp.action";
	public static final String SIGNLIST = SERVER_HOST
			+ "selectMyCourseSignsICCApp.action";
	public static final String SIGNSYUDENTLIST = SERVER_HOST
			+ "getAllStuCourseRoleListICCApp.action";
	public static final String ADDSIGN = SERVER_HOST
			+ "addCourseSignsICCApp.action";
	public static final String UPDATA_SIGN = SERVER_HOST
			+ "updateCourseSignsICCApp.action";
	public static final String DETELE_SIGN = SERVER_HOST
			+ "deleteCourseSignsICCApp.action";
	public static final String GET_STUENT_SIGN = SERVER_HOST
			+ "getSignsStuICCApp.action";
	public static final String GET_STUENT_ALL = SERVER_HOST
			+ "getSignsStuListICCApp.action";
	public static final String GET_STUENT_SIGN_ALL = SERVER_HOST
			+ "getStuSignsListICCApp.action";
	public static final String GET_TEACHER_VOTE_ALL = SERVER_HOST
			+ "selectAppBallotListByCourseInfoIdNew.action";
	public static final String GET_TEACHER_VOTE_ADD = SERVER_HOST
			+ "insertAppAallotInfo.action";
	public static final String GET_TEACHER_VOTE_XIUGAI = SERVER_HOST
			+ "loadAppEditAallotNew.action";
	public static final String GET_TEACHER_VOTE_DETELE = SERVER_HOST
			+ "deleteAppAallotInfo.action";
	public static final String GET_TEACHER_VOTE_RESULT = SERVER_HOST
			+ "selectAppBallotResult.action";
	public static final String GET_TEACHER_VOTE_RESULT_ITEM = SERVER_HOST
			+ "selectAppBallotOptionUserInfoList.action";
	public static final String GET_TEACHER_VOTE_LIST = SERVER_HOST
			+ "selectAppuserInfoListByCourseRoleId.action";
	public static final String GET_TEACHER_VOTE_RESULT_DETAILS = SERVER_HOST
			+ "selectAppUserInfoBallotStatisticInfoBallotList.action";
	public static final String GET_STUDENT_SIGN_TYPE = SERVER_HOST
			+ "checkSignsICCApp.action";
	public static final String GET_STUDENT_SIGN = SERVER_HOST
			+ "stuSignsICCApp.action";
	public static final String GET_STUDENT_VOTE = SERVER_HOST
			+ "selectAppStuBallotListByCourseInfoIdNew.action";
	public static final String GET_STUDENT_VOTE_TONGJI = SERVER_HOST
			+ "loadAppStuBallotInfo.action";
	public static final String GET_STUDENT_ACHIEVEMENT = SERVER_HOST
			+ "selectStudentStatistic.action";
	public static final String GET_STUDENT_SAVE_VOTE = SERVER_HOST
			+ "saveAppStuBallotRecordInfo.action";
	public static final String GET_STUDENT_SELF_TEST_LIST = SERVER_HOST
			+ "selectSelfExamListStuICCApp.action";
	public static final String GET_TEACHER_SELF_TEST_LIST = SERVER_HOST
			+ "selectSelfExamListICCApp.action";
	public static final String GET_STUDENT_SELF_TEST_RESULT_LIST = SERVER_HOST
			+ "appExamStatisticsStuICCApp.action";
	public static final String GET_TEACHER_CHENGJI = SERVER_HOST
			+ "selectAllStudentStatistic.action";
	public static final String GET_STUDENT_ZICE_RESULT = SERVER_HOST
			+ "appExamStuAnswerResultICCApp.action";
	public static final String GET_TEACHER_ZICE_RESULT = SERVER_HOST
			+ "appExamStatisticsICCApp.action";
	public static final String GET_TEACHER_ZICE_DETELE = SERVER_HOST
			+ "deleteAllZeroStuSelfExamApp.action";
	public static final String GET_TEACHER_ZICE_TONGJI = SERVER_HOST
			+ "appExamStatisticsStuListICCApp.action";
	public static final String GET_TEACHER_ZICE_RESULT_TONGJI = SERVER_HOST
			+ "toAppExamQuestionStatistics.action";
	public static final String GET_STUDENT_ISVOTE = SERVER_HOST
			+ "selectNotInvolvedBallotNew.action";
	public static final String GET_TEACHER_ISVOTE = SERVER_HOST
			+ "selectIsHaveBallotingNew.action";
	public static final String GET_TEACHER_ISSIGN = SERVER_HOST
			+ "checkSignsTeacherICCApp.action";
	public static final String GET_READ_MESSGE = SERVER_HOST
			+ "readMyAnnouncement.action";
	public static final String GET_SWICH_MODIFI_SIGN = SERVER_HOST
			+ "updateMyCourseSignsOpenICCAPP.action";
	public static final String GET_USER_INFO = SERVER_HOST
			+ "loadAppUserInfo.action";
	public static final String GET_UPDATE_USER_TRUE_NAME = SERVER_HOST
			+ "updateAppUserTrueName.action";
	public static final String GET_UPDATE_USER_EMAILE = SERVER_HOST
			+ "updateAppUserEmail.action";
	public static final String GET_UPDATE_USER_IMG = SERVER_HOST
			+ "updateAppPersonPictureUrl.action";
	public static final String GET_UPDATE_USER_PSD = SERVER_HOST
			+ "updateAppUserPassword.action";
	public static final String REFRESH_SELF = SERVER_HOST
			+ "refreshSelfExamCountStatisticApp.action";
	public static final String COURSE_QUESTION_LIST = SERVER_HOST
			+ "toCourseQuestionListApp.action";
	public static final String QUESTION_SAME = SERVER_HOST
			+ "questionSameApp.action";
	public static final String SHOW_QUESTION_DETAILS = SERVER_HOST
			+ "showQustionDetailsApp.action";
	public static final String DELETE_QUESTION = SERVER_HOST
			+ "deleteQuestionApp.action";
	public static final String CLOSE_QUESTION = SERVER_HOST
			+ "questionCloseApp.action";
	public static final String ADD_QUESTION = SERVER_HOST
			+ "addQuestionApp.action";
	public static final String ADD_ANSWER = SERVER_HOST
			+ "addAnswerApp.action";
	public static final String DELETE_ANSWER = SERVER_HOST
			+ "deleteAnswerApp.action";
	public static final String DISCUSSION_BOARDS = SERVER_HOST
			+ "searchDiscussionBoardsApp.action";
	public static final String NEW_FORUM_POSTS_LIST = SERVER_HOST
			+ "newForumPostsListApp.action";
	public static final String APPRAISE_FORUM_POSTS = SERVER_HOST
			+ "appraiseForumPostsApp.action";
	public static final String ADD_FORUM_POST_APP = SERVER_HOST
			+ "addForumPostsApp.action";
	public static final String DELETE_FORUM_POSTS = SERVER_HOST
			+ "deleteForumPostsApp.action";
	public static final String NEW_DETAIL_POST = SERVER_HOST
			+ "newDetailPostApp.action";
	public static final String NEW_ADD_REPLY = SERVER_HOST
			+ "newAddReplyApp.action";
	public static final String NEW_DETAIL_REPOST = SERVER_HOST
			+ "newDetailRePostApp.action";
	/**
	 * File URL prefix for the app's bundled assets; unlike the server addresses it does not depend
	 * on HOST.
	 */
	public static final String ASSETS = "file:///android_asset/";

	/**
	 * cur is appended straight after cur=, so with cur 3 the address ends in ?cur=3;
	 * ACCESS_PHONEMAC goes to doPost as its second argument, like phoneMac in the other calls.
	 */
	public static String selectMyCourseAnnouncement(int cur, String ACCESS_PHONEMAC){
		return HttpClientUtil.doPost(SELECT_MYCOURSE_AMTS + cur, ACCESS_PHONEMAC);
	}
	
	/**
	 * url is pasted between SERVER_HOST and the three parameters, so it must end in ? or &, as in
	 * "x.action?". Because it becomes part of the format string, it must not contain a % sign. The
	 * GET carries the cookie and the body is decoded as UTF-8.
	 */
	public static String loadTestInfo(String courseInfoId, String treeId, String selfExamId,String cookie,String url) throws IOException {
		HttpResponse httpResponse = HttpClientUtil
				.getHttpResponseByDoGet(String.format(SERVER_HOST+url+"courseInfoId=%s&treeId=%s&selfExamId=%s",courseInfoId,treeId,selfExamId), cookie);
		return EntityUtils.toString(httpResponse.getEntity(), "utf-8");

	}
	/**
	 * Same request shape and the same rules on url as loadTestInfo, with courseToUserRoleId in
	 * place of treeId.
	 */
	public static String loadTestInfo1(String courseInfoId, String courseToUserRoleId, String selfExamId,String cookie,String url) throws IOException {
		HttpResponse httpResponse = HttpClientUtil
				.getHttpResponseByDoGet(String.format(SERVER_HOST+url+"courseInfoId=%s&courseToUserRoleId=%s&selfExamId=%s",courseInfoId,courseToUserRoleId,selfExamId), cookie);
		return EntityUtils.toString(httpResponse.getEntity(), "utf-8");

	}
	
	/**
	 * Fixed address with one slot for the exam record id; the reply comes back as raw UTF-8 text.
	 */
	public static String loadTestDetailInfo(String stuSelfExamInfoId,String cookie) throws IOException {
		HttpResponse httpResponse = HttpClientUtil
				.getHttpResponseByDoGet(String.format(SERVER_HOST+"selectStuAnswerDetailApp.action?stuSelfExamInfoId=%s",stuSelfExamInfoId), cookie);
		return EntityUtils.toString(httpResponse.getEntity(), "utf-8");
	}
	
	/**
	 * url is used as given, without SERVER_HOST in front, so the caller supplies the full address.
	 */
	public static String postTest(String url,String stringEntity) throws IOException {
		return HttpClientUtil.doPost(url,stringEntity);
	}

	/**
	 * Fixed address carrying mobile=true; phoneMac goes to doPost as its second argument and the
	 * reply is returned unparsed.
	 */
	public static String getMyCourseList(String phoneMac) {
		return HttpClientUtil.doPost(SELECT_OWN_COURSELIST, phoneMac);
	}

	/**
	 * A null reply gives null. Otherwise the reply must be a JSON array whose first object holds
	 * all five keys, or getString throws JSONException. Callers read the result by position:
	 * trueName, loginName, isExistCourse, userInfoId, image.
	 */
	public static String[] getMyPersonalInfo(String paramsEntity)
			throws ParseException, IOException, JSONException {
		String json = HttpClientUtil.doPost(MY_PERSONAL_INFO, paramsEntity);
		if (json == null) return null;
		JSONArray array = new JSONArray(json);
		JSONObject jsonObject = (JSONObject) array.get(0);
		String trueName = jsonObject.getString("trueName");
		String loginName = jsonObject.getString("loginName");
		String isExistCourse = jsonObject.getString("isExistCourse");
		String userInfoId = jsonObject.getString("userInfoId");
		String image = jsonObject.getString("login_userImage");
		return new String[] { trueName, loginName, isExistCourse, userInfoId,
				image };
	}

	public static String getNewMessageNumber(String paramsEntity)
			throws ParseException, IOException, JSONException {
		String json = HttpClientUtil.doPost(SYSTEM_NEWS, paramsEntity);
		if (json == null) return null;
		// Returns the second comma-separated field of the raw reply, so "x,5" gives "5". A reply
		// with no comma splits into one element, the index throws, and the reply is logged and
		// null returned.
		try {
			return json.split("\\,")[1];
		} catch (Exception e) {
			Log.e(TAG, json, e);
		}
		return null;
	}

	public static String chapterLoad(String courseId, String phoneMac)
			throws ParseException, IOException, JSONException {
		// courseId fills the courseInfoId slot of RESOURCE_STRUCTURE.
		String address = String.format(RESOURCE_STRUCTURE, courseId);
		return HttpClientUtil.doPost(address, phoneMac);
	}

	public static String classifyLoad() throws ParseException, IOException,
			JSONException {
		// Uses the one-argument doPost, so no second value goes with this request.
		return HttpClientUtil.doPost(SELECT_DEPARTMENTLIST_FOR_MOBILE);
	}

	public static String deleteMessage(String params, String id)
			throws ParseException, IOException, JSONException {
		String json = HttpClientUtil.doPost(
				String.format(DELETE_SYSTEM_ANNOUNCEMENT, id), params);
		if (json == null) return null;
		// Any parse failure or missing message key is swallowed, so null stands for either no
		// reply or an unreadable one.
		try {
			JSONArray array = new JSONArray(json);
			JSONObject jsonObject = (JSONObject) array.get(0);
			return jsonObject.getString("message");
		} catch (Exception e) {
		}
		return null;
	}

	public static String getChargeInfo(String params, String plainCode,
			String secretCode) throws ParseException, IOException,
			JSONException {
		String json;
		// The try also covers the request, so every Exception raised in this body ends as a
		// printed stack trace and a null result instead of reaching the caller.
		try {
			json = HttpClientUtil.doPost(
					String.format(CZCD_KEY_TEMP, plainCode, secretCode), params);
			if (json == null) return null;
			JSONArray array = new JSONArray(json);
			JSONObject jsonObject = (JSONObject) array.get(0);
			return jsonObject.getString("message");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getComment(String courseId, String phoneMac) {
		// courseId fills the resourceInfoId slot of the rating-count address.
		return HttpClientUtil.doPost(
				String.format(RES_APPREISE_COUNT, courseId), phoneMac);
	}

	public static String getResource(String resID, String courseId,
			String phoneMac, int cur) throws ParseException, IOException,
			JSONException {
		// resID fills the courseInfoId slot and courseId the treeId slot. cur goes through %s, so
		// page 2 becomes cur=2.
		String address = String.format(COURSE_RESOURCE_LIST, resID, courseId,
				cur);
		return HttpClientUtil.doPost(address, phoneMac);
	}

	public static String getAllResource(String resID, String phoneMac, int cur)
			throws ParseException, IOException, JSONException {
		// Same as getResource without a tree filter; resID fills courseInfoId and cur the page.
		String address = String.format(COURSE_RESOURCE_LIST_WITHOUT_TREEID,
				resID, cur);
		return HttpClientUtil.doPost(address, phoneMac);
	}

	/**
	 * Puts the credentials in the query string of a POST sent by a client made for this call, so
	 * the cookies read below come from a fresh store. Returns {message, cookie}, where message
	 * comes from the first object of the JSON array in the body and cookie is the session value or
	 * null.
	 */
	public static String[] login(Context context, String loginUser,
			String password) throws ParseException, IOException, JSONException {
		String url = String.format(LOGIN_MOBILE, loginUser, password);
		// Tells the server the package, the platform and the installed version name from
		// IsAppUpdate.
		url += "&packageId=com.teltarel&device=android&version="
				+ IsAppUpdate.getVersionName(context);
		DefaultHttpClient httpclient = null;
		HttpPost httpPost = new HttpPost(url);
		httpclient = new DefaultHttpClient();
		HttpResponse httpResponse = null;
		httpResponse = httpclient.execute(httpPost);
		List<Cookie> cookies = httpclient.getCookieStore().getCookies();

		String cookie = null;
		String route = null;
		String sessionName = null;
		int statusCode = httpResponse.getStatusLine().getStatusCode();
		// Cookies are read only on a 200 reply. For any other status, cookie stays null and the
		// application's route and sessionName keep their old values, but the body is still parsed
		// below.
		if (statusCode == HttpStatus.SC_OK) {
			if (cookies.isEmpty()) {
				Log.i("ddddddddddd", "-------Cookie NONE---------");
			} else {
				for (int i = 0; i < cookies.size(); i++) {
					Log.i("rrrrrrrrrr", "- name "
							+ cookies.get(i).getName());
					Cookie cookie2 = cookies.get(i);
					// SERVERID goes to the application's route. Every other cookie overwrites
					// cookie and sessionName, so when there are several such cookies the last one
					// in the store wins.
					if (cookie2.getName().equals("SERVERID")) {
						route = cookie2.getValue();
						AgentApplication.getmApplication().route = route;
					} else {
						cookie = cookies.get(i).getValue();
						sessionName = cookies.get(i).getName();
						AgentApplication.getmApplication().sessionName = sessionName;
					}
				}
			}
		}

		// The body is read before shutdown, because shutting down the connection manager releases
		// the connection the entity is streamed from.
		String jsonString = EntityUtils.toString((httpResponse.getEntity()));
		httpclient.getConnectionManager().shutdown();
		Log.v("=================", jsonString);
		// The body must be a JSON array whose first element has message; any other shape throws
		// JSONException to the caller.
		JSONArray array = new JSONArray(jsonString);
		JSONObject jsonObject = (JSONObject) array.get(0);
		String response = jsonObject.getString("message");
		Log.v("=================", response);
		return new String[] { response, cookie };
	}

	public static String logout(String usrID) throws ParseException,
			IOException, JSONException {
		String json = HttpClientUtil.doPost(EXIT_MOBILE, usrID);
		if (json == null) return null;
		// Unlike most calls here, the reply is a single JSON object rather than an array; a null
		// reply returns null before parsing.
		JSONObject object = new JSONObject(json);
		return object.getString("message");
	}

	public static String checkLogout(String phoneMac) throws ParseException,
			IOException, JSONException {
		String json = HttpClientUtil.doPost(VERIFY_LOGIN_MOBILE, phoneMac);
		if (json == null) return null;
		// Same reply shape as logout, sent to the login-verification address.
		JSONObject object = new JSONObject(json);
		return object.getString("message");
	}

	/** 找回密码时服务器返回的用户id（已解码），FindPW 用它重置密码 */
	public static String findUserID;

	public static String passWordCheck(String name, String mail)
			throws IOException, JSONException {
		String json = HttpClientUtil
				.doPost(String.format(FIND_PASSWORD, name, mail));
		if (json == null) return null;
		Log.v("=================", json);
		JSONArray array = new JSONArray(json);
		JSONObject jsonObject = (JSONObject) array.get(0);
		String response = jsonObject.getString("message");
		String userID = jsonObject.getString("userInfoId");
		Log.v("=================", response);
		Log.v("=================", userID);
		// The id arrives encoded and is decoded by MobileSystemHelper. The chained assignment
		// stores the decoded value in the static field as well as the local, while the method
		// itself returns only the message.
		findUserID = userID = MobileSystemHelper.base64decoString(userID);
		Log.v("=================", userID);
		return response;
	}

	public static String getUserID(String name, String mail) throws IOException,
			JSONException {
		// Sends the same request as passWordCheck but returns the decoded id instead of the
		// message, and leaves findUserID as it was.
		String jsonString = HttpClientUtil
				.doPost(String.format(FIND_PASSWORD, name, mail));
		JSONArray array = new JSONArray(jsonString);
		JSONObject jsonObject = (JSONObject) array.get(0);
		String response = jsonObject.getString("message");
		String userID = jsonObject.getString("userInfoId");
		Log.v("=================", response);
		Log.v("=================", userID);
		userID = MobileSystemHelper.base64decoString(userID);
		Log.v("=================", userID);
		return userID;
	}

	public static String isPayCourse(String coureseId, String userID,
			String macID) throws ParseException, IOException, JSONException {
		String url = String.format(ISPAY_COURSE, coureseId, userID);
		String json = HttpClientUtil.doPost(url, macID);
		// The reply is a single JSON object whose message is returned as the payment status.
		JSONObject object = new JSONObject(json);
		String isPayCourse = object.getString("message");
		return isPayCourse;
	}

	public static String isPayCodeOfCourse(String coureseId, String userID,
			String chargeCode, String macID) throws ParseException,
			IOException, JSONException {
		// Same as isPayCourse, with the charge code filling the third slot.
		String url = String.format(ISPAY_COURSE_WITH_CODE, coureseId, userID,
				chargeCode);
		String json = HttpClientUtil.doPost(url, macID);
		JSONObject object = new JSONObject(json);
		String isPayCourse = object.getString("message");
		return isPayCourse;
	}

	public static String registCheck(String name, String password, String mail)
			throws ParseException, IOException, JSONException {
		// Up to three requests run in order, each only if the previous one passed. A "0" from the
		// name check returns "0" and a "0" from the email check returns "1", so the caller can
		// tell which check stopped registration; otherwise the account is submitted and its
		// message returned.
		String nameCheck = HttpClientUtil.doPost(String.format(LOGINNAME_CHECK, name));
		if (nameCheck.equals("0")) {
			return "0";
		}
		String mailCheck = HttpClientUtil.doPost(String.format(EMAILE_CHECK, mail));
		if (mailCheck.equals("0")) {
			return "1";
		}
		String json = HttpClientUtil.doPost(String.format(SUBMIT_REGIST_INFO,
				name, password, mail));
		JSONArray array = new JSONArray(json);
		JSONObject jsonObject = (JSONObject) array.get(0);
		return jsonObject.getString("message");

	}

	public static String resetPassword(String userID, String pass)
			throws IOException, JSONException {
		// userID fills the first slot and pass the second; the message of the first object in the
		// reply array is returned.
		String json = HttpClientUtil
				.doPost(String.format(UPDARA_USERPASSWORD, userID, pass));
		JSONArray array = new JSONArray(json);
		JSONObject jsonObject = (JSONObject) array.get(0);
		return jsonObject.getString("message");
	}

	public static String score(String id, String cookie, String num)
			throws ParseException, IOException, JSONException {

		// Sent as a GET with the cookie, not through doPost; id fills resourceInfoId, num fills
		// the score, and the raw UTF-8 body is returned.
		HttpResponse httpResponse = HttpClientUtil
				.getHttpResponseByDoGet(
						String.format(ADD_APPREISE, id, num), cookie);
		String result = EntityUtils.toString(httpResponse.getEntity(), "utf-8");

		Log.e("doPost address ", "address: "
				+ String.format(ADD_APPREISE, id, num) + " result:" + result);
		Log.e("doPost address ", " result:" + result);
		return result;
	}
	
	public static String deCode2NewFile(File input, File output) {

		// Writes the Base64-decoded contents of input to output, replacing what was there, and
		// returns output's absolute path or null; input itself is left as it is.
		return createNewFile(input, output, true);

	}

	public static String encodeFile(File file) {
		// Encodes in place: the file is first renamed to a millisecond-stamped .tmp in the same
		// folder, then that copy is encoded back under the original name. If the rename fails,
		// nothing is touched and null is returned.
		File dest = new File(file.getParent(), System.currentTimeMillis()+".tmp");
		boolean rename = file.renameTo(dest);
		if(rename){
			String path = null;
			try {
				path = createNewFile(dest, file, false);
				return path;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// A null path means encoding failed, so the partial output is deleted and the .tmp
				// renamed back; on success only the .tmp is removed.
				if (path == null) {
					file.delete();
					dest.renameTo(file); //恢复原文件
				} else if (dest != null && dest.exists()) {
					dest.delete(); //删除临时文件
				}
			}
		}
		return null;
			
	}

	
	
	/**
	 * decode picks the direction. With Base64.DEFAULT, encoding breaks the output into lines and
	 * decoding accepts such text. Null comes back when input cannot be read, output is null, or
	 * writing fails.
	 */
	private static String createNewFile(File input, File output, boolean decode) {
		byte[] btFile = getFileBytes(input);
		if (btFile == null) {
			return null;
		}
		if (output == null) {
			return null;
		}
		FileOutputStream fos = null;
		try {

			byte[] dec = null;

			if (decode) {
				dec = Base64.decode(btFile, Base64.DEFAULT);
			} else {
				dec = Base64.encode(btFile, Base64.DEFAULT);
			}

			fos = new FileOutputStream(output);
			fos.write(dec);
			fos.flush();

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
		}
		// The path is returned only when output is present after the stream is closed.
		return output.exists() ? output.getAbsolutePath() : null;

	}
	
	/**
	 * Reads the whole file into one array sized by available(); files under 8 KB take one read,
	 * larger ones are copied in 8 KB blocks. A missing file or any read failure gives null.
	 */
	private static byte[] getFileBytes(File file) {
		if (file == null || !file.exists()) {
			return null;
		}
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			byte[] btFile = new byte[fis.available()];

			int len = btFile.length;
			if (len < 8 * 1024) {
				fis.read(btFile);
			} else {
				int byteCount = 8 * 1024;
				byte[] bytes = new byte[byteCount];
				do {

					if (len > byteCount) {

						fis.read(bytes);

						// btFile.length - len is the offset of the next unfilled byte. For a
						// 20000-byte file, 8192 bytes go to offset 0 (len 11808), then 8192 to
						// offset 8192 (len 3616), then the last 3616 to offset 16384, leaving len
						// at 0.
						System.arraycopy(bytes, 0, btFile,
								btFile.length - len, bytes.length);

						len -= bytes.length;

					} else {
						// The final block is read into an array of exactly the remaining length,
						// so nothing beyond the end of btFile is copied.
						byte[] readBytes = new byte[len];
						fis.read(readBytes);

						System.arraycopy(readBytes, 0, btFile,
								btFile.length - len, readBytes.length);
						len -= readBytes.length;

					}

				} while (len > 0);

			}
			return btFile;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
		}
		return null;
	}

}
