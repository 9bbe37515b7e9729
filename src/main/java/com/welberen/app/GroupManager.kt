/*
 * Keeps an in-memory list of phone-number groups, hands out increasing ids and tracks one active
 * group, mirroring all of it into a private SharedPreferences file. addGroup, deleteGroup and
 * setActive change only memory, so nothing persists until save is called. load clears the list and
 * rebuilds it from what was last saved. Each group's fields are stored under keys prefixed with
 * its id, and a comma-joined id list tells load which prefixes to read.
 */
package com.welberen.app

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object GroupManager {
    private const val PREF_NAME = "welberen_groups"
    private const val KEY_NEXT_ID = "next_id"
    private const val KEY_ACTIVE_ID = "active_group_id"
    private const val KEY_GROUP_IDS = "group_ids"

    private val groups = mutableListOf<PhoneGroup>()
    /**
     * Only ever incremented, so a deleted group's id is not handed out again. save and load carry
     * it across restarts so ids stay unique.
     */
    private var nextId = 1
    /**
     * -1 means no group is active.
     */
    var activeGroupId: Int = -1

    /**
     * Returns a copy, so callers cannot change the internal list through it.
     */
    fun getGroups(): List<PhoneGroup> = groups.toList()

    fun getActiveGroup(): PhoneGroup? {
        return groups.find { it.id == activeGroupId }
    }

    fun addGroup(name: String, numbers: List<String>, source: String): PhoneGroup {
        val group = PhoneGroup(
            id = nextId++,
            name = name,
            total = numbers.size,
            progress = 0,
            status = "idle",
            createdAt = SimpleDateFormat("MM/dd HH:mm", Locale.getDefault()).format(Date()),
            source = source,
            numbers = numbers.toMutableList()
        )
        groups.add(group)
        // A group added while none is active becomes the active one.
        if (activeGroupId == -1) {
            activeGroupId = group.id
        }
        return group
    }

    fun deleteGroup(id: Int) {
        groups.removeAll { it.id == id }
        if (activeGroupId == id) {
            // Deleting the active group falls back to the first remaining group, or to -1 when
            // none is left. For example, with groups 1, 2 and 3 and 2 active, deleting 2 makes 1
            // active.
            activeGroupId = groups.firstOrNull()?.id ?: -1
        }
    }

    fun setActive(id: Int) {
        // The id is not checked, so an unknown id makes getActiveGroup return null.
        activeGroupId = id
    }

    fun getGroupById(id: Int): PhoneGroup? {
        return groups.find { it.id == id }
    }

    fun save(context: Context) {
        val prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putInt(KEY_NEXT_ID, nextId)
        editor.putInt(KEY_ACTIVE_ID, activeGroupId)
        // For example "1,3,4". load reads only these prefixes, so keys left over from deleted
        // groups are ignored.
        editor.putString(KEY_GROUP_IDS, groups.map { it.id }.joinToString(","))

        for (g in groups) {
            val prefix = "group_${g.id}_"
            editor.putString("${prefix}name", g.name)
            editor.putInt("${prefix}total", g.total)
            editor.putInt("${prefix}progress", g.progress)
            editor.putString("${prefix}status", g.status)
            editor.putString("${prefix}createdAt", g.createdAt)
            editor.putString("${prefix}source", g.source)
            editor.putString("${prefix}numbers", g.numbers.joinToString("\n"))
        }
        // apply commits to memory at once and writes to disk in the background.
        editor.apply()
    }

    fun load(context: Context) {
        val prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        nextId = prefs.getInt(KEY_NEXT_ID, 1)
        activeGroupId = prefs.getInt(KEY_ACTIVE_ID, -1)

        val idsJoin = prefs.getString(KEY_GROUP_IDS, "") ?: ""
        groups.clear()
        // With no saved ids the list stays empty, but nextId and the active id have already been
        // restored above.
        if (idsJoin.isBlank()) return

        // Entries that are not integers are dropped rather than failing the load.
        val ids = idsJoin.split(",").mapNotNull { it.toIntOrNull() }
        for (id in ids) {
            val prefix = "group_${id}_"
            val name = prefs.getString("${prefix}name", "") ?: ""
            val total = prefs.getInt("${prefix}total", 0)
            val progress = prefs.getInt("${prefix}progress", 0)
            val status = prefs.getString("${prefix}status", "idle") ?: "idle"
            val createdAt = prefs.getString("${prefix}createdAt", "") ?: ""
            val source = prefs.getString("${prefix}source", "") ?: ""
            val numbersJoin = prefs.getString("${prefix}numbers", "") ?: ""
            // The blank check keeps an empty string from becoming a one-element list, since
            // splitting "" yields [""].
            val numbers = if (numbersJoin.isBlank()) mutableListOf() else numbersJoin.split("\n").toMutableList()

            groups.add(
                PhoneGroup(
                    id = id,
                    name = name,
                    total = total,
                    progress = progress,
                    status = status,
                    createdAt = createdAt,
                    source = source,
                    numbers = numbers
                )
            )
        }
    }
}
