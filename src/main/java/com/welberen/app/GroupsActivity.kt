/*
 * Lets the user manage the number groups held by GroupManager, and every change is followed by
 * GroupManager.save and a redraw of the list. Groups are built from text split into lines, either
 * typed into a dialog or read from a picked text document, and both go through the same addGroup
 * path. The adapter shows each group's progress and status and marks the active group with a dot.
 * Choosing a group closes the screen, and the main screen rereads the active group in its
 * onResume.
 */
package com.welberen.app

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welberen.app.databinding.ActivityGroupsBinding
import com.welberen.app.databinding.ItemGroupBinding

/**
 * Lists GroupManager's number groups. A tap makes a group active, a long press deletes it, and new
 * groups come from typed numbers or a text file with one number a line.
 */
class GroupsActivity : AppCompatActivity() {

    private lateinit var binding: ActivityGroupsBinding
    private val adapter = GroupAdapter()

    /**
     * Registered as a field initializer, before the activity starts, as the result API requires; a
     * cancelled picker gives a null uri and nothing is added.
     */
    private val pickFile = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) {
            // If the stream cannot be opened, the text is empty, and addGroup then shows its
            // no-numbers toast instead of adding a group.
            val text = contentResolver.openInputStream(uri)?.bufferedReader()?.use { it.readText() }.orEmpty()
            addGroup(displayName(uri), text, "file")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGroupsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Loads the groups again so this screen shows what was last saved.
        GroupManager.load(this)
        binding.rvGroups.layoutManager = LinearLayoutManager(this)
        binding.rvGroups.adapter = adapter
        binding.btnBack.setOnClickListener { finish() }
        binding.btnAddGroup.setOnClickListener { showManualEntry() }
        binding.btnEmptyManual.setOnClickListener { showManualEntry() }
        binding.btnEmptyFile.setOnClickListener { pickFile.launch(arrayOf("text/*")) }
        refresh()
    }

    private fun refresh() {
        adapter.groups = GroupManager.getGroups()
        // The whole list is rebound, since the new list may differ at any position.
        adapter.notifyDataSetChanged()
        val empty = adapter.groups.isEmpty()
        binding.emptyState.visibility = if (empty) View.VISIBLE else View.GONE
        binding.rvGroups.visibility = if (empty) View.GONE else View.VISIBLE
    }

    private fun showManualEntry() {
        val name = EditText(this).apply { hint = "分组名称" }
        val numbers = EditText(this).apply {
            hint = "号码，每行一个"
            minLines = 4
            gravity = Gravity.TOP
        }
        val form = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 16, 48, 0)
            addView(name)
            addView(numbers)
        }
        // A blank name falls back to a default label, and the typed numbers go through addGroup's
        // line parsing; the neutral button switches to the file picker.
        AlertDialog.Builder(this)
            .setTitle("新建号码分组")
            .setView(form)
            .setPositiveButton("添加") { _, _ ->
                addGroup(name.text.toString().trim().ifEmpty { "手动分组" }, numbers.text.toString(), "manual")
            }
            .setNeutralButton("从文件导入") { _, _ -> pickFile.launch(arrayOf("text/*")) }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun addGroup(name: String, text: String, source: String) {
        // Blank and whitespace-only lines are dropped, so text such as "111\n\n  222 " gives two
        // numbers, 111 and 222.
        val numbers = text.lines().map { it.trim() }.filter { it.isNotEmpty() }
        if (numbers.isEmpty()) {
            Toast.makeText(this, "没有可添加的号码", Toast.LENGTH_SHORT).show()
            return
        }
        GroupManager.addGroup(name, numbers, source)
        GroupManager.save(this)
        refresh()
    }

    private fun confirmDelete(group: PhoneGroup) {
        AlertDialog.Builder(this)
            .setMessage("删除分组“${group.name}”？")
            .setPositiveButton("删除") { _, _ ->
                GroupManager.deleteGroup(group.id)
                GroupManager.save(this)
                refresh()
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private class GroupHolder(val binding: ItemGroupBinding) : RecyclerView.ViewHolder(binding.root)

    private inner class GroupAdapter : RecyclerView.Adapter<GroupHolder>() {
        var groups: List<PhoneGroup> = emptyList()

        override fun getItemCount() = groups.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            GroupHolder(ItemGroupBinding.inflate(layoutInflater, parent, false))

        override fun onBindViewHolder(holder: GroupHolder, position: Int) {
            val group = groups[position]
            val row = holder.binding
            // Any source other than "file" is shown as typed in.
            val source = if (group.source == "file") "文件导入" else "手动输入"
            row.tvGroupName.text = group.name
            row.tvGroupMeta.text = "${group.createdAt} · ${group.total}个号码 · $source"
            row.tvGroupProgress.text = "${group.progress}/${group.total}"
            // Status strings other than running and done, such as idle, show as not started.
            row.tvGroupBadge.text = when (group.status) {
                "running" -> "拨号中"
                "done" -> "已完成"
                else -> "未开始"
            }
            // INVISIBLE rather than GONE keeps the row's layout the same whether or not the dot
            // shows.
            row.groupDot.visibility = if (group.id == GroupManager.activeGroupId) View.VISIBLE else View.INVISIBLE
            // Choosing a group saves it as active and closes the screen at once.
            row.root.setOnClickListener {
                GroupManager.setActive(group.id)
                GroupManager.save(this@GroupsActivity)
                finish()
            }
            row.root.setOnLongClickListener {
                confirmDelete(group)
                // Returning true consumes the long press so the click listener does not also fire.
                true
            }
        }
    }
}
