// Stand-in for the Kroll runtime: what a Rhino proxy object wraps.
package org.appcelerator.kroll;

public interface KrollProxySupport {
}
