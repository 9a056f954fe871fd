/*
 * Records microphone audio as 16 kHz mono 16-bit PCM through one shared AudioRecorder and turns
 * each take into a WAV file for recognition and optional playback. startRecord starts capture and
 * hands writeDataToFile to a thread pool, which copies buffers into a pcm file while status stays
 * STATUS_START. stopRecord ends that loop, waits for the writer, and calls release, which either
 * deletes the pcm files or merges them into a WAV on another pool thread that then starts
 * recognition and playback. createDefaultAudio must run before startRecord, and results come back
 * over EventBus into sRecognitionResult.
 */
package com.norrilor.lp3ex.util;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.norrilor.lp3ex.AudioRecog;
import com.norrilor.lp3ex.dom.RecognitionResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.cocos2dx.javascript.MyApp;
import org.cocos2dx.javascript.util.LogUtils;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AudioRecorder {
    private final static String TAG = "AudioRecorder";

    //音频输入-麦克风
    private final static int AUDIO_INPUT = MediaRecorder.AudioSource.MIC;
    //采用频率
    private final static int AUDIO_SAMPLE_RATE = 16000;
    //音频通道 单声道
    private final static int AUDIO_CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    //音频格式
    private final static int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * getInstance creates this; releaseAudioTrack clears it so the next getInstance builds and
     * registers a fresh recorder.
     */
    private static AudioRecorder audioRecorder;
    /**
     * Shared across threads: onRecognized writes it on an EventBus background thread,
     * callRecogService and callers reset it, and RecorderUtil.stopRec polls it in a loop, which
     * relies on volatile to see new values.
     */
    public static volatile RecognitionResult sRecognitionResult = new RecognitionResult();
    /**
     * Cached pool that runs the file writer, the WAV merge and playback, each as its own task.
     */
    private ExecutorService cachedThreadPool;
    // The running or last writeDataToFile task, which stopRecord waits for.
    private Future<?> writer;


    private AudioRecord audioRecord;
    private AudioTrack audioTrack;
    /**
     * Read by the merge task to decide on playback, and cleared by the playback task when it ends,
     * even after an error.
     */
    private boolean needPlay;
    /**
     * True when startRecord got at least one word; the merge task starts recognition only when it
     * is set.
     */
    private boolean hasWords;
    private String[] words;

    //缓存区大小
    private int bufferSizeInBytes = 0;
    /**
     * Volatile because the writer loop reads it without the lock; writes go through the class
     * lock.
     */
    private volatile AudioStatus status = AudioStatus.STATUS_NO_READY;
    /**
     * pcm names written since the last release; writeDataToFile adds one per take, and release
     * empties the list.
     */
    private List<String> filesName = new ArrayList<>();

    private String fileName;
    private int recordCnt;
    /**
     * One-shot: the next release that finds files deletes them instead of merging, then clears
     * this flag.
     */
    private boolean isReset = false;

    private AudioRecorder() {
        cachedThreadPool = Executors.newCachedThreadPool();
    }

    /**
     * 采用单例设计模式
     */
    public static AudioRecorder getInstance() {
        // Double-checked creation: the lock is skipped once the instance exists. A new instance
        // registers with EventBus so onRecognized gets results, and asks for permissions if
        // needed; a failed registration is only logged.
        if (audioRecorder == null) {
            synchronized (AudioRecord.class) {
                if (audioRecorder == null) {
                    audioRecorder = new AudioRecorder();
                    try {
                        EventBus.getDefault().register(audioRecorder);
                    } catch (Exception e) {
                        Log.e(TAG, "getInstance: register event bus");
                        e.printStackTrace();
                    }
                    audioRecorder.permissionForM();
                }
            }
        }
        return audioRecorder;
    }

    public boolean isNeedPlay() {
        return needPlay;
    }

    public void setNeedPlay(boolean needPlay) {
        this.needPlay = needPlay;
    }

    public boolean isHasWords() {
        return hasWords;
    }

    public void setReset() {
        isReset = true;
    }

    /**
     * 创建录音器
     * 采用AudioRecord
     */
    public void createDefaultAudio(String fileName) {
        // All steps share one try: if the AudioRecord constructor throws, status and fileName are
        // not set, so startRecord later returns without recording.
        try {
            //得到最小缓冲区的大小
            bufferSizeInBytes = AudioRecord.getMinBufferSize(AUDIO_SAMPLE_RATE,
                    AUDIO_CHANNEL, AUDIO_ENCODING);
            // The minimum buffer size also sizes the AudioTrack and the chunks read in
            // writeDataToFile and play.
            audioRecord = new AudioRecord(AUDIO_INPUT, AUDIO_SAMPLE_RATE, AUDIO_CHANNEL,
                    AUDIO_ENCODING, bufferSizeInBytes);
            this.fileName = fileName;
            //将状态设置为准备
            synchronized (AudioRecorder.class) {
                status = AudioStatus.STATUS_READY;
            }

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            AudioFormat audioFormat = new AudioFormat.Builder()
                    .setSampleRate(AUDIO_SAMPLE_RATE)
                    .setEncoding(AUDIO_ENCODING)
                    .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                    .build();
            // Same rate, encoding and mono layout as the recorder, so recorded PCM plays at its
            // own speed; stream mode lets play feed the file in chunks.
            audioTrack = new AudioTrack(audioAttributes, audioFormat,
                    bufferSizeInBytes, AudioTrack.MODE_STREAM,
                    AudioManager.AUDIO_SESSION_ID_GENERATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始录制
     */
    public void startRecord(String[] recordWords) {
        synchronized (AudioRecorder.class) {
            // Without createDefaultAudio or a file name the call returns silently; a second start
            // while recording throws IllegalStateException.
            if (status == AudioStatus.STATUS_NO_READY || TextUtils.isEmpty(fileName)) {
                Log.d(TAG, "需要请求录音权限");
                return;
            }
            if (status == AudioStatus.STATUS_START) {
                throw new IllegalStateException("正在录音");
            }
        }
        // recordWords must not be null; an array holding one empty string still counts as having
        // words.
        hasWords = recordWords.length > 0;
        words = recordWords;
        audioRecord.startRecording();
        // Set here, not by the writer, so a stop that comes before the writer runs still ends it.
        synchronized (AudioRecorder.class) {
            status = AudioStatus.STATUS_START;
        }
        // AudioRecord.read blocks, so the read loop runs on a pool thread and startRecord returns
        // at once.
        writer = cachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                writeDataToFile();
            }
        });
    }

    /**
     * 停止录制
     */
    public void stopRecord() {
        //停止录制
        audioRecord.stop();
        // Leaving STATUS_START ends the read loop in writeDataToFile.
        synchronized (AudioRecorder.class) {
            status = AudioStatus.STATUS_STOP;
        }
        // Waits for the writer to close the pcm file, so release merges all of it.
        try {
            // An exception from the writer is printed and release still runs; writer is null only
            // before this instance's first startRecord.
            if (writer != null) writer.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        release();
    }

    /**
     * 释放相关资源
     */
    public void release() {
        // Turns names into absolute pcm paths and empties the name list before the merge task
        // runs; the task keeps its own path list. With no files it does nothing, and isReset stays
        // set.
        try {
            Log.d(TAG, "filesName size=" + filesName.size() + ", =" + filesName.toString());
            if (filesName.size() > 0) {
                List<String> filePaths = new ArrayList<>();
                for (String fileName : filesName) {
                    filePaths.add(FileUtils.getPcmFileAbsolutePath(fileName));
                }
                if (isReset) {
                    isReset = false;
                    filesName.clear();
                    FileUtils.clearFiles(filePaths);
                } else {
                    filesName.clear();//释放资源
                    //将多个pcm文件转化为WAVE文件
                    pcmFilesToWavFile(filePaths);
                }
            }
        } catch (IllegalStateException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    /**
     * 播放录音文件
     */
    public void play(final String filePath) {
        // Starts the track, then streams the file on a pool thread in bufferSizeInBytes chunks
        // until available() reports nothing left; zero and negative counts are skipped, and any
        // exception is printed and ends playback.
        audioTrack.play();
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                //从文件读取
                FileInputStream fis = null;
                try {
                    File file = new File(filePath);
                    fis = new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                //byteBuffer:缓冲区
                byte[] buffer = new byte[bufferSizeInBytes];
                //是否读到文件尾
                int read;
                try {
                    while ((fis.available() > 0)) {
                        read = fis.read(buffer);
                        if (read == -3 || read == -2 || read == 0 || read == -1)
                            continue;
                        audioTrack.write(buffer, 0, read);
                    }
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                needPlay = false;
            }
        });
    }

    private void callRecogService() {
        LogUtils.e(TAG, "callRecogService ");
        // Resets the shared result before recognition starts, so an earlier take's result is not
        // read as this one's; recognition gets the WAV for fileName and the words from
        // startRecord.
        sRecognitionResult = new RecognitionResult();
        AudioRecog.getInstance().startRecognition(FileUtils.getWavFileAbsolutePath(fileName), words);
    }

    public void releaseAudioTrack() {
        // With no track it returns before anything else is released, leaving the singleton,
        // EventBus registration and status unchanged.
        if (audioTrack == null) return;
        if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
            audioTrack.stop();
        }
        audioTrack.release();
        audioTrack = null;
        // Clearing the singleton and unregistering let the next getInstance build a new recorder;
        // status then falls back to STATUS_NO_READY, so startRecord refuses until
        // createDefaultAudio runs again.
        audioRecorder = null;
        EventBus.getDefault().unregister(this);
        filesName.clear();
        //double chk, release audio record
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        synchronized (AudioRecorder.class) {
            status = AudioStatus.STATUS_NO_READY;
        }
    }

    /**
     * 将音频信息写入文件
     */
    private void writeDataToFile() {
        FileOutputStream os = null;
        // new一个byte数组用来存一些字节数据，大小为缓冲区大小
        byte[] audiodata = new byte[bufferSizeInBytes];

        int readSize;
        try {
            // The name is recorded in filesName before opening, and an existing pcm file of that
            // name is deleted, so each take starts from an empty file.
            String fileName = this.fileName;
            filesName.add(fileName);

            File file = new File(FileUtils.getPcmFileAbsolutePath(fileName));
            if (file.exists()) {
                file.delete();
            }

            os = new FileOutputStream(file);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new IllegalStateException(e.getMessage());
        } catch (FileNotFoundException e) {
            // If the file can't be opened, os stays null and the loop below still reads audio
            // until stopped, writing nothing.
            e.printStackTrace();
        }
        // Only positive read counts are written, so error codes from read are dropped; write
        // errors are printed and the loop goes on.
        while (status == AudioStatus.STATUS_START) {
            //循环读取数据
            readSize = audioRecord.read(audiodata, 0, bufferSizeInBytes);

            if (readSize > 0 && os != null) {
                try {
                    os.write(audiodata, 0, readSize);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            if (os != null) {
                os.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * monitors the record voice value
     * filter out the white noise
     */
    private void checkAudioDB(byte[] audioData) {
        Log.d(TAG, "" + audioData.length);
        byte maxb = audioData[1];
        int maxi = 1;
        for (int i = 1; i < audioData.length - 2; i += 2) {
            if (audioData[i] > maxb) {
                maxb = audioData[i];
                maxi = i;
            }
        }
        int dbi = maxi - 1;
        try {
            byte lBi = audioData[(dbi)];
            byte hBi = audioData[(maxi)];
            short hb = (short) (hBi << 8);
            short t = (short) (lBi & 0xff | hb);
            float db = t == 0 ? Float.NEGATIVE_INFINITY : (float) (20.0 * Math.log10((Math.abs(t)) / 32768.0));
            Log.d(TAG, String.format("hex= h=%04x, th=%04x, %04x, %04x", hBi, hb, lBi, t));
            Log.d(TAG, "audioData t=" + t + ", db=" + db);
            float dbThres = -15.0f;
            if (db > dbThres)
                recordCnt = 10;
            if (db < dbThres) {
                if (recordCnt > 0) {
                    recordCnt--;
                    if (recordCnt == 0) {
                        stopRecord();//停止录制
                        release();
                        callRecogService();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将多个pcm文件合成为WAV文件，之后按需识别和播放
     */
    private void pcmFilesToWavFile(final List<String> filePaths) {
        // Runs on a pool thread; a failed merge is logged and ends only that task, never reaching
        // the caller of release.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // The WAV path comes from fileName as read when the task runs.
                String filePath = FileUtils.getWavFileAbsolutePath(fileName);
                Log.d(TAG, "filePaths size=" + filePaths.size() + ", =" + filePaths.toString());
                // A failed merge skips recognition and playback; on success the pcm files have
                // already been deleted by the merge, and recognition starts before playback of the
                // same WAV.
                if (!PcmToWav.mergePCMFilesToWAVFile(filePaths, filePath)) {
                    Log.e(TAG, "合成失败");
                    return;
                }
                Log.d(TAG, "filePath=" + filePath);
                if (hasWords) {
                    callRecogService();
                }
                if (needPlay) {
                    play(FileUtils.getWavFileAbsolutePath(fileName));
                }
            }
        });
    }

    /**
     * 获取状态
     */
    public AudioStatus getStatus() {
        return status;
    }

    private void permissionForM() {
        // Runs for each new instance. If the microphone or storage permission is missing, it
        // pauses the game on the GL thread and shows a cancellable dialog on the UI thread;
        // cancelling resumes the game, and the allow button asks for both permissions with request
        // code 1.
        if (ContextCompat.checkSelfPermission(MyApp.appActivity, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission
                (MyApp.appActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            MyApp.appActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("cc.game.pause()");
                    LogUtils.e("xxx init recorder alert to request permission");
                }
            });
            MyApp.appActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //ask for permission
                    AlertDialog alertDialog = new AlertDialog.Builder(MyApp.appActivity).setMessage("\n" +
                            "为了检测您的拼读结果，自然拼读需要申请录音和存储权限\n").setCancelable(true).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            MyApp.appActivity.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Cocos2dxJavascriptJavaBridge.evalString("cc.game.resume()");
                                    LogUtils.e("xxx init recorder alert to request permission");
                                }
                            });
                        }
                    }).setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ActivityCompat.requestPermissions(MyApp.appActivity, new String[]{
                                    Manifest.permission.RECORD_AUDIO,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            }, 1);
                        }
                    }).create();
                    alertDialog.show();
                }
            });
        }
    }

    /**
     * ASYNC mode has EventBus deliver on a separate background thread; the result is only stored,
     * and stopRec picks it up by polling.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onRecognized(RecognitionResult recogRet) {
        LogUtils.e(TAG, "onRecognized: " + recogRet.word);
        sRecognitionResult = recogRet;
    }
}
