/*
 * Derives log tags and caller details from the current thread's stack trace, so a call site can
 * log under its own simple class name without passing one. Each lookup reads a fixed frame index:
 * the public accessors use 3, and showLog uses 4 because it reaches the stack through one more
 * method, TAG(int).
 */
package com.alnovel.android.smoothcam.tool;

import android.util.Log;

public class CTAG
{
//Android调试专用工具类

    //----------------------------------------------------------------------------------------
    //表示调用者的堆栈位置
    private static int originStackIndex  = 3;

    //获取调用者(caller)的类名
    public static String C()
    {
        // The index counts fixed frames from the top of getStackTrace(), so these accessors report
        // the right frame only when called directly; calling them through a wrapper method reports
        // the wrapper instead.
        return Thread.currentThread().getStackTrace()[originStackIndex].getClassName();
    }

    //获取调用者(caller)的文件名，即类名+.java
    public static String F()
    {
        return Thread.currentThread().getStackTrace()[originStackIndex].getFileName();
    }

    //获取调用者(caller)所在的代码行数
    public static int L()
    {
        return Thread.currentThread().getStackTrace()[originStackIndex].getLineNumber();
    }

    //获取调用者(caller)的方法名称
    public static String M()
    {
        return Thread.currentThread().getStackTrace()[originStackIndex].getMethodName();
    }
    //----------------------------------------------------------------------------------------
    private static String TAG = "CTAG";

    //返回调用者的简单类名（不含包名）
    public static String TAG()
    {
        // split takes a regex, so the dot is escaped. "com.alnovel.android.smoothcam.tool.CTAG" gives
        // "CTAG".
        String[] arrClassName = Thread.currentThread().getStackTrace()[originStackIndex].getClassName().split("\\.");
        if (arrClassName.length > 0)
        {
            // Nested class names keep their "$" part, e.g. "Outer$Inner".
            return arrClassName[arrClassName.length - 1];
        }
        else
        {
            return TAG;
        }
    }

    //------------------------------------------------
    //一个参数情况：i信息，二个参数情况：String flag,String message
    public static void showLog(String... params)
    {
        // With one argument it logs at info level. With two, the first picks the level by letter,
        // ignoring case. An unknown letter, no arguments or more than two arguments log nothing,
        // and a null level letter throws NullPointerException.
        if(params.length==1)
            android.util.Log.i(TAG(4), params[0]);
        else if(params.length==2)
        {
            if (params[0].equalsIgnoreCase("i"))
                android.util.Log.i(TAG(4), params[1]);
            else if (params[0].equalsIgnoreCase("v"))
                android.util.Log.v(TAG(4), params[1]);

            else if (params[0].equalsIgnoreCase("e"))
                android.util.Log.e(TAG(4), params[1]);

            else if (params[0].equalsIgnoreCase("d"))
                android.util.Log.d(TAG(4), params[1]);

            else if (params[0].equalsIgnoreCase("w"))
                android.util.Log.w(TAG(4), params[1]);



        }

    }

    //---------------------------------------------------------------------------------------
    //返回指定堆栈位置上类的简单类名，参数代表调用的堆栈位置！
    private static String TAG(int position)
    {
        // The 4 passed from showLog points one frame deeper than originStackIndex, past showLog
        // itself, to whoever called showLog.
        String[] arrClassName = Thread.currentThread().getStackTrace()[position].getClassName().split("\\.");
        if (arrClassName.length > 0)
        {
            return arrClassName[arrClassName.length - 1];
        }
        else
        {
            return TAG;
        }
    }



}
