package app.main.events

/**
 * Marker interface.
 */
internal interface EventMarker
