package com.prilevex.marchand.payload;

/**
 * Type of the "account" value that Gson reads into LoginResponse.
 */
public class Account {

    public int getNumber() {
        throw null;
    }

}
