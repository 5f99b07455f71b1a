// Stand-in for the Kroll runtime: the Rhino object that wraps a proxy.
package org.appcelerator.kroll.runtime.rhino;

import org.appcelerator.kroll.KrollProxySupport;
import org.mozilla.javascript.IdScriptableObject;

public abstract class Proxy extends IdScriptableObject {
	private KrollProxySupport proxy;
	public KrollProxySupport getProxy()
	{
		return proxy;
	}
	public void setProxy(KrollProxySupport proxy)
	{
		this.proxy = proxy;
	}
}
