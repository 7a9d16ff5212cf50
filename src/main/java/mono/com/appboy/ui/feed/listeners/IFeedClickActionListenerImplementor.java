/*
 * Lets managed code act as a Java feed-card click listener: the static block registers the class's
 * native method with the Mono runtime, the constructor ties each new instance to a managed peer,
 * and onFeedCardClicked passes every call to that peer and returns its boolean.
 */
package mono.com.appboy.ui.feed.listeners;

public class IFeedClickActionListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.appboy.ui.feed.listeners.IFeedClickActionListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each entry gives a native method's name, its JNI signature, a handler getter and the
		// managed invoker type with its assembly, and ends with a newline.
		__md_methods = 
			"n_onFeedCardClicked:(Landroid/content/Context;Lcom/appboy/models/cards/Card;Lcom/braze/ui/actions/IAction;)Z:GetOnFeedCardClicked_Landroid_content_Context_Lcom_appboy_models_cards_Card_Lcom_braze_ui_actions_IAction_Handler:Com.Appboy.UI.Feed.Listeners.IFeedClickActionListenerInvoker, AppboyPlatform.AndroidBinding\n" +
			"";
		mono.android.Runtime.register ("Com.Appboy.UI.Feed.Listeners.IFeedClickActionListenerImplementor, AppboyPlatform.AndroidBinding", IFeedClickActionListenerImplementor.class, __md_methods);
	}


	public IFeedClickActionListenerImplementor ()
	{
		super ();
		// Only a direct instance activates the managed peer here; a subclass instance skips this
		// step.
		if (getClass () == IFeedClickActionListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Appboy.UI.Feed.Listeners.IFeedClickActionListenerImplementor, AppboyPlatform.AndroidBinding", "", this, new java.lang.Object[] {  });
	}


	public boolean onFeedCardClicked (android.content.Context context, com.appboy.models.cards.Card card, com.braze.ui.actions.IAction action)
	{
		return n_onFeedCardClicked (context, card, action);
	}

	private native boolean n_onFeedCardClicked (android.content.Context p0, com.appboy.models.cards.Card p1, com.braze.ui.actions.IAction p2);

	/**
	 * Holds objects passed in by the runtime so they stay reachable while this peer is alive; it
	 * is created on the first add.
	 */
	private java.util.ArrayList refList;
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
