package app.events

import app.config.AdConfigHelper

/**
 * The helper's event tracker, bound to its ad settings. Nothing in the app sends it events.
 */
class EventTracker(private val settings: AdConfigHelper)
