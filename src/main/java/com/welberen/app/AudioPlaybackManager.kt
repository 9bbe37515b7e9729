/*
 * Plays the chosen audio through one MediaPlayer at a time and tells a single listener how it
 * ended. Every ending, whether natural, stopped or failed, goes through end, which clears player
 * before releasing it. So only the first end of a given player reaches the listener, and isPlaying
 * turns false.
 */
package com.welberen.app

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri

/** Plays the voice chosen on the main screen into an answered call. */
object AudioPlaybackManager {

    interface PlaybackListener {
        fun onPlaybackComplete()
        fun onPlaybackError(error: String)
    }

    var listener: PlaybackListener? = null

    /** Set by MainActivity; with none, nothing is played. */
    var voiceUri: Uri? = null

    private var player: MediaPlayer? = null

    val isPlaying: Boolean
        get() = player != null

    fun startPlayback(context: Context) {
        val uri = voiceUri ?: return
        // An earlier player is released and reported as complete before the new one is built.
        stopPlayback()
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        mediaPlayer.setOnCompletionListener { end(null) }
        // Returning true marks the error as handled, so the completion callback is not also run
        // for it.
        mediaPlayer.setOnErrorListener { _, what, extra -> end("MediaPlayer error $what/$extra"); true }
        try {
            mediaPlayer.setDataSource(context, uri)
            mediaPlayer.prepare()
            mediaPlayer.start()
        } catch (e: Exception) {
            end(e.message ?: e.toString())
        }
    }

    /** A voice cut short also counts as ended, so no one waits on it. */
    fun stopPlayback() = end(null)

    private fun end(error: String?) {
        val mediaPlayer = player ?: return
        player = null
        mediaPlayer.release()
        if (error == null) listener?.onPlaybackComplete() else listener?.onPlaybackError(error)
    }
}
