/*
 * Exposes the methods of LQSessionProxy to Rhino JavaScript through one shared prototype object.
 * When script looks up a property name, findPrototypeId maps it to an integer id. initPrototypeId
 * then registers a function object with that id, name and arity under the CLASS_TAG tag. When
 * script calls such a function, execIdCall dispatches on the id to a wrapper method. The wrapper
 * unwraps the Java proxy from the receiver, converts the JavaScript arguments with TypeConverter
 * and forwards the call, rethrowing any Java failure as a script runtime exception. The first
 * instance of this exact class is kept in a static field, which dispose clears.
 */
package ti.geoloqi.proxy;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxyPrototype;
import org.appcelerator.kroll.KrollProxySupport;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.common.TiConfig;
import org.appcelerator.kroll.runtime.rhino.KrollGeneratedBindings;
import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.appcelerator.kroll.runtime.rhino.TypeConverter;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunctionObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

public class LQSessionProxyPrototype extends KrollProxyPrototype {
	private static final boolean DBG = TiConfig.LOGD;
	private static final String TAG = "LQSessionProxyPrototype";
	private static final String CLASS_TAG = "LQSessionProxy";
	/**
	 * Shared instance compared against by getPrototype; dispose resets it to null so that a later
	 * construction stores and registers an instance again.
	 */
	private static LQSessionProxyPrototype proxyPrototype;
	/**
	 * Ids must be distinct and run from 1 to MAX_PROTOTYPE_ID, because findPrototypeId,
	 * initPrototypeId and execIdCall all switch on them; adding a method means updating all three
	 * switches and the maximum.
	 */
	private static final int Id_constructor       = 1;
	private static final int Id_getUserId        = 2;
	private static final int Id_getAccessToken        = 3;
	private static final int Id_getUsername        = 4;
	private static final int Id_postRequest        = 5;
	private static final int Id_getRequest        = 6;
	private static final int Id_isAnonymous        = 7;
	private static final int Id_apiRequest        = 8;
	public static final int MAX_PROTOTYPE_ID = 8;
	public static final int MAX_INSTANCE_ID = -1;
	public static LQSessionProxyPrototype getProxyPrototype()
	{
		return proxyPrototype;
	}
	public static void dispose()
	{
		if (DBG) {
			Log.d(TAG, "dispose()");
		}
		proxyPrototype = null;
	}
	public LQSessionProxyPrototype()
	{
		// The exact-class test stops a subclass instance from claiming the shared slot; only the
		// first matching instance is stored and registered, and later ones leave the static field
		// unchanged.
		if (proxyPrototype == null && getClass().equals(LQSessionProxyPrototype.class)) {
			proxyPrototype = this;
			KrollGeneratedBindings.registerUsedPrototypeClass(getClass());
		}
	}
	@SuppressWarnings("rawtypes")
	@Override
	public Scriptable getPrototype()
	{
		// The stored instance chains to the base Kroll proxy prototype, while any other instance
		// chains to the stored one, so lookups on those objects reach the functions declared here.
		if (this == proxyPrototype) {
			return KrollProxyPrototype.getProxyPrototype();
		}
		else {
			return proxyPrototype;
		}
	}
	@Override
	@SuppressWarnings("rawtypes")
	protected Class<? extends Proxy> getParent()
	{
		return KrollProxyPrototype.class;
	}
	@Override
	protected KrollProxySupport createProxy(String creationUrl, Object[] args)
	{
		// Runs when script constructs the type; it builds a new LQSessionProxy around this
		// prototype's Rhino object with the script arguments and creation URL.
		return KrollProxy.createProxy(LQSessionProxy.class, getRhinoObject(), args, creationUrl);
	}
	public Object getUserId(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "getUserId()");
		}
		try
		{
			// thisObj is whatever execIdCall's prototype walk found; a null receiver or a failed
			// cast is caught below and surfaces to script as an error.
			LQSessionProxy proxy = (LQSessionProxy) ((Proxy)thisObj).getProxy();
			return proxy.getUserId();
		}
		catch (Throwable t)
		{
			// throwAsScriptRuntimeEx always throws, so the Undefined return below only satisfies
			// Java's definite-return rule.
			Context.throwAsScriptRuntimeEx(t);
		}
		return Undefined.instance;
	}
	public Object getAccessToken(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "getAccessToken()");
		}
		try
		{
			LQSessionProxy proxy = (LQSessionProxy) ((Proxy)thisObj).getProxy();
			return proxy.getAccessToken();
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
		return Undefined.instance;
	}
	public Object getUsername(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "getUsername()");
		}
		try
		{
			LQSessionProxy proxy = (LQSessionProxy) ((Proxy)thisObj).getProxy();
			return proxy.getUsername();
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
		return Undefined.instance;
	}
	public void postRequest(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "postRequest()");
		}
		try
		{
			LQSessionProxy proxy = (LQSessionProxy) ((Proxy)thisObj).getProxy();
			// Extra arguments are ignored, while fewer than three throw before any conversion; for
			// example postRequest("x", {}) reports "Expected 3 but got 2" as a script error.
			if (args.length < 3) {
				throw new IllegalArgumentException("postRequest: Invalid number of arguments. Expected 3 but got " + args.length);
			}
			String endpoint = TypeConverter.jsObjectToJavaString(args[0], thisObj);
			// Data and callback are converted generically, so any JavaScript value, a function
			// included, reaches the proxy as whatever Java object TypeConverter yields.
			Object data = TypeConverter.jsObjectToJavaObject(args[1], thisObj);
			Object callback = TypeConverter.jsObjectToJavaObject(args[2], thisObj);
			proxy.postRequest(endpoint, data, callback);
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}
	public void getRequest(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "getRequest()");
		}
		try
		{
			LQSessionProxy proxy = (LQSessionProxy) ((Proxy)thisObj).getProxy();
			// Same minimum of three arguments as postRequest, checked before conversion.
			if (args.length < 3) {
				throw new IllegalArgumentException("getRequest: Invalid number of arguments. Expected 3 but got " + args.length);
			}
			String endpoint = TypeConverter.jsObjectToJavaString(args[0], thisObj);
			Object data = TypeConverter.jsObjectToJavaObject(args[1], thisObj);
			Object callback = TypeConverter.jsObjectToJavaObject(args[2], thisObj);
			proxy.getRequest(endpoint, data, callback);
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}
	public Object isAnonymous(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "isAnonymous()");
		}
		try
		{
			LQSessionProxy proxy = (LQSessionProxy) ((Proxy)thisObj).getProxy();
			return proxy.isAnonymous();
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
		return Undefined.instance;
	}
	public void apiRequest(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "apiRequest()");
		}
		try
		{
			LQSessionProxy proxy = (LQSessionProxy) ((Proxy)thisObj).getProxy();
			// Four arguments are required here: a method string, an endpoint string, data and a
			// callback, in that order.
			if (args.length < 4) {
				throw new IllegalArgumentException("apiRequest: Invalid number of arguments. Expected 4 but got " + args.length);
			}
			String method = TypeConverter.jsObjectToJavaString(args[0], thisObj);
			String endpoint = TypeConverter.jsObjectToJavaString(args[1], thisObj);
			Object data = TypeConverter.jsObjectToJavaObject(args[2], thisObj);
			Object callback = TypeConverter.jsObjectToJavaObject(args[3], thisObj);
			proxy.apiRequest(method, endpoint, data, callback);
		}
		catch (Throwable t)
		{
			Context.throwAsScriptRuntimeEx(t);
		}
	}
	@Override
	protected int getMaxPrototypeId()
	{
		return MAX_PROTOTYPE_ID;
	}
	@Override
	protected int findPrototypeId(String s)
	{
		// Narrow the candidate by length and first character, then confirm with a full comparison
		int id = 0;
		String candidate = null;
		// Worked cases: "getUsername" has length 11 and starts with 'g', so it picks id 4 and the
		// final comparison keeps it. "getUsernamx" picks the same candidate but fails the
		// comparison, giving 0. A length of 12 matches no case and also yields 0.
		switch (s.length())
		{
				case 9:
				candidate = "getUserId";
				id = Id_getUserId;
				break;
				case 10:
				switch (s.charAt(0))
				{
				case 'a':
					candidate = "apiRequest";
					id = Id_apiRequest;
					break;
				case 'g':
					candidate = "getRequest";
					id = Id_getRequest;
					break;
				}
				break;
				case 11:
				switch (s.charAt(0))
				{
				case 'c':
					candidate = "constructor";
					id = Id_constructor;
					break;
				case 'g':
					candidate = "getUsername";
					id = Id_getUsername;
					break;
				case 'i':
					candidate = "isAnonymous";
					id = Id_isAnonymous;
					break;
				case 'p':
					candidate = "postRequest";
					id = Id_postRequest;
					break;
				}
				break;
				case 14:
				candidate = "getAccessToken";
				id = Id_getAccessToken;
				break;
		}
		// The reference test skips equals when the very literal was passed in; any mismatch resets
		// id to 0, meaning the name is not found.
		if (candidate!=null && candidate!=s && !candidate.equals(s)) { 
			id = 0; 
		}
		return id;
	}
	@Override
	protected void initPrototypeId(int id)
	{
		String name;
		int arity;
		switch (id)
		{
				case Id_constructor:
				// Arity is the declared argument count attached to the function object; the
				// wrapper methods enforce their own minimum counts at call time.
				arity = 0;
				name = "constructor";
				break;
				case Id_getUserId:
				arity = 0;
				name = "getUserId";
				break;
				case Id_getAccessToken:
				arity = 0;
				name = "getAccessToken";
				break;
				case Id_getUsername:
				arity = 0;
				name = "getUsername";
				break;
				case Id_postRequest:
				arity = 3;
				name = "postRequest";
				break;
				case Id_getRequest:
				arity = 3;
				name = "getRequest";
				break;
				case Id_isAnonymous:
				arity = 0;
				name = "isAnonymous";
				break;
				case Id_apiRequest:
				arity = 4;
				name = "apiRequest";
				break;
				default:
					// Ids not declared here belong to the base prototype, which registers them
					// itself.
					super.initPrototypeId(id);
					return;
		}
		// The CLASS_TAG tag attached here is what execIdCall checks to tell these functions apart
		// from inherited ones.
		initPrototypeMethod(CLASS_TAG, id, name, arity);
	}
	@Override
	public Object execIdCall(IdFunctionObject f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		// Functions tagged by an ancestor prototype are handled by the parent implementation.
		if (!f.hasTag(CLASS_TAG)) {
			return super.execIdCall(f, cx, scope, thisObj, args);
		}
		// Walk up the prototype chain to the nearest LQSessionProxyPrototype
		while(thisObj != null && !(thisObj instanceof LQSessionProxyPrototype)) {
			thisObj = thisObj.getPrototype();
		}
		// Wrappers with no result return Undefined to script, so every call yields a value.
		int id = f.methodId();
		switch (id)
		{
				case Id_constructor:
				return jsConstructor(scope, args);
				case Id_getUserId:
				return getUserId(cx, thisObj, args);
				case Id_getAccessToken:
				return getAccessToken(cx, thisObj, args);
				case Id_getUsername:
				return getUsername(cx, thisObj, args);
				case Id_postRequest:
				postRequest(cx, thisObj, args);
				return Undefined.instance;
				case Id_getRequest:
				getRequest(cx, thisObj, args);
				return Undefined.instance;
				case Id_isAnonymous:
				return isAnonymous(cx, thisObj, args);
				case Id_apiRequest:
				apiRequest(cx, thisObj, args);
				return Undefined.instance;
		}
		// Reached only for a function carrying this class's tag whose id has no case above.
		throw new IllegalArgumentException(String.valueOf(id));
	}
	public String getClassName()
	{
		return CLASS_TAG;
	}
}
