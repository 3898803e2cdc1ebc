/*
 * One-method callback through which a finished sign-in reaches the game.
 */
package com.zendalia.chal_zhuyue.linstener;

/**
 * Gets the signed-in user: its sid, the sign-in data as JSON text and the game code.
 */
public interface ZYLoginCallback {

    void loginListener(String userId, String tokenjson, String gameCode);
}
