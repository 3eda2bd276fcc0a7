package com.prilevex.marchand.payload;

/**
 * Type of the "message" value that Gson reads into RegisterResponse.
 */
public class Message2 {

    public String getText() {
        throw null;
    }

}
