/*
 * Checks which phones ConsentListStore allows to be called, given a consent list saved in the
 * config through SessionStore. The first test covers each contact's own limit, the limit for the
 * whole list and blank phones. The second covers the minimum number of days between calls to one
 * phone.
 */
package com.welberen.app

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ConsentListStoreTest {
    private val app = RuntimeEnvironment.getApplication()
    private val day = 24 * 60 * 60 * 1000L

    private fun keepList(maxTotalCalls: Int, minIntervalDays: Int, vararg contacts: ConsentContactDto) =
        SessionStore.saveConfig(app, AppConfig(serial = "S", consentList = ConsentList(maxTotalCalls, minIntervalDays, contacts.toList())))

    @Test
    fun eachPhoneIsCalledUpToItsOwnLimitOrTheListsAndOnlyMembersCount() {
        assertEquals(emptyList<String>(), ConsentListStore.eligiblePhones(app))
        // With a list limit of 2: 111 allows 1 call, 222 with 0 and 444 with no limit both end up
        // allowed 2, and the blank phone is never eligible.
        keepList(2, 0, ConsentContactDto("111", 1), ConsentContactDto("222", 0), ConsentContactDto(" ", 5), ConsentContactDto("444"))
        assertEquals(listOf("111", "222", "444"), ConsentListStore.eligiblePhones(app))
        assertTrue(ConsentListStore.isConsentPhone(app, "222"))
        assertFalse(ConsentListStore.isConsentPhone(app, "333"))

        ConsentListStore.markCalled(app, "111")
        ConsentListStore.markCalled(app, "222")
        ConsentListStore.markCalled(app, "444")
        // After one call each, only 111 has reached its own limit of 1.
        assertEquals(listOf("222", "444"), ConsentListStore.eligiblePhones(app))
        ConsentListStore.markCalled(app, "222")
        ConsentListStore.markCalled(app, "444")
        assertEquals(emptyList<String>(), ConsentListStore.eligiblePhones(app))
    }

    @Test
    fun aRepeatCallWaitsForTheIntervalFromTheLastCall() {
        keepList(1, 7, ConsentContactDto("111", 3), ConsentContactDto("222", 3))
        val now = System.currentTimeMillis()
        ConsentListStore.markCalled(app, "111", now - 6 * day)
        ConsentListStore.markCalled(app, "222", now - 8 * day)
        // With a 7-day interval, 111, called 6 days ago, must still wait, while 222, called 8 days
        // ago, may be called again.
        assertEquals(listOf("222"), ConsentListStore.eligiblePhones(app))

        ConsentListStore.markCalled(app, "222", now)
        assertEquals(emptyList<String>(), ConsentListStore.eligiblePhones(app))
    }
}
