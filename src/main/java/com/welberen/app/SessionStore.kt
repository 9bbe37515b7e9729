/*
 * Persists the login session and app settings in one private SharedPreferences file. It stores the
 * token, the base URL, a Gson-serialized AppConfig and an optional remembered serial. It also
 * stores flags for the setup wizard, device lock, demo dialing and the ring tip. Every write ends
 * in apply(), so values are visible in memory at once while the disk commit happens
 * asynchronously. saveSession writes a login in one edit. clearSession removes the token and
 * config and resets the lock, but keeps the base URL, the saved serial and the wizard state.
 */
package com.welberen.app

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

object SessionStore {
    /**
     * Fallback base URL, passed through ApiClient.normalizeBase each time baseUrl reads it.
     */
    const val DEFAULT_BASE = "https://backend.example"
    private const val PREF = "welberen_login"
    private const val KEY_LOGGED_IN = "logged_in"
    private const val KEY_TOKEN = "api_token"
    private const val KEY_CONFIG = "app_config"
    private const val KEY_SERIAL = "saved_serial"
    private const val KEY_BASE = "api_base"
    private const val KEY_DEMO = "demo_dial"
    private const val KEY_LOCK = "lock_device"
    private const val KEY_WIZARD_DONE = "wizard_done"
    private const val KEY_WIZARD_STEP = "wizard_step"
    private const val KEY_RING_TIP_DISMISSED = "ring_tip_dismissed"
    private val gson = Gson()

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE)

    fun token(context: Context): String? = prefs(context).getString(KEY_TOKEN, null)

    /**
     * A missing or blank stored value falls back to the normalized default.
     */
    fun baseUrl(context: Context): String =
        prefs(context).getString(KEY_BASE, null)?.takeIf { it.isNotBlank() }
            ?: ApiClient.normalizeBase(DEFAULT_BASE)

    fun wizardDone(context: Context): Boolean = prefs(context).getBoolean(KEY_WIZARD_DONE, false)

    fun setWizardDone(context: Context, done: Boolean) =
        prefs(context).edit().putBoolean(KEY_WIZARD_DONE, done).apply()

    /** Setup wizard step to resume at; starts at 1. */
    fun wizardStep(context: Context): Int = prefs(context).getInt(KEY_WIZARD_STEP, 1)

    /**
     * The step is stored as given, with no range check.
     */
    fun setWizardStep(context: Context, step: Int) =
        prefs(context).edit().putInt(KEY_WIZARD_STEP, step).apply()

    fun lockDevice(context: Context): Boolean = prefs(context).getBoolean(KEY_LOCK, false)

    fun setLockDevice(context: Context, locked: Boolean) =
        prefs(context).edit().putBoolean(KEY_LOCK, locked).apply()

    /**
     * Malformed or incompatible JSON yields null instead of throwing, so callers treat it the same
     * as no config.
     */
    fun config(context: Context): AppConfig? =
        prefs(context).getString(KEY_CONFIG, null)
            ?.let { runCatching { gson.fromJson(it, AppConfig::class.java) }.getOrNull() }

    fun ringTipDismissed(context: Context): Boolean = prefs(context).getBoolean(KEY_RING_TIP_DISMISSED, false)

    fun setRingTipDismissed(context: Context, dismissed: Boolean) =
        prefs(context).edit().putBoolean(KEY_RING_TIP_DISMISSED, dismissed).apply()

    fun demoEnabled(context: Context): Boolean = prefs(context).getBoolean(KEY_DEMO, false)

    fun setDemoEnabled(context: Context, enabled: Boolean) =
        prefs(context).edit().putBoolean(KEY_DEMO, enabled).apply()

    /**
     * Login state depends only on a non-blank token. The logged_in flag is not read here.
     */
    fun isLoggedIn(context: Context): Boolean = !token(context).isNullOrBlank()

    fun saveSession(context: Context, baseUrl: String, token: String, config: AppConfig, rememberSerial: Boolean) {
        prefs(context).edit().apply {
            putBoolean(KEY_LOGGED_IN, true)
            putString(KEY_TOKEN, token)
            putString(KEY_BASE, baseUrl)
            putString(KEY_CONFIG, gson.toJson(config))
            // Passing rememberSerial = false deletes any serial saved by an earlier login.
            if (rememberSerial) putString(KEY_SERIAL, config.serial) else remove(KEY_SERIAL)
            // All of these writes go into one editor, so they become visible together.
            apply()
        }
    }

    fun saveConfig(context: Context, config: AppConfig) =
        prefs(context).edit().putString(KEY_CONFIG, gson.toJson(config)).apply()

    /**
     * The URL is normalized before storing, so baseUrl returns it without further processing.
     */
    fun setBaseUrl(context: Context, raw: String) =
        prefs(context).edit().putString(KEY_BASE, ApiClient.normalizeBase(raw)).apply()

    fun savedSerial(context: Context): String? = prefs(context).getString(KEY_SERIAL, null)

    /**
     * Lock is forced off on logout. Base URL, saved serial and wizard progress survive for the
     * next login.
     */
    fun clearSession(context: Context) =
        prefs(context).edit()
            .putBoolean(KEY_LOGGED_IN, false)
            .remove(KEY_TOKEN)
            .remove(KEY_CONFIG)
            .putBoolean(KEY_LOCK, false)
            .apply()
}
