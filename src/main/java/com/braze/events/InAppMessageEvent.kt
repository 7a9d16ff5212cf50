package com.braze.events

import com.braze.models.inappmessage.IInAppMessage

/**
 * Published to the app when an in-app message is to be shown.
 */
class InAppMessageEvent(val inAppMessage: IInAppMessage, val userId: String)
