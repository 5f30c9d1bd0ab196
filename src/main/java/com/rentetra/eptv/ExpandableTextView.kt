/*
 * A text view that animates its maxLines property between a collapsed limit and its full line
 * count, with timing and limit read from XML attributes.
 */
package com.rentetra.eptv

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class ExpandableTextView constructor(
        context: Context, attrs: AttributeSet
) : AppCompatTextView(context, attrs) {

    private var duration = 200
    private var collapsedMaxLines = 5
    /**
     * When true, the animation lasts 10 ms per hidden line, e.g. 25 lines with a limit of 5 give
     * 200 ms.
     */
    private var autoDuration = false

    init {
        // Each attribute falls back to its field's initial value when unset.
        context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView, 0, 0).also {
            duration = it.getInteger(R.styleable.ExpandableTextView_duration, duration)
            autoDuration = it.getBoolean(R.styleable.ExpandableTextView_autoDuration, autoDuration)
            collapsedMaxLines = it.getInteger(R.styleable.ExpandableTextView_collapsedMaxLines, collapsedMaxLines)
        }.recycle()
    }

    /**
     * Only an exact match with collapsedMaxLines counts as collapsed, so any other maxLines
     * collapses.
     */
    fun toggle() {
        // Expands to the full line count when collapsed, otherwise collapses again
        ObjectAnimator.ofInt(
            this,
            "maxLines",
                if (maxLines == collapsedMaxLines) lineCount else collapsedMaxLines
        ).setDuration(
                if (autoDuration) ((lineCount - collapsedMaxLines) * 10).coerceAtLeast(0).toLong() else duration.toLong()
        ).start()
    }

}
