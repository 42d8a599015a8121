/*
 * Collects the server endpoint addresses the app calls, each built by appending an action path to
 * BASE_URL. TEST_MODE, both host strings and BASE_URL are constant expressions, so every URL here
 * is a compile-time constant that Java copies into the classes that use it. Changing TEST_MODE
 * therefore only takes effect once those classes are recompiled too. The constants are grouped by
 * screen area: startup, account, favourites and comments, convenience services, news, live and
 * personal messages. DSBApplication reads POST_CLIENT_INTO_URL and SRC_TYPE when it reports the
 * client id at startup.
 */
package com.dradelor;

/**
 * In the code shown it is used only for its static fields.
 */
public class ApiUrlConstants {
	public static final String URL_ONLINE = "http://api.newsportal.example/";
	public static final String URL_TEST = "http://test.api.newsportal.example/";
	/**
	 * Selects the host for BASE_URL. While it is false, every endpoint points at URL_ONLINE and
	 * URL_TEST is not reached.
	 */
	public static final boolean TEST_MODE = false;
	
	public static final String BASE_URL = TEST_MODE ? URL_TEST : URL_ONLINE;
	
    // * ============================================================================
    /** 获取客户终端类型信息 **/
    public final static String CODE_GROUP_URL= BASE_URL + "getCodeMasterData.action";
	/** 获取版本信息(Android) */
	public final static String VERSION_INFO_URL = BASE_URL + "getVersionInfo.action";
	/** 获取APP启动图片接口(Android) */
	public final static String BOOT_IMAGE_URL = BASE_URL + "getBootImg.action";
	/** 上传客户信息 */
	public final static String POST_CLIENT_INTO_URL = BASE_URL + "postClientInfo.action";
	/** 获取客户信息 */
    public final static String PERSONAL_CENTER_INFO_URL = BASE_URL + "getUserInfo.action";
    /** 获取广告信息 */
    public final static String ADV_URL = BASE_URL + "getAdvertisingInfo.action";
    /** 获取广告图片 */
    public final static String ADVERTISING_IMG_URL = BASE_URL + "getAdvertisingImg.action";

    // 注册
    /** 获取验证码 */
    public final static String VERIFICATION_CODE_URL = BASE_URL + "getVerificationCode.action";
    /** 客户登录 */
    public final static String POST_LOGIN_URL = BASE_URL + "postLogin.action";
    /** 客户注册 */
    public final static String POST_REGISTER_URL = BASE_URL + "postRegister.action";
    /**
     * As with every entry here, the server matches on the exact action string. Renaming the path
     * changes which server action is hit, while the Java constant name has no effect on the
     * request.
     */
    public final static String POST_USERINFO_MODIFY_URL = BASE_URL + "postUserInfoModify.action";
    /** 获取注册验证码 */
    public final static String POST_VERIFICATION_CODE_URL = BASE_URL + "postVerificationCode.action";

	 /** 重设密码 */
    public final static String POST_PASSWOR_RESET_URL = BASE_URL + "postPasswordReset.action";

	/** 获取轮播新闻列表 */
	public final static String ROTATION_NEWS_LIST_URL = BASE_URL + "getRotationNewsList.action";
	/** 获取最新便民通知信息 */
	public final static String NOTIFICATION_LIST_URL = BASE_URL + "getNotificationList.action";
	/** 获取便民通知具体情况 */
	public final static String NOTIFICATION_DETAIL_URL = BASE_URL + "getNotificationDetail.action";


	/** 获取用户收藏信息列表 */
	public final static String USER_FAVOURITELIST_URL = BASE_URL + "getUserFavouriteList.action";
	/** 取消收藏 */
	public final static String POST_FAVOURITE_DELETE_URL = BASE_URL + "postFavouriteDelete.action";
	/** 收藏 */
	public final static String POST_FAVOURITE_ADD_URL = BASE_URL + "postFavouriteAdd.action";
	/** 获取评论列表 */
	public final static String CONVENIENCE_COMMENT_LIST_URL = BASE_URL + "getCommentList.action";


	/** 上传评论 */
	public final static String POST_COMMENT_URL = BASE_URL + "postComment.action";
	/** 用户反馈 */
	public final static String POST_FEEDBACK_URL = BASE_URL + "postFeedback.action";
	/** 获取设置项列表 */
	public final static String PUSH_SETTING_LIST_URL = BASE_URL + "getPushSettingList.action";
	/** 设置小米推送 */
	public final static String POST_PUSH_SETTING_URL = BASE_URL + "postMiPushSetting.action";
	
	/** 绑定小米推送 */
	public final static String POST_PUSH_BIND_URL = BASE_URL + "postMiPushBinding.action";
	/** 提交专题取消或加入 */
	public final static String POST_COLUMN_SETTING_URL = BASE_URL + "postColumnSetting.action";
	/** 获取专题设置列表 */
	public final static String COLUMN_SETTING_LIST_URL = BASE_URL + "getColumnSettingList.action";
	/** 客户协议 */
	public final static String POST_AGREEMENT_URL = BASE_URL + "postAgreement.action";
	/** 参加抽奖活动 */
	public final static String POST_PRIZE_EXCHANGE_URL = BASE_URL + "postPrizeExchange.action";
	/** 获取抽奖活动信息 */
	public final static String PRIZE_DETAIL_URL = BASE_URL + "getPrizeDetail.action";
	
	/** 积分列表 */
	public final static String CREDIT_EVENT_LIST_URL = BASE_URL + "getCreditEventInfo.action";
	
    // * ============================================================================
    /** 
     * 便民服务首页-短信订阅
     */
    public final static String DISCOUNT_LIST_URL = BASE_URL + "getDiscountEventList.action";
    /** 
     * 便民服务首页-短信订阅，对应具体某条咨询的获取
     */
    public final static String DISCOUNT_DETAIL_URL = BASE_URL + "getDiscountEventDetail.action";
    
    // 便民服务首页-生活小常识
    public final static String CONVENIENCE_LIST_URL = BASE_URL + "getConvenienceList.action";
    // 便民服务首页-生活小常识,对应具体某条小常识的获取
    public final static String CONVENIENCE_DETAIL_URL = BASE_URL + "getConvenienceDetail.action";
    ////  最新消息
    
    // 咨询首页-最新消息
    public final static String NEWS_LIST_URL = BASE_URL + "getNewsList.action";
    // 最新消息评论列表
    public final static String NEWS_COMMENT_LIST_URL = BASE_URL + "getNewsCommentList.action";
    
    // 最新消息 对应多条推荐新闻的获取
    public final static String RECOMMED_NEWS_LIST_URL = BASE_URL + "getNewsLinkList.action";
    // 最新消息 对应多条专题链接的获取
    public final static String FEATURE_LINK_LIST_URL = BASE_URL + "getFeatureLinkList.action";
   
    
    
    // 详情页 对应具体某条最新消息的获取
    public final static String NEWS_DETAIL_URL = BASE_URL + "getNewsDetail.action";
    
    
    // 详情页上传 对应具体最新消息的参与数或转发数的增加
    public final static String POST_SHARE_COUNT = BASE_URL + "postShareCount.action";
        
    
    /** 便民信息获取大类接口 */
    public final static String CATEGORY_DATA_URL = BASE_URL + "getCategoryData.action";
   
    public final static String POST_HANDYSHOOT_URL = BASE_URL + "postHandyShootBySocket.action";
    // *============================直播==================================
    /** 获取直播信息 */
    public final static String LIVE_INFO_URL = BASE_URL + "getLiveInfo.action";
    /** 获取直播消息列表 */
    public final static String LIVE_MESSAGE_LIST_URL = BASE_URL + "getLiveMessageList.action";
    /** 是否已顶过 */
    public final static String LIVE_IS_GOOD_URL = BASE_URL + "getLiveIsGood.action";
    /** 顶(为对阵一方投票) */
    public final static String POST_LIVE_GOOD_URL = BASE_URL + "postLiveGood.action";
    /** 发送聊天消息 */
    public final static String POST_LIVE_MESSAGE_URL = BASE_URL + "postLiveMessage.action";
    // *============================me==================================
    public final static String USER_NOTIFICATION_LIST_URL = BASE_URL + "getUserNotificationList.action";
    /**
     * The entries in this section carry no descriptions. Their meaning is given only by the server
     * action names they resolve to.
     */
    public final static String POST_NOTIFICATION_READ = BASE_URL + "postNotificationRead.action";
    public final static String REPLIED_MSG_LIST_URL = BASE_URL + "getRepliedMessageList.action";
    public final static String UNREAD_NOTIFICATION_URL = BASE_URL + "getNotificationUnreadCount.action";
    
    /**
     * This is not a URL. DSBApplication.uploadClientId sends this value as the srcType parameter
     * with the client information post.
     */
    public final static String SRC_TYPE = "WDJ";
    
	/** 修改密码 */
	public final static String POST_PASSWORD_MODIFY_URL = BASE_URL + "postPasswordModify.action";
	/**
	 * The constant name and the action path differ (logoff versus postLogout.action). Callers use
	 * the constant, and the server sees the path.
	 */
	public final static String POST_LOGOFF_URL = BASE_URL + "postLogout.action";
}
