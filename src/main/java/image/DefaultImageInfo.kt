package image

import app.event2.EventInfo

/**
 * Passes null url path, options and extra info to EventInfo.
 */
class DefaultImageInfo protected constructor() :
    EventInfo(urlPath = null, options = null, extInfo = null)
