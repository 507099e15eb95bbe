/*
 * Lets the user edit the default reminder message, which is stored in the default
 * SharedPreferences under "setting_default_reminder_message". onViewCreated registers the fragment
 * as menu provider and text watcher, then loads the stored message, or the built-in default, into
 * the field. Every edit re-applies bold spans to the bracketed name, date, services and location
 * tokens. onPause writes the current text back. The menu has a restore item that asks for
 * confirmation in a dialog; its positive button is handled by BackupDeleteClickListener with the
 * value 2 and this fragment.
 */
package app.settings

import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import com.torvenex.manicurecalendar.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputLayout
import app.dialog.BackupDeleteClickListener
import java.util.regex.Pattern

class EditMessageFragment : Fragment(), TextWatcher, MenuProvider {

    /**
     * This stays null until onViewCreated finds the layout.
     */
    var textInputLayout: TextInputLayout? = null
    /**
     * This flag guards against re-entry. Replacing the Editable's content inside afterTextChanged
     * fires afterTextChanged again, and the flag makes that nested call do nothing.
     */
    private var updating = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.edit_message_fragment, container, false)

    override fun onPause() {
        super.onPause()

        // The text is saved on every pause, so edits persist without an explicit save action.
        // apply() writes the change in the background.
        val message = textInputLayout?.editText?.text.toString()
        val editor = PreferenceManager.getDefaultSharedPreferences(requireContext()).edit()
        editor.putString("setting_default_reminder_message", message)
        editor.apply()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The menu is tied to the view's lifecycle, so it is removed when the fragment's view is
        // destroyed.
        requireActivity().addMenuProvider(this, viewLifecycleOwner)

        textInputLayout = view.findViewById(R.id.text_input_message)
        // The watcher is attached before setText below, so the message loaded from storage is
        // highlighted straight away.
        textInputLayout?.editText?.addTextChangedListener(this)

        textInputLayout?.editText?.apply {
            val context = requireContext()
            val storedMessage =
                PreferenceManager.getDefaultSharedPreferences(context)
                    .getString(
                        "setting_default_reminder_message",
                        context.getString(R.string.default_message)
                    )

            setText(storedMessage)
        }
    }


    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(text: Editable?) {
        text?.let {
            if (!updating) {
                updating = true
                val message = it.toString()

                val highlighted = SpannableString(message)

                // Square brackets are stripped from each field string so the bare word can be
                // placed between literal brackets in the pattern. For example, "[x]" becomes "x",
                // and the pattern then matches "[x]".
                val name = getString(R.string.field_name).replace("[", "").replace("]", "")
                val date = getString(R.string.field_date).replace("[", "").replace("]", "")
                val services = getString(R.string.field_services).replace("[", "").replace("]", "")
                val local = getString(R.string.field_local).replace("[", "").replace("]", "")

                // The pattern matches any one of the four words enclosed in square brackets. The
                // closing ] needs no escape outside a character class.
                val strPattern = "\\[($name|$date|$services|$local)]"
                val pattern = Pattern.compile(strPattern)
                val matcher = pattern.matcher(message)
                while (matcher.find()) {
                    highlighted.setSpan(
                        StyleSpan(Typeface.BOLD),
                        matcher.start(),
                        matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                // Replacing the whole content with the spanned copy fires the watcher again; the
                // updating flag set above makes that pass a no-op.
                it.replace(0, it.length, highlighted)
                updating = false
            }
        }
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.menu_restore, menu)
    }

    override fun onPrepareMenu(menu: Menu) {

    }

    /**
     * This returns true for every item, so each menu selection is reported as handled even when it
     * is not the restore item.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.menu_restore -> {
                MaterialAlertDialogBuilder(requireContext()).run {
                    setMessage(getString(R.string.restore_message_confirmation))

                    // Add the buttons
                    setPositiveButton(R.string.yes, BackupDeleteClickListener(2, this@EditMessageFragment))
                    // A null listener means Cancel only dismisses the dialog.
                    setNegativeButton(R.string.cancel, null)

                    // Create the AlertDialog
                    show()
                }
            }
        }

        return true
    }

    override fun onMenuClosed(menu: Menu) {

    }
}
