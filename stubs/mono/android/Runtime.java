// Stand-in of the Xamarin.Android runtime (a host these machines lack): binds each peer's n_ methods
// to the native dispatcher in runtime.c, which calls invoke below; invoke calls the managed peer's
// method of the same name without n_.
package mono.android;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class Runtime {
	static {
		System.loadLibrary ("monoruntime");
	}

	private Runtime () {
	}

	/** Each line of methods reads name:JNI signature:handler:invoker. */
	public static void register (String managedType, Class<?> javaClass, String methods)
	{
		for (String line : methods.split ("\n")) {
			if (line.isEmpty ())
				continue;
			String[] parts = line.split (":");
			bind (javaClass, parts [0], parts [1], argumentCount (parts [1]));
		}
	}

	private static int argumentCount (String signature)
	{
		int count = 0;
		for (int i = 1; signature.charAt (i) != ')'; i++, count++) {
			while (signature.charAt (i) == '[')
				i++;
			if (signature.charAt (i) == 'L')
				i = signature.indexOf (';', i);
		}
		return count;
	}

	private static native void bind (Class<?> javaClass, String name, String signature, int argumentCount);

	/** The native method that called this is the nearest n_ frame of the stack. */
	static Object invoke (Object instance, Object[] arguments) throws Throwable
	{
		String name = null;
		for (StackTraceElement frame : new Throwable ().getStackTrace ()) {
			if (frame.getMethodName ().startsWith ("n_")) {
				name = frame.getMethodName ().substring (2);
				break;
			}
		}
		Object peer = TypeManager.peerOf (instance);
		for (Method method : peer.getClass ().getMethods ()) {
			if (method.getName ().equals (name) && method.getParameterCount () == arguments.length) {
				try {
					return method.invoke (peer, arguments);
				} catch (InvocationTargetException e) {
					throw e.getCause ();
				}
			}
		}
		throw new NoSuchMethodException (peer.getClass ().getName () + "." + name);
	}
}
