/*
 * One-method callback handed a single address string, possibly empty.
 */
package com.zendalia.chal_zhuyue.linstener;

/**
 * Gets the address that ipme saw, or "" when the request failed.
 */
public interface ZYLocalIPCallback {

    void getIpSuccess(String ip);
}
