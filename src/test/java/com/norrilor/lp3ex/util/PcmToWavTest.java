/*
 * Merges two small PCM files into a WAV and reads every header field back in little-endian order.
 * It then checks that the data follows the header unchanged and that both inputs were removed.
 */
package com.norrilor.lp3ex.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PcmToWavTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void mergesPcmFilesBehindA44ByteHeaderAndDeletesThem() throws Exception {
        File first = folder.newFile("a.pcm");
        File second = folder.newFile("b.pcm");
        Files.write(first.toPath(), new byte[]{1, 2, 3, 4});
        Files.write(second.toPath(), new byte[]{5, 6});
        File wav = new File(folder.getRoot(), "a.wav");

        assertTrue(PcmToWav.mergePCMFilesToWAVFile(
                Arrays.asList(first.getPath(), second.getPath()), wav.getPath()));

        ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // The 6 data bytes sit behind the 44-byte header.
        assertEquals(50, bytes.limit());
        assertEquals("RIFF", ascii(bytes, 0));
        // The RIFF size counts everything after its own 8 bytes: 50 - 8 = 42, which is the data
        // plus 36.
        assertEquals(42, bytes.getInt(4));
        assertEquals("WAVE", ascii(bytes, 8));
        assertEquals("fmt ", ascii(bytes, 12));
        assertEquals(16, bytes.getInt(16));
        // Format 1 is uncompressed PCM, here in one channel.
        assertEquals(1, bytes.getShort(20));
        assertEquals(1, bytes.getShort(22));
        assertEquals(16000, bytes.getInt(24));
        // The byte rate is 16000 samples/s × 1 channel × 2 bytes = 32000, and the block align is 1
        // × 2 = 2.
        assertEquals(32000, bytes.getInt(28));
        assertEquals(2, bytes.getShort(32));
        assertEquals(16, bytes.getShort(34));
        assertEquals("data", ascii(bytes, 36));
        // The data size is the sum of both inputs, 4 + 2.
        assertEquals(6, bytes.getInt(40));
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6}, Arrays.copyOfRange(bytes.array(), 44, 50));
        assertFalse(first.exists());
        assertFalse(second.exists());
    }

    private static String ascii(ByteBuffer bytes, int at) {
        // Reads the four-character chunk tag that starts at the given offset.
        return new String(bytes.array(), at, 4, java.nio.charset.StandardCharsets.US_ASCII);
    }
}
