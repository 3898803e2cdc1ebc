/*
 * Hands the base context to the Zhuyue SDK singleton as soon as the application receives it,
 * calling the SDK by reflection instead of a direct reference. Any lookup or call failure is
 * printed and startup goes on.
 */
package com.zendalia.app;

import android.app.Application;
import android.content.Context;

import com.zendalia.chal_zhuyue.utils.ZYLogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ZYApplication extends Application {
    @Override
    public void attachBaseContext(Context base) {
        // The superclass call comes first so the base context is attached before anything, the SDK
        // included, uses it.
        super.attachBaseContext(base);

        ZYLogUtils.i("Application attachBaseContext");
        reflexZhuyueSDK(base);
    }

    private void reflexZhuyueSDK(Context base) {
        Class<?> cls = null;
        try {
            cls = Class.forName("com.zendalia.sdk.ZhuyueSDK");
            Method getInstanceMd = cls.getMethod("getInstance");
            // getInstance is static, so null is passed as the invocation target.
            Object obj = getInstanceMd.invoke(null);
            Method onAppAttachBaseContextMd = cls.getMethod("onAppAttachBaseContext", Context.class);
            onAppAttachBaseContextMd.invoke(obj, base);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
