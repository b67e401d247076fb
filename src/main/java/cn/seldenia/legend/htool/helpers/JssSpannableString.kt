package cn.seldenia.legend.htool.helpers

import android.text.SpannableStringBuilder

/**
 * Styled text of its own type, so KBaseViewHolder.setText can take it apart from SpannableString.
 */
class JssSpannableString(source: CharSequence) : SpannableStringBuilder(source)
