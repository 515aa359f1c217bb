/*
 * Shared constants with no behaviour. They are string keys for values that are stored and passed
 * between screens, int codes for playback, surface, login and push states, bit-rate strings,
 * storage folder suffixes and default video sizes. Every field but one is a static final primitive
 * or string with a constant value, so Java copies it into each class that reads it at compile
 * time. Changing such a value means recompiling those readers. A writer and a reader of a value
 * must use the same key string.
 */
package com.fenriza.record.utils;

public class Constants {

    /**
     * Key for how a player screen was opened. The values to pair with it are PLAYER_FROM_TYPE_INFO
     * (0) and PLAYER_FROM_TYPE_PATH (1).
     */
    public static final String PLAYER_FROM_TYPE = "player_from_type";
    /** 从视频信息播放 */
    public static final int PLAYER_FROM_TYPE_INFO = 0;
    /** 从视频路径播放 */
    public static final int PLAYER_FROM_TYPE_PATH = 1;



    /**
     * 登录所用的关键字-----start
     */
    public static final String PHOTO_PATH = "photo_uri";// 头像信息
    /**
     * This is the only field that is not final. Any code can reassign it at run time. It is also
     * not a compile-time constant, so it is not inlined and cannot be used as a switch case label.
     */
    public static String ISLOGINEDBYHAND = "isLogined";// 是否已经登陆过
    /**
     * The following login keys only name entries. The values stored under them, such as tokens and
     * the password, are written and read elsewhere.
     */
    public static final String REFRESHTOKEN = "refreshtoken";// 刷新令牌，用于获取新的access_token
    public static final String ACCESSTOKEN = "accesstoken";// 当前权限令牌
    public static final String LOGINIMUSERNAME = "login_username"; // 账号
    public static final String LOGINIMPWD = "login_pwd";// 账号密码
    public static final String PARAM_TYPE = "param_type";// 注册时类型
    public static final String PARAM_VALUE = "param_value";// 账号
    /**
     * The numbers for the account type belong to the stored value. This constant is only the key
     * string.
     */
    public static final String ACCOUNT_TYPE = "account_type";// 账号类型（1：手机号，2:邮箱）
    public static final String IS_OFFNET = "is_offnet";// 区分网络状态字段
    public static final String IS_SQUEEZE_OUT = "is_squeeze_out";// 是否挤号
    public static final String IS_CASUAL_LOOK = "is_casual_look";// 是否游客登录
    public static final String IS_LOGIN_BYLOGINACTIVITY = "is_login_byloginactivity";// 是否通过账号申请登录
    public static final String IS_NEEDLOGIN_BYREGI = "is_needlogin_byregi";//是否需要登录通过注册页面

    /**
     * Key for the quality choice. The candidate rates are the KPBS_FLOW, KPBS_HD and KPBS_SD
     * strings further down.
     */
    public static final String KPBS_CONTROL = "kpbs_control";// 画质
    public static final String SAVE_LOCAL = "save_local";// 本地保存开关
    /**
     * 登录所用的关键字-----end
     */


    /**
     * 聊天界面进入设备视频播放页面的action
     */
    public static final String TRGET_USERID = "target_userid";

    /**
     * 是否是首次登陆
     */
    public static final String NOTFIRST = "notfirst";

    /**
     * Three keys for passing local or remote video details and a local duration.
     */
    public static final String LOCAL_VIDEOINFO = "local_videoInfo";
    public static final String LOCAL_VIDEO_DURATION = "local_video_duration";
    public static final String VIDEOINFO = "videoInfo";
    // if is Phone Account
    /**
     * 手机登录所用KEY
     */
    public static final String IS_PHONE_LOGIN = "login_by_phone";
    /**
     * 是否是注册
     */
    public static final String IS_REGISTER_LOGIN = "is_register_login";

    /**
     * if is 3RD Account
     */
    /** token */
    public static final String LOGIN_BY_3RD = "login_by_3rd";
    /**
     * 1:qq 2:微博 3:微信
     */
    public static final String LOGIN_BY_3RD_TYPE = "login_by_3rd_type";

    /**
     * Plain string keys. They hold no identifiers themselves.
     */
    public static final String OPEN_ID = "open_id";
    public static final String APP_ID = "app_id";
    public static final String CHANNEL_ID = "channel_id";
    /** 平台传来的 用于直播 播放上传文件用的 */
    public static final String USER_TICKET = "user_ticket";

    // 聊天设置
    /** 默认个性签名 */
    public static final String DEFAULT_SIGNATURE = "这个人很懒，什么都没有留下";

    /** 文件存储位置 */

    public static final String FILE_DIR_VIDEO = "/jingchang/video/";
    /**
     * Each folder suffix starts and ends with a slash, so it can be appended to a base directory
     * and followed directly by a file name. The suffixes use two different top-level folder names,
     * as written.
     */
    public static final String FILE_DIR_PIC = "/jc-zdk/pic/";
    public static final String FILE_DIR_DOWN = "/jingchang/down/";
    public static final String FILE_SMALL_VIDEO = "/jc-zdk/smallvideo/";
    public static final String FILE_SMALL_VIDEO_COVER = "/jc-zdk/smallvideocover/";

    // 版本更新信息选项
    public static final int UPDATE_VERSION = 1; //更新

    /** 快播码流 */
    public static final String KPBS_FLOW = "1000";
    /**
     * Rates are kept as digit strings, falling from 1000 to 800 to 600. They must be parsed before
     * any numeric comparison.
     */
    public static final String KPBS_HD = "800";
    public static final String KPBS_SD = "600";

    /** zdk登录信息 */
    public static final String USER_ID = "user_id";
    /**
     * Keys for the signed-in user's details, read and written under these exact strings.
     */
    public static final String USER_NAME = "user_name";
    public static final String USER_TOKEN = "user_token";
    public static final String CAMERA_ID = "camera_id";
    public static final String CURRENT_CHAMPION = "current_champion";
    public static final String DUB_USER_LIST = "dub_user_list";
    public static final String HEAD_PHOTO = "head_photo";
    public static final String APPLY_MESSAGE_NUM = "apply_message_num";
    /**
     * SP_NAME holds "user_info". USER_INFO further down holds "image", so the two similar names do
     * not share a value.
     */
    public static final String SP_NAME = "user_info";
    public static final String LOGOUT_ACTION = "logout_action";
    /**
     * The action strings must match exactly on the sending and receiving side for a broadcast or
     * intent filter to fire.
     */
    public static final String ISLOGIN_ACTION ="islogin_action";

    public static final String LOGIN_SUCCESS ="login_success_action" ;


    /**
     * 是否是网页链接
     */
    public static final boolean IS_WE_PLAYER = false;


    /**
     * 运行时权限获取码
     */
    /** 进入系统设置获取权限 */
    public static final int FROM_RECORDDETAILSACTIVITY =100;

    /** 广告类型 */
    /** 影视广告 */
    public static final String GET_SQUARE_ADLIST_TARGET_HOME = "1";
    /** 广场广告 */
    public static final String GET_SQUARE_ADLIST_TARGET_PIAZZA = "2";
    /** 首页广告列表数据 */
    public static final String AD_LIST = "Ad";

    /** 更多操作 */
    public static final String VIDEO_COVER = "videocover";
    public static final String VIDEO_FILE = "videofile";
    /** 文件缓存 */
    public static final String FILE_NAME_CAPTURE_TEMP = "capture_temp";


    /**
     * 专题ID
     */
    public static final String SPECIAL_ID = "special_id";
    /**
     * 栏目名称
     */
    public static final String COLUMNNAME = "columnName";

    /**
     * 本地配音是存储的本地视频保存地址KEY
     */
    public static final String DUBBING_LOCAL_PATH = "videoPath";
    /**
     * 本地配音
     */
    public static final String DUBBING_LOCAL = "dubbing_local";
    /**
     * 网络配音
     */
    public static final String DUBBING_INTERNET = "dubbing_internet";
    /**
     * 配音类型KEY
     */

    public static final String DUBBING_TYPE = "dubbing_type";

    /** 用于视频播放状态 */
    public static final String VIDEO_PATH = "video_path";
    /**
     * Player state codes are 0 for prepare, then 1000 to 1003.
     */
    public static final int VIDEO_STATE_PREPARE = 0;
    public static final int VIDEO_STATE_AUTO_START = 1000;
    public static final int VIDEO_STATE_PLAYING = 1001;
    /** 从暂停状态播放 */
    public static final int VIDEO_STATE_PAUSE = 1002;
    public static final int VIDEO_STATE_STOP = 1003;

    /**
     * Surface states are 0 for destroyed and 1 for created. The hide timeout below works out to 5
     * * 1000 = 5000.
     */
    public static final int SURFACE_STATE_DESTROYED = 0;
    public static final int SURFACE_STATE_CREATED = 1;
    /** 播放页面隐藏播发按钮 */
    public static final int AUTO_HIDE_CONTROLLER = 2;
    /** 隐藏时长 5秒 */
    public static final int AUTO_HIDE_CONTROLLER_TIME = 5 * 1000;

    /** 开启倒计时结束的消息 */
    public static final int OPENVIDEOFINISH = 10021;

    /** 播放成功 */
    public static final int VIDEO_START = 1002;
    /** 播放之后自主播放 */
    public static final int AUTO_PLAY_VIDEO = 105;
    /** 页面销毁的时候自动暂停 */
    public static final int AUTO_STOP_VIDEO = 106;

    /**
     * 广场推送圈子视频
     */
    public static final String GROUP_VIDEO = "group_video";

    /**
     * 参赛视频 曝光视频 直播视频不支持 RP存储的字段
     */
    public static final String ACCESS_TYPE = "access_type";
    /**
     * Companion keys to ACCESS_TYPE. Each holds only its own key text.
     */
    public static final String ACCESS_COMMENT = "access_comment";
    public static final String ACCESS_VIDEO = "access_video";

    /**
     * 设备在线状态
     */
    public static final String STATE_DEVICE_OFF_LINE = "0";//离线
    /**
     * Device states are strings "0", "1" and "2", not ints. Compare them with equals(), because ==
     * compares object identity.
     */
    public static final String STATE_DEVICE_ON_LINE = "1";//在线 等待连接
    public static final String STATE_DEVICE_PUSH_ING = "2";//连接中 推送网络视频源

    /**
     * Default frame is 480 wide by 640 high, a 3:4 portrait shape.
     */
    public static final int DEFAULT_VIDEO_WIDTH = 480;

    public static final int DEFAULT_VIDEO_HEIGHT = 640;

    /**
     * These are floats, so 404.0f / 720f keeps the fraction, about 0.561, where integer division
     * would give 0.
     */
    public static final float VIDEO_19_9_WIDTH = 404.0f;
    public static final float VIDEO_19_9_HEIGHT = 720f;

    /**
     * A bare int with no unit given in this code.
     */
    public static final int LEAVE_OF_LIVE_OVERTIME = 400;


    /**
     * Single code with value 1.
     */
    public static final int REFRESHCOMPETE = 1;

    /** 直播过程消息不发送 */
    public static final int AUDIO_FOBBID = 1043;


    /**
     * Login states run 0 to 3 in the order not logged in, logging in, success, failure.
     */
    public static final int LOGIN_STATIC_UNLOGIN = 0; // 未登陆过
    public static final int LOGIN_STATIC_LOGINING = 1; // 正在登陆中
    public static final int LOGIN_STATIC_SUCCESS = 2; // 登陆成功
    public static final int LOGIN_STATIC_FAIL = 3; // 登陆失败

    /**
     * Push states run 0 to 3 in the order ready, pushing, paused, finished.
     */
    public static final int PUSH_STATE_READY = 0; // 准备就绪
    public static final int PUSH_STATE_PUSHING = 1; // 推流中
    public static final int PUSH_STATE_PAUSE = 2; // 暂停
    public static final int PUSH_STATE_FINISH = 3; // 结束

    /**
     * Key for storing or passing one of the PUSH_STATE_ codes above.
     */
    public static final String PUSH_STATE="push_state";

    // 个人办活动视频流
    public static final String USER_INFO = "image";
    /**
     * Values are spelled exactly as they stand, such as "jingchan.db" and "user_conracts".
     * Changing a string stops lookups of data already saved under the old one.
     */
    public static final String USERINFO = "userInfo";
    public static final String ACTIVEBIN = "ActiveBin";
    public static final String USERSAVEUSERINFORP = "userSaveUserInfoRP";// 编辑证件是存储到sp里面的值。校验校验的时候也会用到
    public static final String DB_JINGCHANG = "jingchan.db";// 数据库
    public static final String USERCARD_CHAT = "user_chat";// 聊天联系人
    public static final String USERCARD_RECENT = "user_recent";// 最近联系人
    public static final String USERCARD_CONTACTS = "user_conracts";// 通讯录联系人
    public static final String ISBLACKLIST = "isBlacklist";// 黑名单联系人

    /**
     * 120 * 10 * 100 is evaluated as an int, 120000, then widened to 120000.0f.
     */
    public final static float LOVESHOOT_MAX_TIME = 120 * 10 * 100;
}
