// Stand-in of the Xamarin.Android runtime (a host these machines lack): creates the managed peer of
// each Java peer from the factory that the app registered under the managed type's name.
package mono.android;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

public final class TypeManager {
	private static final Map<String, Supplier<Object>> factories = new ConcurrentHashMap<> ();
	private static final Map<Object, Object> peers = Collections.synchronizedMap (new WeakHashMap<> ());

	private TypeManager () {
	}

	/** The app's part: what stands for a managed type, such as "Namespace.Type, Assembly". */
	public static void registerType (String managedType, Supplier<Object> factory)
	{
		factories.put (managedType, factory);
	}

	public static void Activate (String managedType, String signature, Object instance, Object[] arguments)
	{
		Supplier<Object> factory = factories.get (managedType);
		if (factory == null)
			throw new IllegalStateException ("No managed type is registered as " + managedType);
		peers.put (instance, factory.get ());
	}

	static Object peerOf (Object instance)
	{
		Object peer = peers.get (instance);
		if (peer == null)
			throw new IllegalStateException ("No managed peer was activated for " + instance);
		return peer;
	}
}
