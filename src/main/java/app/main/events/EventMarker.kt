package app.main.events

/**
 * Marker interface.
 */
interface EventMarker
