/*
 * Holds the app's process-wide static settings and state. Server addresses are read once, at class
 * load, from the "bitou" resource bundle. Backend request paths are string constants. The
 * logged-in user's identity, days and chosen exam are assigned and read by other screens. Many
 * fields are aliases that start with the same value but are separate variables, so assigning one
 * later does not change its twins.
 */
package com.cyrilia.penglishmobile.share;

import com.evneto.bean.UserBean;

import java.util.ResourceBundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server addresses and the state of GC, the older version of the app. The addresses come from
 * the setting bitou.properties ("type" picks the set, as WelcomeActivity0 reads it); every path is
 * the backend path that serves that request (README, "GC"). The state is set by the login and the
 * screens while the app runs.
 */
public class AppConfig {

	/**
	 * Loaded during static initialisation. If the bundle or a key is missing, getBundle or
	 * getString throws MissingResourceException, and every use of AppConfig then fails.
	 */
	private static final ResourceBundle SETTING = ResourceBundle.getBundle("bitou");
	private static final String TYPE = SETTING.getString("type");

	/**
	 * The key is built as type plus "." plus the name; for example, type "test" and key
	 * "bitou_ws_url" read "test.bitou_ws_url".
	 */
	private static String setting(String key) {
		return SETTING.getString(TYPE + "." + key);
	}

	/** the API base of the server (its web-service address) */
	public static String serverUrl = setting("bitou_ws_url");
	/**
	 * These copies are taken at class load, so changing serverUrl afterwards leaves them
	 * unchanged.
	 */
	public static String baseUrl = serverUrl;
	public static String serverAddress = serverUrl;
	public static String REMOTE_ADDRESS = serverUrl;
	/** media of the themes: mediaBaseUrl + themeId + "/" + file */
	public static String mediaBaseUrl = setting("bitou_media_url");
	/**
	 * These copies of mediaBaseUrl are also fixed at class load.
	 */
	public static String imageBaseUrl = mediaBaseUrl;
	/** copied from the setting by WelcomeActivity0 */
	public static String wsUrl = serverUrl;
	public static String updateUrl = setting("bitou_update_url");
	public static String mediaUrl = mediaBaseUrl;
	/** the pay page's notify and return addresses */
	public static String payCallbackUrl = serverUrl + "/gc/payNotify";
	public static String payResultUrl = serverUrl + "/gc/payResult";

	// accounts
	public static String loginPath = "/gc/login";
	public static String thirdLoginPath = "/gc/thirdLogin";
	public static String registerPath = "/sso/register";
	/**
	 * Paths are relative and are appended to a base address. Several names share one path, as
	 * registerPath and this field do.
	 */
	public static String JSON_URL_REGISTER_THIRD = "/sso/register";
	public static String activatePath = "/sso/setPhoneActivateStatus";
	public static String JSON_URL_UPDATE_MEMBER_ACTIVATE = "/sso/setPhoneActivateStatus";
	public static String sendSmsPath = "/sso/sendMobileMsg";
	public static String JSON_URL_SEND_SMS = "/sso/sendMobileMsg";
	public static String checkMobilePath = "/sso/checkMobile";
	public static String checkEmailPath = "/sso/checkUserEmail";
	public static String verifyEmailPath = "/sso/checkUserEmail";
	public static String emailPath = "/sso/checkUserEmail";
	public static String checkPhonePath = "/sso/getUserByPhone";
	public static String resetEmailPath = "/sso/getUserByEmail";
	public static String updatePasswordPath = "/sso/updtInfo";
	/**
	 * menuLeftAction, updatePasswordPath and queryUserPath all hold the same path.
	 */
	public static String menuLeftAction = "/sso/updtInfo";
	public static String updateUserNamePath = "/sso/checkUserName";
	public static String queryUserPath = "/sso/updtInfo";
	public static String commentPath = "/sso/saveComment";
	// home, statistics and rankings
	public static String userStatsPath = "/gc/userStat";
	public static String themeStatsPath = "/gc/themeTypeStat";
	public static String practiceStatsPath = "/gc/themeTypeStat";
	public static String recentResultsPath = "/gc/recentResults";
	public static String adsPath = "/gc/queryAds";
	public static String rankingPath = "/userReport/queryTop";
	public static String correctRatePath = "/gc/correctRate";
	public static String recentPracticePath = "/gc/recentPractice";
	// practice
	public static String examListUrl = "/gc/examList";
	public static String redoQuestionUrl = "/gc/redoQuestions";
	public static String submitAnswerUrl = "/examRoom/submitCET";
	public static String submitAnswersPath = "/examRoom/submitCET";
	public static String recordUrl = "/gc/record";
	public static String loadRecordPath = "/gc/loadRecord";
	public static String recordDetailPath = "/gc/recordDetail";
	public static String deleteRecordUrl = "/gc/deleteRecord";
	public static String deleteRecordPath = "/gc/deleteRecord";
	// favourites, history and error book
	public static String examUrl = "/gc/exam";
	public static String themeUrl = "/gc/theme";
	public static String queryUrl = "/gc/wrongThemes";
	public static String collectCountPath = "/gc/collectCount";
	public static String collectListPath = "/gc/collectList";
	public static String deleteNotePath = "/exam/deleteUserNote";
	public static String historyPath = "/gc/history";
	public static String wrongStatsPath = "/gc/wrongStats";
	public static String wrongListPath = "/gc/wrongList";
	// purchase
	public static String cardUsePath = "/admin/queryActCode";
	public static String createOrderPath = "/gc/createOrder";
	public static String encodedOrderPath = "/gc/payOrder";
	public static String orderCheckPath = "/gc/orderCheck";

	/** the logged-in user (set by the login) */
	public static String userId;
	public static String userName;
	public static String nickName;
	public static String password;
	public static UserBean currentUser;
	public static UserBean userInfo;
	/** days of use left, and of them the days of a trial (0: no trial) */
	public static int validDays;
	public static int tryDays;
	public static int remainingDays;
	public static int trialDays;
	public static int upgradeFlag;
	/** the exam chosen in the left menu: 1 CET-4, 2 CET-6 (the names the screens read it by) */
	public static int cetType = 1;
	/**
	 * These are separate copies of cetType's starting value, so each screen sees only the field it
	 * sets.
	 */
	public static int examType = 1;
	public static int cetLevel = 1;
	public static int isCet4 = 1;
	/** the practice record being shown */
	public static String recordId;
	public static String defaultRecordId;
	public static String currentRecordId;
	public static String userStatId;

	/** The value of key as a string, "" when it is missing or null. */
	public static String getJsonString(JSONObject json, String key) throws JSONException {
		// isNull is true both for an absent key and for a JSON null, so {} and {"a":null} both
		// give "" for "a". Other values go through getString, so the number 3 gives "3".
		return json.isNull(key) ? "" : json.getString(key);
	}
}
