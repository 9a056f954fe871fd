package com.norrilor.lp3ex.util;

/**
 * Recorder lifecycle; the writer loop keeps reading only while STATUS_START.
 */
public enum AudioStatus {
    //录音器未初始化
    STATUS_NO_READY,
    //准备完成
    STATUS_READY,
    //录制状态
    STATUS_START,
    //暂停状态
    STATUS_PAUSE,
    //停止状态
    STATUS_STOP;
}
