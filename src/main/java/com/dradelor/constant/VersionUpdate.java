package com.dradelor.constant;

public class VersionUpdate {
	/**不用更新限制*/
	public static final String UPDATE_NONE="0";  //不用检查更新
	
	/**普通限制更新*/
	public static final String UPDATE_TIP="1";  //检查更新,普通

	/**强制更新*/
	public static final String UPDATE_FORCE_TIP="2";  //检查更新,强制
}
