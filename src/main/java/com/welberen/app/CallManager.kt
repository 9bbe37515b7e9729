/*
 * Tracks the single call handed in by CallService, forwards each of its state changes to one
 * listener, and starts or stops AudioPlaybackManager along the way. onCallAdded must run before
 * changed can use context, which is lateinit. A newer call replaces the tracked one, and changes
 * from any other call are dropped by comparing identity. When the tracked call is removed,
 * playback stops and the listener hears onCallEnded.
 */
package com.welberen.app

import android.content.Context
import android.telecom.Call

/**
 * Follows the call that CallService, bound through the dialer role, hands over and tells the
 * listener each state change. An outgoing call that becomes active starts the chosen voice.
 */
object CallManager {

    interface CallStateListener {
        fun onCallStateChanged(state: Int)
        fun onCallEnded()
    }

    var listener: CallStateListener? = null

    private var call: Call? = null
    private lateinit var context: Context

    /** The current call's Call.STATE_ value, STATE_DISCONNECTED when no call is up. */
    val state: Int
        get() = call?.state ?: Call.STATE_DISCONNECTED

    private val callback = object : Call.Callback() {
        override fun onStateChanged(call: Call, state: Int) = changed(call, state)
    }

    fun onCallAdded(context: Context, call: Call) {
        this.context = context.applicationContext
        this.call = call
        call.registerCallback(callback)
        // The call may already be past its first state when it is handed over, so its current
        // state is pushed through at once.
        changed(call, call.state)
    }

    fun onCallRemoved(call: Call) {
        call.unregisterCallback(callback)
        if (call != this.call) return
        this.call = null
        AudioPlaybackManager.stopPlayback()
        listener?.onCallEnded()
    }

    fun hangup() {
        call?.disconnect()
    }

    private fun changed(call: Call, state: Int) {
        if (call != this.call) return
        // Playback starts before the listener hears of the answer, so it finds the voice playing.
        if (state == Call.STATE_ACTIVE && call.details?.callDirection != Call.Details.DIRECTION_INCOMING) {
            AudioPlaybackManager.startPlayback(context)
        } else if (state == Call.STATE_DISCONNECTED) {
            AudioPlaybackManager.stopPlayback()
        }
        listener?.onCallStateChanged(state)
    }
}
