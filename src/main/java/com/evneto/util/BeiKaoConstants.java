/*
 * Holds app-wide mutable state as static fields: server base addresses assigned at runtime,
 * relative request paths, storage paths fixed at class load, the signed-in user (guest by default)
 * and the paper currently being worked. Requests are built by appending a path to LANURL, as
 * CreditUtil and DataUtils do. DataUtils.parseResult picks a parser by matching a request's path
 * against xiti, autoComposieExam, result, cuoti, viewThemeNote, redo, tixing, report, downpath,
 * tuijian and loadSentence. reinit() returns user and session state to guest defaults, while
 * reinitExamdata() clears only the current paper.
 */
package com.evneto.util;

import android.os.Environment;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 存放一些服务器地址
 * </p >
 *
 */
public class BeiKaoConstants {


    //区分考试类型, 默认为 1
    public static int mCetType = 1;


    //夜间模式
    public static boolean mNightMode = false;

    //通知栏总开关是否打开
    public static boolean mNotifySwitch = true;

    /**
     * Defaults to true, and reinit() sets it back to true.
     */
    public static boolean mWifiDown = true;


    /**
     * 的区分渠道安装包的标志
     */
    public static int distrbcIndex = 0;
    /**
     * distrbcIndex indexes this array, so the valid range is 0 to 18. Reordering or inserting
     * entries changes which channel an existing index names.
     */
    public static final String[] distrbChannel = {"笔头网", "360首发包", "360特权", "腾讯应用宝", "淘宝助手", "华为商店", "豌豆荚", "PP助手", "Oppo", "91助手", "安卓市场", "魅族应用商店", "机锋市场", "应用汇", "木蚂蚁", "联想商店", "安智市场", "百度手机助手", "小米应用商店"};

    /**
     * Fifteen thresholds in strictly increasing order, from 100 up to 13000. Any new value must
     * keep the order and go between its neighbours.
     */
    public static final int[] ExpStep = {100, 200, 300, 450, 600, 800, 1000, 1500, 2000, 3000, 4500, 6000, 8000, 10000, 13000};

    /**
     * Both stay 0 until assigned. Code that divides by them needs that assignment to have happened
     * first.
     */
    public static int ScreenWidth = 0;
    public static int ScreenHeight = 0;

    public static String mCurVersion = "";
    public static String mNewVersion = "";

    /**
     * "100000" with the name "游客" is the guest identity. reinit() writes these same two values
     * back.
     */
    public static String mUserId = "100000";
    /**
     * DataUtils recognises a guest only by the id "100000" (onShowUserIcon, addIntegral), so the
     * id decides guest behaviour and this name does not.
     */
    public static String mUserName = "游客";
    /**
     * Email, phone and QQ stay empty for a guest, and reinit() empties them again.
     */
    public static String mUserEmail = "";
    public static String mUserPhone = "";
    public static String mUserQQ = "";

    /**
     * 文件存放路径
     */
    public static final String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Evneto/beikao/";
    /**
     * dir is built once, when the class loads. The txt, audio and set paths have no trailing
     * slash, but img and crash do. Callers must add the separator to match.
     */
    public static final String mTxtPath = dir + "txt";
    public static final String mAudioPath = dir + "audio";
    public static final String mSetFolder = dir + "set";
    /**
     * onShowUserIcon builds the avatar cache as mImgPath + userId + ".png", which relies on this
     * trailing slash.
     */
    public static final String mImgPath = dir + "img/";
    public static final String mCrash = dir + "crash/";


    /**
     * 服务器地址
     */
    public static String LANURL = null;
    /**
     * 应用补丁上传和下载地址
     */
    public static String uploadAddr = "http://192.168.0.224/patch/";
    /**
     * Null until assigned elsewhere, as are LANURL, Media_URL, Share_URL, Upload_URL and Bin_URL.
     * Reading them before that yields null.
     */
    public static String downloadAddr = null;
    /**
     * 媒体文件地址
     */
    public static String Media_URL = null;
    /**
     * 微信或微博分享测评地址
     */
    public static String Share_URL = null;
    /**
     * 创意贺卡上传地址
     */
    public static String Upload_URL = null;

    /**
     * Not touched by reinit(), like the other server addresses.
     */
    public static String updataAddr = null;

    //支付宝回调url
    public static String ReturnUrl = "http://m.alipay.com";

    //资源地址
    public static String Bin_URL = null;

    /**
     * 智能组卷开始做题时的必须字段  examid等
     */
    public static int exam_id = 0;
    public static int type = -1;
    public static int category = -1;
    public static int enter = -1;
    /**
     * 当前题目的题型, DataUtils.getType 由题目 code 得出
     */
    public static int CET_TYPE = -1;

    /**
     * Null until assigned, and reinit() does not clear it.
     */
    public static ArrayList<String> words = null;   //用于保存点击生词时的生词
    /**
     * Null until assigned, and reinit() does not clear it.
     */
    public static List<Map<String, Object>> mlist = null ;   //(章节练习)用于保存题目子考题(总考题)数量的 mlist

    public static ViewPager mpager = null;      //显示试题滑动
    /**
     * reinit() sets this back to 500.
     */
    public static long delay = 500;     //判断是否真的快速按键的时间差
    /**
     * Cleared by both reinit() and reinitExamdata().
     */
    public static boolean practicing = false;   //判断题目是否正在做
    /**
     * Cleared by reinit() only; reinitExamdata() leaves it as it is.
     */
    public static boolean downloading = false;  //判断数据是否在下载
    /**
     * Maps an option index to its letter: 0 gives "A" and 3 gives "D". Only 15 letters exist, so
     * an index of 15 or more is out of bounds.
     */
    public static String[] arry = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O"};

    //命名方式为 模块名称加相应的url(和服务器通讯的url)

    //个人中心, 各项能力统计信息
    public static String tixing = "/userReport/queryUserThemeTypeStat";
    //查询 当前做题的类型查询已比做题完成多少
    public static String tuijian = "/userReport/autoComposie";

    //开始练习
    public static String autoComposieExam = "/theme/autoComposieExam";               //智能组卷
    /**
     * Same path as AppConfig.multipleItemsPath. parseResult has no case for it, so its reply is
     * converted generically into maps and lists.
     */
    public static String composieExamFromTopItems = "/theme/composieExamFromTopItems";  //从前十项组卷
    /**
     * parseResult turns this reply into vocabulary, listening and reading rows. An "OK" reply
     * becomes an empty JSONObject, so every total is 0 and every percentage is 0.
     */
    public static String report = "/zxtg/advanceReport";          //答题报告
    /**
     * parseResult returns this reply as a raw JSONObject and does not check it for "OK".
     */
    public static String downpath = "/zxtg/myDownload";           //四级题目数据下载
    public static String smartGet = "/theme/smart";
    /**
     * parseResult strips any query string and matches by suffix, so replies to xiti,
     * autoComposieExam, result, cuoti, viewThemeNote and redo are all parsed as paper XML into
     * mlist.
     */
    public static String xiti = "/exam/enter";                   //题目下载
    /**
     * Same string as submitCET and AppConfig.submitPath; its reply gets no special parsing.
     */
    public static String submit = "/examRoom/submitCET";         //提交(历史)试卷
    public static String viewThemeNote = "/examRoom/viewThemeNote";   //查看笔记

    public static String cuoti = "/examRoom/viewErrorThemeAnalysis";  //错题
    public static String redo = "/theme/queryErrThemeExam";     //错题重做
    public static String result = "/exam/getUserExplain";       //考试结果
    /**
     * parseResult returns the first element of a JSON array reply here, or null when the array is
     * empty.
     */
    public static String loadSentence = "/zxtg/loadSentence";   //习作上传保存(提交)图片


    /**
     * Same path as QueryUserNote.
     */
    public static String note = "/exam/queryUserNote";        //笔记
    public static String checkPayed = "/order/getCurrentServer";  //支付宝付款

    /**
     * Same path as AppConfig.loginPath.
     */
    public static String Login = "/sso/login";                  //普通用户名密码登录
    public static String loginout = "/sso/loginout";            //退出登录
    public static String getThirdAccounts = "/sso/getMyThirdAccounts";  //查询我绑定的第三方账号
    public static String thirdPartyLogin = "/sso/thirdLogin";        //第三方登录


    public static String checkUserVipTime = "/sso/queryUserServer"; //读取vip剩余时间

    public static String loginName = "";
    public static String loginType = "";

    /**
     * Register and sendMobileMsg match AppConfig.registerPath and sendSmsPath, so a server change
     * touches both classes.
     */
    public static String Register = "/sso/register";            //注册
    public static String UpdtInfo = "/sso/updtInfo";            //用户信息保存
    public static String sendMobileMsg = "/sso/sendMobileMsg";  //发送验证码
    public static String updatePswd = "/sso/updatePwd";         //更新密码
    public static String checkUserName = "/sso/checkUserName";  //检测用户邮箱格式并检测用户是否存在
    public static String saveComment = "/sso/saveComment";
    public static String getVersion = "/common/getVersion";     //获取当前版本信息
    public static String patchUrl = "/common/patchUrl";         //补丁包（应用补丁）
    /**
     * Same path as UpdtInfo, held in a separate field.
     */
    public static String updateInfo = "/sso/updtInfo";          //修改用户个人信息
    public static String sendEmail = "/sso/sendBdEmail";        //发送绑定验证邮件
    public static String getUserById = "/sso/getUserById";      //通过用户id获取用户信息

    public static String PayUrl = "/pay/payUrl";
    public static String SaveOrder = "/pay/saveOrder";          //支付宝支付
    public static String CompleteBuyOrder = "/pay/completeBuyOrder";  //订单查询
    public static String QueryUserUseRecord = "/pay/queryUserUseRecord"; //兑换码兑换 点击兑换按钮
    /**
     * Same path as checkUserVipTime.
     */
    public static String QueryUserServer = "/sso/queryUserServer";  //兑换码 兑换记录查询, 去登录页面
    public static String queryActCode = "/admin/queryActCode";      //查询激活码对应权益
    public static String ExamGet = "/theme/get";                //根据试题id获得试题内部id及类别

    public static String ExamQuery = "/theme/query";

    public static String checkMobile = "/sso/checkMobile";      //绑定手机验证手机格式及是否注册
    public static String checkEmail = "/sso/checkUserEmail";    //检测用户邮箱格式，是否注册
    /**
     * Same path as checkMobile. These are separate fields, so a server path change must be made in
     * each.
     */
    public static String getMobileStatus = "/sso/checkMobile";  //获取当前用户的绑定手机状态
    /**
     * Same path as AppConfig.activatePath.
     */
    public static String setPhoneActivateStatus = "/sso/setPhoneActivateStatus"; //修改用户验证标志
    public static String QueryUserNote = "/exam/queryUserNote";      //查个体题的笔记id
    /**
     * saveUserNote matches AppConfig.addCollectPath and addFavoritePath, and deleteUserNote
     * matches cancelCollectPath and deleteNotePath.
     */
    public static String saveUserNote = "/exam/saveUserNote";     //给题目添加/修改笔记
    public static String deleteUserNote = "/exam/deleteUserNote";   //根据笔记id删除笔记
    /**
     * Same path as ExamGet.
     */
    public static String getTheme = "/theme/get";     //根据试题id获得试题内部id及类别
    public static String getNoteCount = "/exam/getNoteCount";     //获取笔记数量
    /**
     * Same path as xiti.
     */
    public static String enterExam = "/exam/enter";
    public static String getErrThemeCount = "/exam/getErrThemeCount";
    /**
     * parseResult tests against redo and not this field, but the strings are equal, so a reply to
     * either is parsed as paper XML.
     */
    public static String queryErrThemeExam = "/theme/queryErrThemeExam";
    /**
     * Equal to cuoti, so parseResult parses its reply as paper XML as well.
     */
    public static String viewErrorThemeAnalysis = "/examRoom/viewErrorThemeAnalysis";
    public static String getUserExamStat = "/userReport/getUserExamStat";
    public static String getCetWords = "/userReport/getCETWords";
    public static String getExamStat = "/queryUserExamStat";
    /**
     * Same path as submit.
     */
    public static String submitCET = "/examRoom/submitCET";
    public static String getStuStaId = "/examRoom/queryUserExamStat";
    public static String generateReport = "/examRoom/generateReport4CETuser";  //模考后做题的评分及评语情况

    /**
     * userReportTop, reportTopError and reportTopNote match AppConfig.rankingApi, userStatRankApi
     * and noteRankApi.
     */
    public static String userReportTop = "/userReport/queryTop";

    public static String reportTopError = "/reportView/topError";
    public static String reportTopNote = "/reportView/topNote";
    public static String retportCatlog = "/reportView/myHistoryCatalog";

    public static String receiveGift = "/activity/receiveGift";
    public static String receive = "/activity/receive";
    /**
     * CreditUtil sends userId, type and code to this path, while DataUtils.addIntegral sends
     * userId and category.
     */
    public static String bonusPoint = "/activity/bonusPoint";
    public static String queryPointCount = "/activity/queryPointCount";
    public static String queryDayTask = "/activity/queryDayTask";
    public static String queryNewTask = "/activity/queryNewTask";
    public static String exchangeCurrency = "/activity/exchangeCurrency";
    public static String getUserGrants = "/activity/getUserGrants";   //抽奖资格

    public static String queryHistory = "/exam/queryHistory";
    /**
     * Same string as queryTwentyRate and AppConfig.recordListApi.
     */
    public static String queryUserExamPoint = "/exam/queryUserExamPoint";

    /**
     * Same path as AppConfig.abilityStatsApi.
     */
    public static String getUserRptData = "/userReport/userAbility";
    public static String queryUserReport = "/userReport/queryUserTop";
    public static String queryTenTimesRate = "/theme/queryUserThemeTypePoint";//点击章节练习之后的请求题目数量
    public static String queryTwentyRate = "/exam/queryUserExamPoint";

    public static String getUserByPhone = "/sso/getUserByPhone";
    public static String getUserByEmail = "/sso/getUserByEmail";

    public static String recordId = "";
    public static String userStatId = "";

    /**
     * Equal to result, so its reply is parsed as paper XML and replaces mlist.
     */
    public static String getUserExplain = "/exam/getUserExplain";

    public static String baiduApiKey = "YOUR_BAIDU_API_KEY";

    public static boolean isShowOriStemNum = false;
    public static String getADLink = "/common/getADLink";

    /**
     * Restores the session fields to the same values as their initializers, so a default changed
     * above must be changed here too. type, words, mlist, mpager, loginName, loginType, recordId,
     * userStatId, the screen size and the server addresses keep their current values.
     */
    public static void reinit() {

        // Resets the user to the guest id "100000", which is the value DataUtils checks before
        // skipping avatar download and credit requests.
        mUserEmail = "";
        mUserId = "100000";
        mUserName = "游客";
        mUserPhone = "";
        mUserQQ = "";

        // Resets the exam type to 1; AppConfig.cetType and its companions are left alone.
        mCetType = 1;

        mCurVersion = "";
        mNewVersion = "";

        mWifiDown = true;//是否仅在wifi模式下载语音

        //夜间模式
        mNightMode = false;
        //通知栏总开关是否打开
        mNotifySwitch = true;

        // getExercises overwrites exam_id only when the paper root carries exam-id, so clearing it
        // here stops an old id from lasting past a logout.
        exam_id = 0;
        category = -1;
        enter = -1;

        delay = 500;

        practicing = false;
        downloading = false;
    }

    /**
     * Clears the previous exam before another one is loaded: its id, items and new words, and the
     * practicing flag.
     */
    public static void reinitExamdata() {
        // Cleared first because getExercises keeps the previous exam_id whenever the new paper
        // root has no exam-id attribute.
        exam_id = 0;
        // The next paper reply to parseResult assigns mlist a fresh list.
        mlist = null;
        // AppConfig.words and highFrequencyWords still point to the old list until the next
        // getExercises call replaces all three.
        words = null;
        // downloading is not reset here, so a download in progress keeps its flag across papers.
        practicing = false;
    }

    /**
     * The order here is the order the menu shows. Index 0, "全部", is the unfiltered choice, with 7
     * entries in all.
     */
    public static final String[] pullDownMenu1 = {
            "全部",
            "专项训练",
            "真题练习",
            "模拟考试",
            "错题重做",
            "错题集做题",
            "收藏集做题"
    };


    /**
     * Same layout as pullDownMenu1: index 0 is "全部", with 11 entries in all.
     */
    public static final String[] pullDownMenu2 = {
            "全部",
            "听力",
            "阅读理解",
            "翻译",
            "作文",
            "词汇题",
            "词汇语法",
            "简短问答",
            "完型填空",
            "改错题",
            "快速阅读"
    };
}
