/*
 * Immutable recognition outcome: whether a word was recognized, and which; the no-argument form is
 * the unrecognized default.
 */
package com.norrilor.lp3ex.dom;

public final class RecognitionResult {
    public final boolean isRecognized;
    public final String word;

    public RecognitionResult() {
        isRecognized = false;
        word = "";
    }

    public RecognitionResult(boolean recogRet, String recogWord) {
        isRecognized = recogRet;
        word = recogWord;
    }
}
