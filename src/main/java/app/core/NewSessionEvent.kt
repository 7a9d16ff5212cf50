/*
 * A message type with no fields; its class alone is the signal.
 */
package app.core

class NewSessionEvent
