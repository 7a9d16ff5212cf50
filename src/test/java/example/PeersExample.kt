/*
 * Calls each of the five generated Java peers the way the UI or the SDK's listeners would, and
 * prints the arguments that reach the managed side and each peer's result. register() ties a
 * managed type name to a factory that builds a printing proxy of the listener interface. All five
 * names are registered before any peer is created and called. Boolean methods get true from the
 * proxy, so their printed results read true.
 */
package example

import android.content.ContextWrapper
import android.os.Bundle
import com.appboy.models.cards.Card
import com.appboy.ui.feed.listeners.IFeedClickActionListener
import com.braze.models.inappmessage.IInAppMessage
import com.braze.ui.actions.IAction
import com.braze.ui.contentcards.listeners.IContentCardsActionListener
import com.braze.ui.inappmessage.listeners.IHtmlInAppMessageActionListener
import com.mparticle.MParticle
import com.mparticle.UserAttributeListener
import java.lang.reflect.Proxy
import mono.android.TypeManager
import mono.com.appboy.ui.feed.listeners.IFeedClickActionListenerImplementor
import mono.com.braze.ui.contentcards.listeners.IContentCardsActionListenerImplementor
import mono.com.braze.ui.inappmessage.listeners.IHtmlInAppMessageActionListenerImplementor
import mono.com.mparticle.MParticle_ResetListenerImplementor
import mono.com.mparticle.UserAttributeListenerImplementor
import org.json.JSONObject
import org.junit.Test

/**
 * The README's example of the five peers, called as the UI or mParticle calls them, on plain JVM
 * (the runtime stand-in's native library loads in one class loader). It asserts nothing.
 */
class PeersExample {
    /** The app's managed side: prints each call; its boolean methods answer true. */
    private fun register(managedType: String, listener: Class<*>) = TypeManager.registerType(managedType) {
        // A dynamic proxy for the one listener interface. For a void method the handler's return
        // value is ignored; for a boolean method the comparison gives true.
        Proxy.newProxyInstance(listener.classLoader, arrayOf(listener)) { _, method, args ->
            println("  managed ${listener.simpleName}.${method.name}${args.orEmpty().toList()}")
            method.returnType == java.lang.Boolean.TYPE
        }
    }

    /**
     * Void methods come back here as Unit, printed as name returned; any other result is printed
     * after those words.
     */
    private fun call(name: String, call: () -> Any) = println(call().let { if (it == Unit) "$name returned" else "$name returned $it" })

    @Test
    fun run() {
        register("Com.Appboy.UI.Feed.Listeners.IFeedClickActionListenerImplementor, AppboyPlatform.AndroidBinding",
            IFeedClickActionListener::class.java)
        register("Com.Braze.UI.Contentcards.Listeners.IContentCardsActionListenerImplementor, AppboyPlatform.AndroidBinding",
            IContentCardsActionListener::class.java)
        register("Com.Braze.UI.Inappmessage.Listeners.IHtmlInAppMessageActionListenerImplementor, AppboyPlatform.AndroidBinding",
            IHtmlInAppMessageActionListener::class.java)
        register("mParticle.Xamarin.AndroidBinding.MParticle+IResetListenerImplementor, mParticle.Android",
            MParticle.ResetListener::class.java)
        register("mParticle.Xamarin.AndroidBinding.IUserAttributeListenerImplementor, mParticle.Android",
            UserAttributeListener::class.java)

        // A ContextWrapper with no base, a bare Card and an empty action, which the managed side
        // only prints.
        val context = ContextWrapper(null)
        val card = Card()
        val action = object : IAction {}
        val message = IInAppMessage { JSONObject() }
        val feed = IFeedClickActionListenerImplementor()
        call("onFeedCardClicked") { feed.onFeedCardClicked(context, card, action) }
        val cards = IContentCardsActionListenerImplementor()
        call("onContentCardClicked") { cards.onContentCardClicked(context, card, action) }
        call("onContentCardDismissed") { cards.onContentCardDismissed(context, card) }
        val html = IHtmlInAppMessageActionListenerImplementor()
        call("onCloseClicked") { html.onCloseClicked(message, "close://", Bundle()) }
        call("onCustomEventFired") { html.onCustomEventFired(message, "event://", Bundle()) }
        call("onNewsfeedClicked") { html.onNewsfeedClicked(message, "feed://", Bundle()) }
        call("onOtherUrlAction") { html.onOtherUrlAction(message, "https://example.org", Bundle()) }
        call("onReset") { MParticle_ResetListenerImplementor().onReset() }
        call("onUserAttributesReceived") {
            // The third argument is a Long, here 7; PeersTest also passes null.
            UserAttributeListenerImplementor().onUserAttributesReceived(mapOf("name" to "Ann"), mapOf("tags" to listOf("a")), 7L)
        }
    }
}
