/*
 * Forwards the system's call added and removed events to CallManager, passing the service itself
 * as the context for later playback.
 */
package com.welberen.app

import android.telecom.Call
import android.telecom.InCallService

/** The InCallService that the system binds while this app holds the dialer role. */
class CallService : InCallService() {

    override fun onCallAdded(call: Call) = CallManager.onCallAdded(this, call)

    override fun onCallRemoved(call: Call) = CallManager.onCallRemoved(call)
}
