/*
 * Caches text in .txt files under FileCacheConfig.rootFile, where each file is named by a bare
 * name and every method appends ".txt" to it. A write replaces the file's whole content in UTF-8,
 * and a read returns that content as one string. I/O errors are swallowed rather than reported.
 */
package com.cn7782.allbank.util;

import android.text.TextUtils;

import com.cn7782.allbank.config.FileCacheConfig;
import com.cn7782.allbank.util.log.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public class FileCacheUtil {

    /**
     * 删除缓存目录下文件名为name的文件(默认后缀为.txt)
     */
    public static void deleteCacheFile(String name) {
        File file = new File(FileCacheConfig.rootFile, name + ".txt");
        if (file.exists()) {
            LogUtil.e("coder", "缓存文件存在  删除");
            file.delete();
        }
    }

    /**
     * 适用：大量数据缓存至sdcard中的txt文件中 将数据data缓存至SDCard 存储为utf-8格式的Txt文件
     * 
     * @param data
     *            待写入文件的返回值
     */
    public static void saveCacheDataToSDCardFile(String fileName, String data) {
        try {
            // 将数据转为utf-8格式
            byte[] val = data.getBytes("UTF-8");
            File f = new File(FileCacheConfig.rootFile, fileName + ".txt");
            // Append mode false truncates any earlier content, and try-with-resources closes the
            // stream even if the write fails.
            try (FileOutputStream outputStream = new FileOutputStream(f, false)) {
                // 将返回数据缓存至文件
                outputStream.write(val);
                outputStream.flush();
            }
        } catch (Exception e) {
        }

    }

    /**
     * 判断文件是否存在
     * 
     * @param fileName
     * @return true--存在 false--不存在
     */
    public static boolean fileIsExist(String fileName) {
        File file = new File(FileCacheConfig.rootFile, fileName + ".txt");
        return file.exists();
    }

    /**
     * 获取txt文件中所有数据
     * 
     * @param fileName
     * @return
     */
    public static String getCacheDataToSDCardFile(String fileName) {
        StringBuffer sb = new StringBuffer();
        try {
            File file = new File(FileCacheConfig.rootFile, fileName + ".txt");
            FileInputStream inputStream = new FileInputStream(file);
            // 提高缓冲区的处理质量 提高IO的速度
            BufferedReader bufr = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

            String line = null;
            // Lines are joined without separators and empty lines are dropped, so a file holding
            // "a", "" and "b" on three lines reads back as "ab".
            while ((line = bufr.readLine()) != null) {
                if (!TextUtils.isEmpty(line)) {
                    sb.append(line);
                }
            }
            bufr.close();
        } catch (Exception e) {
        }
        // A missing or unreadable file gives an empty string, not null, so callers cannot tell it
        // from an empty cache; fileIsExist tells the two apart.
        return sb.toString();

    }
}
