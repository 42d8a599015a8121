/*
 * Shared size limits, relative storage paths, bundle keys and storage-state codes.
 */
package com.dradelor.constant;

/**
 * Every cache path is built from the private base directory string, so changing it moves all five
 * directories together; the paths carry no leading slash and must be joined to a storage root, and
 * the three space codes are distinct ints 1 to 3.
 */
public class Constants {

	/** 最大压缩尺寸 */
	public static final int MAX_COMPRESS_SIZE = 100;

	/** 上传照片宽度 */
	public static final int UPLOAD_BITMAP_WIDTH = 540;

	/** 根路径 */
	private static final String APP_BASE_DIR = "kuaibao";

	/** SD卡缓存路径 */
	public static final String APP_CACHE = APP_BASE_DIR + "/cache";

	/**
	 * 存放裁剪图片的路径
	 */
	public static final String APP_TEMP_CUT = APP_CACHE + "/cut";

	/**
	 * 存放随手拍拍摄图片的路径
	 */
	public static final String APP_TACK_PIC_SAVE = APP_CACHE + "/tack";

	/**
	 * 存放下载的图片
	 */
	public static final String APP_IMAGE_DOWNLOAD_DIR = APP_CACHE + "/download";

	/**
	 * 存放压缩单图片的路径
	 */
	public static final String APP_IMAGE_COMPRESS = APP_CACHE + "/compress";
	
	/**
	 * 栏目字段,Bundle传值
	 */
	public final static String COLUMN_ID_NAME = "clmId";

	/**
	 * 本地ID, intent 传递
	 */
	public final static String COLUMN_ID_LOCAL = "PKCL3000";
	

	/**
	 * 没有SD卡
	 */
	public static final int NO_SPACE = 1;
	/**
	 * SD卡剩余空间不足
	 */
	public static final int NO_AVAILABLEBLOCKS = 2;
	/**
	 * SD空间正常
	 */
	public static final int HAS_SPACE = 3;
}
