/*
 * Holds rs, code and err of that answer; code is an Integer, so it stays null when never set.
 */
package com.zendalia.chal_zhuyue.login.entity;

/**
 * The answer of smscode.
 */
public class ZySmsCodeEntity {
    private String rs;
    private Integer code;
    private String err;

    public void setRs(String rs) {
        this.rs = rs;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setErr(String err) {
        this.err = err;
    }
}
