// Stand-in for the Kroll runtime's log: debug lines go to standard error.
package org.appcelerator.kroll.common;

public class Log {
	public static void d(String tag, String msg)
	{
		System.err.println(tag + ": " + msg);
	}
}
