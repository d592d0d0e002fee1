package ct.uicomponents

import com.syleno.fleet.R

/**
 * The attribute arrays that the ct views read by index (the library's R.styleable, which R8 moved here).
 */
object NavDrawerStyleables {
    /** 0 count, 1 icon, 2 title colour, 3 show count, 4 show count only when not blank, 5 title. */
    @JvmField
    val NavDrawerNormalRow: IntArray = R.styleable.NavDrawerNormalRow

    /** 0 title colour, 1 not read, 2 icon, 3 title. */
    @JvmField
    val NavDrawerExpandableRow: IntArray = R.styleable.NavDrawerExpandableRow

    /** 0 pulse colour, 1 icon, 2 icon size. */
    @JvmField
    val pulsatingFab: IntArray = R.styleable.PulsatingFab

    /** The contact-us rows: 0 show divider, 1 icon, 2 title. */
    @JvmField
    val navDrawerRow: IntArray = R.styleable.ContactUsItemView

    /** 0 message. */
    @JvmField
    val errorMessageView: IntArray = R.styleable.ErrorMessageView

    /** 0 scale mode (an ImageScaleMode name). */
    @JvmField
    val CTImageView: IntArray = R.styleable.CTImageView
}
