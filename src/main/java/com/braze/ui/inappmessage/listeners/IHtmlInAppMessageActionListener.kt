/*
 * Declares callbacks for actions taken inside an HTML in-app message: close, custom event, news
 * feed and any other URL. Each gets the message, the URL and the query Bundle, and every callback
 * but close returns a Boolean.
 */
package com.braze.ui.inappmessage.listeners

import android.os.Bundle
import com.braze.models.inappmessage.IInAppMessage

interface IHtmlInAppMessageActionListener {
    fun onCloseClicked(inAppMessage: IInAppMessage, url: String, queryBundle: Bundle)

    fun onCustomEventFired(inAppMessage: IInAppMessage, url: String, queryBundle: Bundle): Boolean

    fun onNewsfeedClicked(inAppMessage: IInAppMessage, url: String, queryBundle: Bundle): Boolean

    fun onOtherUrlAction(inAppMessage: IInAppMessage, url: String, queryBundle: Bundle): Boolean
}
