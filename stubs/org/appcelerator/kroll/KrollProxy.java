// Stand-in for the Kroll runtime: the base of proxies, holding the properties set at creation.
package org.appcelerator.kroll;

import java.util.HashMap;
import java.util.Map;

import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.appcelerator.kroll.runtime.rhino.TypeConverter;

public class KrollProxy implements KrollProxySupport {
	private final Map<String, Object> properties = new HashMap<>();
	@SuppressWarnings("unchecked")
	public static KrollProxy createProxy(Class<? extends KrollProxy> proxyClass, Proxy rhinoObject, Object[] args, String creationUrl)
	{
		try {
			KrollProxy proxy = proxyClass.getDeclaredConstructor().newInstance();
			rhinoObject.setProxy(proxy);
			Object dict = args.length > 0 ? TypeConverter.jsObjectToJavaObject(args[0], rhinoObject) : null;
			if (dict instanceof Map) {
				proxy.properties.putAll((Map<String, Object>) dict);
			}
			return proxy;
		}
		catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
	public Object getProperty(String name)
	{
		return properties.get(name);
	}
}
