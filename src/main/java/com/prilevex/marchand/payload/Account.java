/*
 * Gson fills every field under its own name, so the merchant id arrives under the key "marchandID"
 * although the getter is getMarchandId. Missing numbers read 0 and missing text reads null. Only
 * getters exist, so the values come from deserialization alone.
 */
package com.prilevex.marchand.payload;

/**
 * Type of the "account" value that Gson reads into LoginResponse: the merchant's account and the
 * user who signed in, as AccountDao.process stores them in the accounts and users tables.
 */
public class Account {

    private int number;
    /**
     * float keeps about seven significant digits, so a balance of 12345678.9 comes back as
     * 12345679.0. The same holds for the other amounts.
     */
    private float balance;
    private float offLineBalance;
    private float onLineBalance;
    private String devise;
    private String phoneNumber;
    private float totalCredit;
    private float totalDebit;
    private String email;
    private String fullName;
    private String salt;
    private String portable;
    /**
     * This field name is the JSON key "marchandID", and renaming it would break that mapping.
     */
    private String marchandID;
    private String birthday;
    private String username;
    private String imagePath;

    public int getNumber() {
        return number;
    }

    public float getBalance() {
        return balance;
    }

    public float getOffLineBalance() {
        return offLineBalance;
    }

    public float getOnLineBalance() {
        return onLineBalance;
    }

    public String getDevise() {
        return devise;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public float getTotalCredit() {
        return totalCredit;
    }

    public float getTotalDebit() {
        return totalDebit;
    }

    public String getEmail() {
        return email;
    }

    public String getFullName() {
        return fullName;
    }

    public String getSalt() {
        return salt;
    }

    public String getPortable() {
        return portable;
    }

    public String getMarchandId() {
        return marchandID;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getUsername() {
        return username;
    }

    public String getImagePath() {
        return imagePath;
    }

}
