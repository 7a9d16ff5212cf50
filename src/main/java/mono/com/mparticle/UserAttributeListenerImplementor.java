/*
 * Lets managed code receive user attributes from a Java callback. After the static block registers
 * the native handler, the constructor binds each direct instance to its managed peer, and
 * onUserAttributesReceived passes both maps and the boxed id through unchanged.
 */
package mono.com.mparticle;

public class UserAttributeListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.mparticle.UserAttributeListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onUserAttributesReceived:(Ljava/util/Map;Ljava/util/Map;Ljava/lang/Long;)V:GetOnUserAttributesReceived_Ljava_util_Map_Ljava_util_Map_Ljava_lang_Long_Handler:mParticle.Xamarin.AndroidBinding.IUserAttributeListenerInvoker, mParticle.Android\n" +
			"";
		mono.android.Runtime.register ("mParticle.Xamarin.AndroidBinding.IUserAttributeListenerImplementor, mParticle.Android", UserAttributeListenerImplementor.class, __md_methods);
	}


	public UserAttributeListenerImplementor ()
	{
		super ();
		if (getClass () == UserAttributeListenerImplementor.class)
			mono.android.TypeManager.Activate ("mParticle.Xamarin.AndroidBinding.IUserAttributeListenerImplementor, mParticle.Android", "", this, new java.lang.Object[] {  });
	}


	public void onUserAttributesReceived (java.util.Map userAttributes, java.util.Map userAttributeLists, java.lang.Long mpid)
	{
		n_onUserAttributesReceived (userAttributes, userAttributeLists, mpid);
	}

	private native void n_onUserAttributesReceived (java.util.Map p0, java.util.Map p1, java.lang.Long p2);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// Clearing drops the held references but keeps the list for later adds.
		if (refList != null)
			refList.clear ();
	}
}
