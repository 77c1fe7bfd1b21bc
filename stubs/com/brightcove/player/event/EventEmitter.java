// Stand-in for the Brightcove Player SDK EventEmitter: the real one can't be had here; only the
// members the app calls.
package com.brightcove.player.event;

/**
 * The event channel of one video view; a Catalog made with it reports to that view. Nothing is
 * played here, so no events are sent on it.
 */
public class EventEmitter {
}
