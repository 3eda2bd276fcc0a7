/*
 * Body of register. Gson writes name, email, phoneNumber, password and userName under those field
 * names and skips fields left null. Setters fill it, and only password and userName can be read
 * back.
 */
package com.prilevex.marchand.payload;

public class RegisterRequest {

    private String name;
    private String email;
    private String phoneNumber;
    private String password;
    private String userName;

    public RegisterRequest() {
    }

    public String getPassword() {
        return password;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserName() {
        return userName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Builds the text by concatenation, so a field that was never set prints as 'null' inside the
     * quotes.
     */
    @Override
    public String
    toString() {
        return "RegisterObject{" +
                "name='" + name + '\'' +
                ", email='" + email + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", password='" + password + '\'' +
                ", userName='" + userName + '\'' +
                '}';
    }
}
