/*
 * Lets managed code receive a Java reset callback: the static block registers the single native
 * method, the constructor binds each direct instance to its managed peer, and onReset forwards to
 * it with no arguments.
 */
package mono.com.mparticle;

public class MParticle_ResetListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.mparticle.MParticle.ResetListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// A single entry whose signature, ()V, shows no parameters and a void return.
		__md_methods = 
			"n_onReset:()V:GetOnResetHandler:mParticle.Xamarin.AndroidBinding.MParticle/IResetListenerInvoker, mParticle.Android\n" +
			"";
		mono.android.Runtime.register ("mParticle.Xamarin.AndroidBinding.MParticle+IResetListenerImplementor, mParticle.Android", MParticle_ResetListenerImplementor.class, __md_methods);
	}


	public MParticle_ResetListenerImplementor ()
	{
		super ();
		if (getClass () == MParticle_ResetListenerImplementor.class)
			mono.android.TypeManager.Activate ("mParticle.Xamarin.AndroidBinding.MParticle+IResetListenerImplementor, mParticle.Android", "", this, new java.lang.Object[] {  });
	}


	public void onReset ()
	{
		n_onReset ();
	}

	private native void n_onReset ();

	private java.util.ArrayList refList;
	/**
	 * Adds the object to a list held by this instance, creating the list on first use.
	 */
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
