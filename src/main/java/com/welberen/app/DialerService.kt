/*
 * Runs a queue of outgoing calls as a foreground service, started and stopped by intents. A
 * coroutine on the main dispatcher places each call through TelecomManager. It then either hangs
 * up after a short ring, or waits for the answer and for audio playback, and then waits for the
 * disconnect. CallManager and AudioPlaybackManager report back through listener callbacks, which
 * resume the continuation the loop stored in a field; this is how callback events reach the
 * suspended loop. Every step updates the ongoing notification and sends a package-local status
 * broadcast carrying a progress count. onCreate must register the listeners before ACTION_START
 * runs the loop, and ACTION_STOP ends it.
 */
package com.welberen.app

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.telecom.Call
import android.telecom.TelecomManager
import android.util.Log
import androidx.core.app.NotificationCompat
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume

/**
 * Implements both listener interfaces so it can receive call and playback events for the single
 * dial loop it runs at a time.
 */
class DialerService : Service(), CallManager.CallStateListener, AudioPlaybackManager.PlaybackListener {

    companion object {
        const val ACTION_START = "com.welberen.app.ACTION_START"
        const val ACTION_STOP = "com.welberen.app.ACTION_STOP"
        const val EXTRA_PHONE_LIST = "phone_list"
        const val EXTRA_INTERVAL_SECONDS = "interval_seconds"
        const val EXTRA_CALL_DURATION_SECONDS = "call_duration_seconds"
        const val EXTRA_DELAY_SECONDS = "delay_seconds"
        const val EXTRA_SPEAKER_ON = "speaker_on"
        const val EXTRA_RING_MODE = "ring_mode"
        const val EXTRA_SHORT_RING_MS = "short_ring_ms"
        const val ACTION_STATUS_UPDATE = "com.welberen.app.STATUS_UPDATE"
        const val EXTRA_STATUS_TEXT = "status_text"
        const val EXTRA_DIAL_STATE = "dial_state"
        const val EXTRA_PHONE_NUMBER = "phone_number"
        const val EXTRA_PROGRESS_CURRENT = "progress_current"
        const val EXTRA_PROGRESS_TOTAL = "progress_total"

        const val RING_MODE_SHORT = "short"
        const val RING_MODE_LONG = "long"
        const val RING_MODE_MIX = "mix"

        const val CHANNEL_ID = "dialer_channel"
        const val NOTIFICATION_ID = 1001

        /**
         * Default short-ring wait, used when the start intent carries no EXTRA_SHORT_RING_MS.
         */
        const val SHORT_RING_DURATION_MS = 2600L

        // 拨号状态值
        const val STATE_IDLE = 0
        /**
         * These dial states are this service's own values for broadcasts, distinct from the
         * telecom Call.STATE_* codes; onCallStateChanged maps between them.
         */
        const val STATE_DIALING = 1
        const val STATE_RINGING = 2
        const val STATE_CONNECTED = 3
        const val STATE_PLAYING = 4
    }

    /**
     * The SupervisorJob keeps the scope usable after one launched job fails or is cancelled, so a
     * later ACTION_START can launch again.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private var dialJob: Job? = null

    // 用等待接通的 suspending call
    private var callConnectedContinuation: CancellableContinuation<Unit>? = null
    // 用于等待通话结束的 suspending call
    private var callEndedContinuation: CancellableContinuation<Unit>? = null
    // 用于等待播放完成的 suspending call
    private var playbackCompleteContinuation: CancellableContinuation<Unit>? = null
    // 当前拨号索引
    private var currentIndex = 0
    // 总号码数
    private var totalPhones = 0

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        createNotificationChannel()
        // Both managers are referenced by object name, and each keeps one listener; onDestroy
        // detaches them again.
        CallManager.listener = this
        AudioPlaybackManager.listener = this
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_START -> {
                // Without a phone list the service neither goes foreground nor dials.
                val phoneList = intent.getStringArrayListExtra(EXTRA_PHONE_LIST) ?: return START_NOT_STICKY
                // Defaults: 5 s between calls, 10 s to wait for an answer, and 5 s before the
                // first call.
                val interval = intent.getIntExtra(EXTRA_INTERVAL_SECONDS, 5)
                val callDuration = intent.getIntExtra(EXTRA_CALL_DURATION_SECONDS, 10)
                val delay = intent.getIntExtra(EXTRA_DELAY_SECONDS, 5)
                speakerOn = intent.getBooleanExtra(EXTRA_SPEAKER_ON, true)
                ringMode = intent.getStringExtra(EXTRA_RING_MODE) ?: RING_MODE_SHORT
                shortRingMs = intent.getLongExtra(EXTRA_SHORT_RING_MS, SHORT_RING_DURATION_MS)

                // Enters the foreground before the loop is launched, so the first notification
                // shows the start delay, e.g. "5秒后开始拨号...".
                startForeground(NOTIFICATION_ID, buildNotification("${delay}秒后开始拨号..."))
                startDialing(phoneList, interval, callDuration, delay)
            }
            ACTION_STOP -> {
                stopDialing()
            }
        }
        return START_NOT_STICKY
    }

    private var speakerOn = true
    private var currentPhone = ""
    private var ringMode = RING_MODE_SHORT
    private var shortRingMs = SHORT_RING_DURATION_MS

    private fun startDialing(
        phoneList: List<String>,
        intervalSeconds: Int,
        callDurationSeconds: Int,
        delaySeconds: Int
    ) {
        // A second ACTION_START cancels the running loop and resets progress rather than running
        // two loops.
        dialJob?.cancel()
        totalPhones = phoneList.size
        currentIndex = 0

        dialJob = scope.launch {
            // Multiplying an Int by a Long literal gives a Long, so large second counts do not
            // overflow an Int.
            delay(delaySeconds * 1000L)
            for ((index, phone) in phoneList.withIndex()) {
                // Progress is 1-based: the third of five numbers broadcasts 3 of 5.
                currentIndex = index + 1
                currentPhone = phone
                updateNotification("拨号中: $phone", STATE_DIALING)
                placeCall(phone)
                // 混合模式下短铃与长铃交替
                val shortRing = when (ringMode) {
                    RING_MODE_LONG -> false
                    // In mix mode the indexes 0, 2, 4… ring short and 1, 3… ring long; any unknown
                    // mode string falls through to short.
                    RING_MODE_MIX -> index % 2 == 0
                    else -> true
                }
                if (shortRing) {
                    // A short ring waits a fixed time and then hangs up, whether or not the call
                    // was answered meanwhile.
                    delay(shortRingMs)
                    CallManager.hangup()
                } else if (waitForCallConnected(callDurationSeconds * 1000L)) {
                    waitForPlaybackComplete()
                } else {
                    CallManager.hangup()
                }
                // Every path waits for the disconnect, so the next call is not placed while the
                // previous one may still be up.
                waitForCallEnd()
                // No interval follows the last number.
                if (index < phoneList.lastIndex) {
                    delay(intervalSeconds * 1000L)
                }
            }
            currentPhone = ""
            updateNotification("拨号完成")
        }
    }

    // ======== 供拨号协程调用的方法 ========

    private fun placeCall(phoneNumber: String) {
        // Placing a call through TelecomManager needs the CALL_PHONE permission; the tel URI
        // carries the number unchanged.
        val telecomManager = getSystemService(Context.TELECOM_SERVICE) as TelecomManager
        val uri = Uri.fromParts("tel", phoneNumber, null)
        val extras = Bundle()
        telecomManager.placeCall(uri, extras)
    }

    private fun setSpeakerphone(on: Boolean) {
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Switches the audio mode to in-communication before routing output to the speaker.
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        audioManager.isSpeakerphoneOn = on
    }

    /**
     * 挂起等待电话接通，超时返回 false
     */
    private suspend fun waitForCallConnected(timeoutMs: Long): Boolean {
        // An already active call skips the suspension; otherwise a resume from either callback is
        // checked against the state below.
        if (CallManager.state == Call.STATE_ACTIVE) return true
        // A timeout gives null, which is turned into false. A disconnect ends the wait unanswered.
        return withTimeoutOrNull(timeoutMs) {
            suspendCancellableCoroutine<Unit> { cont ->
                callConnectedContinuation = cont
                // Clearing the field on timeout or cancel keeps a late callback from resuming a
                // finished continuation.
                cont.invokeOnCancellation { callConnectedContinuation = null }
            }
            // Resumes from a disconnect also land here, and this re-check then returns false.
            CallManager.state == Call.STATE_ACTIVE
        } ?: false
    }

    /**
     * 挂起等待用户手动挂断（通话结束）
     */
    private suspend fun waitForCallEnd() {
        // A call that has already disconnected does not wait.
        if (CallManager.state == Call.STATE_DISCONNECTED) return
        // After 45 s the loop moves on without hanging up itself.
        withTimeoutOrNull(45_000L) {
            suspendCancellableCoroutine<Unit> { cont ->
                callEndedContinuation = cont
                cont.invokeOnCancellation { callEndedContinuation = null }
            }
        }
    }

    /**
     * 挂起等待音频播放完成
     */
    private suspend fun waitForPlaybackComplete() {
        if (!AudioPlaybackManager.isPlaying) return
        // No timeout: only a playback complete or error callback, or cancellation, ends this wait.
        // If playback was not running when checked, the wait is skipped.
        suspendCancellableCoroutine<Unit> { cont ->
            playbackCompleteContinuation = cont
            cont.invokeOnCancellation { playbackCompleteContinuation = null }
        }
    }

    // AudioPlaybackManager.PlaybackListener
    override fun onPlaybackComplete() {
        // The field is cleared before resuming, so a repeated callback finds null; resuming the
        // same continuation twice would throw.
        playbackCompleteContinuation?.let {
            playbackCompleteContinuation = null
            it.resume(Unit)
        }
    }

    override fun onPlaybackError(error: String) {
        Log.w("DialerService", "播放出错: $error")
        // An error is treated like completion so the loop proceeds to the hang-up wait.
        playbackCompleteContinuation?.let {
            playbackCompleteContinuation = null
            it.resume(Unit)
        }
    }

    // CallManager.CallStateListener
    override fun onCallStateChanged(state: Int) {
        // Holding counts as connected. Unknown codes are shown with their raw number, e.g. "状态(9):
        // …".
        val (stateVal, statusText) = when (state) {
            Call.STATE_DIALING -> STATE_DIALING to "拨号中: $currentPhone"
            Call.STATE_RINGING -> STATE_RINGING to "响铃中: $currentPhone"
            Call.STATE_ACTIVE -> STATE_CONNECTED to "已接通: $currentPhone"
            Call.STATE_HOLDING -> STATE_CONNECTED to "通话保持: $currentPhone"
            Call.STATE_DISCONNECTED -> STATE_IDLE to "已挂断: $currentPhone"
            Call.STATE_CONNECTING -> STATE_DIALING to "连接中: $currentPhone"
            Call.STATE_DISCONNECTING -> STATE_IDLE to "挂断中: $currentPhone"
            else -> STATE_IDLE to "状态($state): $currentPhone"
        }
        broadcastStatus(statusText, stateVal, currentPhone)

        when (state) {
            Call.STATE_ACTIVE -> {
                // The speaker is set on every transition to active, including one after holding.
                if (speakerOn) setSpeakerphone(true)
                callConnectedContinuation?.let {
                    callConnectedContinuation = null
                    it.resume(Unit)
                }
            }
            Call.STATE_DISCONNECTED -> {
                // 如果还在等待 connected，就结束等待（未接通）
                callConnectedContinuation?.let {
                    callConnectedContinuation = null
                    it.resume(Unit)
                }
                // 通知通话已结束（用户手动挂断或对端挂断）
                callEndedContinuation?.let {
                    callEndedContinuation = null
                    it.resume(Unit)
                }
            }
            else -> {}
        }
    }

    /**
     * Does the same resumes as STATE_DISCONNECTED; whichever of the two events comes first resumes
     * the loop, and the other finds the fields null.
     */
    override fun onCallEnded() {
        broadcastStatus("已挂断: $currentPhone", STATE_IDLE, currentPhone)
        callConnectedContinuation?.let {
            callConnectedContinuation = null
            it.resume(Unit)
        }
        callEndedContinuation?.let {
            callEndedContinuation = null
            it.resume(Unit)
        }
    }

    // ======== 核心 ========

    private fun stopDialing() {
        // The loop is cancelled before the hangup, so the disconnect callbacks it causes find
        // cleared fields and do not resume the loop.
        dialJob?.cancel()
        dialJob = null
        AudioPlaybackManager.stopPlayback()
        CallManager.hangup()
        currentPhone = ""
        // With the defaults, this broadcasts STATE_IDLE and an empty phone number, with the
        // progress counts left as they were.
        broadcastStatus("已停止")
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

    private fun buildNotification(text: String): Notification {
        // Request code 0 with no update flag, so each rebuild reuses the same PendingIntent;
        // FLAG_IMMUTABLE is required from Android 12 on.
        val pendingIntent = PendingIntent.getActivity(
            this, 0,
            Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE
        )
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("Welberen 自动拨号")
            .setContentText(text)
            .setSmallIcon(android.R.drawable.ic_menu_call)
            .setContentIntent(pendingIntent)
            .setOngoing(true)
            .build()
    }

    /**
     * Every notification change is also broadcast; the default state makes "拨号完成" report idle.
     */
    private fun updateNotification(text: String, state: Int = STATE_IDLE) {
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.notify(NOTIFICATION_ID, buildNotification(text))
        broadcastStatus(text, state, currentPhone)
    }

    private fun broadcastStatus(text: String, dialState: Int = STATE_IDLE, phoneNumber: String = "") {
        val intent = Intent(ACTION_STATUS_UPDATE).apply {
            putExtra(EXTRA_STATUS_TEXT, text)
            putExtra(EXTRA_DIAL_STATE, dialState)
            putExtra(EXTRA_PHONE_NUMBER, phoneNumber)
            putExtra(EXTRA_PROGRESS_CURRENT, currentIndex)
            putExtra(EXTRA_PROGRESS_TOTAL, totalPhones)
            // setPackage limits delivery to receivers in this app.
            setPackage(packageName)
        }
        sendBroadcast(intent)
    }

    private fun createNotificationChannel() {
        val channel = NotificationChannel(
            CHANNEL_ID,
            "自动拨号服务",
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            description = "自动拨号任务进行中"
        }
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.createNotificationChannel(channel)
    }

    override fun onDestroy() {
        AudioPlaybackManager.stopPlayback()
        AudioPlaybackManager.listener = null
        // If a call is not yet disconnected, CallManager keeps this instance as its listener.
        if (CallManager.state == Call.STATE_DISCONNECTED) {
            CallManager.listener = null
        }
        // Cancelling the scope also cancels the dial job and its pending waits.
        scope.cancel()
        super.onDestroy()
    }
}
