package com.github.reinaldoarrosi.maskededittext;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Stand-in for the MaskedEditText library, which no registry serves: only what this app uses. A
 * text field that lays the digits typed into the phone mask "### ### ###" while typing, and gives
 * its text with or without the mask.
 */
public class MaskedEditText extends AppCompatEditText {

    private static final String MASK = "### ### ###";

    public MaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                String masked = applyMask(text.toString());
                if (!masked.equals(text.toString())) {
                    text.replace(0, text.length(), masked);
                }
            }
        });
    }

    /**
     * The text as shown, or with the mask's characters taken out when removeMask is true.
     */
    public Editable getText(boolean removeMask) {
        Editable text = getText();
        return removeMask ? Editable.Factory.getInstance().newEditable(text.toString().replaceAll("[^0-9]", "")) : text;
    }

    private static String applyMask(String text) {
        String digits = text.replaceAll("[^0-9]", "");
        StringBuilder masked = new StringBuilder();
        int next = 0;
        for (int i = 0; i < MASK.length() && next < digits.length(); i++) {
            masked.append(MASK.charAt(i) == '#' ? digits.charAt(next++) : MASK.charAt(i));
        }
        return masked.toString();
    }
}
