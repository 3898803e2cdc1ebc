/*
 * Wraps the three sign-in values that ZYSaveInfoUtils copies out of an answer's data object;
 * ZYGameCenter keeps the wrapper as the current user.
 */
package com.zendalia.chal_zhuyue.login.entity;

/**
 * The signed-in user, from the data of a sign-in answer.
 */
public class ZyUserEntity {
    private DataBean userInfo;

    public ZyUserEntity(DataBean userInfo) {
        this.userInfo = userInfo;
    }

    public DataBean getUserInfo() {
        return userInfo;
    }

    /**
     * Field names match the keys sid, id_token and refresh_token of that data object; a key
     * missing from the answer leaves its field null.
     */
    public static class DataBean {
        private String sid;
        private String id_token;
        private String refresh_token;

        public String getSid() {
            return sid;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public String getId_token() {
            return id_token;
        }

        public void setId_token(String id_token) {
            this.id_token = id_token;
        }

        public String getRefresh_token() {
            return refresh_token;
        }

        public void setRefresh_token(String refresh_token) {
            this.refresh_token = refresh_token;
        }
    }
}
