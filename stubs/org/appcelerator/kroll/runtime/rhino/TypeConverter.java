// Stand-in for the Kroll runtime: turns script values into Java ones. A script object becomes
// a map, a script function a Consumer that calls it back, undefined null.
package org.appcelerator.kroll.runtime.rhino;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

public class TypeConverter {
	public static String jsObjectToJavaString(Object value, Scriptable scope)
	{
		return value == null || Undefined.isUndefined(value) ? null : Context.toString(value);
	}
	public static Object jsObjectToJavaObject(Object value, Scriptable scope)
	{
		if (Undefined.isUndefined(value)) {
			return null;
		}
		if (value instanceof CharSequence) {
			return value.toString();
		}
		if (value instanceof Function) {
			Function function = (Function) value;
			Scriptable top = ScriptableObject.getTopLevelScope(function);
			return (Consumer<Object>) result -> ContextFactory.getGlobal().call(cx -> function.call(cx, top, top, new Object[] { result }));
		}
		if (value instanceof Scriptable) {
			Scriptable object = (Scriptable) value;
			Map<String, Object> map = new HashMap<>();
			for (Object id : object.getIds()) {
				Object property = id instanceof Integer ? object.get((Integer) id, object) : object.get(id.toString(), object);
				map.put(id.toString(), jsObjectToJavaObject(property, scope));
			}
			return map;
		}
		return value;
	}
}
