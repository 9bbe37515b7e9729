/*
 * Drives whole dialling runs from the main screen. A three-number group is set up with the
 * CALL_PHONE permission and the dialer role granted. Each test then slides start, feeds the
 * started intent to a DialerService built by the test, and steps the main looper through time.
 * FakeTelecom's placed and hungUp lists are read back, and its connectLast, answer and end move a
 * call along. The tests pin down the timing of each ring mode, the wait limit, voice playback,
 * stopping and resuming, saved choices, the checks before a start, and signing out.
 */
package com.welberen.app

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.app.role.RoleManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.welberen.app.databinding.ActivityMainBinding
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class DialRunTest {
    private val app = RuntimeEnvironment.getApplication()
    private val numbers = listOf("10086", "10010", "10000")
    private lateinit var telecom: FakeTelecom
    private lateinit var service: ServiceController<DialerService>

    @Before
    fun setUp() {
        GroupManager.load(app)
        GroupManager.addGroup("客户", numbers, "manual")
        GroupManager.save(app)
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        shadowOf(app.getSystemService(RoleManager::class.java)).addHeldRole(RoleManager.ROLE_DIALER)
        telecom = FakeTelecom()
    }

    private fun openMain() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun MainActivity.screen() =
        ActivityMainBinding.bind(findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0))

    /** The looper steps in frames, so checks keep a margin of a few frames around each due time. */
    private fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Picks the option at [index] in the sheet that [row] opens. */
    private fun choose(row: View, index: Int) {
        row.performClick()
        // Clicks the row at index in the sheet's list, which follows the order of MainActivity's
        // option lists; for ring mode, 1 is long and 2 is mixed.
        ShadowDialog.getLatestDialog().findViewById<LinearLayout>(R.id.sheetContent)!!.getChildAt(index).performClick()
    }

    /** Slides start on the main screen and runs the service that it starts. */
    private fun start(main: MainActivity): Intent {
        main.screen().slideTrackStart.performClick()
        val intent = shadowOf(app).nextStartedService
        // Robolectric does not run started services, so the captured intent is delivered to a new
        // service as start id 1.
        service = Robolectric.buildService(DialerService::class.java, intent).create().startCommand(0, 1)
        return intent
    }

    private fun notificationText() = shadowOf(app.getSystemService(NotificationManager::class.java))
        .getNotification(DialerService.NOTIFICATION_ID).extras.getString("android.text")

    @Test
    fun shortRingRunDialsEachNumberInOrderAndKeepsTheGroupsProgress() {
        val main = openMain()
        val intent = start(main)
        assertEquals(DialerService.ACTION_START, intent.action)
        assertEquals(numbers, intent.getStringArrayListExtra(DialerService.EXTRA_PHONE_LIST))
        assertEquals("5秒后开始拨号...", notificationText())
        assertEquals(View.VISIBLE, main.screen().slideTrackStop.visibility)

        // After a start the service waits 5 s before the first number, so the check at 4,900 ms
        // sees nothing placed.
        advance(4_900)
        assertEquals(emptyList<String>(), telecom.placed)
        for ((index, number) in numbers.withIndex()) {
            // Later numbers are placed 5,000 ms after the previous hang-up, so they are absent at
            // 4,600 ms and present 400 ms later.
            if (index > 0) {
                advance(4_600)
                assertEquals(numbers.take(index), telecom.placed)
            }
            advance(if (index == 0) 200 else 400)
            assertEquals(numbers.take(index + 1), telecom.placed)
            telecom.connectLast()
            assertEquals("拨号中: $number", main.screen().tvDialState.text.toString())
            assertEquals("拨号中: $number", notificationText())
            // The progress on the number bar counts the number being dialled, so the first call
            // already shows 1/3.
            assertEquals("${index + 1}/3", main.screen().tvNumberBarSub.text.toString())
            // A short ring is hung up between 2,300 and 2,600 ms after it connects.
            advance(2_300)
            assertEquals(numbers.take(index), telecom.hungUp)
            advance(300)
            assertEquals(numbers.take(index + 1), telecom.hungUp)
        }
        assertEquals("拨号完成", main.screen().tvDialState.text.toString())
        assertEquals("拨号完成", notificationText())
        assertEquals(View.VISIBLE, main.screen().slideTrackStart.visibility)

        // Reloading shows that the done status and full progress were saved, not only held in
        // memory.
        GroupManager.load(app)
        val group = GroupManager.getActiveGroup()!!
        assertEquals(3, group.progress)
        assertEquals("done", group.status)
    }

    @Test
    fun longRingPlaysTheChosenVoiceAndTheNextCallWaitsForTheCallToEnd() {
        val main = openMain()
        choose(main.screen().rowRingMode, 1)
        val voice = Uri.parse("content://media/external/audio/voice.mp3")
        // A 3,000 ms voice, so playback ends well before the call is hung up.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, voice), ShadowMediaPlayer.MediaInfo(3_000, 0))
        main.screen().rowVoice.performClick()
        val picker = shadowOf(main).nextStartedActivityForResult.intent
        // The picker returns the voice uri, which MainActivity stores together with its display
        // name.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, Intent().setData(voice))
        assertEquals("长铃", main.screen().tvRingValue.text.toString())
        assertEquals("voice.mp3", main.screen().tvVoiceValue.text.toString())

        start(main)
        advance(5_100)
        val call = telecom.connectLast()
        // A long ring is still up 8 s after connecting, so there is no hang-up yet.
        advance(8_000)
        assertEquals(emptyList<String>(), telecom.hungUp)
        telecom.answer(call)
        advance(100)
        // Answering starts the voice within 100 ms, and the screen reports the call as connected.
        assertTrue(AudioPlaybackManager.isPlaying)
        assertEquals("已接通: 10086", main.screen().tvDialState.text.toString())
        advance(3_000)
        assertFalse(AudioPlaybackManager.isPlaying)
        // Well past both the voice and the wait, no second number is placed while the answered
        // call stays up.
        advance(20_000)
        assertEquals(listOf("10086"), telecom.placed)
        telecom.end(call)
        // Only after the call ends does the next number follow, 5 s later.
        advance(5_100)
        assertEquals(numbers.take(2), telecom.placed)
    }

    @Test
    fun unansweredCallIsHungUpAfterTheWaitAndARejectedCallMovesOn() {
        val main = openMain()
        choose(main.screen().rowRingMode, 1)
        choose(main.screen().rowMaxWait, 0)
        assertEquals("10秒", main.screen().tvMaxWaitValue.text.toString())
        start(main)
        advance(5_100)
        telecom.connectLast()
        // The unanswered long ring is hung up at the 10 s wait: not yet at 9,800 ms, but by 10,000
        // ms.
        advance(9_800)
        assertEquals(emptyList<String>(), telecom.hungUp)
        advance(200)
        assertEquals(listOf("10086"), telecom.hungUp)

        advance(5_100)
        val rejected = telecom.connectLast()
        advance(1_000)
        // When the other side ends a call early, as a rejection does, the run moves on to the next
        // number just as it does after a hang-up.
        telecom.end(rejected)
        advance(5_100)
        assertEquals(numbers, telecom.placed)
    }

    @Test
    fun mixedRingGivesShortAndLongRingsInTurn() {
        val main = openMain()
        choose(main.screen().rowRingMode, 2)
        start(main)
        advance(5_100)
        telecom.connectLast()
        // In mixed mode the first call gets a short ring, hung up by 2,600 ms. The second gets a
        // long one, still up after 20 s and hung up by 30 s with the default wait.
        advance(2_600)
        assertEquals(listOf("10086"), telecom.hungUp)
        advance(5_100)
        telecom.connectLast()
        advance(20_000)
        assertEquals(listOf("10086"), telecom.hungUp)
        advance(10_000)
        assertEquals(numbers.take(2), telecom.hungUp)
    }

    @Test
    fun stopEndsTheRunAtOnceAndTheNextStartGoesOnAfterTheDialledNumbers() {
        val main = openMain()
        start(main)
        advance(5_100)
        telecom.connectLast()
        main.screen().slideTrackStop.performClick()
        val stop = shadowOf(app).nextStartedService
        assertEquals(DialerService.ACTION_STOP, stop.action)
        service.withIntent(stop).startCommand(0, 2)
        advance(1)
        // The connected call is hung up right away, and the service leaves the foreground and
        // removes its notification.
        assertEquals(listOf("10086"), telecom.hungUp)
        assertTrue(shadowOf(service.get()).isForegroundStopped)
        assertTrue(shadowOf(service.get()).notificationShouldRemoved)
        // No further numbers are placed afterwards, and the group is left idle rather than done.
        advance(30_000)
        assertEquals(listOf("10086"), telecom.placed)
        assertEquals("idle", GroupManager.getActiveGroup()!!.status)

        val next = start(openMain())
        // The number already dialled is skipped on the next start, because the progress was kept.
        assertEquals(numbers.drop(1), next.getStringArrayListExtra(DialerService.EXTRA_PHONE_LIST))
    }

    @Test
    fun mainScreenShowsTheAccountAndKeepsTheChoicesAcrossRestarts() {
        // A remembered serial with no saved config fills the account id, and with no config the
        // expiry shows a dash.
        app.getSharedPreferences("welberen_login", 0).edit().putString("saved_serial", "123678").apply()
        val main = openMain()
        // Index 3 is 45 s; a new activity reads it back and passes it to the service.
        choose(main.screen().rowMaxWait, 3)
        assertEquals("123678", main.screen().tvAccountId.text.toString())
        assertEquals("-", main.screen().tvExpire.text.toString())
        assertEquals("已设为默认拨号应用", main.screen().tvSystemBadge.text.toString())
        assertEquals("客户", main.screen().tvNumberBarTitle.text.toString())
        assertEquals("0/3", main.screen().tvNumberBarSub.text.toString())

        val again = openMain()
        assertEquals("45秒", again.screen().tvMaxWaitValue.text.toString())
        assertEquals(45, start(again).getIntExtra(DialerService.EXTRA_CALL_DURATION_SECONDS, 0))
    }

    @Test
    fun startAsksForWhatIsMissingAndNeedsNumbers() {
        // With the permission denied and the role removed, each slide asks for the first missing
        // one and never starts the service.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE)
        shadowOf(app.getSystemService(RoleManager::class.java)).removeHeldRole(RoleManager.ROLE_DIALER)
        val main = openMain()
        assertEquals("未设为默认拨号应用", main.screen().tvSystemBadge.text.toString())
        main.screen().slideTrackStart.performClick()
        assertEquals(
            "android.content.pm.action.REQUEST_PERMISSIONS",
            shadowOf(main).nextStartedActivityForResult.intent.action
        )
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        main.screen().slideTrackStart.performClick()
        assertEquals(
            "android.app.role.action.REQUEST_ROLE",
            shadowOf(main).nextStartedActivityForResult.intent.action
        )
        assertNull(shadowOf(app).nextStartedService)

        val group = GroupManager.getActiveGroup()!!
        // Setting progress to total leaves no numbers, which gives the all-dialled toast; deleting
        // the group gives the no-group toast.
        group.progress = group.total
        main.screen().slideTrackStart.performClick()
        assertEquals("该分组的号码已全部拨打", ShadowToast.getTextOfLatestToast())
        GroupManager.deleteGroup(group.id)
        main.screen().slideTrackStart.performClick()
        assertEquals("请先添加或选择号码分组", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun signOutStopsTheRunAndReturnsToLoginWhichStaysOnTheNextStart() {
        // Marks the login as kept, so the test can show that signing out clears it and a new
        // LoginActivity then stays open.
        app.getSharedPreferences("welberen_login", 0).edit().putBoolean("logged_in", true).apply()
        val main = openMain()
        start(main)
        main.screen().btnLogout.performClick()
        assertEquals(DialerService.ACTION_STOP, shadowOf(app).nextStartedService.action)
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        assertTrue(main.isFinishing)

        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertFalse(login.isFinishing)
        assertNull(shadowOf(login).nextStartedActivity)
    }
}
