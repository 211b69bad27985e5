package com.teltarel.util;

/**
 * 下载完成回调接口
 * 
 */
public interface IDownLoadCallback {
	/**
	 * 0 means success, -1 an unclassified failure, and positive values a specific cause; delivery
	 * may happen on the caller's thread or a download thread.
	 */
	public static final int SUCCESS = 0;
	public static final int FAIL_UNKNOW = -1;

	/**
	 * 保存路径为空
	 */
	public static final int FAIL_SAVE_PATH_NULL = 1;

	/**
	 * 下载的资源路径为空
	 */
	public static final int FAIL_DOWNLOADURL_NULL = 2;

	/**
	 * 网络异常,下载失败
	 */
	public static final int FAIL_NETEXCEPTION = 3;

	/**
	 * 下载文件保存文件夹创建失败
	 */
	public static final int FAIL_CREATE_FOLDER = 4;

	/**
	 * 本地文件创建失败
	 */
	public static final int FAIL_CREATE_FILE = 5;

	/**
	 * 下载文件失败，传入参数为null，未指定下载到的文件
	 */
	public static final int FAIL_NO_TARGETFILE = 6;
	/**
	 * 资源不存在
	 */
	public static final int FAIL_DOWNLOAD_NORESOURCE = 8;
	/**
	 * 下载失败
	 */
	public static final int FAIL_DOWNLOAD = 7;

	/**
	 * 下载结果回调
	 * 
	 * @param status       结果状态码
	 * @param downloadPath 下载成功时为本地文件路径
	 * @param message      附加信息
	 */
	public void completed(int status, String downloadPath, String message);
}
