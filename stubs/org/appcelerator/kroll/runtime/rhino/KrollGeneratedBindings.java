// Stand-in for the Kroll runtime: records the prototype classes in use, and at teardown calls
// each one's static dispose().
package org.appcelerator.kroll.runtime.rhino;

import java.util.LinkedHashSet;
import java.util.Set;

public class KrollGeneratedBindings {
	private static final Set<Class<?>> usedPrototypeClasses = new LinkedHashSet<>();
	public static void registerUsedPrototypeClass(Class<?> prototypeClass)
	{
		usedPrototypeClasses.add(prototypeClass);
	}
	public static void dispose() throws ReflectiveOperationException
	{
		for (Class<?> prototypeClass : usedPrototypeClasses) {
			prototypeClass.getMethod("dispose").invoke(null);
		}
		usedPrototypeClasses.clear();
	}
}
