/*
 * Callback contract through which LunarSDKActivity passes SDK init, login, logout, payment, quit
 * and closed-login events, result strings unchanged.
 */
package com.Prinonix.Taoyuanji;

public interface LunarSDKListener {

    public void OnInitFinished();
    public void OnInitCallBack(String resultInfo);
    public void OnLoginSuccess(String nuid,String sessionid);
    public void OnLoginFailed();
    public void OnCloseLogin();
    public void OnLoginOutCallBack(String resultInfo);
    public void OnPayCallBack(String resultInfo);
    public void OnQuitCallBack(String resultInfo);
}
