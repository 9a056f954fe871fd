package com.norrilor.lp3ex.dom;

/**
 * Holds a frame count and a feature matrix; the no-argument constructor allocates a 3x3 array.
 */
public class LogFBankRet {
    public int frames;

    public float[][] features;

    LogFBankRet() {
        this.frames = 1;
        features = new float[3][3];
    }

    LogFBankRet(int frames, float[][] f) {
        this.frames = frames;
        features = f;
    }
}
