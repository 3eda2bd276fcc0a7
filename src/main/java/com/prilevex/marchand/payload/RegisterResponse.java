/*
 * Reply of register. code is a boxed Integer, null when absent. message is an object whose "text"
 * Gson reads into Message. description lacks @SerializedName, but the plain Gson still fills it
 * from a "description" key.
 */
package com.prilevex.marchand.payload;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegisterResponse {
    @SerializedName("code")
    @Expose
    private Integer code;

    @SerializedName("message")
    @Expose
    private Message message;

    private String description;

    public RegisterResponse() {
    }

    public Integer getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public Message getMessage() {
        return message;
    }
}
