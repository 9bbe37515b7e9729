/*
 * Builds a JSON report of today's dial statistics and sends it through ApiClient.reportDials on
 * the IO dispatcher. uploadToday reads the stored config, token and base URL from SessionStore,
 * then gathers the overall summary and the "A" and "B" per-source summaries from DialLogStore.
 * summaryToJson and stamp turn each DaySummary into a flat object for the request body.
 */
package com.welberen.app

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** Uploads today's dial summary together with the per-source A/B summaries. */
object DialReporter {
    fun uploadToday(context: Context, scope: CoroutineScope) {
        // Returns silently without a stored config or token, so nothing is sent while logged out.
        val config = SessionStore.config(context) ?: return
        val token = SessionStore.token(context) ?: return
        val base = SessionStore.baseUrl(context)
        // All summaries are read on the caller's thread before launching; only the network call
        // runs on the IO dispatcher.
        val day = DialLogStore.todaySummary(context, config.serial)
        // Skips the upload entirely on a day with no dials.
        if (day.dialCount == 0) return
        val daySlotA = DialLogStore.todaySummaryBySource(context, config.serial, "A")
        val daySlotB = DialLogStore.todaySummaryBySource(context, config.serial, "B")
        scope.launch {
            withContext(Dispatchers.IO) {
                // Any exception from the request is discarded, and there is no retry.
                runCatching {
                    ApiClient.reportDials(
                        base, token,
                        JSONObject()
                            .put("date", day.date)
                            .put("replace", true)
                            .put("summary", summaryToJson(day))
                            .put("summary_a", summaryToJson(daySlotA))
                            .put("summary_b", summaryToJson(daySlotB)),
                    )
                }
            }
        }
    }

    private fun summaryToJson(day: DaySummary) = JSONObject()
        .put("dial_count", day.dialCount)
        .put("callback_count", day.callbackCount)
        .put("effective_callback_count", day.effectiveCount)
        .put("talk_seconds", day.talkSeconds)
        .put("voice_seconds", day.voiceSeconds)
        .apply {
            // The first and last dial times are left out of the object when null.
            day.firstAt?.let { put("first_dial_at", stamp(it)) }
            day.lastAt?.let { put("last_dial_at", stamp(it)) }
        }

    /**
     * A new formatter is made on each call, so no SimpleDateFormat instance is shared between
     * threads. It uses the default locale and time zone.
     */
    private fun stamp(millis: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(millis)
}
