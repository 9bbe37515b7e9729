/*
 * Runs the main screen. It shows the account and the active group, keeps the ring mode, wait time
 * and voice in private preferences, and starts or stops DialerService with the active group's
 * unfinished numbers. startRun checks for numbers, the CALL_PHONE permission and the dialer role
 * in turn, and each permission or role result calls startRun again, so one slide can lead through
 * all three. During a run, status broadcasts from the service update the screen and write the
 * group's progress and status back through GroupManager.save.
 */
package com.welberen.app

import android.Manifest
import android.app.role.RoleManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.OpenableColumns
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.welberen.app.databinding.ActivityMainBinding
import com.welberen.app.databinding.SheetSettingBinding

/**
 * Main screen: the account, the active number group, the dial settings, and the slides that start
 * and stop DialerService, whose status broadcasts it shows and records in the group.
 */
class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    /**
     * Lazy because the activity has no context to read preferences from until it is attached.
     */
    private val settings by lazy { getSharedPreferences(PREF_NAME, MODE_PRIVATE) }
    private val roleManager by lazy { getSystemService(Context.ROLE_SERVICE) as RoleManager }
    /**
     * Runs on the main thread, so tick can touch the views directly; onDestroy and stopRun clear
     * its pending ticks.
     */
    private val timer = Handler(Looper.getMainLooper())
    private var runStartedAt = 0L

    companion object {
        private const val PREF_NAME = "welberen_settings"
        private const val KEY_RING_MODE = "ring_mode"
        private const val KEY_MAX_WAIT = "max_wait_seconds"
        private const val KEY_VOICE = "voice_uri"
        private const val KEY_VOICE_NAME = "voice_name"

        /**
         * Pairs of the value handed to DialerService and the label shown; their order is the order
         * of the rows in the sheet.
         */
        private val RING_MODES = listOf(
            DialerService.RING_MODE_SHORT to "短铃",
            DialerService.RING_MODE_LONG to "长铃",
            DialerService.RING_MODE_MIX to "长短混合"
        )
        /**
         * Wait times in seconds, each paired with a seconds label, for example 45 with 45秒.
         */
        private val MAX_WAITS = listOf(10, 20, 30, 45, 60).map { it to "${it}秒" }
    }

    private val statusReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = showStatus(intent)
    }

    private val pickVoice = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) {
            // Persisting the read grant lets the stored uri be opened again in later sessions.
            contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            settings.edit().putString(KEY_VOICE, uri.toString()).putString(KEY_VOICE_NAME, displayName(uri)).apply()
            showSettings()
        }
    }

    private val askPhonePermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) startRun()
    }

    /**
     * The badge is redrawn whatever the user answered, and the run starts only if the role is now
     * held.
     */
    private val askDialerRole = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        showRoleBadge()
        if (holdsDialerRole()) startRun()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        GroupManager.load(this)
        showAccount()
        showSettings()
        showRoleBadge()

        binding.numberBar.setOnClickListener { startActivity(Intent(this, GroupsActivity::class.java)) }
        binding.rowRingMode.setOnClickListener {
            choose("响铃方式", RING_MODES) { settings.edit().putString(KEY_RING_MODE, it).apply() }
        }
        binding.rowMaxWait.setOnClickListener {
            choose("等待接听", MAX_WAITS) { settings.edit().putInt(KEY_MAX_WAIT, it).apply() }
        }
        binding.rowVoice.setOnClickListener { pickVoice.launch(arrayOf("audio/*")) }
        slide(binding.slideTrackStart, binding.slideThumbStart) { startRun() }
        slide(binding.slideTrackStop, binding.slideThumbStop) { stopRun() }
        binding.btnLogout.setOnClickListener { logout() }

        // Only ACTION_STATUS_UPDATE broadcasts reach showStatus. On Android 13 and later the
        // receiver must state whether other apps may send to it, and here they may not.
        val filter = IntentFilter(DialerService.ACTION_STATUS_UPDATE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(statusReceiver, filter, RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(statusReceiver, filter)
        }
    }

    override fun onResume() {
        super.onResume()
        showGroup()
    }

    override fun onDestroy() {
        unregisterReceiver(statusReceiver)
        timer.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun showAccount() {
        val config = SessionStore.config(this)
        // A blank serial in the saved config falls back to the serial remembered at login, then to
        // a dash.
        binding.tvAccountId.text = config?.serial?.takeIf { it.isNotBlank() } ?: SessionStore.savedSerial(this) ?: "-"
        binding.tvAccountTag.text = config?.identityCode ?: "-"
        // An expiry date wins over remaining days; with neither, or with no config, a dash is
        // shown.
        binding.tvExpire.text = config?.expiresAt?.let { "到期 $it" }
            ?: config?.remainingDays?.let { "剩余 $it 天" } ?: "-"
    }

    private fun ringMode() = settings.getString(KEY_RING_MODE, null) ?: DialerService.RING_MODE_SHORT

    private fun maxWait() = settings.getInt(KEY_MAX_WAIT, 30)

    private fun showSettings() {
        // A stored mode that is missing from RING_MODES leaves the label null.
        binding.tvRingValue.text = RING_MODES.toMap()[ringMode()]
        binding.tvMaxWaitValue.text = "${maxWait()}秒"
        binding.tvVoiceValue.text = settings.getString(KEY_VOICE_NAME, null) ?: "未选择"
        // The voice uri is pushed to AudioPlaybackManager on every call, so playback always uses
        // the stored choice, and with nothing stored nothing plays.
        AudioPlaybackManager.voiceUri = settings.getString(KEY_VOICE, null)?.let(Uri::parse)
    }

    /** Offers the options in a bottom sheet; a tap keeps the choice and closes the sheet. */
    private fun <T> choose(title: String, options: List<Pair<T, String>>, keep: (T) -> Unit) {
        val dialog = BottomSheetDialog(this)
        val sheet = SheetSettingBinding.inflate(layoutInflater)
        sheet.sheetTitle.text = title
        // One row per option, in list order; keep receives the value, and the label is only shown.
        for ((value, label) in options) {
            sheet.sheetContent.addView(TextView(this).apply {
                text = label
                textSize = 16f
                setPadding(0, 32, 0, 32)
                setOnClickListener {
                    keep(value)
                    showSettings()
                    dialog.dismiss()
                }
            })
        }
        dialog.setContentView(sheet.root)
        dialog.show()
    }

    private fun showGroup() {
        val group = GroupManager.getActiveGroup()
        binding.tvNumberBarTitle.text = group?.name ?: "未选择号码分组"
        binding.tvNumberBarSub.text = group?.let { "${it.progress}/${it.total}" } ?: "点击添加或选择分组"
        val running = group?.status == "running"
        binding.slideTrackStart.visibility = if (running) View.GONE else View.VISIBLE
        binding.slideTrackStop.visibility = if (running) View.VISIBLE else View.GONE
    }

    /** Dragging the thumb to the end of its track, or tapping the track, runs the action. */
    private fun slide(track: View, thumb: View, action: () -> Unit) {
        track.setOnClickListener { action() }
        var downX = 0f
        // The track width is read on each event, because it is known only after layout; end is the
        // farthest offset the thumb can move.
        thumb.setOnTouchListener { view, event ->
            val end = (track.width - view.width).toFloat()
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> downX = event.rawX
                // The offset follows the finger from where it went down and is held between the
                // start and end of the track.
                MotionEvent.ACTION_MOVE -> view.translationX = (event.rawX - downX).coerceIn(0f, end)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // Letting go at 80% of the way or more runs the action. With a 500 px end, a
                    // release at 400 px counts and one at 399 does not. The thumb snaps back
                    // either way.
                    if (end > 0 && view.translationX >= end * 0.8f) action()
                    view.translationX = 0f
                }
            }
            // Returning true on ACTION_DOWN is what keeps the rest of the gesture coming to this
            // listener.
            true
        }
    }

    private fun startRun() {
        val group = GroupManager.getActiveGroup()
        // The numbers already dialled are skipped, so a stopped run goes on where it was.
        val numbers = group?.numbers?.drop(group.progress).orEmpty()
        // For example, progress 1 in a 3-number group leaves the last two numbers to dial; full
        // progress or no group gives an empty list and a toast.
        if (group == null || numbers.isEmpty()) {
            val message = if (group == null) "请先添加或选择号码分组" else "该分组的号码已全部拨打"
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
            return
        }
        if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            askPhonePermission.launch(Manifest.permission.CALL_PHONE)
            return
        }
        if (!holdsDialerRole()) {
            askDialerRole.launch(roleManager.createRequestRoleIntent(RoleManager.ROLE_DIALER))
            return
        }
        // The group is marked running and saved before the service starts, so showStatus accepts
        // its first broadcast.
        group.status = "running"
        GroupManager.save(this)
        startForegroundService(
            Intent(this, DialerService::class.java)
                .setAction(DialerService.ACTION_START)
                .putStringArrayListExtra(DialerService.EXTRA_PHONE_LIST, ArrayList(numbers))
                .putExtra(DialerService.EXTRA_RING_MODE, ringMode())
                .putExtra(DialerService.EXTRA_CALL_DURATION_SECONDS, maxWait())
        )
        // The clock restarts from zero on each start, even when a stopped run is resumed.
        runStartedAt = SystemClock.elapsedRealtime()
        tick()
        showGroup()
    }

    private fun stopRun() {
        startService(Intent(this, DialerService::class.java).setAction(DialerService.ACTION_STOP))
        GroupManager.getActiveGroup()?.let {
            // Idle rather than done, so the progress is kept and the next start resumes after it.
            it.status = "idle"
            GroupManager.save(this)
        }
        timer.removeCallbacksAndMessages(null)
        showGroup()
    }

    private fun tick() {
        val seconds = (SystemClock.elapsedRealtime() - runStartedAt) / 1000
        // Minutes and seconds, two digits each: 125 s shows as 02:05, and minutes go past 59
        // instead of wrapping into hours.
        binding.tvDialTimer.text = String.format("%02d:%02d", seconds / 60, seconds % 60)
        // Each tick schedules the next one second later, so the clock runs until its callbacks are
        // removed.
        timer.postDelayed(::tick, 1000)
    }

    private fun showStatus(intent: Intent) {
        // Missing extras count as idle with zero progress.
        val state = intent.getIntExtra(DialerService.EXTRA_DIAL_STATE, DialerService.STATE_IDLE)
        val phone = intent.getStringExtra(DialerService.EXTRA_PHONE_NUMBER).orEmpty()
        val current = intent.getIntExtra(DialerService.EXTRA_PROGRESS_CURRENT, 0)
        val total = intent.getIntExtra(DialerService.EXTRA_PROGRESS_TOTAL, 0)
        binding.tvDialState.text = intent.getStringExtra(DialerService.EXTRA_STATUS_TEXT)
        binding.tvDialDetail.text = phone
        binding.dialProgress.max = total
        binding.dialProgress.progress = current
        binding.dialIndicator.setBackgroundResource(
            when (state) {
                DialerService.STATE_IDLE -> R.drawable.bg_indicator_idle
                // Connected and playing share one colour, and every state not named here shows as
                // dialling.
                DialerService.STATE_CONNECTED, DialerService.STATE_PLAYING -> R.drawable.bg_indicator_connected
                else -> R.drawable.bg_indicator_dialing
            }
        )

        val group = GroupManager.getActiveGroup()
        // Broadcasts that arrive when the group is not running, as after a stop, change only the
        // display and not the group.
        if (group?.status != "running") return
        // The run dials the group's numbers after its progress, so its total tells where it began.
        group.progress = group.numbers.size - total + current
        // Once the last number is done the service clears its current phone.
        if (phone.isEmpty() && current == total) {
            // With a 3-number group resumed at progress 1, the service sends total 2. So current 1
            // writes progress 2, and current 2 with no phone writes 3 and ends the run.
            group.status = "done"
            timer.removeCallbacksAndMessages(null)
        }
        // Progress is saved on every broadcast, so a later start resumes from the last reported
        // number.
        GroupManager.save(this)
        showGroup()
    }

    private fun holdsDialerRole() = roleManager.isRoleHeld(RoleManager.ROLE_DIALER)

    private fun showRoleBadge() {
        val held = holdsDialerRole()
        binding.systemBadgeLayout.setBackgroundResource(if (held) R.drawable.bg_badge_ok else R.drawable.bg_badge_warn)
        binding.systemBadgeIcon.setImageResource(if (held) R.drawable.ic_check_circle else R.drawable.ic_warn_circle)
        binding.tvSystemBadge.text = if (held) "已设为默认拨号应用" else "未设为默认拨号应用"
    }

    private fun logout() {
        // A running group is stopped first, so the service is told to stop and the group is marked
        // idle.
        if (GroupManager.getActiveGroup()?.status == "running") stopRun()
        SessionStore.clearSession(this)
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }
}

/** The name that the system picker shows for [uri], else the last part of its path. */
internal fun Context.displayName(uri: Uri): String =
    contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
        // DISPLAY_NAME is the only column requested, hence index 0; a null or empty cursor falls
        // back to the uri's last path segment.
        if (it.moveToFirst()) it.getString(0) else null
    } ?: uri.lastPathSegment.orEmpty()
