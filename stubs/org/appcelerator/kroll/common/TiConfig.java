// Stand-in for the Kroll runtime's settings: debug logging is on with -Dkroll.logd=true.
package org.appcelerator.kroll.common;

public class TiConfig {
	public static final boolean LOGD = Boolean.getBoolean("kroll.logd");
}
