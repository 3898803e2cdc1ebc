/*
 * Outcome of an MIHttpKit request: response body, or error code and message.
 */
package com.zendalia.service.entity;

public interface MIHttpCallback {

    void successFul(String result);

    void failFul(int errorCode,String msg);

}
