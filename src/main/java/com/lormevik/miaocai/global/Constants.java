/*
 * Holds app-wide constants: the local database file name and server endpoint URLs. It also has the
 * expense and income category names, application package names, fragment type codes, bill
 * operation modes, request codes and share content. Every URL_ field is SERVER_URL plus a path,
 * joined when the class initialises, so changing the base redirects them all. WriteFragment uses
 * URL_BEFORETALLY and TALLYTYPE_ADD from here.
 */
package com.lormevik.miaocai.global;

public class Constants {
    /**
     * File name of the app's local database.
     */
    public static final String DB_NAME = "tally.db";
    public static final String SERVER_URL = "https://ios.tally-service.example/youcai";
    public static final String URL_TALLY = SERVER_URL + "/tally/doTally.htm";//记一笔
    public static final String URL_DAILYPOPUPIMG = SERVER_URL + "/popup/getDailyPopupImg.htm";//弹窗
    public static final String URL_LOGIN = SERVER_URL + "/login/doLogin.htm";//登录
    public static final String URL_REGISTER = SERVER_URL + "/login/doRegister.htm";
    public static final String URL_GETPERSONALINFO = SERVER_URL + "/user/getUserInfo.htm";
    public static final String URL_ASKSMS = SERVER_URL + "/login/askSMS.htm";//请求短信验证码
    public static final String URL_BINDPHONE = SERVER_URL + "/login/doBindPhone.htm";//提交绑定手机号
    public static final String URL_BINDTHIRD = SERVER_URL + "/login/doBindThird.htm";//绑定第三方登录
    public static final String URL_EXPENDITURE = SERVER_URL + "/tally/statisticsExpenditure.htm";//支出/收入统计
    public static final String URL_CATEGORYMENU = SERVER_URL + "/menu/initMenu.htm";
    public static final String URL_NEWCREATINFO = SERVER_URL + "/user/saveUserInfo.htm";//完善信息
    public static final String URL_THIRDPARTYREG = SERVER_URL + "/login/thirdPartyReg.htm";//第三方登录
    public static final String URL_FINDTALLIES = SERVER_URL + "/tally/findTallyList.htm";//查询账单（账簿）
    public static final String URL_UPDATAUSERINFO = SERVER_URL + "/user/updateUserInfo.htm";//修改用户信息
    /**
     * WriteFragment posts raw user text here as "remark". A reply containing "code":"200" is read
     * as a ManualTally; anything else sends the user to manual entry.
     */
    public static final String URL_BEFORETALLY = SERVER_URL + "/tally/beforeTally.htm";//挖热词记账，
    public static final String URL_ZIPSEND = SERVER_URL + "/bill/doSaveBill.htm";//单条账单同步
    public static final String URL_ZIPCODE = SERVER_URL + "/bill/unZIP.htm";//批量账单同步
    public static final String URL_POPUPBANNERINFO = SERVER_URL + "/banner/getBannerInfo.htm";//弹窗广告
    public static final String URL_BUDGET = SERVER_URL + "/budget/getBudget.htm";//查询预算
    public static final String URL_MODIFYBUDGET = SERVER_URL + "/budget/modifyBudget.htm";//修改预算
    public static final String URL_SENDEMAIL = SERVER_URL + "/menu/sendEmail.htm";//分享至邮箱
    public static final String URL_FINDTODAYTALLY = SERVER_URL + "/tally/findTodayTally.htm";//今天账单
    public static final String URL_TALLYBYLIST = SERVER_URL + "/tally/doTallyByList.htm";
    public static final String URL_GETVERSIONINFO = SERVER_URL + "/about/app.htm";//获取版本信息
    public static final String URL_UPLOADHEADPORTRAIT = SERVER_URL + "/user/uploadIcon.htm";
    public static final String URL_USERHEADPORTRAIT = SERVER_URL + "File/user/getIcon/";
    public static final String URL_FINDNEWTALLYLIST = SERVER_URL + "/tally/findNewestTallyList.htm";//查询最新账单
    public static final String URL_FINDTALLIES_ANDROID = SERVER_URL + "/tally/findTallyListByAndroid.htm";//查询账单（账簿）
    public static final String URL_TOTALBYFIRST = SERVER_URL + "/tally/totalByFirst.htm";
    /**
     * 账单用的分类栏目名称数组
     */
    public static final String[] payClassifyNames = {"购物消费", "餐饮", "交通费", "休闲娱乐", "居家生活", "健康医疗", "文化教育", "其它支出", "投资理财"};
    /**
     * Income categories, kept apart from the expense names above. WriteFragment's fallback
     * first-level value "其它支出" comes from the expense list, not this one.
     */
    public static final String[] incomeClassifyNames = {"工资", "奖金", "补贴", "中奖", "礼金人情", "理财收入", "其它"};

    /**
     * Package name strings: the base name plus four with an added suffix.
     */
    public static final String PACKAGE_NAME = "com.lormevik.miaocai";
    public static final String PACKAGE_NAME_FIRE = "com.lormevik.miaocai.fire";
    public static final String PACKAGE_NAME_LOVELY = "com.lormevik.miaocai.lovely";
    public static final String PACKAGE_NAME_PRO = "com.lormevik.miaocai.pro";
    public static final String PACKAGE_NAME_BIZ = "com.lormevik.miaocai.biz";
    /**
     * 跳转的Fragment type
     */
    public static final int MAIN_FRAGMENT_TYPE = 100;
    /**
     * Fragment type codes run 100, then 102 to 104. Distinct values let a receiver tell the target
     * screens apart.
     */
    public static final int LOGIN_FRAGMENT_TYPE = 102;
    public static final int SETTING_FRAGMENT_TYPE = 103;
    public static final int SHOPING_FRAGMENT_TYPE = 104;
    /**
     * 账单输入方式标示
     */
    public static final int TALLYTYPE_ADD = 0;
    /**
     * Bill operation modes 0 to 2. WriteFragment passes TALLYTYPE_ADD to
     * AccountDetailFragment.newInstall for both parsed and fallback drafts.
     */
    public static final int TALLYTYPE_MODIFY = 1;
    public static final int TALLYTYPE_DELETE = 2;

    public static final int TYPE_ALIPAY = 101;
    /**
     * Request codes are matched against results by value, so each one must stay distinct from the
     * others the app uses.
     */
    public static final int RECORD_AUDIO_REQUEST_CODE = 11011;
    public static final int REQUEST_CATEGROY = 1001;
    /**
     * The link, message text and image used when sharing the app.
     */
    public static final String SHARE_URL = "http://phone.tally-service.example/youcai/phone_page/share.jsp";
    public static final String SHARE_CONTENT = "语音记账软件中的吴彦祖，超高颜值加上便捷操作，记录点滴收支让心情更美丽！";
    public static final String SHARE_PICTURE = "http://203.0.113.10/youcai/user/getImg/shenhe/miaocai_logo.png";
}
