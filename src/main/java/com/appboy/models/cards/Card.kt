/*
 * Base class for cards; it declares no members.
 */
package com.appboy.models.cards

open class Card
