// Stand-in for the Kroll runtime's host: exports a binding's class into a fresh scope, runs a
// script there and tears the bindings down. Usage: KrollRuntime <prototype class> <script file>
package org.appcelerator.kroll;

import java.io.FileReader;
import java.io.Reader;

import org.appcelerator.kroll.runtime.rhino.KrollGeneratedBindings;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

public class KrollRuntime {
	public static void main(String[] args) throws Exception
	{
		Context cx = Context.enter();
		try (Reader script = new FileReader(args[1])) {
			cx.evaluateReader(export(cx, args[0]), script, args[1], 1, null);
		}
		finally {
			KrollGeneratedBindings.dispose();
			Context.exit();
		}
	}
	public static Scriptable export(Context cx, String prototypeClass) throws ReflectiveOperationException
	{
		Scriptable scope = cx.initStandardObjects();
		KrollProxyPrototype prototype = (KrollProxyPrototype) Class.forName(prototypeClass).getDeclaredConstructor().newInstance();
		prototype.exportAsJSClass(prototype.getMaxPrototypeId(), scope, false);
		return scope;
	}
}
