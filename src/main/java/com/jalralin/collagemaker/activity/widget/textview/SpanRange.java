/*
 * Holds one span object together with the text it belongs to and a start/end range, and can detach
 * that span from the text or attach it again. The setters only store the range; a new range takes
 * effect on the next applySpan.
 */
package com.jalralin.collagemaker.activity.widget.textview;

import android.text.Spannable;
import android.text.Spanned;

public class SpanRange {
    private Object span = null;
    private Spannable spannable = null;
    private int start = 0;
    private int end = 0;

    public SpanRange() {
    }

    public int getEnd() {
        return this.end;
    }

    public int getStart() {
        return this.start;
    }

    /**
     * Does nothing when the text given to the constructor was not Spannable, or when the
     * no-argument constructor was used.
     */
    public void removeSpan() {
        if (this.spannable != null) {
            this.spannable.removeSpan(this.span);
        }
    }

    public void applySpan() {
        if (this.spannable != null) {
            this.spannable.removeSpan(this.span);
            // Removing first detaches the span from any earlier position. Min/max lets start
            // exceed end, so start 8 and end 3 covers 3 to 8. The inclusive flags make text typed
            // at either edge join the span.
            this.spannable.setSpan(this.span, Math.min(this.start, this.end), Math.max(this.start, this.end), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public SpanRange(CharSequence text, Object span, int start, int end) {
        // Text that is not Spannable leaves spannable null, which turns removeSpan and applySpan
        // into no-ops.
        if (text instanceof Spannable) {
            this.spannable = (Spannable) text;
        }
        this.span = span;
        this.start = start;
        this.end = end;
    }
}
