/*
 * Holds a rows-by-columns float array and computes its mean and population standard deviation over
 * all elements, a z-score normalized copy, each row's two largest indices, and a text dump. Column
 * count comes from row 0, so rows are taken as equal length and an empty array throws.
 */
package com.norrilor.lp3ex.util;

import android.util.Log;

public class Matrix {
    private float[][] features;
    private float mean;
    private float std;

    public Matrix(float[][] f) {
        features = f;
    }

    public double meanNumber() {
        if (this.mean != 0) return this.mean;

        double sum = 0.0;
        for (int i = 0; i < features.length; i++) {
            for (int j = 0; j < features[0].length; j++) {
                sum += features[i][j];
            }
        }
        // Divides by rows times row-0 length: a 2x3 array of ones sums to 6 over 6 elements, mean
        // 1.
        int len = features.length * features[0].length;
        Log.d("Matrix", String.format("sum=%06f, len=%s", sum, len));
        return sum / len;
    }

    public double stdNumber() {
        if (this.std != 0) return this.std;

        double mean = meanNumber();
        double sum = 0;
        for (int i = 0; i < features.length; i++) {
            for (int j = 0; j < features[0].length; j++) {
                sum += (features[i][j] - mean) * (features[i][j] - mean);
            }
        }
        // Divides by the element count, not count minus one: values 1 and 3 give mean 2, std 1.
        return Math.sqrt(sum / (features.length * features[0].length));
    }

    public float[][] getNormFeatures() {
        double mean = meanNumber();
        double std = stdNumber();
        float[][] ret = new float[features.length][features[0].length];
        for (int i = 0; i < features.length; i++) {
            for (int j = 0; j < features[0].length; j++) {
                // Each value becomes (x - mean) / std; a std of 0 gives non-finite results.
                ret[i][j] = (float) ((features[i][j] - mean) / std);
            }
        }
        return ret;
    }

    /**
     * Row [3, 7, 5]: 3 goes first, 7 pushes it to second, 5 beats 3 but not 7, giving [1, 2].
     * Values equal to the current second are skipped; a one-column row leaves the second index 0.
     */
    public int[][] argMax2() {
        int[][] ret = new int[features.length][2];
        for (int i = 0; i < features.length; i++) {
            float[] maxVal = new float[]{Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY};
            for (int j = 0; j < features[0].length; j++) {
                if (features[i][j] <= maxVal[1])
                    continue;
                if (features[i][j] > maxVal[0]) {
                    maxVal[1] = maxVal[0];
                    ret[i][1] = ret[i][0];
                    maxVal[0] = features[i][j];
                    ret[i][0] = j;
                } else {
                    maxVal[1] = features[i][j];
                    ret[i][1] = j;
                }
            }
        }
        return ret;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[\n");
        for (int i = 0; i < features.length; i++) {
            sb.append("[");
            for (int j = 0; j < features[0].length; j++) {
                sb.append(features[i][j] + ", ");
            }
            sb.append("]\n");
        }
        sb.append("]");
        return sb.toString();
    }
}
