/*
 * Holds player fields as plain strings that the customer-service and user-center calls fill and
 * read. Nothing here validates or parses them, so numbers such as the balance and VIP level stay
 * as the text they were given. The customer-service page the tests open carries only the fields
 * that were set, as query parameters.
 */
package com.zendalia.service.entity;
/**
 * The player's fields for the user center and customer service; unset fields stay null.
 */
public class ZyCustomEntity {
    private String uid;
    private String userName;
    /**
     * Text, not a number; any formatting is the caller's.
     */
    private String userBalance;
    private String nickNameId;
    private String nickName;
    private String nickNameNote;
    private String vipLevel;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserBalance() {
        return userBalance;
    }

    public void setUserBalance(String userBalance) {
        this.userBalance = userBalance;
    }

    public String getNickNameId() {
        return nickNameId;
    }

    public void setNickNameId(String nickNameId) {
        this.nickNameId = nickNameId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickNameNote() {
        return nickNameNote;
    }

    public void setNickNameNote(String nickNameNote) {
        this.nickNameNote = nickNameNote;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }
}
