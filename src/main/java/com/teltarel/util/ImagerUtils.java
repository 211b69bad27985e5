package com.teltarel.util;

/**
 * 注释摘要. 图片操作工具.
 * 
 */
public class ImagerUtils {
	/**
	 * 生成图片路径
	 * 
	 * @param path
	 * @return
	 */
	public static String getImgPath(String path) {
		// This is the same URL form that DownLoadUtil builds when fullpath is false.
		return ClientHelper.SERVER_HOST + "ICourseFiles/" + path;
	}
}
