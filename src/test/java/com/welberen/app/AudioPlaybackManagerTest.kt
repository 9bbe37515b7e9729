/*
 * Checks AudioPlaybackManager under Robolectric, whose ShadowMediaPlayer is told in advance how
 * long the voice lasts or which exception opening it throws. Each test sets the voice uri and a
 * listener that records what it hears as strings, so the assertions compare whole call sequences.
 * The manager is a shared object, so the listener is removed after each test.
 */
package com.welberen.app

import android.net.Uri
import android.os.Looper
import java.io.IOException
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class AudioPlaybackManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val voice = Uri.parse("content://media/external/audio/voice.mp3")
    private val heard = mutableListOf<String>()

    @Before
    fun listen() {
        AudioPlaybackManager.voiceUri = voice
        AudioPlaybackManager.listener = object : AudioPlaybackManager.PlaybackListener {
            override fun onPlaybackComplete() {
                heard += "complete"
            }

            override fun onPlaybackError(error: String) {
                heard += "error: $error"
            }
        }
    }

    @After
    fun stopListening() {
        AudioPlaybackManager.listener = null
    }

    @Test
    fun theVoicePlaysToItsEndAndAVoiceCutShortEndsToo() {
        // A 2,000 ms voice: idling the main looper for that long lets the shadow player reach its
        // end and fire completion.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, voice), ShadowMediaPlayer.MediaInfo(2_000, 0))
        AudioPlaybackManager.startPlayback(app)
        assertTrue(AudioPlaybackManager.isPlaying)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2_000))
        assertFalse(AudioPlaybackManager.isPlaying)
        assertEquals(listOf("complete"), heard)

        AudioPlaybackManager.startPlayback(app)
        // Stopping twice reports only once, because the second stop finds no player.
        AudioPlaybackManager.stopPlayback()
        AudioPlaybackManager.stopPlayback()
        assertEquals(listOf("complete", "complete"), heard)
    }

    @Test
    fun aVoiceThatCannotBePlayedReportsItsError() {
        // setDataSource throws the registered IOException, which is reported by its message and
        // leaves nothing playing.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, voice), IOException("unreadable"))
        AudioPlaybackManager.startPlayback(app)
        assertFalse(AudioPlaybackManager.isPlaying)
        assertEquals(listOf("error: unreadable"), heard)
    }
}
