/*
 * Tests LoginActivity as started from the real launch intent. Valid credentials open MainActivity
 * after a wait, and a remembered login makes the next launch go straight to MainActivity. Signing
 * out keeps the remembered serial, and empty or wrong fields set errors only on their own input
 * layouts. submit fills the form and advances the main looper past the login wait.
 */
package com.welberen.app

import android.os.Looper
import android.view.ViewGroup
import com.welberen.app.databinding.ActivityLoginBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    /** Starts the app as its launcher does, from the manifest's launcher activity. */
    private fun launch(): LoginActivity {
        val app = RuntimeEnvironment.getApplication()
        // Resolving the launcher intent also checks that the manifest makes LoginActivity the
        // entry point; the !! fails the test if there is none.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(LoginActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
    }

    private fun LoginActivity.form() =
        ActivityLoginBinding.bind(findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0))

    private fun LoginActivity.submit(serial: String, password: String, company: String, remember: Boolean = false) {
        val form = form()
        form.etSerial.setText(serial)
        form.etPassword.setText(password)
        form.etCompany.setText(company)
        form.cbRemember.isChecked = remember
        form.btnLogin.performClick()
        // The assertions rely on the login finishing within this 1200 ms advance of the looper; if
        // less time were allowed, nothing would have started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200))
    }

    @Test
    fun demoCredentialsOpenMainAfterTheWaitAndTheNextStartSkipsLogin() {
        val login = launch()
        // Padding around the serial and a company name in other letter case still pass, so the
        // test expects both to be normalised before checking.
        login.submit(" 123678 ", "20268888", "XXXXX", remember = true)

        val next = shadowOf(login).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertTrue(login.isFinishing)

        val again = launch()
        // A fresh launch forwards straight to MainActivity because the session was remembered.
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component?.className)
    }

    @Test
    fun rememberedSerialIsFilledInAfterSignOut() {
        val login = launch()
        login.submit("123678", "20268888", "xxxxx", remember = true)
        // Clearing the session signs out, and the assertions below expect the remembered serial
        // and checkbox to survive it.
        SessionStore.clearSession(login)

        val form = launch().form()
        assertEquals("123678", form.etSerial.text.toString())
        assertTrue(form.cbRemember.isChecked)
    }

    @Test
    fun emptyFieldsEachGetTheirError() {
        val login = launch()
        // With all three fields empty at once, each layout gets its own error and no activity
        // starts.
        login.submit("", "", "")
        val form = login.form()
        assertEquals("请输入序列号", form.tilSerial.error)
        assertEquals("请输入密码", form.tilPassword.error)
        assertEquals("请输入公司名称", form.tilCompany.error)
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun wrongFieldsGetOnlyTheirOwnError() {
        val login = launch()
        login.submit("123678", "wrong", "xxxxx")
        val form = login.form()
        assertNull(form.tilSerial.error)
        assertEquals("密码错误", form.tilPassword.error)
        assertNull(form.tilCompany.error)
        // After a rejected login the button is enabled again, so the same activity can submit once
        // more.
        assertTrue(form.btnLogin.isEnabled)

        // Each wrong field is tried alone on the same form, and no attempt leaves the user logged
        // in.
        login.submit("999999", "20268888", "xxxxx")
        assertEquals("序列号不存在", form.tilSerial.error)
        login.submit("123678", "20268888", "other")
        assertEquals("公司名称不匹配", form.tilCompany.error)
        assertNull(shadowOf(login).nextStartedActivity)
        assertFalse(LoginActivity.isLoggedIn(login))
    }
}
