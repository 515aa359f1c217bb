/*
 * Holds app-wide constants: storage folders under one root, Intent request and result codes, key
 * strings for extras and preferences, and server addresses. Full page URLs are built from URL_BASE
 * and opened in web views. The bare "index.php/..." and "user/public/..." values are relative API
 * paths with no host. The host of URL_HOST also decides which links VideoFragment keeps inside its
 * WebView.
 */
package com.fenriza.cloud.util;

public class Constants {

    /**
     * Both folders below are built by appending to this root, so changing it moves the
     * image-loader cache and the photo folder together.
     */
    public final static String FILE_ROOT = "/jc-zdk";

    public final static String FILE_IMAGELOADER_CACHE = FILE_ROOT + "/cache";

    public final static String FILE_TAKE_PIC = FILE_ROOT + "/photo";

    /**启动视频 **/
    public final static int VIDEO_START = 1002;

    /**
     * 拍摄照片时的intent code
     */
    public final static int PHOTO_CRMERACODE = 2;

    /**
     * 从相册选择照片时的 intent code
     */
    public final static int PHOTO_CORP_GALLERY = 3;

    /**
     * 相机剪切图片
     */
    public final static int PHOTO_CROP_CAMERA= 4;


    /**
     * 图文识别标记成功
     */
    public final static int CAPTRUE_SUC = 259;

    /**
     * 图文识别标记失败
     */
    public final static int CAPTRUE_FAIL = 258;
    /**
     * 图文识别之后得到的编码
     */
    public final static String CAPTRUE_CODE = "CAPTRUE_CODE";

    /**
     * The key string equals the constant's name.
     */
    public static final String CLOUD = "CLOUD";

    /**
     * 主界面上tab的选中索引
     */
    public static final String HOME_TAB = "HOME_TAB";

    /**
     * The stored key string is "USER", which differs from the constant name, so any code reading
     * this value must use the constant or the literal "USER".
     */
    public static final String USER_INFO = "USER";

    /** 手机号码 */
    public static final String PHONE_NUM = "PHONE_NUM";

    /**
     * Short destination names "home" and "uc" are the values compared, not the constant names.
     */
    public static final String GOTO_HOME = "home";

    public static final String GOTO_UC = "uc";

    /**
     * 请求地址前缀
     */
    public static final String URL_HOST = "http://apptest.example";

    /**
     * Ends with "/" so the full-page constants append paths without a leading slash. For example,
     * URL_VIDEO becomes URL_HOST + "/index.php/video.html".
     */
    public static final String URL_BASE = URL_HOST+"/";

    /**
     * 登录接口
     */
    public static final String URL_LOGIN_WAP = "index.php/user/api/login_wap/";

    /**
     * 点击购物车
     */
    public static final String URL_MYCART = URL_BASE + "index.php/cart.html";

    /**
     * 系统消息
     */
    public static final String URL_NOTICE = URL_BASE + "index.php/help/help/detail/id/7/sid/1.html";

    /**
     * 订单
     */
    public static final String URL_ORDER = URL_BASE + "index.php/user/order/manage.html";

    /**
     * 商家店铺消息
     */
    public static final String URL_CONSULTATION = URL_BASE + "index.php/user/consult/manage/sid/1.html";

    /**
     * 收藏
     */
    public static final String URL_COLLECT = URL_BASE + "index.php/user/collect/lists.html";

    /**
     * 客户中心的地址
     */
    public static final String URL_ADDRESS = URL_BASE + "index.php/user/address/address.html";

    /**
     * 关于我们
     */
    public static final String URL_ABOUTUS = URL_BASE + "index.php/help/help/detail/type/1/id/15.html";

    public static final int AUTO_HIDE_CONTROLLER = 2;

    //发送验证码接口
    public static final String URL_SEND_VERIFY = "index.php/user/public/send_verify/";
    //校验验证码接口
    public static final String URL_CHECK_VERIFY = "index.php/user/public/check_verify/";
    //手机注册接口
    public static final String URL_REG_PHONE = "index.php/user/public/reg_phone/";

    //设置新密码接口
    public static final String URL_SET_NEW_PWD = "index.php/user/public/set_new_pwd/";

    //设置用户信息接口
    public static final String URL_SET_USERINFO = "index.php/user/public/set_userinfo/";

    //获取用户信息接口
    public static final String URL_GET_USERINFO = "index.php/user/public/get_userinfo/";
    //获取店铺信息接口
    public static final String URL_CHECK_STORE_MESSAGE = "user/public/store_message/";

    //第三方登录接口
    public static final String URL_WAP_THIRD_LOGIN = "index.php/user/api/wap_third_login";

    /**
     * Relative path like the other API values; it has no host and no trailing slash.
     */
    public static final String URL_BASEUPLOAD = "index.php/attachment/upload/baseupload";

    public static final String URL_GOODS_RECOMMEND = "index.php/goods/api/app_list/";

    //店铺审核接口
    public static final String URL_REQUEST_STORE = "user/public/store_audit/";

    //协议
    public static final String URL_AGREEMENT = URL_BASE + "index.php/help/help/detail/id/19/sid/1.html";

    /**
     * A complete URL built on URL_BASE, unlike the relative API paths around it.
     */
    public static final String URL_PUBLIC_CHAT = URL_BASE + "index.php/user/message/lists.html";

    /**
     * A complete URL; its path has no "index.php/" segment.
     */
    public static final String URL_FIND = URL_BASE + "discover.html";

    //空白弹层页面
    public static final String URL_BLANK = URL_BASE + "index.php/testindex/index/index.html";

    /**
     * VideoFragment loads this page when its view is first created.
     */
    public static final String URL_VIDEO = URL_BASE + "index.php/video.html";

    /**
     * 获取所有摄象机的接口
     */
    public static final String URL_CAMERA_LISTS = "index.php/video/camera/lists/";

    /**
     * 根据摄像机获取截屏回放的接口
     */
    public static final String URL_CAMERA_VIDEO = "index.php/video/camera/video/";

    /**
     * 删除摄像机的接口
     */
    public static final String URL_CAMERA_DEL = "index.php/video/camera/del/";


    /**
     * 删除截帧回放视频接口
     */
    public static final String URL_CAMERA_DELVIDEO = "index.php/video/camera/delvideos/";

    /**
     * 根据用户得到截屏视频接口
     */
    public static final String URL_VIDEO_BYUSER = "index.php/video/camera/video_byuser/";


    /**
     * Relative camera API path under "index.php/video/camera/", ending in "/" like the other
     * camera paths.
     */
    public static final String URL_VIDEO_EDITVIDEO = "index.php/video/camera/editvideo/";

    /**
     * Relative camera API path ending in "/".
     */
    public static final String URL_CAMERA_DETAIL = "index.php/video/camera/detail/";

    /**
     * 摄象机操作接口,摄像机的基本操作接口，如播放，停止，左右上下操作
     */
    public static final String URL_CAMERA_CAMERACTL = "index.php/video/camera/cameractl/";

    /**
     * Relative camera API path ending in "/".
     */
    public static final String URL_CAMERA_GETOPTIONS = "index.php/video/camera/getoptions/";

    /**
     * 获取摄象机操作可用列表接口
     */
    public static final String URL_CAMERA_GETCAMERAOPTION = "index.php/video/camera/getcameraoption/";

    /**
     * 设置摄象机截帧接口
     */
    public static final String URL_CAMERA_SETCAMERASHOT = "index.php/video/camera/setcamerashot/";

    /**
     * 编辑摄像机的接口
     */
    public static final String URL_CAMERA_EDIT = "index.php/video/camera/edit/";

    /**
     * Relative camera API path ending in "/".
     */
    public static final String URL_CAMERA_ADD = "index.php/video/camera/add/";


}
