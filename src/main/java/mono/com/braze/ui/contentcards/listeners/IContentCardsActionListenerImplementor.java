/*
 * Lets managed code act as a Java content-card listener with two callbacks, click and dismiss. The
 * static block registers both native methods with the Mono runtime before any instance exists. The
 * constructor binds each new instance to its managed peer, and each interface method passes its
 * arguments unchanged to the matching native method.
 */
package mono.com.braze.ui.contentcards.listeners;

public class IContentCardsActionListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.braze.ui.contentcards.listeners.IContentCardsActionListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Two newline-ended entries, one per native method, each pairing a JNI signature with the
		// managed handler that serves it; the boolean method's signature ends in Z and the void
		// one's in V.
		__md_methods = 
			"n_onContentCardClicked:(Landroid/content/Context;Lcom/appboy/models/cards/Card;Lcom/braze/ui/actions/IAction;)Z:GetOnContentCardClicked_Landroid_content_Context_Lcom_appboy_models_cards_Card_Lcom_braze_ui_actions_IAction_Handler:Com.Braze.UI.Contentcards.Listeners.IContentCardsActionListenerInvoker, AppboyPlatform.AndroidBinding\n" +
			"n_onContentCardDismissed:(Landroid/content/Context;Lcom/appboy/models/cards/Card;)V:GetOnContentCardDismissed_Landroid_content_Context_Lcom_appboy_models_cards_Card_Handler:Com.Braze.UI.Contentcards.Listeners.IContentCardsActionListenerInvoker, AppboyPlatform.AndroidBinding\n" +
			"";
		mono.android.Runtime.register ("Com.Braze.UI.Contentcards.Listeners.IContentCardsActionListenerImplementor, AppboyPlatform.AndroidBinding", IContentCardsActionListenerImplementor.class, __md_methods);
	}


	public IContentCardsActionListenerImplementor ()
	{
		super ();
		// Skipped for subclasses, so activation here covers only this exact type.
		if (getClass () == IContentCardsActionListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Braze.UI.Contentcards.Listeners.IContentCardsActionListenerImplementor, AppboyPlatform.AndroidBinding", "", this, new java.lang.Object[] {  });
	}


	public boolean onContentCardClicked (android.content.Context context, com.appboy.models.cards.Card card, com.braze.ui.actions.IAction action)
	{
		return n_onContentCardClicked (context, card, action);
	}

	private native boolean n_onContentCardClicked (android.content.Context p0, com.appboy.models.cards.Card p1, com.braze.ui.actions.IAction p2);


	public void onContentCardDismissed (android.content.Context context, com.appboy.models.cards.Card card)
	{
		n_onContentCardDismissed (context, card);
	}

	private native void n_onContentCardDismissed (android.content.Context p0, com.appboy.models.cards.Card p1);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Empties the list but keeps it; does nothing if no reference was ever added.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
