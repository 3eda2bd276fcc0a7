/*
 * Gson fills the code and message that most replies share, and code reads 0 when its key is
 * absent.
 */
package com.prilevex.marchand.api.response;

public class BaseResponse {

    private int code;

    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

}
