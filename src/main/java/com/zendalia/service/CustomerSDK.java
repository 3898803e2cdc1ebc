package com.zendalia.service;

import android.app.Activity;

import com.zendalia.service.entity.ZyCustomEntity;

/**
 * Holds one shared instance; getInstance creates it on the first call and returns that instance
 * afterwards.
 */
public class CustomerSDK {
    private static CustomerSDK customerSDK = null;

    public static CustomerSDK getInstance() {
        if (customerSDK != null) {
            return customerSDK;
        }
        synchronized (CustomerSDK.class) {
            customerSDK = new CustomerSDK();
        }
        return customerSDK;
    }

    public void goCuntomServer(ZyCustomEntity entity, Activity activity) {
       
    }
}
