/*
 * Keeps small text files as UTF-8 in the app's external files directory under handleInfo.
 * writeFile replaces a file's whole content, readFile loads it back as one string, and deleteFile
 * removes it. Only readFile also looks in the external cache directory. I/O errors are printed and
 * swallowed.
 */
package com.bz.bzcloudlibrary.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class FileUtils2{

    /**
     * 读取文件内容并以 UTF-8 字符串返回，handleInfo 目录中不存在时读取外部缓存目录
     *
     * @param filename 文件名
     * @return 文件内容，失败时返回空字符串
     */
    public static String readFile(Context context, String filename) {
        //读取字节流
        String filePath = context.getExternalFilesDir("handleInfo")+ File.separator+filename;
        // If the name is in neither directory, opening the cache path throws
        // FileNotFoundException, and the catch below turns that into the empty result.
        if (!new File(filePath).exists()){
            filePath = context.getExternalCacheDir()+ File.separator+filename;
        }
        try (FileInputStream inStream = new FileInputStream(filePath)) {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            // Copies in 1024-byte chunks: a 2500-byte file is read as 1024, 1024 and 452 bytes
            // before read returns -1.
            byte[] buffer = new byte[1024];
            int len = 0;
            //循环获取字节流
            while ((len = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            //关闭流
            inStream.close();
            //转换为字节数组
            byte[] data = outStream.toByteArray();
            //转换为字符串，并传回
            outStream.close();
            // Decoding only after every chunk is collected keeps a multi-byte UTF-8 character that
            // straddles two chunks intact.
            return new String(data, StandardCharsets.UTF_8);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An empty file also returns an empty string, so callers cannot tell it from a missing or
        // unreadable one.
        return "";
    }

    public static void writeFile(Context context, String filename, String content) {
        String filePath = context.getExternalFilesDir("handleInfo")+ File.separator+filename;
        try (FileOutputStream outStream = new FileOutputStream(filePath)) {
            // FileOutputStream truncates an existing file, so each write replaces the whole
            // content.
            //保存字节流
            outStream.write(content.getBytes(StandardCharsets.UTF_8));
            outStream.flush();
            //关闭流
            outStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void deleteFile(Context context, String name){
        String filePath = context.getExternalFilesDir("handleInfo")+ File.separator+name;
        File file=new File(filePath);
        // Looks only in handleInfo, never in the cache directory that readFile falls back to; a
        // missing file is a silent no-op.
        if(file.exists())
            file.delete();
    }
}
