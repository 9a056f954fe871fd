/*
 * Checks Matrix's mean, standard deviation, per-element normalisation and top-two indices per row
 * on small hand-worked matrices.
 */
package com.norrilor.lp3ex.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MatrixTest {

    @Test
    public void meanStdAndNormalisation() {
        Matrix matrix = new Matrix(new float[][]{{1, 2}, {3, 6}});

        assertEquals(3.0, matrix.meanNumber(), 1e-9);
        // The deviations from 3 are -2, -1, 0 and 3, whose squares sum to 14, and 14/4 = 3.5, so
        // the deviation divides by the count, not the count minus one.
        assertEquals(Math.sqrt(3.5), matrix.stdNumber(), 1e-9);
        float[][] norm = matrix.getNormFeatures();
        assertEquals(-2 / Math.sqrt(3.5), norm[0][0], 1e-6);
        assertEquals(3 / Math.sqrt(3.5), norm[1][1], 1e-6);
    }

    @Test
    public void aConstantMatrixNormalisesToNaN() {
        float[][] norm = new Matrix(new float[][]{{4, 4}, {4, 4}}).getNormFeatures();

        // A zero deviation makes each (x - mean) / std a 0/0.
        assertTrue(Float.isNaN(norm[0][0]) && Float.isNaN(norm[1][1]));
    }

    @Test
    public void argMax2TakesATieAsTheSecond() {
        int[][] top = new Matrix(new float[][]{{5, 9, 9, 1}, {3, 1, 7, 2}}).argMax2();

        // In row {5,9,9,1} the two 9s give index 1 first and 2 second; row {3,1,7,2} gives 7 at
        // index 2, then 3 at index 0.
        assertArrayEquals(new int[]{1, 2}, top[0]);
        assertArrayEquals(new int[]{2, 0}, top[1]);
    }
}
