/*
 * Called with the card and action when a feed card is clicked; returns a Boolean.
 */
package com.appboy.ui.feed.listeners

import android.content.Context
import com.appboy.models.cards.Card
import com.braze.ui.actions.IAction

interface IFeedClickActionListener {
    fun onFeedCardClicked(context: Context, card: Card, action: IAction): Boolean
}
