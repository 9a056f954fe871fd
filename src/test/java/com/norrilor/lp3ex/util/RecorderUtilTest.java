/*
 * Drives RecorderUtil as the game would, each call going through onGLThread, which queues it on
 * the activity's GL thread and waits for it. Microphone takes the place of ShadowAudioRecord's
 * source: it feeds a recorded word and then silence, and it opens its latch once the word has been
 * read, so read stops only after the whole word was heard. stopRec's string is the word found, or
 * empty for none. The permission tests deny permissions, rebuild the recorder through finish, and
 * look for the pause and resume scripts in the bridge's log.
 */
package com.norrilor.lp3ex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Looper;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The game's calls into RecorderUtil, made on the engine's GL thread, with the microphone fed
 * from recordings of spoken words.
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderUtilTest {
    /**
     * Both are granted before each test so the recorder starts without a prompt; the permission
     * tests deny some of them afterwards.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private AppActivity activity;

    @Before
    public void startApp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        activity = Robolectric.setupActivity(AppActivity.class);
    }

    @After
    public void finish() throws Exception {
        // Finishing after each test releases the recorder, so getInstance hands the next test a
        // new AudioRecorder.
        onGLThread(RecorderUtil::finish);
    }

    @Test
    public void recognisesTheWordSaidAmongTheCandidates() throws Exception {
        initRecorder();
        assertEquals("cat", read("cat", "cat,dog,fish"));
        // A read may fill less than the buffer: the WAV keeps only what was read.
        Microphone microphone = new Microphone("fish");
        // Each read now returns at most 3200 bytes, which is 100 ms of sound.
        microphone.readLimit = 3200;
        assertEquals("fish", read(microphone, "cat,dog,fish"));
        // Every byte the microphone handed out ends up in the WAV's data, after the 44-byte
        // header.
        assertEquals(microphone.delivered.get(),
                new File(FileUtils.getWavFileAbsolutePath("bbwanshaRecAudio")).length() - 44);
    }

    @Test
    public void recognisesTheNextWordAfterAReadingStoppedAtOnce() throws Exception {
        initRecorder();
        new Microphone("cat");
        // Whether the writer reads a buffer before the stop is a race, so the word (or none) heard
        // in this reading is not checked.
        onGLThread(() -> {
            RecorderUtil.startRec("cat,dog,fish");
            return RecorderUtil.stopRec();
        });
        // The stop must leave the recorder ready, so the next reading still finds its own word.
        assertEquals("fish", read("fish", "cat,dog,fish"));
    }

    @Test
    public void givesNothingForWordsTheRecogniserDoesNotKnow() throws Exception {
        initRecorder();
        // Neither word is in the dictionary, so the reading gives the empty string.
        assertEquals("", read("cat", "blorptash,snarfuzzle"));
    }

    @Test
    public void recordsNothingBeforeInitRecorder() throws Exception {
        Microphone microphone = new Microphone("cat");
        startRec("cat,dog,fish");
        // The wait is expected to time out, because with no recorder the microphone is never read.
        microphone.said.await(200, TimeUnit.MILLISECONDS);

        assertEquals("", stopRec());
        assertEquals(0, microphone.delivered.get());
        assertFalse(new File(FileUtils.getPcmFileAbsolutePath("bbwanshaRecAudio")).exists());
    }

    @Test
    public void playsTheLatestReadingThenRecognisesTheNext() throws Exception {
        initRecorder();
        final AtomicLong played = new AtomicLong();
        // Counts the bytes written to any AudioTrack.
        ShadowAudioTrack.addAudioDataListener((track, audioData, format) -> played.addAndGet(audioData.length));
        Microphone microphone = new Microphone("cat");
        startRec("cat,dog,fish");
        assertTrue(microphone.said.await(5, TimeUnit.SECONDS));
        // This is called while the reading is still running.
        onGLThread(RecorderUtil::playLatest);

        File wav = new File(FileUtils.getWavFileAbsolutePath("bbwanshaRecAudio"));
        long deadline = System.currentTimeMillis() + 5000;
        // A missing WAV has length 0, so the played == 0 check keeps the loop waiting until
        // playback has started.
        while ((played.get() == 0 || played.get() < wav.length()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        // The whole file, header included, reaches the track.
        assertEquals(wav.length(), played.get());
        // The played reading's word must not come back for the next one.
        assertEquals("fish", read("fish", "cat,dog,fish"));
    }

    @Test
    public void discardsAResetReadingAndKeepsItOutOfTheNext() throws Exception {
        initRecorder();
        File wav = new File(FileUtils.getWavFileAbsolutePath("bbwanshaRecAudio"));
        // The file is deleted first so that its absence below shows the reset reading wrote no
        // WAV.
        wav.delete();
        AudioRecorder.getInstance().setReset();

        assertEquals("", read("cat", "cat,dog,fish"));
        assertFalse(new File(FileUtils.getPcmFileAbsolutePath("bbwanshaRecAudio")).exists());
        assertFalse(wav.exists());

        Microphone microphone = new Microphone("fish");
        assertEquals("fish", read(microphone, "cat,dog,fish"));
        // This counter belongs to the new microphone alone, so a WAV no longer than what it
        // delivered holds none of the reset reading's bytes.
        assertTrue(wav.length() - 44 <= microphone.delivered.get());
    }

    @Test
    public void recordsAgainAfterFinish() throws Exception {
        initRecorder();
        assertEquals("cat", read("cat", "cat,dog,fish"));
        AudioRecorder finished = AudioRecorder.getInstance();
        finish();

        // finish drops the instance, and getInstance then builds another.
        assertNotSame(finished, AudioRecorder.getInstance());
        initRecorder();
        assertEquals("fish", read("fish", "cat,dog,fish"));
    }

    @Test
    public void asksForPermissionsAndResumesTheGameWhenCancelled() throws Exception {
        AlertDialog dialog = promptWithout(PERMISSIONS);
        assertTrue(dialog.isShowing());
        // The game is paused while the dialog shows.
        assertTrue(engineGot("cc.game.pause()"));

        dialog.cancel();
        // Runs the cancel listener that was queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(engineGot("cc.game.resume()"));
    }

    @Test
    public void requestsBothPermissionsWhenAllowedAndResumesOnTheAnswer() throws Exception {
        AlertDialog dialog = promptWithout(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Both permissions are asked for even though only one was denied.
        assertEquals(1, request.requestCode);
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(request.requestedPermissions));
        // Nothing resumes until the answer arrives.
        assertFalse(engineGot("cc.game.resume()"));
        // 0 is PackageManager.PERMISSION_GRANTED, here for both permissions.
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[]{0, 0});
        assertTrue(engineGot("cc.game.resume()"));
    }

    @Test
    public void asksNothingWhenBothPermissionsAreGranted() throws Exception {
        initRecorder();
        finish();
        shadowOf(Looper.getMainLooper()).idle();
        // No dialog was shown and the game was not paused.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(engineGot("cc.game.pause()"));
    }

    /**
     * A recorder built while the given permissions are missing: finish releases the current one
     * and takes a new one.
     */
    private AlertDialog promptWithout(String... permissions) throws Exception {
        initRecorder();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permissions);
        finish();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private boolean engineGot(String script) throws Exception {
        // An empty task on the GL thread runs after any script queued there before it, so those
        // scripts have reached the log.
        onGLThread(() -> { });
        // The bridge's scripts are read back from the log under its tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge")) {
            if (item.msg.equals(script)) return true;
        }
        return false;
    }

    private String read(String word, String words) throws Exception {
        return read(new Microphone(word), words);
    }

    /**
     * Starts a reading, lets the microphone say its word, and stops it as the game does.
     */
    private String read(Microphone microphone, String words) throws Exception {
        startRec(words);
        // Fails the test if the word has not been fully read within 5 s.
        assertTrue(microphone.said.await(5, TimeUnit.SECONDS));
        return stopRec();
    }

    private void initRecorder() throws Exception {
        onGLThread(RecorderUtil::initRecorder);
    }

    private void startRec(String words) throws Exception {
        onGLThread(() -> RecorderUtil.startRec(words));
    }

    private String stopRec() throws Exception {
        return onGLThread(RecorderUtil::stopRec);
    }

    private void onGLThread(Runnable call) throws Exception {
        // Runnable calls return null through Executors.callable.
        onGLThread(Executors.callable(call));
    }

    private <T> T onGLThread(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        // An error thrown by the call comes back from get wrapped in ExecutionException, and a
        // call that does not finish within 10 s fails with TimeoutException.
        activity.runOnGLThread(task);
        return task.get(10, TimeUnit.SECONDS);
    }

    /**
     * The microphone: a spoken word, then silence, a full buffer (or readLimit bytes) a read at
     * the pace of 16 kHz mono 16-bit sound.
     */
    private static class Microphone implements ShadowAudioRecord.AudioRecordSource {
        final CountDownLatch said = new CountDownLatch(1);
        final AtomicLong delivered = new AtomicLong();
        int readLimit = Integer.MAX_VALUE;
        private final byte[] speech;

        Microphone(String word) throws Exception {
            // The resource's first 44 bytes are its WAV header, so only the samples are kept.
            try (InputStream in = RecorderUtilTest.class.getResourceAsStream("/speech/" + word + ".wav")) {
                byte[] wav = in.readAllBytes();
                speech = Arrays.copyOfRange(wav, 44, wav.length);
            }
            ShadowAudioRecord.setSource(this);
        }

        @Override
        public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
            // readLimit caps each read below the size that was asked for.
            sizeInBytes = Math.min(sizeInBytes, readLimit);
            try {
                // The pace is 32000 bytes per second, 16000 samples of 2 bytes each, so 3200 bytes
                // takes 100 ms.
                Thread.sleep(sizeInBytes * 1000L / 32000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // getAndAdd gives this read's start offset in the speech and counts the bytes handed
            // out.
            long from = delivered.getAndAdd(sizeInBytes);
            // Zeros are silence, so a read past the end of the word stays all zero.
            Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, (byte) 0);
            if (from < speech.length) {
                // The last read of speech may be partial: the copy stops at the end of the word
                // and the rest stays silent.
                System.arraycopy(speech, (int) from, audioData, offsetInBytes,
                        (int) Math.min(sizeInBytes, speech.length - from));
            } else {
                // The first read that starts at or past the end of the word opens the latch; later
                // reads count it down again with no effect.
                said.countDown();
            }
            return sizeInBytes;
        }
    }
}
