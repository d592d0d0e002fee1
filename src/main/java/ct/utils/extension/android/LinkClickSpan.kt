package ct.utils.extension.android

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * A link in a text: a tap runs the link's action (its second part); the first part is the linked text
 * and the third its optional colour resource and text style, which the caller sets as spans of their own.
 */
class LinkClickSpan(private val link: Triple<String, () -> Unit, Pair<Int?, Int?>?>) : ClickableSpan() {
    override fun onClick(widget: View) = link.second()

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = true
    }
}
