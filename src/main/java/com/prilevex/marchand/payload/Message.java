package com.prilevex.marchand.payload;

/**
 * Type of the "message" value that Gson reads into RegisterResponse: the text to show the user.
 */
public class Message {

    private String text;

    public String getText() {
        return text;
    }

}
