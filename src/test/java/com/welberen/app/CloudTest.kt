/*
 * Runs ApiClient and SessionStore against a real HTTP server process, started once for the class
 * on a free local port, with its output kept in target/backend.log. The base url is worked out
 * from the port again before each test, and each test activates its own serial. The cases cover
 * saving a session, fetching and syncing the config, a password change, token checks on reports,
 * and the message shown when nothing listens on a port.
 */
package com.welberen.app

import java.io.File
import java.net.ServerSocket
import java.net.Socket
import org.json.JSONArray
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** ApiClient and SessionStore against stubs/backend.py, started here on a free port. */
@RunWith(RobolectricTestRunner::class)
class CloudTest {
    companion object {
        private var port = 0
        private lateinit var backend: Process

        /**
         * Binding to port 0 lets the system choose a free port, which is closed again at once so
         * the server can use it.
         */
        private fun freePort() = ServerSocket(0).use { it.localPort }

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            port = freePort()
            backend = ProcessBuilder("python3", "stubs/backend.py", port.toString())
                .redirectErrorStream(true).redirectOutput(File("target/backend.log")).start()
            // Polls for about ten seconds, a hundred connection attempts 100 ms apart, and returns
            // from startBackend on the first attempt that connects.
            repeat(100) {
                if (runCatching { Socket("127.0.0.1", port).close() }.isSuccess) return
                Thread.sleep(100)
            }
            error("backend stand-in did not start")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            backend.destroy()
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var base: String

    @Before
    fun pointAtBackend() {
        // The address is given without a scheme or path, and the first assertion of the next test
        // shows it stored as the full http base ending in /api/app.
        SessionStore.setBaseUrl(app, "127.0.0.1:$port/")
        base = SessionStore.baseUrl(app)
    }

    private fun activate(serial: String, password: String) =
        ApiClient.activate(base, JSONObject().put("serial", serial).put("password", password))

    @Test
    fun activatedSessionIsKeptAndTheDevicesConfigAndNumbersComeBack() {
        assertEquals("http://127.0.0.1:$port/api/app", base)
        assertFalse(SessionStore.isLoggedIn(app))
        val (token, config) = activate("S-100", "pw")
        SessionStore.saveSession(app, base, token, config, rememberSerial = true)
        assertTrue(SessionStore.isLoggedIn(app))
        assertEquals(token, SessionStore.token(app))
        assertEquals("S-100", SessionStore.config(app)!!.serial)
        assertEquals("S-100", SessionStore.savedSerial(app))

        assertEquals(config, ApiClient.fetchConfig(base, token))
        // The synced number comes back through fetchConfig as a ContactSlot with the same role,
        // phone and slot.
        ApiClient.syncNumbers(base, token, JSONArray().put(JSONObject().put("role", "主叫").put("phone", "10086").put("slot", 2)))
        assertEquals(listOf(ContactSlot("主叫", "10086", 2)), ApiClient.fetchConfig(base, token).numbers)
    }

    @Test
    fun changedPasswordRefusesTheOldOneWithTheServersMessage() {
        val (token, _) = activate("S-200", "old")
        ApiClient.changePassword(base, token, "new")
        assertEquals("密码错误", assertThrows(ApiException::class.java) { activate("S-200", "old") }.message)
        assertEquals("S-200", activate("S-200", "new").second.serial)
    }

    @Test
    fun reportsNeedATokenThatTheBackendIssued() {
        val (token, _) = activate("S-300", "pw")
        ApiClient.reportDials(base, token, JSONObject().put("date", "2026-12-15").put("summary", JSONObject()))
        ApiClient.reportError(base, token, "E42", null)
        // A token the server never issued is refused with the server's re-login message.
        val refused = assertThrows(ApiException::class.java) { ApiClient.reportError(base, "forged", "E42", "detail") }
        assertEquals("登录已失效，请重新激活", refused.message)
    }

    @Test
    fun nothingListeningGivesTheCannotConnectError() {
        // A port that was just freed has nothing listening, so the connection fails.
        val closed = ApiClient.normalizeBase("127.0.0.1:${freePort()}")
        val error = assertThrows(ApiException::class.java) { ApiClient.fetchConfig(closed, "token") }
        assertEquals("系统暂时无法连接，请稍后再试", error.message)
    }
}
