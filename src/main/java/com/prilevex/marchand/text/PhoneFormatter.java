package com.prilevex.marchand.text;

public class PhoneFormatter {

    /**
     * The phone number typed in a masked field, digits only: "699 123 456" gives "699123456".
     */
    public static String format(String masked) {
        return masked.replaceAll("[^0-9]", "");
    }
}
