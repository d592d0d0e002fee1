package ct.uicomponents.dialog.generic

import android.os.Bundle

/** The button of a [GenericDialog] that was tapped: the first (positive), second (negative) or third. */
enum class GenericDialogViewEvent {
    CLICKED_POSITIVE,
    CLICKED_NEGATIVE,
    CLICKED_NEUTRAL,
}

/** The button tapped, read from a [GenericDialog]'s result bundle; null for another bundle. */
val Bundle.action: GenericDialogViewEvent?
    get() = when (getString("RESULT")) {
        "FIRST_BTN" -> GenericDialogViewEvent.CLICKED_POSITIVE
        "SECOND_BTN" -> GenericDialogViewEvent.CLICKED_NEGATIVE
        "THIRD_BTN" -> GenericDialogViewEvent.CLICKED_NEUTRAL
        else -> null
    }
