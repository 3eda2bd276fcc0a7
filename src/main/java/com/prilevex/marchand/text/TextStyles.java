/*
 * Static helpers that set a bundled Roboto font and a fixed text size on a TextView, and build a
 * title prefixed by an icon string with a font span over it. Each call loads its font through
 * ResourcesCompat.getFont with the given Context.
 */
package com.prilevex.marchand.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.prilevex.marchand.R;

public class TextStyles {

    private static ForegroundColorSpan headlineColor = new ForegroundColorSpan(Color.rgb(13, 71, 120));

    /**
     * The text is the fa_newspaper_o string, a space, then the title.
     */
    public static SpannableStringBuilder buildIconTitle(Context context, String title) {

        Typeface headlineTypeface = ResourcesCompat.getFont(context, R.font.roboto_black);

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(context.getString(R.string.fa_newspaper_o) + " " + title);
        FontSpan headlineFont = new FontSpan("", headlineTypeface);

        // The span runs from index 1 to title.length() + 2, which is the end of the text when the
        // icon string is one character long; for the title "Bills" (5 chars) the text has 7 chars
        // and the span covers 1..7, the space plus the title. SPAN_EXCLUSIVE_INCLUSIVE makes text
        // appended at the end take the same font.
        stringBuilder.setSpan(headlineFont, 1, title.length() + 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        return stringBuilder;
    }

    public static void applySubtitle(Context context, TextView view) {
        Typeface tf = ResourcesCompat.getFont(context, R.font.roboto_medium);

        view.setTypeface(tf);
        // TextView.setTextSize(float) uses sp units, so these sizes follow the user's font scale
        // setting.
        view.setTextSize(18);

    }

    public static void applyTitle(Context context, TextView view) {
        Typeface tf = ResourcesCompat.getFont(context, R.font.roboto_medium);

        view.setTypeface(tf);
        view.setTextSize(20);

    }

    public static void applyHeadline(Context context, TextView view) {
        Typeface tf = ResourcesCompat.getFont(context, R.font.roboto_black);

        view.setTypeface(tf);
        view.setTextSize(23);

    }
}
