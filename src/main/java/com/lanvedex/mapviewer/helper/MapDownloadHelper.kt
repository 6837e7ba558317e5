/*
 * Builds a title and a body from the localized new-application-data text after replacing "{0}"
 * with the formatted base map size. The text is split at the first blank lines; a missing first or
 * second paragraph becomes an empty string, and later paragraphs are ignored. In the body, the
 * text inside the first pair of parentheses is made bold.
 */
package com.lanvedex.mapviewer.helper

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.GTUtils

fun getBasemapInfoPair() = with(
    GTMapViewer.getLocalizedText("init_sequence_new_application_data").replace(
        "{0}",
        GTUtils.formatSize(GTMapViewer.getInstance().baseMapSize)
    )
) {
    with(split("\n\n")) {
        Pair(
            //title
            SpannableString(
                //paragraphs
                if (lastIndex >= 0)
                    this[0]
                else
                    ""
            ),
            //second paragraph, the text in parentheses is bold
            SpannableString(
                //paragraphs
                if (lastIndex >= 1)
                    this[1]
                else
                    ""
            ).apply {
                // Uses the first "(" and the first ")". In "Size (120 MB) needed", "(" is at 5, so
                // start is 6, and end is 12, which bolds "120 MB". If "(" is absent, start is 0
                // and no span is set.
                val start = indexOf("(") + 1
                val end = indexOf(")")
                if (start > 0 && end >= start)
                    setSpan(
                            StyleSpan(Typeface.BOLD),
                            start,
                            end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
            }
        )
    }
}
