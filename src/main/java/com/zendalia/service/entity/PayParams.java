/*
 * Plain bean for one order: buyer and game, zone and role, amount and currency, product and order
 * id, each a String with a getter and setter and no checks. Because every field is a String, the
 * whole object can go into an Intent extra through Java serialization; a field of a type that
 * isn't Serializable would break that.
 */
package com.zendalia.service.entity;

import java.io.Serializable;

/**
 * An order as the game gives it; Serializable so that ZYGameCenter.pay can hand it to ZYPayAct.
 */
public class PayParams implements Serializable {
    /**
     * Fields never set are null; no getter substitutes a default.
     */
    private String userId;
    private String game;
    private String channel;
    private String zoneId;
    /**
     * money is text kept exactly as given, e.g. "6.00" stays "6.00"; nothing here parses or rounds
     * it.
     */
    private String money;
    private String currency;
    private String notifyUri;
    private String roleId;
    private String roleName;
    private String ext;
    private String productName;
    private String productId;
    private String orderId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGame() {
        return game;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getNotifyUri() {
        return notifyUri;
    }

    public void setNotifyUri(String notifyUri) {
        this.notifyUri = notifyUri;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
