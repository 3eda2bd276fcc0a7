/*
 * A LinkMovementMethod that hands a tapped URLSpan's address to the subclass's onUrlClicked rather
 * than opening it. On finger lift it maps the touch point to a character offset in the layout;
 * every other touch event goes to LinkMovementMethod.
 */
package com.prilevex.marchand.text;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public abstract class UrlClickMethod extends LinkMovementMethod {

    public  abstract void onUrlClicked(String url);

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Touch coordinates are relative to the view, so removing padding and adding scroll
            // gives layout coordinates; x 120 with left padding 16 and scroll 0 becomes 104.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);

            // When several URL spans cover the offset, only the first one returned is reported.
            if (link.length != 0) {
                String url = link[0].getURL();

                onUrlClicked(url);
            }

            // The lift is consumed even when no link is hit, so LinkMovementMethod never handles
            // it.
            return true;
        }

        return super.onTouchEvent(widget, buffer, event);
    }
}
