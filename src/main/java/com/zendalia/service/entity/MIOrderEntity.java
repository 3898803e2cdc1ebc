/*
 * Holds the new_order answer; only data has a getter, so the order id is the one value read back.
 */
package com.zendalia.service.entity;

/**
 * The answer of new_order: code, err and the order id in data.
 */
public class MIOrderEntity {
    private int code;
    private String err;
    /**
     * data stays null when the answer lacks it, so check it before calling getOrderid.
     */
    private DataBean data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setErr(String err) {
        this.err = err;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String orderid;

        public String getOrderid() {
            return orderid;
        }

        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }
    }
}
