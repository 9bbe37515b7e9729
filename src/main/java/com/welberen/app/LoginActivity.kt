/*
 * Shows a login form that checks serial, password and company name against fixed values in the
 * companion object after a simulated delay. A stored logged-in flag lets later launches skip
 * straight to MainActivity, and the serial can be remembered to prefill the form. Checking runs in
 * two stages. The first flags every blank field at once. The second, in a coroutine, compares the
 * values and flags only the first one that does not match.
 */
package com.welberen.app

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.welberen.app.databinding.ActivityLoginBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LoginActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLoginBinding

    companion object {
        private const val PREF_NAME = "welberen_login"
        private const val KEY_LOGGED_IN = "logged_in"
        private const val KEY_SERIAL = "saved_serial"

        // Demo credentials
        private const val DEMO_SERIAL = "123678"
        private const val DEMO_PASSWORD = "20268888"
        private const val DEMO_COMPANY = "xxxxx"

        /**
         * Lives in the companion so it can be called without an instance of this activity. Returns
         * false until a login has succeeded.
         */
        fun isLoggedIn(context: Context): Boolean {
            val prefs = context.getSharedPreferences(PREF_NAME, MODE_PRIVATE)
            return prefs.getBoolean(KEY_LOGGED_IN, false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Auto-skip login if already authenticated
        if (isLoggedIn(this)) {
            goToMain()
            // Returning before inflation leaves binding uninitialized on this path, so nothing
            // after this point may run.
            return
        }

        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        restoreSavedSerial()
        setupListeners()
    }

    private fun restoreSavedSerial() {
        val prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE)
        val saved = prefs.getString(KEY_SERIAL, null)
        // The remember box is ticked only when a non-empty serial was saved.
        if (!saved.isNullOrEmpty()) {
            binding.etSerial.setText(saved)
            binding.cbRemember.isChecked = true
        }
    }

    private fun setupListeners() {
        binding.btnLogin.setOnClickListener {
            hideKeyboard()
            attemptLogin()
        }
    }

    private fun attemptLogin() {
        // Input is trimmed, so stray surrounding spaces do not cause a mismatch.
        val serial = binding.etSerial.text?.toString()?.trim() ?: ""
        val password = binding.etPassword.text?.toString()?.trim() ?: ""
        val company = binding.etCompany.text?.toString()?.trim() ?: ""

        // Clear previous errors
        binding.tilSerial.error = null
        binding.tilPassword.error = null
        binding.tilCompany.error = null

        // Validate fields
        var hasError = false
        if (serial.isEmpty()) {
            binding.tilSerial.error = "请输入序列号"
            hasError = true
        }
        if (password.isEmpty()) {
            binding.tilPassword.error = "请输入密码"
            hasError = true
        }
        if (company.isEmpty()) {
            binding.tilCompany.error = "请输入公司名称"
            hasError = true
        }
        // Every blank field has been flagged before this return.
        if (hasError) return

        // Show loading state
        setLoading(true)

        // Check the credentials after a short delay
        lifecycleScope.launch {
            // 1200 ms wait. lifecycleScope cancels the coroutine if the activity is destroyed, so
            // no UI is touched afterwards.
            delay(1200)

            // Serial and password must match exactly. Only the company name ignores case.
            val valid = serial == DEMO_SERIAL &&
                    password == DEMO_PASSWORD &&
                    company.equals(DEMO_COMPANY, ignoreCase = true)

            if (valid) {
                onLoginSuccess(serial)
            } else {
                // The button is re-enabled only on failure. On success it stays disabled while the
                // activity finishes.
                setLoading(false)
                showLoginError(serial, password, company)
            }
        }
    }

    private fun showLoginError(serial: String, password: String, company: String) {
        // Show field-level error for the wrong field
        when {
            // when stops at the first mismatch. With a wrong serial and a wrong password, only the
            // serial field shows an error.
            serial != DEMO_SERIAL -> binding.tilSerial.error = "序列号不存在"
            password != DEMO_PASSWORD -> binding.tilPassword.error = "密码错误"
            !company.equals(DEMO_COMPANY, ignoreCase = true) -> binding.tilCompany.error = "公司名称不匹配"
        }
    }

    private fun onLoginSuccess(serial: String) {
        val prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putBoolean(KEY_LOGGED_IN, true)
        // Unticking the box also removes any serial saved on an earlier login.
        if (binding.cbRemember.isChecked) {
            editor.putString(KEY_SERIAL, serial)
        } else {
            editor.remove(KEY_SERIAL)
        }
        editor.apply()

        goToMain()
    }

    private fun goToMain() {
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing takes this screen off the back stack, so Back from MainActivity does not
        // return here.
        finish()
    }

    private fun setLoading(loading: Boolean) {
        binding.btnLogin.isEnabled = !loading
        binding.btnLogin.text = if (loading) "验证中..." else "登 录"
    }

    private fun hideKeyboard() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // With no focused view, nothing is hidden.
        currentFocus?.let { imm.hideSoftInputFromWindow(it.windowToken, 0) }
    }
}
