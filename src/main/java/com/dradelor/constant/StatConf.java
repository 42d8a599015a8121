/*
 * Catalogue of statistics events: each StatEvent constant pairs a three-digit group code with a
 * readable label. Many constants share one group code, so the id alone cannot tell events apart;
 * the constant name or label does that.
 */
package com.dradelor.constant;

public class StatConf {

	public enum StatEvent {
		/*
		 * 按照   统计事件编号-具体项目-事件定义
		 * 001-----------个人中心-----------点击登录
		 * 
		 */
		user_login("001", "点击登录"),
		user_reg("001", "点击注册"),
		user_regSubmitCode("001", "提交验证码"),
		user_regPushUserInfo("001", "提交注册详情"),
		user_resetPwd("001", "重置密码"),
		/*
		 * 002-----------生活时讯-----------
		 * 
		 */
		news_addChannel("002", "设置订阅频道"),//选择城市后，点击添加
		news_handyShoot("002", "进入随手拍"),
		news_comment("002", "发布评论"),
		news_share("002", "分享"),
		news_setFont("002", "点击设置字体"),
		news_setFontS("002", "点击设置小字体"),
		news_setFontM("002", "点击设置中字体"),
		news_setFontL("002", "点击设置大字体"),
		news_setGood("002", "点赞"),//首页、普通新闻详情页、图文新闻详情页、视频新闻详情页话题新闻详情页
		/**
		 * Its id is 003, which groups it with the convenience events that follow.
		 */
		cv_noticeDetail("003", "点击重要通知"),//进入重要详情，点击左上角的标题进入都市便民
		/*
		 * 003-----------生活频道(都市便民)-----------
		 * 
		 */
		cv_convenienceDetail("003", "点击都市便民"),
		cv_discountDetail("003", "点击优惠信息"),//点击后进入:周边优惠详情、都市人优惠详情
		
		/*
		 * 004-----------活动频道-----------
		 * 
		 */
		active_handyShoot("004", "发表随手拍"),
		active_qrcode("004", "点击二维码扫描"),
		/*
		 * 005-----------个人中心-----------
		 * 
		 */
		center_modifyPwd("005", "修改密码"),//设置-安全设置-点击登录密码、支付密码
		center_logout("005", "点击退出登录"),
		center_message("005", "点击我的消息"),
		center_fav("005", "点击我的收藏"),
		center_userInfo("005", "点击我的账号详情"),//(个人信息、重置密码、实名认证、银行卡绑定)
		center_setting("005", "点击设置"),//(版权声明、隐私协议)
		center_integral("005", "点击积分活动");//参与积分活动（分享、积分中心）
		
		
      
        /**
         * Both fields are mutable and an enum constant is one shared instance, so a setId or
         * setLabel call changes the value seen by every user of that constant for the rest of the
         * process.
         */
        String id;
        String label;
        StatEvent(String id, String label) {
            this.id = id;
            this.label = label;
        }
        public String getId() {
            return this.id;
        }
        public void setId(String id) {
            this.id = id;
        }
        public String getLabel() {
            return label;
        }
        public void setLabel(String label) {
            this.label = label;
        }
        
    }
}
