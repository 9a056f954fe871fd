/*
 * Joins raw PCM files, in list order, behind a 44-byte WAV header into one file and deletes the
 * sources after a complete write. The header assumes 16 kHz mono 16-bit samples; false means the
 * header could not be built or an I/O error stopped the copy.
 */
package com.norrilor.lp3ex.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class PcmToWav {

    public static boolean mergePCMFilesToWAVFile(List<String> filePaths, String destinationPath) {
        File[] files = new File[filePaths.size()];

        //实例化文件
        int size = filePaths.size();
        int fileSize = 0;
        for (int i = 0; i < size; i++) {
            files[i] = new File(filePaths.get(i));
            // File.length gives 0 for a missing file, and the total is kept in an int.
            fileSize += files[i].length();
        }

        //实例化wav文件的头部
        WaveHeader header = new WaveHeader();
        //长度字段=内容+不含前8字节=4+24+8+4+子块2
        header.fileLength = fileSize + (44 - 8);
        Log.d("PcmToWav", "fileLength=" + header.fileLength);
        header.FmtHdrLeth = 16;//每个子块头字节=子块2
        header.BitsPerSample = 16;
        header.Channels = 1;
        header.FormatTag = 0x0001;
        header.SamplesPerSec = 16000;
        // BlockAlign = 1 x 16 / 8 = 2 bytes per frame, and AvgBytesPerSec = 2 x 16000 = 32000.
        header.BlockAlign = (short) (header.Channels * header.BitsPerSample / 8);
        header.AvgBytesPerSec = header.BlockAlign * header.SamplesPerSec;//每秒字节数
        header.DataHdrLeth = fileSize;

        byte[] h;

        try {
            h = header.getHeader();
        } catch (IOException e1) {
            Log.e("PcmToWav", e1.getMessage());
            return false;
        }
        if (h.length != 44) { //WAV标准，头部应该是44字节
            return false;
        }

        File destinationFile = new File(destinationPath);
        if (destinationFile.exists()) destinationFile.delete();

        //合并文件
        try (OutputStream os = new BufferedOutputStream(new FileOutputStream(destinationPath))) {
            byte[] buffer = new byte[1024 * 4];
            os.write(h, 0, h.length);
            for (int i = 0; i < size; i++) {
                // Each source is copied in 4 KB reads; an I/O error returns false, leaving the
                // partial WAV and keeping all sources.
                try (InputStream is = new BufferedInputStream(new FileInputStream(files[i]))) {
                    int readCount = is.read(buffer);
                    while (readCount != -1) {
                        os.write(buffer, 0, readCount);
                        readCount = is.read(buffer);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        FileUtils.clearFiles(filePaths);

        return true;
    }
}
