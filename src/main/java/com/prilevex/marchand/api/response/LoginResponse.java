/*
 * Reply of login, which does not extend BaseResponse. Gson fills account, error and message from
 * keys of the same names. error is a boxed Boolean, so it is null, not false, when absent.
 */
package com.prilevex.marchand.api.response;

import com.prilevex.marchand.payload.Account;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginResponse {

    @SerializedName("account")
    @Expose
    private Account account;
    @SerializedName("error")
    @Expose
    private Boolean error;

    @SerializedName("message")
    @Expose
    private String message;

    public LoginResponse() {
    }

    public Account getAccount() {
        return account;
    }

    public Boolean getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

}
