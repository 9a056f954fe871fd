/*
 * Holds the values of a WAV header as public fields, which the caller fills, and writes them out
 * as 44 bytes: ASCII chunk tags between little-endian numbers in the fixed PCM header order.
 */
package com.norrilor.lp3ex.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The 44-byte header of a PCM WAV file: a RIFF chunk holding the "fmt " and "data" chunks.
 */
public class WaveHeader {
    public int fileLength;
    public int FmtHdrLeth;
    public short FormatTag;
    public short Channels;
    public int SamplesPerSec;
    public int AvgBytesPerSec;
    public short BlockAlign;
    public short BitsPerSample;
    public int DataHdrLeth;

    /**
     * The fields in little-endian order, as WAV wants them.
     */
    public byte[] getHeader() throws IOException {
        // The bytes run 4 for RIFF, 4 for the length, 8 for "WAVEfmt ", 4 for the fmt length, 16
        // for the format fields, 4 for "data" and 4 for its length, 44 in all.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bos.write("RIFF".getBytes("US-ASCII"));
        writeInt(bos, fileLength);
        bos.write("WAVEfmt ".getBytes("US-ASCII"));
        writeInt(bos, FmtHdrLeth);
        writeShort(bos, FormatTag);
        writeShort(bos, Channels);
        writeInt(bos, SamplesPerSec);
        writeInt(bos, AvgBytesPerSec);
        writeShort(bos, BlockAlign);
        writeShort(bos, BitsPerSample);
        bos.write("data".getBytes("US-ASCII"));
        writeInt(bos, DataHdrLeth);
        return bos.toByteArray();
    }

    /**
     * ByteArrayOutputStream.write keeps only the low 8 bits, so this writes the low byte and then
     * the next: 16 gives 0x10, 0x00.
     */
    private static void writeShort(ByteArrayOutputStream bos, int s) {
        bos.write(s);
        bos.write(s >> 8);
    }

    /**
     * The low half goes first, so 16000 (0x3E80) becomes 0x80, 0x3E, 0x00, 0x00.
     */
    private static void writeInt(ByteArrayOutputStream bos, int n) {
        writeShort(bos, n);
        writeShort(bos, n >> 16);
    }
}
