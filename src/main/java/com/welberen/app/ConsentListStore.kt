/*
 * Keeps a per-number count of outbound calls and the time of the last one as JSON in
 * SharedPreferences, and filters the configured consent contacts against it. markCalled adds one
 * to a number's count, stamps its time and saves the whole map again. eligiblePhones reads that
 * map together with the consent list from SessionStore config. Each method reloads the map from
 * preferences, so the object holds no cached state.
 */
package com.welberen.app

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONObject

/**
 * 意向名单本地外呼记录：JSON { phone: { "n": count, "t": lastCallEpochMs } }
 */
object ConsentListStore {

    private const val PREF = "welberen_consent"
    private const val KEY_CALLS = "calls"

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE)

    private fun loadCalls(context: Context): JSONObject {
        // A missing value or JSON that fails to parse both give an empty map, so every number
        // counts as never called.
        val raw = prefs(context).getString(KEY_CALLS, null) ?: return JSONObject()
        return try {
            JSONObject(raw)
        } catch (_: Throwable) {
            JSONObject()
        }
    }

    private fun saveCalls(context: Context, obj: JSONObject) {
        prefs(context).edit().putString(KEY_CALLS, obj.toString()).apply()
    }

    /** 当前可外呼的号码（未超过次数、且间隔已满足） */
    fun eligiblePhones(context: Context): List<String> {
        val cfg = SessionStore.config(context)?.consentList ?: return emptyList()
        val list = cfg.contacts ?: return emptyList()
        // Negative day counts are treated as 0. For example, 7 days gives 604,800,000 ms.
        val minIntervalMs = cfg.minIntervalDays.coerceAtLeast(0).toLong() * 24 * 60 * 60 * 1000
        val calls = loadCalls(context)
        val now = System.currentTimeMillis()
        val out = ArrayList<String>()
        for (c in list) {
            if (c.phone.isBlank()) continue
            // A positive limit on the contact itself overrides the list-wide limit.
            val maxT = if (c.maxTotalCalls > 0) c.maxTotalCalls else cfg.maxTotalCalls
            val rec = calls.optJSONObject(c.phone)
            val n = rec?.optInt("n", 0) ?: 0
            if (n >= maxT) continue
            val last = rec?.optLong("t", 0L) ?: 0L
            // The gap is checked only when the limit is above 1 and the number has already been
            // called. For example, with a limit of 3, one call 2 days ago and a 7-day gap, the
            // number is skipped.
            val intervalOk = maxT <= 1 || last <= 0 || (now - last) >= minIntervalMs
            if (intervalOk) out.add(c.phone)
        }
        return out
    }

    fun isConsentPhone(context: Context, phone: String): Boolean {
        val list = SessionStore.config(context)?.consentList?.contacts ?: return false
        return list.any { it.phone == phone }
    }

    /** 累计外呼次数并记录时间（用于间隔控制） */
    fun markCalled(context: Context, phone: String, atMillis: Long = System.currentTimeMillis()) {
        val calls = loadCalls(context)
        val rec = calls.optJSONObject(phone) ?: JSONObject()
        rec.put("n", rec.optInt("n", 0) + 1)
        rec.put("t", atMillis)
        calls.put(phone, rec)
        saveCalls(context, calls)
    }
}
