/*
 * Lazily created singleton that owns at most one MediaRecorder and records the microphone as
 * AMR-NB into the path from AudioFileFunc.getAMRFilePath. Starting first stops and releases any
 * recorder already running, and stopping releases and clears the field, so both calls can be
 * repeated.
 */
package com.quadaren.luoyeclient.util;

import android.media.MediaRecorder;

/**
 * 用MediaRecorder把麦克风录成AMR文件（AudioFileFunc.getAMRFilePath）
 */
public class MediaRecordFunc {

	private static MediaRecordFunc instance;
	private MediaRecorder recorder;

	public static synchronized MediaRecordFunc getInstance() {
		if (instance == null) {
			instance = new MediaRecordFunc();
		}
		return instance;
	}

	public void startRecordAndFile() {
		stopRecordAndFile();
		recorder = new MediaRecorder();
		try {
			// MediaRecorder needs this order: source, output format, encoder, output file, then
			// prepare and start; another order throws IllegalStateException.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(AudioFileFunc.getAMRFilePath());
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			// On any setup failure the half-configured recorder is released and dropped, so a
			// later stop finds nothing to stop.
			recorder.release();
			recorder = null;
		}
	}

	public void stopRecordAndFile() {
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				// 录音太短时stop会失败，文件作废
			}
			recorder.release();
			recorder = null;
		}
	}
}
