/*
 * Declares an empty marker type that is passed along with card click callbacks.
 */
package com.braze.ui.actions

interface IAction
