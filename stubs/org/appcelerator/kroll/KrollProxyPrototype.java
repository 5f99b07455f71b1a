// Stand-in for the Kroll runtime: the base of generated prototypes. It has no base prototype
// of its own, so a binding's shared prototype ends its chain.
package org.appcelerator.kroll;

import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

public abstract class KrollProxyPrototype extends Proxy {
	public static KrollProxyPrototype getProxyPrototype()
	{
		return null;
	}
	protected abstract Class<? extends Proxy> getParent();
	protected abstract KrollProxySupport createProxy(String creationUrl, Object[] args);
	protected abstract int getMaxPrototypeId();
	protected Proxy getRhinoObject()
	{
		return this;
	}
	protected Scriptable jsConstructor(Scriptable scope, Object[] args)
	{
		try {
			KrollProxyPrototype object = getClass().getDeclaredConstructor().newInstance();
			object.setParentScope(scope);
			object.createProxy(null, args);
			return object;
		}
		catch (ReflectiveOperationException e) {
			throw Context.throwAsScriptRuntimeEx(e);
		}
	}
}
