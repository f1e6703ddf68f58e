/*
 * Routes debug text to TLog.d. For errors, it logs the caller's class and line and then prints the
 * throwable's stack trace.
 */
package com.telsarel.net.http;

import com.telsarel.gallery3d.app.TLog;

public class Logger
{
    public static void d(String strTag, String strMsg)
    {
        TLog.d(strTag, strMsg);
    }

    public static void e(String strTag, Throwable e)
    {
        if (e != null)
        {
        	// Index 0 is Logger.e itself, so index 1 is the method that called it.
        	StackTraceElement[] elements = new Throwable().getStackTrace();
        	if(elements.length > 1)
        	{
        		 StringBuilder sb = new StringBuilder();
                 sb.append("class : ").append(elements[1].getClassName())
                         .append("; line : ").append(elements[1].getLineNumber());
                 TLog.d(strTag, sb.toString());
        	}
            
            e.printStackTrace();
        }
    }
}
