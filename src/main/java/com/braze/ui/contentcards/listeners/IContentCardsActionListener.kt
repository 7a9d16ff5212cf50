/*
 * Declares callbacks for a content card being clicked, which gets its action and returns a
 * Boolean, or being dismissed.
 */
package com.braze.ui.contentcards.listeners

import android.content.Context
import com.appboy.models.cards.Card
import com.braze.ui.actions.IAction

interface IContentCardsActionListener {
    fun onContentCardClicked(context: Context, card: Card, action: IAction): Boolean

    fun onContentCardDismissed(context: Context, card: Card)
}
