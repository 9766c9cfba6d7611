/*
 * Gson type token for DataEvent, used when parsing perf events from JSON.
 */
package com.dalveren.hamster.tracker

import com.google.gson.reflect.TypeToken
import app.tracking3.DataEvent

class PerfEventTypeToken : TypeToken<DataEvent>()
