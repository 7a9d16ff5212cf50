/*
 * Checks, for each of the five generated Java peers, that a call reaches the managed object built
 * from the registered factory with the same method name and arguments, in call order. It also
 * checks that boolean results come back from that object. Each test registers its type name first,
 * then constructs the peer and calls it, and compares the calls list afterwards.
 */
package mono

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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Plain JUnit: the native half of the runtime stand-in loads in one class loader.
 */
class PeersTest {
    /**
     * Method name and arguments of each call, in order. JUnit builds a new instance per test, so
     * the list starts empty in every test and first() and last() refer to that test's calls.
     */
    private val calls = mutableListOf<Pair<String, List<Any?>>>()
    private val context = ContextWrapper(null)
    private val card = Card()
    private val action = object : IAction {}
    private val message = IInAppMessage { org.json.JSONObject() }
    private val bundle = Bundle()

    /** The managed peer records each call; its boolean methods answer true. */
    private fun managed(type: String, listener: Class<*>) = TypeManager.registerType(type) {
        // A proxy of the listener interface. The proxy ignores null as the result of a void
        // method, and true answers a boolean one.
        Proxy.newProxyInstance(listener.classLoader, arrayOf(listener)) { _, method, args ->
            calls.add(method.name to args.orEmpty().toList())
            if (method.returnType == java.lang.Boolean.TYPE) true else null
        }
    }

    @Test
    fun feedClickReachesTheManagedPeer() {
        managed("Com.Appboy.UI.Feed.Listeners.IFeedClickActionListenerImplementor, AppboyPlatform.AndroidBinding",
            IFeedClickActionListener::class.java)
        // The peer returns the managed side's true, and the recorded arguments equal those passed,
        // in the same order.
        assertTrue(IFeedClickActionListenerImplementor().onFeedCardClicked(context, card, action))
        assertEquals(listOf("onFeedCardClicked" to listOf(context, card, action)), calls)
    }

    @Test
    fun contentCardClickAndDismissReachTheManagedPeer() {
        managed("Com.Braze.UI.Contentcards.Listeners.IContentCardsActionListenerImplementor, AppboyPlatform.AndroidBinding",
            IContentCardsActionListener::class.java)
        val peer = IContentCardsActionListenerImplementor()
        assertTrue(peer.onContentCardClicked(context, card, action))
        peer.onContentCardDismissed(context, card)
        // Two calls on one peer are recorded in the order they were made, each with only its own
        // arguments.
        assertEquals(listOf("onContentCardClicked" to listOf(context, card, action),
            "onContentCardDismissed" to listOf(context, card)), calls)
    }

    @Test
    fun htmlInAppMessageActionsReachTheManagedPeer() {
        managed("Com.Braze.UI.Inappmessage.Listeners.IHtmlInAppMessageActionListenerImplementor, AppboyPlatform.AndroidBinding",
            IHtmlInAppMessageActionListener::class.java)
        val peer = IHtmlInAppMessageActionListenerImplementor()
        peer.onCloseClicked(message, "close://", bundle)
        assertTrue(peer.onCustomEventFired(message, "event://", bundle))
        assertTrue(peer.onNewsfeedClicked(message, "feed://", bundle))
        assertTrue(peer.onOtherUrlAction(message, "https://example.org", bundle))
        // Close is void and the other three answer true. The last recorded call has the message,
        // URL and bundle unchanged.
        assertEquals(listOf("onCloseClicked", "onCustomEventFired", "onNewsfeedClicked", "onOtherUrlAction"), calls.map { it.first })
        assertEquals(listOf(message, "https://example.org", bundle), calls.last().second)
    }

    @Test
    fun resetReachesTheManagedPeer() {
        managed("mParticle.Xamarin.AndroidBinding.MParticle+IResetListenerImplementor, mParticle.Android",
            MParticle.ResetListener::class.java)
        MParticle_ResetListenerImplementor().onReset()
        // onReset takes no arguments, so the handler gets null for args, and orEmpty records that
        // as an empty list.
        assertEquals(listOf("onReset" to emptyList<Any?>()), calls)
    }

    @Test
    fun userAttributesReachTheManagedPeer() {
        managed("mParticle.Xamarin.AndroidBinding.IUserAttributeListenerImplementor, mParticle.Android",
            UserAttributeListener::class.java)
        val attributes = mapOf("name" to "Ann")
        val lists = mapOf("tags" to listOf("a"))
        // The third argument may be null and arrives as null; a boxed 42 arrives equal to 42L.
        UserAttributeListenerImplementor().onUserAttributesReceived(attributes, lists, null)
        UserAttributeListenerImplementor().onUserAttributesReceived(attributes, lists, 42L)
        assertEquals(listOf(attributes, lists, null), calls.first().second)
        assertEquals(42L, calls.last().second[2])
    }
}
