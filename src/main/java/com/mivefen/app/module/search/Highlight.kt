/*
 * Builds a SpannableString of the content in which each occurrence of the keyword gets its own
 * ForegroundColorSpan in the given color.
 */
package com.mivefen.app.module.search

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import java.util.regex.Pattern

fun highlightKeyword(color: Int, content: String, keyword: String) = SpannableString(content).apply {
    // the keyword is matched literally, not as a regular expression
    Pattern.compile(Pattern.quote(keyword)).matcher(this).let {
        // find() resumes after the previous match, so overlapping occurrences are not colored
        // separately.
        while(it.find()){
            setSpan(ForegroundColorSpan(color), it.start(), it.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
