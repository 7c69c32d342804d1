/*
 * Gives a single fixed path in the app cache directory for the voice recording; it needs
 * LuoyeApplication's context to be set.
 */
package com.quadaren.luoyeclient.util;

import com.quadaren.luoyeclient.LuoyeApplication;

import java.io.File;

/**
 * 录音文件的位置
 */
public class AudioFileFunc {

	/** 聊天语音录成的AMR文件，每次录音覆盖 */
	public static String getAMRFilePath() {
		return new File(LuoyeApplication.getContext().getCacheDir(), "voice.amr").getAbsolutePath();
	}
}
