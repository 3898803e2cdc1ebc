/*
 * Carries an activation report's fields; it has setters only and is read as a whole when Gson
 * turns it into JSON.
 */
package com.zendalia.service.entity;
/**
 * The activation report; Gson sends its fields as JSON.
 */
public class ActivateParams {
    /**
     * gameType is an int, so an unset value goes out as 0; unset String fields stay null, and Gson
     * leaves null fields out by default.
     */
    private int gameType;
    /**
     * Gson uses field names as JSON keys by default, so renaming a field changes what the server
     * receives.
     */
    private String gameCode;
    /**
     * The sign covers createDate, so set both from the same date text.
     */
    private String sign;
    private String createDate;
    private String channel;
    private String clientVer;
    private String media;
    private String osVer;
    private String terminInfo;
    private String mac;
    private String imei;
    private String ip;
    private String extend;

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setClientVer(String clientVer) {
        this.clientVer = clientVer;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public void setTerminInfo(String terminInfo) {
        this.terminInfo = terminInfo;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }
}
