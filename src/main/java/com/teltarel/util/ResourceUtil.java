/*
 * Sorts resource names or URLs into kinds by their file suffix and picks a drawable id for an
 * icon, either from a file name or from a string type code. Null input gives false or 0.
 */
package com.teltarel.util;

import com.teltarel.R;

public class ResourceUtil {
	
	private static final  String[] VIDEO_TYPE = {"mp4", "flv", "avi"};

	/**
	 * The suffix test is case-sensitive, so ".mp3" matches and ".MP3" does not.
	 */
	public static boolean isAudioResource(String url){
		if ( url == null )
			return false;

		return url.endsWith(".mp3");
	}
	
	public static boolean isVideoResource(String url){
		if ( url == null )
			return false;

		return url.endsWith(".mp4");
	}
	
	public static boolean isImageResource(String url) {
		if(url == null) {
			return false;
		}
		// Only ".JPG" is checked in upper case, so "a.PNG" returns false.
		return url.endsWith(".jpg") || url.endsWith(".gif") || url.endsWith(".png") || url.endsWith(".jpeg") || url.endsWith(".bmp") || url.endsWith(".txt") || url.endsWith(".JPG");
	}


	public static boolean isOliveOfficeResource(String url) {
		if(url == null) {
			return false;
		}
		return url.endsWith(".doc") || url.endsWith(".docx") || url.endsWith(".xls") || url.endsWith(".xlsx") || url.endsWith(".ppt") || url.endsWith(".pptx") || url.endsWith(".pdf");
	}

	/**
	 * The first matching suffix wins, and 0 means no icon, both for null and for an unmatched
	 * name. For example, "notes.docx" gives 0, since it does not end in ".doc".
	 */
	public static int getDefaultImage(String fileName){
		int image = 0;
		if (fileName != null) {
			if (fileName.endsWith(".mp3")) {
				image = R.drawable.audio_50;
			} else if (fileName.endsWith(".mp4")) {
				image = R.drawable.video_50;
			} else if (fileName.endsWith(".doc")) {
				image = R.drawable.doc_50;
			} else if (fileName.endsWith(".pdf")) {
				image = R.drawable.pdf_50;
			} else if (fileName.endsWith(".ppt")) {
				image = R.drawable.ppt_50;
			} else if (fileName.endsWith(".rar")) {
				image = R.drawable.rar_50;
			} else if (fileName.endsWith(".swf")) {
				image = R.drawable.swf_50;
			} else if (fileName.endsWith(".txt")) {
				image = R.drawable.text_50;
			} else if (fileName.endsWith(".xls")) {
				image = R.drawable.xls_50;
			}
		}
		return image;
		
	}
	
	/**
	 * Codes are compared as exact strings. Null and "6" give 0, and any other code not listed
	 * falls back to other_big, the same result as "11".
	 */
	public static int getDefaultImage4Type(String type){
		int image = 0;
		if (type != null) {
			if (type.equals("1")) {
				image = R.drawable.video_big;
			} else if (type.equals("3")) {
				image = R.drawable.audio_big;
			}else if (type.equals("4")) {
				image = R.drawable.text_big;
			} else if (type.equals("9")) {
				image = R.drawable.pdf_big;
			} else if (type.equals("8")) {
				image = R.drawable.ppt_big;
			} else if (type.equals("11")) {
				image = R.drawable.other_big;
			} else if (type.equals("10")) {
				image = R.drawable.excel_big;
			} else if (type.equals("6")) {
				image = 0;
			} else if (type.equals("7")) {
				image = R.drawable.doc_big;
			} else {
				image = R.drawable.other_big;
			}
		}
		return image;
	}
}
