/*
 * Holds a contract's client code, number, location, category, type and balance in private fields
 * with plain getters and setters. NetworkStateChecker passes a Contract to offlinePayment and uses
 * its number to mark the matching local row synced.
 */
package com.prilevex.marchand.model;

public class Contract {

    private long id;
    private String clientCode;
    private String number;
    private String location;
    private String category;
    private String type;
    /**
     * Kept as a double, so balances carry binary floating-point rounding.
     */
    private double balance;

    public double getBalance() {
        return balance;
    }

    public void noopString(String info) {
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void noopInt(int infoCode) {
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }

    public void setClientCode(String clientCode) {
        this.clientCode = clientCode;
    }

    public String getClientCode() {
        return clientCode;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
