/*
 * Applies a given Typeface object to text for both drawing and measuring, in place of the family
 * lookup TypefaceSpan does by name. When the text's current style has bold or italic that the new
 * typeface lacks, it imitates them with fake bold and a skew.
 */
package com.prilevex.marchand.text;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class FontSpan extends TypefaceSpan {

    private final Typeface typeface;

    public FontSpan(String family, Typeface typeface) {
        super(family);

        this.typeface = typeface;
    }

    private static void applyTypeface(Paint paint, Typeface tf) {
        Typeface old = paint.getTypeface();
        // A paint with no typeface counts as style 0, so nothing is faked.
        int oldStyle = old == null ? 0 : old.getStyle();
        // Keeps the style bits in the old typeface that tf lacks; for example old BOLD_ITALIC (3)
        // and tf BOLD (1) give 3 & ~1 = 2, so only italic is faked.
        int fakeStyle = oldStyle & ~tf.getStyle();

        if ((fakeStyle & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fakeStyle & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);
    }

    /**
     * Draw and measure apply the same change, so the width measured for the text matches how it is
     * drawn.
     */
    @Override
    public void updateDrawState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }
}
