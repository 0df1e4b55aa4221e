/*
 * A TransformationMethod that rewrites a TextView's URL spans in place so that taps go to a
 * callback. TextView calls getTransformation when its text is set. Each URLSpan is swapped for a
 * ClickableSpan over the same range with the same flags, and the same Spannable is returned.
 */
package app.ui.adapter

import android.graphics.Rect
import android.text.Spannable
import android.text.method.TransformationMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View

/**
 * Turns the links autoLink found into spans that report the tapped url to the listener instead of
 * opening it. The text's own spans are replaced, as the link movement method reads those.
 */
class TextTransformation(private val listener: Listener) : TransformationMethod {

    interface Listener {
        fun onTextClick(url: String)
    }

    override fun getTransformation(source: CharSequence?, view: View?): CharSequence? {
        // Text that is not Spannable, such as a plain String, comes back unchanged and has no
        // clickable links.
        if (source is Spannable) {
            // getSpans returns a new array, so removing spans while looping over it does not
            // disturb the loop.
            source.getSpans(0, source.length, URLSpan::class.java).forEach { span ->
                val start = source.getSpanStart(span)
                val end = source.getSpanEnd(span)
                val flags = source.getSpanFlags(span)
                source.removeSpan(span)
                source.setSpan(object : ClickableSpan() {
                    // span.url is captured from the removed URLSpan, so the listener gets the
                    // link's original target.
                    override fun onClick(widget: View) = listener.onTextClick(span.url)
                }, start, end, flags)
            }
        }
        return source
    }

    override fun onFocusChanged(view: View?, sourceText: CharSequence?, focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {}
}
