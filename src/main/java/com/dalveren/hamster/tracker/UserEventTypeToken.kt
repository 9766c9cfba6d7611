/*
 * Gson type token for PageEvent, used when parsing user events from JSON.
 */
package com.dalveren.hamster.tracker

import com.google.gson.reflect.TypeToken
import app.tracking3.PageEvent

class UserEventTypeToken : TypeToken<PageEvent>()
