/*
 * Holds the values that AccountDao.findByAccountId reads from one accounts row; id, accountId,
 * balance and offLineBalance are kept as fields, and only balance and offLineBalance can be read
 * back.
 */
package com.prilevex.marchand.database.entity;

public class AccountEntity {

    /**
     * Holds the _id row key, which is separate from accountId, the accountID column.
     */
    private long id;
    private int accountId;
    private float balance;
    private float offLineBalance;

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setDevise(String devise) {
    }

    public float getOffLineBalance() {
        return offLineBalance;
    }

    public void setOffLineBalance(float offLineBalance) {
        this.offLineBalance = offLineBalance;
    }

    public void setPhoneNumber(String phoneNumber) {
    }

    public void setTotalCredit(float totalCredit) {
    }

    public void setTimestamp(String timestamp) {
    }

    public void setTotalDebit(float totalDebit) {
    }
}
