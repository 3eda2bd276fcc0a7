/*
 * Holds one user's id, full name, e-mail, username, salt and timestamp; every field has a setter,
 * but only the id can be read back.
 */
package com.prilevex.marchand.database.entity;

/**
 * In-memory copy of one users row, filled by UserDao.findByUsername.
 */
public class UserRecord {

    /**
     * Zero until setId is called, as the default of a long field.
     */
    private long id;
    private String fullName;
    private String email;
    private String username;
    private String salt;
    private String timestamp;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
