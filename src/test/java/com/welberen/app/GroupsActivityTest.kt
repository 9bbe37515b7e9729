/*
 * Drives GroupsActivity through its views and dialogs under Robolectric. Groups are added by
 * typing into the manual dialog or by returning a file from the document picker, then shown as
 * rows, chosen, deleted and read back through GroupManager after a reload. Dialog button actions
 * and list layout run from the main looper, so the helpers idle it before reading results.
 */
package com.welberen.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.welberen.app.databinding.ActivityGroupsBinding
import com.welberen.app.databinding.ActivityMainBinding
import com.welberen.app.databinding.ItemGroupBinding
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GroupsActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = GroupManager.load(app)

    /**
     * Returns the content view's first child, the layout root that the generated bindings attach
     * to.
     */
    private fun Activity.root() = findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)

    private fun open() = Robolectric.buildActivity(GroupsActivity::class.java).setup().get()

    private fun GroupsActivity.row(index: Int): ItemGroupBinding {
        // Idling lets the RecyclerView lay out rows for the latest data; index counts laid-out
        // children.
        shadowOf(Looper.getMainLooper()).idle()
        return ItemGroupBinding.bind(ActivityGroupsBinding.bind(root()).rvGroups.getChildAt(index))
    }

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /** A dialog button's action runs from the looper. */
    private fun press(button: Int) {
        dialog().getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Collects EditTexts depth-first in layout order, and enter relies on the name field coming
     * before the numbers field.
     */
    private fun View.editTexts(): List<EditText> = when (this) {
        is EditText -> listOf(this)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).editTexts() }
        else -> emptyList()
    }

    /** Types into the manual entry dialog that [button] opens and confirms it. */
    private fun enter(button: View, name: String, numbers: String) {
        button.performClick()
        // The destructuring takes the first two fields and throws if the dialog has fewer.
        val (nameField, numbersField) = dialog().window!!.decorView.editTexts()
        nameField.setText(name)
        numbersField.setText(numbers)
        press(AlertDialog.BUTTON_POSITIVE)
    }

    @Test
    fun groupsAddedByHandAndFromAFileCanBeChosenAndDeletedAndStayAfterARestart() {
        val groups = open()
        val screen = ActivityGroupsBinding.bind(groups.root())
        assertEquals(View.VISIBLE, screen.emptyState.visibility)

        enter(screen.btnEmptyManual, "早班", "10086\n 10010 \n")
        // The first group added hides the empty-state view.
        assertEquals(View.GONE, screen.emptyState.visibility)

        screen.btnAddGroup.performClick()
        // The add dialog's neutral button opens the document picker. The file is written before
        // the result is delivered so that the activity can read it.
        press(AlertDialog.BUTTON_NEUTRAL)
        val file = File.createTempFile("numbers", ".txt").apply { writeText("13800000000\n\n13900000000\n13700000000\n") }
        val picker = shadowOf(groups).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.action)
        // Delivers the picker result as if the user had chosen the temporary file.
        shadowOf(groups).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))

        // Row 1 is the file group, below the one entered by hand. The blank line in the file is
        // not counted, which gives 3 numbers and 0/3 progress.
        val fromFile = groups.row(1)
        assertEquals(file.name, fromFile.tvGroupName.text.toString())
        assertTrue(fromFile.tvGroupMeta.text.contains("3个号码 · 文件导入"))
        assertEquals("0/3", fromFile.tvGroupProgress.text.toString())
        // Only the active group, still the first one added, shows its dot.
        assertEquals(View.VISIBLE, groups.row(0).groupDot.visibility)
        assertEquals(View.INVISIBLE, fromFile.groupDot.visibility)

        // Choosing a row finishes the activity, and the main screen then titles its number bar
        // with that group, which shows that it became active.
        fromFile.root.performClick()
        assertTrue(groups.isFinishing)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(file.name, ActivityMainBinding.bind(main.root()).tvNumberBarTitle.text.toString())

        val again = open()
        // Long-pressing a row and confirming deletes it; in the new activity the hand-entered
        // group is row 0.
        again.row(0).root.performLongClick()
        press(AlertDialog.BUTTON_POSITIVE)

        // After a reload from storage only the file group remains, still active, with its numbers
        // in file order.
        GroupManager.load(app)
        assertEquals(listOf(file.name), GroupManager.getGroups().map { it.name })
        assertEquals(listOf("13800000000", "13900000000", "13700000000"), GroupManager.getActiveGroup()!!.numbers)
    }

    @Test
    fun anEntryWithoutNumbersIsRefused() {
        val groups = open()
        // The numbers text holds only whitespace and blank lines, so the dialog shows a toast and
        // adds nothing.
        enter(ActivityGroupsBinding.bind(groups.root()).btnEmptyManual, "空", " \n\n")
        assertEquals("没有可添加的号码", ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<PhoneGroup>(), GroupManager.getGroups())
    }
}
