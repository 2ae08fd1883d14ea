/*
 * Text helpers: they read a whole UTF-8 stream into one string and format a count of seconds as
 * hh:mm:ss.
 */
package com.alnovel.android.smoothcam.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class StringUtil {

    /**
     * 讲inputStream 转换成 String
     *
     * @param ins 输入流
     * @return 返回转换结果
     */
    public static String getString(InputStream ins) {
        BufferedReader bf;
        StringBuffer sb = null;
        try {
            InputStreamReader inputReader = new InputStreamReader(ins, StandardCharsets.UTF_8);
            bf = new BufferedReader(inputReader);
            String inputString = "";
            sb = new StringBuffer(inputString);
            String line = "";
            // Each line gets "\n" appended, so CRLF endings become "\n" and non-empty output ends
            // with a newline. The stream is not closed here, and an IOException midway returns the
            // text read so far.
            while ((line = bf.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * For example, 3725 gives h=1, d=2, s=5 and "01:02:05". Hours do not wrap at 24, so 90000
     * gives "25:00:00".
     */
    public static String getStringTime(long second) {
        int h = (int) (second / 3600L);
        int d = (int) (second % 3600L / 60L);
        int s = (int) (second % 60L);
        return String.format(Locale.CHINA,"%02d:%02d:%02d", h, d, s);
    }
}
