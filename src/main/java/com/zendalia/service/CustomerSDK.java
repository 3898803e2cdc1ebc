/*
 * A singleton that opens a customer-service web page in ZYWebViewAct, passing the user's non-empty
 * details as query parameters.
 */
package com.zendalia.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zendalia.chal_zhuyue.webview.ZYWebViewAct;
import com.zendalia.service.entity.ZyCustomEntity;

public class CustomerSDK {
    /**
     * volatile lets getInstance's unlocked first check see a fully built instance, and the locked
     * second check stops two threads from creating two instances.
     */
    private static volatile CustomerSDK customerSDK = null;

    public static CustomerSDK getInstance() {
        if (customerSDK != null) {
            return customerSDK;
        }
        synchronized (CustomerSDK.class) {
            if (customerSDK == null) {
                customerSDK = new CustomerSDK();
            }
        }
        return customerSDK;
    }

    /**
     * Opens the customer-service page in ZYWebViewAct, carrying the entity's filled fields.
     */
    public void goCuntomServer(ZyCustomEntity entity, Activity activity) {
        Uri.Builder builder = Uri.parse("https://static.sdkvendor.example/sdkvendor/customer-service.html").buildUpon();
        String[][] fields = {{"uid", entity.getUid()}, {"userName", entity.getUserName()},
                {"userBalance", entity.getUserBalance()}, {"nickNameId", entity.getNickNameId()},
                {"nickName", entity.getNickName()}, {"nickNameNote", entity.getNickNameNote()},
                {"vipLevel", entity.getVipLevel()}};
        for (String[] field : fields) {
            // Null or empty values are skipped. For example, uid "42" with an empty userName adds
            // only uid=42 from those two.
            if (!TextUtils.isEmpty(field[1])) {
                builder.appendQueryParameter(field[0], field[1]);
            }
        }
        Intent intent = new Intent(activity, ZYWebViewAct.class);
        // The finished URL reaches the page as the webUrl extra.
        intent.putExtra("webUrl", builder.build().toString());
        activity.startActivity(intent);
    }
}
