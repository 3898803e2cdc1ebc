/*
 * Connects the IChannelService calls to the MiCommplatform SDK and reports results to an
 * IZYGameBack, either as JSON strings or as a uid and session pair. Payment takes two steps.
 * createOrder posts the order to a server, and only when the reply carries an order id does
 * xiaomiPay open the SDK payment, keeping that id in mZyOrderId for the result JSON. Sharing and
 * permission handling load plugin classes by name through reflection, and share stores its
 * callback so onActivityResult can report success later. The lifecycle and report hooks are empty.
 */
package com.zendalia.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.zendalia.listener.ShareCallback;
import com.zendalia.service.entity.CreateRoleParams;
import com.zendalia.service.entity.LevelUpParams;
import com.zendalia.service.entity.LoginParams;
import com.zendalia.service.entity.MIHttpCallback;
import com.zendalia.service.entity.MIHttpKit;
import com.zendalia.service.entity.MIOrderEntity;
import com.zendalia.service.entity.MISPUtils;
import com.zendalia.service.entity.PayParams;
import com.zendalia.service.entity.ShareParams;
import com.zendalia.service.entity.ZyCustomEntity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelService implements IChannelService {
    private Activity mActivity;
    /**
     * Set by share and read by onActivityResult. It stays null until share is first called, so a
     * 10009 result before then reports nothing.
     */
    private ShareCallback mShareCallback;
    private IZYGameBack mIZhuYueCallback;
    /**
     * Holds the order id from the latest order reply. createOrder's success handler writes it just
     * before calling xiaomiPay, and the payment result callback reads it, so a later order reply
     * replaces it.
     */
    private String mZyOrderId;

    /**
     * Calls onUserAgreed as soon as the service is built, and login calls it again before each
     * login.
     */
    public ChannelService(Activity mActivity, IZYGameBack iZhuYueCallback) {
        this.mActivity = mActivity;
        this.mIZhuYueCallback = iZhuYueCallback;
        MiCommplatform.getInstance().onUserAgreed(mActivity);
    }

    @Override
    public void login(Context ctx) {
        MiCommplatform.getInstance().onUserAgreed(mActivity);
        MiCommplatform miCommplatform = MiCommplatform.getInstance();
        // The ctx argument is ignored and the stored activity is used instead. With no SDK
        // instance or no activity, login does nothing and no callback is made.
        if (miCommplatform != null && mActivity != null) {
            miCommplatform.miLogin(mActivity, (code, miAccountInfo) -> {
                // Only result 0 reaches loginCallBack; a failed or cancelled login closes the
                // login instead.
                if (code == 0) {
                    String uid = miAccountInfo.getUid();//用户ID
                    String sessionid = miAccountInfo.getSessionId();//用户ticket
                    mIZhuYueCallback.loginCallBack(uid, sessionid);
                } else {
                    mIZhuYueCallback.closeLogin();
                }
            });
        }
    }

    @Override
    public boolean logout(Context ctx) {
        // Makes no SDK call: it only tells the game callback that logout succeeded, with code 1
        // and msg success, and returns true.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", 1);
            jsonObject.put("msg", "success");
            mIZhuYueCallback.loginOutCallBack(jsonObject.toString());
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void quit(Context ctx) {
        MiCommplatform.getInstance().miAppExit(mActivity, new OnExitListner() {
            @Override
            public void onExit(int code) {
                // Only exit code 10001 reports the quit and then ends the process with
                // System.exit(0). For any other code the game keeps running and no callback is
                // made.
                if (code == 10001) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("code", 1);
                        jsonObject.put("msg", "success");
                        mIZhuYueCallback.quitCallBack(jsonObject.toString());
                        System.exit(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void pay(PayParams payParams) {
        // A non-numeric money value, like a JSON failure, is only printed and sends no order.
        try {
            createOrder(payParams);
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * This hook and the other report, real-name, closeLogin and lifecycle hooks below are empty,
     * so their arguments, including any IZhuYueCallback, are never used.
     */
    @Override
    public void createRoleReport(CreateRoleParams roleParams, IZhuYueCallback iZhuYueCallback) {

    }

    @Override
    public void levelUpReport(LevelUpParams levelUpReportParams, IZhuYueCallback iZhuYueCallback) {

    }

    @Override
    public void userCenter(ZyCustomEntity customEntity) {
        // The returned account info is not kept, and customEntity is not read.
        MiCommplatform.getInstance().getMiAccountInfo();
    }

    @Override
    public void realNameRegister() {

    }

    @Override
    public void exitReport(LoginParams loginParams, IZhuYueCallback iZhuYueCallback) {

    }

    @Override
    public void closeLogin(Context context) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reports success for 10009 whatever resultCode is (a share app sets none), once share has
        // set mShareCallback.
        if (requestCode == 10009 && mShareCallback != null) {
            mShareCallback.shareBack(1, "分享成功");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // handlePermissionResult is static and is invoked with a null target; any reflection
        // failure is printed.
        try {
            // 通过反射获取并调用 handlePermissionResult 方法
            Class<?> permissionClass = Class.forName("com.zendalia.utils.CustomPermissionUtil");
            Method handleMethod = permissionClass.getDeclaredMethod("handlePermissionResult", int.class, String[].class, int[].class);
            handleMethod.invoke(null, requestCode, permissions, grantResults);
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

    @Override
    public void onStart(Context ctx) {

    }

    @Override
    public void onReStart(Context ctx) {

    }

    @Override
    public void onResume(Context ctx) {

    }

    @Override
    public void onPause(Context ctx) {

    }

    @Override
    public void onStop(Context ctx) {

    }

    @Override
    public void onDestory(Context ctx) {

    }

    @Override
    public int getExitFlag() {
        return 0;
    }

    @Override
    public void refreshToken(Context ctx) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void loginReport(LoginParams loginParams, IZhuYueCallback iZhuYueCallback) {

    }

    @Override
    public void share(int shareType, ShareParams shareParams, ShareCallback shareCallback) {
        Log.i("zy_sdk", "share");
        // Stored before the reflective call so that a later onActivityResult with request code
        // 10009 can report success to this same callback.
        mShareCallback = shareCallback;
        // ZYShare is looked up by name at runtime; any lookup or invoke failure logs "share error"
        // and calls shareCallback with 99.
        try {
            // 动态加载 ZYShare 类
            Class<?> zendaliaClass = Class.forName("com.zendalia.plugin.ZYShare");

            // 反射调用 getInstance() 方法
            Method getInstance = zendaliaClass.getMethod("getInstance");
            Object sdkInstance = getInstance.invoke(null); // 静态方法，第一个参数为 null

            // 调用 share() 方法
            Method shareMethod = zendaliaClass.getMethod("share", int.class, ShareParams.class, ShareCallback.class);
            // An exception thrown inside ZYShare.share arrives wrapped as
            // InvocationTargetException, so it also produces code 99.
            shareMethod.invoke(sdkInstance, shareType, shareParams, shareCallback);

        } catch (ClassNotFoundException e) {
            Log.i("zy_sdk", "share error");
            shareCallback.shareBack(99, "分享异常");
        } catch (NoSuchMethodException e) {
            Log.i("zy_sdk", "share error");
            shareCallback.shareBack(99, "分享异常");
        } catch (IllegalAccessException e) {
            Log.i("zy_sdk", "share error");
            shareCallback.shareBack(99, "分享异常");
        } catch (InvocationTargetException e) {
            Log.i("zy_sdk", "share error");
            shareCallback.shareBack(99, "分享异常");
        }
    }

    @Override
    public boolean isDyCloud() {
        return false;
    }

    /**
     * Builds the form body for the order server from two entries: paytoken, read from MISPUtils
     * storage with an empty string if none was saved, and params, a JSON string of the order
     * fields.
     */
    private void createOrder(PayParams mPayData) throws JSONException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("paytoken", MISPUtils.getString(mActivity, MISPUtils.PAYTOKEN, ""));
        JSONObject jsonParams = new JSONObject();
        jsonParams.put("userId", mPayData.getUserId());
        jsonParams.put("game", mPayData.getGame());
        jsonParams.put("channel", mPayData.getChannel());
        jsonParams.put("zoneId", mPayData.getZoneId());
        // For a money value such as "6.5", Integer.parseInt throws NumberFormatException before
        // any request is sent, and pay catches it.
        jsonParams.put("money", Integer.parseInt(mPayData.getMoney()));
        jsonParams.put("currency", mPayData.getCurrency());
        jsonParams.put("notifyUri", mPayData.getNotifyUri());
        jsonParams.put("orderid", mPayData.getOrderId());
        jsonParams.put("roleid", mPayData.getRoleId());
        jsonParams.put("roleName", mPayData.getRoleName());
        jsonParams.put("ext", mPayData.getExt());
        jsonParams.put("productname", mPayData.getProductName());
        jsonParams.put("productid", mPayData.getProductId());
        params.put("params", jsonParams.toString());

        // The reply is handled in the callback. xiaomiPay runs only from the success handler, so a
        // failed post never reaches payment.
        MIHttpKit.jsonPost(mActivity, "https://pay.sdk-host.example/pay/new_order", params, new MIHttpCallback() {
            @Override
            public void successFul(String result) {
                try {
                    MIOrderEntity entity = new MIOrderEntity();
                    JSONObject jsonObject = new JSONObject(result);
                    // The reply's code and err are stored but never checked; only the order id
                    // decides whether payment goes ahead.
                    entity.setCode(jsonObject.getInt("code"));
                    entity.setErr(jsonObject.getString("err"));

                    // data is read as a string holding nested JSON and then parsed again. A
                    // missing key or non-JSON text throws JSONException, which is printed and
                    // stops the payment.
                    JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                    MIOrderEntity.DataBean dataBean = new MIOrderEntity.DataBean();
                    dataBean.setOrderid(dataObject.getString("Orderid"));

                    entity.setData(dataBean);
                    // An empty or missing Orderid ends the flow silently, with no payment and no
                    // callback to the game.
                    if (!TextUtils.isEmpty(entity.getData().getOrderid())) {
                        String orderId = entity.getData().getOrderid();
                        Log.i("zy_sdk", "orderid-----------:" + orderId);
                        // Saved before xiaomiPay so the SDK result callback can put it in
                        // zyOrderId.
                        mZyOrderId = orderId;
                        xiaomiPay(mPayData);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failFul(int code, String result) {
                // Failures are only logged, and the game receives no payCallBack.
                Log.d("zy_sdk", "create order error：" + code + "   " + result);
            }
        });
    }


    /**
     * Opens the SDK payment with the server's order id as the CP order id and the user id as the
     * user info.
     */
    private void xiaomiPay(PayParams mPayData) {
        MiBuyInfo buyInfo = new MiBuyInfo();
        buyInfo.setCpOrderId(mZyOrderId);
        buyInfo.setCpUserInfo(mPayData.getUserId());
        // Integer division by 100 drops the remainder: money "650" gives an amount of 6, and "99"
        // gives 0.
        buyInfo.setAmount(Integer.parseInt(mPayData.getMoney()) / 100);
        MiCommplatform.getInstance().miUniPay(mActivity, buyInfo, (code) -> {
            // Maps the SDK result to a status: 0 gives status 1, -18003 gives 0 and -18004 gives
            // -1, each sent with both order ids. Any other code sends no payCallBack.
            switch (code) {
                case 0:
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("status", 1);
                        jsonObject.put("zyOrderId", mZyOrderId);
                        jsonObject.put("cpOrderId", mPayData.getOrderId());
                        jsonObject.put("resultMsg", "支付成功");
                        mIZhuYueCallback.payCallBack(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case -18003:
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("status", 0);
                        jsonObject.put("zyOrderId", mZyOrderId);
                        jsonObject.put("cpOrderId", mPayData.getOrderId());
                        jsonObject.put("resultMsg", "支付失败");
                        mIZhuYueCallback.payCallBack(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case -18004:
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("status", -1);
                        jsonObject.put("zyOrderId", mZyOrderId);
                        jsonObject.put("cpOrderId", mPayData.getOrderId());
                        jsonObject.put("resultMsg", "取消支付");
                        mIZhuYueCallback.payCallBack(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        });


    }
}
