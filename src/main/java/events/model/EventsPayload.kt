package events.model

import l9.c_2

class EventsPayload {
    @c_2("events")
    var events: String? = null
    	/**
    	 * The setter is private, so events stays null unless assigned from inside this class.
    	 */
    	private set
}
