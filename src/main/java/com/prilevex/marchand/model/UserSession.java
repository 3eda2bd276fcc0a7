/*
 * Process-wide holder of the signed-in user's details. getInstance creates it lazily and
 * clearInstance drops it. After a clear, the next getInstance returns a fresh object whose fields
 * are null, false or 0.
 */
package com.prilevex.marchand.model;

import java.util.Date;

public class UserSession {

    /**
     * The single shared instance, and the only way to obtain it is getInstance.
     */
    private static UserSession instance;
    private String fullName;
    private String userName;
    private String imagePath;
    private String marchandId;
    private String portable;
    private String birthday;
    /**
     * false until setConnected(true) is called.
     */
    private boolean connected;
    private float balance;
    private String salt;
    /**
     * Like balance, the limit is a float, about seven significant digits.
     */
    private float limit;
    private Date lastConnection;

    /**
     * A private constructor, so code outside this class cannot make a second session.
     */
    private UserSession() {

    }

    /**
     * Only the static reference is cleared. Code still holding the old object keeps reading its
     * old values.
     */
    public static void clearInstance() {
        instance = null;
    }

    public static UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public float getLimit() {
        return limit;
    }

    public void setLimit(float limit) {
        this.limit = limit;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setMarchandId(String marchandId) {
        this.marchandId = marchandId;
    }

    public String getMarchandId() {
        return marchandId;
    }

    public void setPortable(String portable) {
        this.portable = portable;
    }

    public String getUserName() {
        return userName;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Prints the fields between braces, with null fields shown as "null".
     */
    @Override
    public String toString() {
        return "UserSession{" +
                "fullName='" + fullName + '\'' +
                ", userName='" + userName + '\'' +
                ", imagePath='" + imagePath + '\'' +
                ", marchandID='" + marchandId + '\'' +
                ", portable='" + portable + '\'' +
                ", birthday='" + birthday + '\'' +
                ", connected=" + connected +
                ", balance=" + balance +
                ", salt='" + salt + '\'' +
                ", lastConnection=" + lastConnection +
                '}';
    }
}
