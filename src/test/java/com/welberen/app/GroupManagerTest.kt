/*
 * Checks GroupManager's saving, reloading and active-group rules against the Robolectric
 * application. GroupManager is a shared object, so setUp reloads it from the application's saved
 * state before every test.
 */
package com.welberen.app

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GroupManagerTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = GroupManager.load(app)

    @Test
    fun savedGroupsLoadBackAsTheyWereAndIdsKeepRising() {
        val first = GroupManager.addGroup("甲", listOf("1", "2"), "manual")
        val second = GroupManager.addGroup("乙", listOf("3"), "file")
        // Progress, status and the active id are changed before saving, so the round trip covers
        // more than names and numbers.
        second.progress = 1
        second.status = "done"
        GroupManager.setActive(second.id)
        GroupManager.save(app)
        // This group is added after the save and never saved, so the reload must drop it.
        GroupManager.addGroup("未保存", listOf("4"), "manual")

        GroupManager.load(app)
        assertEquals(listOf(first, second), GroupManager.getGroups())
        assertEquals(second.id, GroupManager.activeGroupId)
        // The unsaved group had already taken second.id + 1 before the reload, and the same id
        // comes out again, so the id counter is restored from what was saved.
        assertEquals(second.id + 1, GroupManager.addGroup("丙", listOf("5"), "manual").id)
    }

    @Test
    fun deletingTheActiveGroupFallsBackToTheFirstLeft() {
        val first = GroupManager.addGroup("甲", listOf("1"), "manual")
        val second = GroupManager.addGroup("乙", listOf("2"), "manual")
        // The first group added becomes active without setActive.
        assertEquals(first.id, GroupManager.activeGroupId)

        GroupManager.setActive(second.id)
        // Deleting a group that is not active leaves the active one in place.
        GroupManager.deleteGroup(first.id)
        assertEquals(second.id, GroupManager.activeGroupId)
        GroupManager.addGroup("丙", listOf("3"), "manual")
        // Here the active group is deleted, so the only group left becomes active.
        GroupManager.deleteGroup(second.id)
        assertEquals("丙", GroupManager.getActiveGroup()!!.name)
        // Deleting the last group leaves no active group, reported as -1.
        GroupManager.deleteGroup(GroupManager.activeGroupId)
        assertEquals(-1, GroupManager.activeGroupId)
    }
}
