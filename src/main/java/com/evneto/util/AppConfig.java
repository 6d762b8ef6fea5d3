/*
 * Holds the static, process-wide state of the exam-type edition: relative server paths, base
 * addresses that stay null until assigned, the current user and exam type, and the exercise in
 * progress. Every field is a mutable static, so a value read on one screen is whatever another
 * screen last wrote. DataUtils.getExercises writes examId, words and highFrequencyWords after each
 * paper parse, which keeps them equal to BeiKaoConstants.exam_id and words. The three reset
 * methods clear only exercise data, so user, exam type and addresses survive them.
 */
package com.evneto.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 考种选择版 (CET 四/六级, 考研英语一/二) 的常量和状态: 服务器接口路径, 服务器地址 (MyApplication 按配置
 * beikao.properties 设置), 当前用户和考试类型, 正在做的练习。
 * 各路径与 BeiKaoConstants 中做同一请求的路径相同。
 */
public class AppConfig {

	/** 服务器地址 (两者相同, 由 MyApplication 设置) */
	public static String baseUrl = null;
	/**
	 * Starts null like the other address fields, so concatenating a path onto it before assignment
	 * produces a string beginning with "null".
	 */
	public static String serverUrl = null;
	/** 听力、单词的音频和试题图片、音频的地址 (媒体地址) */
	public static String resourceUrl = null;
	public static String audioBaseUrl = null;
	public static String wordAudioUrl = null;
	public static String themeResourceUrl = null;
	public static String mediaImageUrl = null;
	/** 笔记图片的地址 */
	public static String noteImageUrl = null;
	/** 分享地址 */
	public static String shareBaseUrl = null;
	public static String shareUrl = null;
	/** 下载的练习包 (bin/) 和分享截图存放的目录 */
	public static final String downloadDir = BeiKaoConstants.dir;
	/**
	 * Both equal BeiKaoConstants.dir, which is fixed when that class loads and ends in a slash, so
	 * a file name can be appended directly.
	 */
	public static final String imageDir = BeiKaoConstants.dir;

	// 用户
	public static String loginPath = "/sso/login";
	public static String registerPath = "/sso/register";
	public static String activatePath = "/sso/setPhoneActivateStatus";
	public static String sendSmsPath = "/sso/sendMobileMsg";
	/** 手机号是否已注册 */
	public static String smsCodePath = "/sso/checkMobile";
	/** 用户某产品的会员天数 */
	public static String membershipDaysPath = "/sso/membershipDays";
	// 首页
	public static String abilityStatsApi = "/userReport/userAbility";
	public static String recordListApi = "/exam/queryUserExamPoint";
	// 排行
	public static String rankingApi = "/userReport/queryTop";
	public static String userStatRankApi = "/reportView/topError";
	public static String noteRankApi = "/reportView/topNote";
	// 练习
	/** 考试类型 (str1) 各题型的正确率, 按练习页的题型号 (GbPracticeApi) */
	public static String queryListPath = "/userReport/queryUserExamTypeStat";
	/**
	 * Both fields hold the path that DataUtils.parseResult matches as BeiKaoConstants.report, so
	 * either request gets back the same three advance rows.
	 */
	public static String advanceStatsPath = "/zxtg/advanceReport";
	public static String sentenceCountPath = "/zxtg/advanceReport";
	public static String loadSentencePath = "/zxtg/loadSentence";
	public static String themeDetailPath = "/theme/smart";
	/**
	 * These paths, like getUserExplain, autoComposieExam and queryErrThemeExam below, equal paths
	 * that DataUtils.parseResult treats as paper XML, so their replies also replace
	 * BeiKaoConstants.mlist.
	 */
	public static String examPaperPath = "/exam/enter";
	public static String examPath = "/exam/enter";
	public static String multipleItemsPath = "/theme/composieExamFromTopItems";
	public static String submitAnswerPath = "/examRoom/submitCET";
	public static String submitPath = "/examRoom/submitCET";
	public static String checkRecordPath = "/exam/getUserExplain";
	public static String recordPath = "/exam/getUserExplain";
	/**
	 * Equal to BeiKaoConstants.tuijian, so parseResult turns an "OK" reply into an empty list
	 * instead of null.
	 */
	public static String recordReportPath = "/userReport/autoComposie";
	public static String reportPath = "/userReport/autoComposie";
	public static String themeDataPath = "/theme/autoComposieExam";
	public static String themePath = "/theme/autoComposieExam";
	/** 按主题 id 组卷 */
	public static String themeItemsPath = "/theme/autoComposieExam";
	/** 主题的错题解析 */
	public static String themeQueryPath = "/examRoom/viewErrorThemeAnalysis";
	/** 主题的收藏、笔记题目 */
	public static String searchPath = "/examRoom/viewThemeNote";
	public static String themeTypeItemsPath = "/theme/queryErrThemeExam";
	/**
	 * Save and delete each have two fields with one path; parseResult has no case for them, so
	 * their replies arrive as converted JSON or raw text.
	 */
	public static String addCollectPath = "/exam/saveUserNote";
	public static String addFavoritePath = "/exam/saveUserNote";
	public static String cancelCollectPath = "/exam/deleteUserNote";
	public static String deleteNotePath = "/exam/deleteUserNote";
	public static String themeDownloadPath = "/zxtg/myDownload";

	/** 当前用户, 游客为 "-1" */
	public static String userId = "-1";
	public static String userName = "";
	public static String phone = "";
	public static int userType = 1;
	public static boolean notifySwitch = false;

	/** 考试类型: 1 四级, 2 六级, 5 考研英语一, 6 考研英语二 (examType, examLevel, cetLevel 同值) */
	public static int cetType = 1;
	/**
	 * Nothing here keeps cetType, examType, examLevel and cetLevel in step, so code that changes
	 * the exam type must assign each one.
	 */
	public static int examType = 1;
	public static int examLevel = 1;
	public static int cetLevel = 1;

	public static int screenWidth = 0;
	public static int screenHeight = 0;

	/** 主界面的当前页 */
	public static int currentPage = 0;
	public static int currentTabIndex = 0;
	/** 练习页加载的是常规 (1) 还是提升 (3) 统计 */
	public static int loadType = 1;
	public static int advanceOpened = 0;

	// 正在做的练习
	public static int examId = 0;
	/**
	 * reset() leaves questionType through exerciseMode, practiceMode and downloadedMode unchanged,
	 * so each new exercise must set them itself.
	 */
	public static int questionType = 0;
	public static int exerciseType = 0;
	public static int exerciseSource = 0;
	public static int sourceType = 0;
	public static int answerSource = 0;
	public static int requestType = 0;
	public static int resultMode = 0;
	public static int exerciseMode = 0;
	public static boolean practiceMode = false;
	public static boolean isExercise = false;
	public static boolean canSubmit = true;
	public static boolean isDownloading = false;
	public static boolean downloadedMode = false;
	/** 用时 (毫秒) */
	public static long usedTime = 0;
	/** 题目 (四六级 items/questionList, 考研 itemList/questions) */
	public static List<Map<String, Object>> items = null;
	public static List<Map<String, Object>> itemList = null;
	public static List<Map<String, Object>> questionList = null;
	public static List<Map<String, Object>> questions = null;
	/** 练习中的生词 */
	public static ArrayList<String> words = null;
	/**
	 * getExercises gives words and highFrequencyWords the same list object as
	 * BeiKaoConstants.words, so a change made through one is seen through all three.
	 */
	public static ArrayList<String> highFrequencyWords = null;
	/** 会员赠送天数 */
	public static int defaultDays = 0;

	/**
	 * 清除上一次练习的数据 (加载新练习之前); 用户、考试类型和服务器地址不变
	 */
	public static void reset() {
		// examId is cleared together with the item lists because getExercises sets both from the
		// same paper.
		examId = 0;
		items = null;
		itemList = null;
		questionList = null;
		questions = null;
		words = null;
		highFrequencyWords = null;
		usedTime = 0;
		isExercise = false;
		canSubmit = true;
		isDownloading = false;
	}

	/** 四六级结果页请求新的推荐练习之前: 清除已加载的题目 */
	public static void resetRecord() {
		// Only items is cleared here; itemList, questionList, questions and words keep the
		// previous exercise.
		examId = 0;
		items = null;
	}

	/** 考研结果页请求新的推荐练习之前: 清除已加载的题目 */
	public static void resetReport() {
		examId = 0;
		itemList = null;
	}
}
