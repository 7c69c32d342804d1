package com.quadaren.luoyeclient.util;

/**
 * 录音转MP3工具。聊天页只声明了它的字段而没有使用，语音走MediaRecordFunc录成的AMR。
 */
public class AudioRecorder2Mp3Util {
}
