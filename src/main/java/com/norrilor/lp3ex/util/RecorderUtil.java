/*
 * Static entry points over the shared AudioRecorder, all using one fixed file name: initRecorder
 * prepares it, startRec begins a take, stopRec ends it and briefly waits for the recognized word,
 * playLatest ends a take with playback, and finish tears the recorder down and fetches a new one.
 */
package com.norrilor.lp3ex.util;

import com.norrilor.lp3ex.AudioRecog;
import com.norrilor.lp3ex.dom.RecognitionResult;

import org.cocos2dx.javascript.util.LogUtils;

public class RecorderUtil {
    private static final String fileName = "bbwanshaRecAudio";
    /**
     * Fetched at class load, so first use of this class creates the recorder and may show the
     * permission dialog.
     */
    private static AudioRecorder sAudioRecorder = AudioRecorder.getInstance();
    private static final String TAG = "RecorderUtil";

    public static void initRecorder() {
        sAudioRecorder.createDefaultAudio(fileName);
    }

    public static void startRec(String words) {
        LogUtils.e(TAG, "start recording");
        // "cat,dog" gives two words; an empty string gives one empty element, which still counts
        // as having words.
        String[] wordArr = words.split(",");
        sAudioRecorder.startRecord(wordArr);
    }

    public static void playLatest() {
        try {
            sAudioRecorder.setNeedPlay(true);
            sAudioRecorder.stopRecord();
        } catch (Exception e) {
            // If stopping throws, the last WAV under the fixed name is played directly.
            String filePath = FileUtils.getWavFileAbsolutePath(fileName);
            sAudioRecorder.play(filePath);
        }
    }

    public static String stopRec() {
        String ret = null;
        LogUtils.e(TAG, "stopRec");
        // A result of an earlier reading (played back, or come after the wait) must not answer
        // this one.
        AudioRecorder.sRecognitionResult = new RecognitionResult();
        try {
            sAudioRecorder.stopRecord();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e(TAG, String.format("hasWord=%s, isRecognized=%s", sAudioRecorder.isHasWords(),
                AudioRecorder.sRecognitionResult.isRecognized));
        if (!sAudioRecorder.isHasWords()) return "";
        long stopStart = System.currentTimeMillis();
        // Busy-waits on the volatile result for up to 1500 ms; on timeout it returns an empty
        // string without calling stopRecognition.
        while (!AudioRecorder.sRecognitionResult.isRecognized) {
            if (System.currentTimeMillis() - stopStart > 1500) {
                LogUtils.e(TAG, "stopRec waiting");
                return "";
            }
        }
        LogUtils.e(TAG, "stopRec " + AudioRecorder.sRecognitionResult.word);

        ret = AudioRecorder.sRecognitionResult.word;
        // reset result
        AudioRecorder.sRecognitionResult = new RecognitionResult();
        AudioRecog.getInstance().stopRecognition();
        return ret;
    }

    public static void finish() {
        sAudioRecorder.releaseAudioTrack();
        // A new recorder, so initRecorder can record again.
        sAudioRecorder = AudioRecorder.getInstance();
    }
}
