/*
 * Event types; ActionBase writes each name in lower case.
 */
package com.braze.enums

/**
 * Event types.
 */
enum class EventType {
    SESSION_START,
    SESSION_END,
    LOCATION_RECORDED,
    PUSH_ACTION_BUTTON_CLICKED,
    INTERNAL_ERROR
}
