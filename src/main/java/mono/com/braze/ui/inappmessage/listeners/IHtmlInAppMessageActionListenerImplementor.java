/*
 * Lets managed code handle the actions of an HTML in-app message: close, custom event, news-feed
 * link and any other URL. The static block maps four native methods to managed handlers, and the
 * constructor binds a new instance to its managed peer. Each listener method forwards the message,
 * URL and bundle to its native twin. Three of the four return the peer's boolean, and the close
 * callback returns nothing.
 */
package mono.com.braze.ui.inappmessage.listeners;

public class IHtmlInAppMessageActionListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.braze.ui.inappmessage.listeners.IHtmlInAppMessageActionListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Four entries in the same order as the native methods below; a signature change on either
		// side must be matched here, since the name and JNI signature are what bind the two.
		__md_methods = 
			"n_onCloseClicked:(Lcom/braze/models/inappmessage/IInAppMessage;Ljava/lang/String;Landroid/os/Bundle;)V:GetOnCloseClicked_Lcom_braze_models_inappmessage_IInAppMessage_Ljava_lang_String_Landroid_os_Bundle_Handler:Com.Braze.UI.Inappmessage.Listeners.IHtmlInAppMessageActionListenerInvoker, AppboyPlatform.AndroidBinding\n" +
			"n_onCustomEventFired:(Lcom/braze/models/inappmessage/IInAppMessage;Ljava/lang/String;Landroid/os/Bundle;)Z:GetOnCustomEventFired_Lcom_braze_models_inappmessage_IInAppMessage_Ljava_lang_String_Landroid_os_Bundle_Handler:Com.Braze.UI.Inappmessage.Listeners.IHtmlInAppMessageActionListenerInvoker, AppboyPlatform.AndroidBinding\n" +
			"n_onNewsfeedClicked:(Lcom/braze/models/inappmessage/IInAppMessage;Ljava/lang/String;Landroid/os/Bundle;)Z:GetOnNewsfeedClicked_Lcom_braze_models_inappmessage_IInAppMessage_Ljava_lang_String_Landroid_os_Bundle_Handler:Com.Braze.UI.Inappmessage.Listeners.IHtmlInAppMessageActionListenerInvoker, AppboyPlatform.AndroidBinding\n" +
			"n_onOtherUrlAction:(Lcom/braze/models/inappmessage/IInAppMessage;Ljava/lang/String;Landroid/os/Bundle;)Z:GetOnOtherUrlAction_Lcom_braze_models_inappmessage_IInAppMessage_Ljava_lang_String_Landroid_os_Bundle_Handler:Com.Braze.UI.Inappmessage.Listeners.IHtmlInAppMessageActionListenerInvoker, AppboyPlatform.AndroidBinding\n" +
			"";
		// Runs once when the class is initialized, so registration happens before every
		// constructor call and every native call.
		mono.android.Runtime.register ("Com.Braze.UI.Inappmessage.Listeners.IHtmlInAppMessageActionListenerImplementor, AppboyPlatform.AndroidBinding", IHtmlInAppMessageActionListenerImplementor.class, __md_methods);
	}


	public IHtmlInAppMessageActionListenerImplementor ()
	{
		super ();
		// A subclass instance skips this, so only a direct instance is activated under this type
		// name.
		if (getClass () == IHtmlInAppMessageActionListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Braze.UI.Inappmessage.Listeners.IHtmlInAppMessageActionListenerImplementor, AppboyPlatform.AndroidBinding", "", this, new java.lang.Object[] {  });
	}


	public void onCloseClicked (com.braze.models.inappmessage.IInAppMessage message, java.lang.String url, android.os.Bundle bundle)
	{
		// This is the one void callback, so no result from the peer is reported back to the
		// caller.
		n_onCloseClicked (message, url, bundle);
	}

	private native void n_onCloseClicked (com.braze.models.inappmessage.IInAppMessage p0, java.lang.String p1, android.os.Bundle p2);


	public boolean onCustomEventFired (com.braze.models.inappmessage.IInAppMessage message, java.lang.String url, android.os.Bundle bundle)
	{
		// The boolean from the peer is returned as is; the same holds for the two methods below.
		return n_onCustomEventFired (message, url, bundle);
	}

	private native boolean n_onCustomEventFired (com.braze.models.inappmessage.IInAppMessage p0, java.lang.String p1, android.os.Bundle p2);


	public boolean onNewsfeedClicked (com.braze.models.inappmessage.IInAppMessage message, java.lang.String url, android.os.Bundle bundle)
	{
		return n_onNewsfeedClicked (message, url, bundle);
	}

	private native boolean n_onNewsfeedClicked (com.braze.models.inappmessage.IInAppMessage p0, java.lang.String p1, android.os.Bundle p2);


	public boolean onOtherUrlAction (com.braze.models.inappmessage.IInAppMessage message, java.lang.String url, android.os.Bundle bundle)
	{
		return n_onOtherUrlAction (message, url, bundle);
	}

	private native boolean n_onOtherUrlAction (com.braze.models.inappmessage.IInAppMessage p0, java.lang.String p1, android.os.Bundle p2);

	/**
	 * Stays null until the first reference is added, so an instance that never gets one allocates
	 * no list.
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
