/*
 * Body of login. Gson writes it as {"password":…,"userName":…} and leaves out any field that was
 * never set, because it skips nulls by default.
 */
package com.prilevex.marchand.payload;

public class LoginRequest {

    private String password;
    private String userName;

    public LoginRequest() {
    }

    public void setPassword(String password) {
        this.password = password;
    }


    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String
    toString() {
        return "RegisterObject{" +
                ", password='" + password + '\'' +
                ", userName='" + userName + '\'' +
                '}';
    }
}
