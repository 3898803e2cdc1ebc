/*
 * Receives ChannelService's login, logout, quit, pay and closed-login results.
 */
package com.zendalia.service;

public interface IZYGameBack {


    void  loginOutCallBack(String msg);

    void  quitCallBack(String msg);

    void  payCallBack(String msg);

    void closeLogin();

    void loginCallBack(String user, String token);

}
