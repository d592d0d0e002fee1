package ct.uicomponents.dialog.generic

import android.app.Dialog
import android.os.Bundle
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import ct.utils.strings.StringRef

/**
 * A dialog of up to three buttons whose texts are [StringRef]s kept in its arguments, so it survives
 * recreation. A tap is sent as a fragment result under the request key given to [attach]: "RESULT" is
 * FIRST_BTN, SECOND_BTN or THIRD_BTN, with "CHECK_BOX_STATUS" and the caller's "RELAY_RESULT" bundle.
 */
class GenericDialog : DialogFragment() {
    val imageUrlKey = "IMAGE_URL"
    val extraMessageKey = "EXTRA_MESSAGE"
    val checkBoxKey = "CHECK_BOX"

    val dialogArgs: Bundle get() = arguments ?: Bundle().also { arguments = it }

    /** Sets the request key ([tag]) under which the answer is sent; [manager] shows it later. */
    fun attach(manager: FragmentManager, tag: String): GenericDialog {
        dialogArgs.putString(REQUEST_KEY, tag)
        return this
    }

    fun setDialogStyle(style: InfoDialogStyle) = dialogArgs.putString(STYLE, style.name)
    fun setCanceledOnTouchOutside(cancel: Boolean) = dialogArgs.putBoolean(CANCEL_OUTSIDE, cancel)
    fun setShowInfoIcon(show: Boolean) = dialogArgs.putBoolean(INFO_ICON, show)
    fun setTitle(title: StringRef) = dialogArgs.putParcelable(TITLE, title)
    fun setMessage(message: StringRef) = dialogArgs.putParcelable(MESSAGE, message)
    fun setFirstButton(text: StringRef) = dialogArgs.putParcelable(FIRST_BTN, text)
    fun setSecondButton(text: StringRef) = dialogArgs.putParcelable(SECOND_BTN, text)
    fun setThirdButton(text: StringRef) = dialogArgs.putParcelable(THIRD_BTN, text)

    @Suppress("DEPRECATION")
    private fun text(key: String): String? = dialogArgs.getParcelable<StringRef>(key)?.getString(resources)

    @Suppress("DEPRECATION")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = dialogArgs
        val body = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL; setPadding(48, 16, 48, 0) }
        text(extraMessageKey)?.let { body.addView(TextView(requireContext()).apply { text = it }) }
        val checkBox = if (args.containsKey(checkBoxKey)) CheckBox(requireContext()).apply {
            isChecked = args.getBoolean(checkBoxKey)
            body.addView(this)
        } else null
        fun answer(result: String) = parentFragmentManager.setFragmentResult(
            args.getString(REQUEST_KEY) ?: tag ?: "",
            bundleOf("RESULT" to result, "CHECK_BOX_STATUS" to (checkBox?.isChecked ?: false),
                "RELAY_RESULT" to args.getBundle("RELAY_RESULT"))
        )
        val builder = AlertDialog.Builder(requireContext()).setTitle(text(TITLE)).setMessage(text(MESSAGE))
        if (args.getBoolean(INFO_ICON) && args.getString(STYLE) == InfoDialogStyle.INFO.name)
            builder.setIcon(android.R.drawable.ic_dialog_info)
        if (body.childCount > 0) builder.setView(body)
        text(FIRST_BTN)?.let { builder.setPositiveButton(it) { _, _ -> answer(FIRST_BTN) } }
        text(SECOND_BTN)?.let { builder.setNegativeButton(it) { _, _ -> answer(SECOND_BTN) } }
        text(THIRD_BTN)?.let { builder.setNeutralButton(it) { _, _ -> answer(THIRD_BTN) } }
        return builder.create().apply { setCanceledOnTouchOutside(args.getBoolean(CANCEL_OUTSIDE, true)) }
    }

    // The call forms of the trip logbook entry screen, over the members above.
    /** Sets the request key [tag], and shows the dialog on [manager] under that tag. */
    fun setParent(manager: FragmentManager, tag: String): GenericDialog = attach(manager, tag).also { it.show(manager, tag) }
    fun style(style: InfoDialogStyle) = setDialogStyle(style)
    fun setIcon(show: Boolean) = setShowInfoIcon(show)
    fun setPositiveBtnText(text: StringRef) = setFirstButton(text)
    fun setNegativeBtnText(text: StringRef) = setSecondButton(text)
    // The call forms of the protector and immobilise screens, over the members above.
    /** Sets the request key [key] under which the answer is sent; [manager] shows it later. */
    fun withRequestKey(manager: FragmentManager, key: String): GenericDialog = attach(manager, key)
    fun withTag(manager: FragmentManager, tag: String): GenericDialog = attach(manager, tag)
    fun setCancelableDialog(cancelable: Boolean) { isCancelable = cancelable }
    fun cancelable(cancelable: Boolean) = setCancelableDialog(cancelable)
    fun setCancelOnTouchOutsideDialog(cancel: Boolean) = setCanceledOnTouchOutside(cancel)
    fun title(title: StringRef) = setTitle(title)
    fun message(message: StringRef) = setMessage(message)
    fun positiveButton(text: StringRef) = setFirstButton(text)
    fun negativeButton(text: StringRef) = setSecondButton(text)
    @Suppress("DEPRECATION")
    @set:JvmName("titleRef")
    var title: StringRef?
        get() = dialogArgs.getParcelable(TITLE)
        set(value) { value?.let { setTitle(it) } }
    @Suppress("DEPRECATION")
    @set:JvmName("messageRef")
    var message: StringRef?
        get() = dialogArgs.getParcelable(MESSAGE)
        set(value) { value?.let { setMessage(it) } }
    @Suppress("DEPRECATION")
    var actionPositive: StringRef?
        get() = dialogArgs.getParcelable(FIRST_BTN)
        set(value) { value?.let { setFirstButton(it) } }
    @Suppress("DEPRECATION")
    var actionNegative: StringRef?
        get() = dialogArgs.getParcelable(SECOND_BTN)
        set(value) { value?.let { setSecondButton(it) } }
    /** The negative button closes the dialog as a cancel does; an AlertDialog's buttons always close it. */
    var isCancelableWithButton: Boolean = true
    /** This dialog has no close icon; kept for the caller's form. */
    @Suppress("UNUSED_PARAMETER")
    fun closable(closable: Boolean) = Unit

    /** The texts are never cut short here (an AlertDialog wraps them), so this keeps only the caller's form. */
    @Suppress("UNUSED_PARAMETER")
    fun setShowFullMessage(show: Boolean) = Unit

    // The call forms of the tour's retry dialog.
    fun attachTo(manager: FragmentManager, tag: String): GenericDialog = attach(manager, tag)
    fun setStyle(style: InfoDialogStyle) = setDialogStyle(style)
    fun setPositiveButton(text: StringRef) = setFirstButton(text)
    fun setNegativeButton(text: StringRef) = setSecondButton(text)
    fun setDismissOnTouchOutside(dismiss: Boolean) = setCanceledOnTouchOutside(dismiss)

    private companion object {
        const val REQUEST_KEY = "REQUEST_KEY"
        const val STYLE = "STYLE"
        const val CANCEL_OUTSIDE = "CANCEL_OUTSIDE"
        const val INFO_ICON = "INFO_ICON"
        const val TITLE = "TITLE"
        const val MESSAGE = "MESSAGE"
        const val FIRST_BTN = "FIRST_BTN"
        const val SECOND_BTN = "SECOND_BTN"
        const val THIRD_BTN = "THIRD_BTN"
    }
}
