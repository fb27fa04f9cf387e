/*
 * Static helpers for small text files: create one if it is absent, read all its lines into one
 * string, overwrite it with UTF-8 bytes, or append text by rewriting the whole file. Most failures
 * are caught and printed rather than thrown, so callers get an empty or partial result instead of
 * an exception.
 */
package com.dallavan.zily.zily.mine.helper;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Serializable;

public class FileOperation implements Serializable {

    /**
     * Returns true on every path, even when createNewFile returns false or throws; the exception
     * is only logged. createNewFile fails if the parent directory does not exist.
     */
    public static boolean createFile(File fileName)throws Exception {
        try {
            if (!fileName.exists()) {
                fileName.createNewFile();
            }
        } catch(Exception e) {
            Log.e("AnchorDialog", "exception  " + e.getMessage());
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Read errors are printed and whatever text was read so far is returned; only close() failures
     * escape as exceptions.
     */
    public static String readTxtFile(File fileName)throws Exception {
        String res="";
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader(fileName);
            bufferedReader = new BufferedReader(fileReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Line terminators are dropped, so a file holding "a", a newline and then "b"
                // reads back as "ab".
                res += line ;
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null)
                bufferedReader.close();
            if (fileReader != null)
                fileReader.close();
        }
        return res;
    }

    public static boolean writeTxtFile(String content, File fileName)throws Exception {
        FileOutputStream fileOutputStream = null;
        try {
            // FileOutputStream truncates an existing file, so this replaces the content rather
            // than appending; the method returns false if opening or writing fails.
            fileOutputStream = new FileOutputStream(fileName);
            byte[] bytes = content.getBytes("UTF-8");
            fileOutputStream.write(bytes);
            fileOutputStream.close();
            return true;
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Appends by reading each existing line, adding "\n" after each, then writing the old text
     * plus content back over the file. With "x" on disk and content "y", the file becomes "x\ny".
     * FileReader and FileWriter use the platform charset, unlike writeTxtFile's UTF-8.
     */
    public static void contentToTxt(String filePath, String content) {
        String str = new String(); //原有txt内容
        String s1 = new String(); //内容更新
        BufferedReader input = null;
        BufferedWriter output = null;
        try {
            File f = new File(filePath);
            if (f.exists()) {
                System.out.print("文件存在");
            } else {
                System.out.print("文件不存在");
                f.createNewFile();// 不存在则创建
            }
            input = new BufferedReader(new FileReader(f));
            while ((str = input.readLine()) != null) {
                s1 += str + "\n";
            }
            System.out.println(s1);
            input.close();
            s1 += content;
            output = new BufferedWriter(new FileWriter(f));
            output.write(s1);
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (input != null)
                    input.close();
                if (output != null)
                    output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
