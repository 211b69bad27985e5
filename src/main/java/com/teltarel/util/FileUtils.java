/*
 * Builds the app's storage paths under external storage when it is mounted, or under the app data
 * folder otherwise, and creates or clears files and folders there. The path helpers all start from
 * getFilePath, so the root is chosen again on each call.
 */
package com.teltarel.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 项目文件夹类
 *
 */
public class FileUtils {

	public static final String dataPath = "/data/data/com.teltarel/";
	/**
	 * Read once when the class loads, so the root it holds is fixed for the life of the process.
	 */
	public static final String sdPath = Environment.getExternalStorageDirectory().toString();
	public static final String projectResoucePath = "/icc/";

	/**
	 * Ensures the folder exists, deletes any file of that name, then creates an empty one only if
	 * the folder step succeeded. The File is returned even when creation failed, and an
	 * IOException is only printed.
	 */
	public static File creatFilePath(String path, String filename) {
		boolean flag = creatFilePath(path);
		File file = new File(path, filename);
		if (file.exists()) {
			file.delete();
		}
		if (flag) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;

	}
	public static boolean creatFilePath(String path){
		File file = new File(path);
		if (!file.exists()) {
			return file.mkdirs();
		}else{
			return true;
		}
	}

	public static String getProjectFilePath() {
		return FileUtils.getFilePath() + projectResoucePath;
	}
	public static String getProjectFileDownloadPath(){
		return FileUtils.getFilePath() + projectResoucePath+"download/";
	}
	public static String getProjectFileImagePath(){
		return FileUtils.getFilePath() + projectResoucePath+"img/";
	}
	/**
	 * Unlike the getProject helpers, returns only "/icc/download/" with no storage root.
	 */
	public static String getFileDownloadPath() {
		return projectResoucePath + "download/";
	}

	/**
	 * With external storage, getProjectFilePath() gives sdPath + "/icc/"; otherwise it gives
	 * "/data/data/com.teltarel//icc/", and java.io.File collapses the double slash.
	 */
	public static String getFilePath() {
		if (hasSdcard()) {
			return sdPath;
		}
		return dataPath;
	}

	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * 清除图片
	 * @return
	 */
	public static boolean clearImage(){
		return delAllFile(getProjectFileImagePath());
	}
	/**
	 * Empties a folder recursively but keeps the folder itself. Returns true only if at least one
	 * subfolder was found, so a folder holding only files gives false even though those files were
	 * deleted.
	 */
	public static boolean delAllFile(String path) {
		boolean flag = false;
		File file = new File(path);
		if (!file.exists()) {
			return flag;
		}
		if (!file.isDirectory()) {
			return flag;
		}
		String[] tempList = file.list();
		File temp = null;
		for (int i = 0; i < tempList.length; i++) {
			if (path.endsWith(File.separator)) {
				temp = new File(path + tempList[i]);
			} else {
				temp = new File(path + File.separator + tempList[i]);
			}
			if (temp.isFile()) {
				temp.delete();
			}
			if (temp.isDirectory()) {
				delAllFile(path + "/" + tempList[i]);
				delFolder(path + "/" + tempList[i]);// 再删除空文件夹
				flag = true;
			}
		}
		return flag;
	}

	public static void delFolder(String folderPath) {
		try {
			delAllFile(folderPath);// 删除完里面所有内容
			String filePath = folderPath;
			filePath = filePath.toString();
			java.io.File myFilePath = new java.io.File(filePath);
			myFilePath.delete(); // 删除空文件夹
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
