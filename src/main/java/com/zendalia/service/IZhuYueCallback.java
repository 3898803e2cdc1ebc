/*
 * Init, login, logout, quit and pay callbacks; ChannelService's report hooks accept one but never
 * call it.
 */
package com.zendalia.service;

public interface IZhuYueCallback {

    void initCallback(String msg);//初始化回调

    void closeLogin();

    void loginCallBack(String user, String token);

    void loginOutCallBack(String msg);

    void quitCallBack(String msg);

    void payCallBack(String msg);
}
