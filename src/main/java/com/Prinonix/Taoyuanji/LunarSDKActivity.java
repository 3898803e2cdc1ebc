/*
 * Hosts the Unity player in a full-screen window with translucent system bars, and on creation
 * initializes ZhuyueSDK under the game code "tyj" and registers its share plugin. SDK events reach
 * an anonymous IZhuYueCallback, which sets the static initFinished flag and relays init, login,
 * logout, payment, quit and closed-login results to the LunarSDKListener stored by
 * InitLunarSDKCallback. Private helpers turn plain string arguments into SDK parameter objects for
 * login, payment, customer service, user center and role reports, or pass DeviceUtils queries
 * through. Lifecycle, new-intent, activity-result and permission callbacks are forwarded to the
 * SDK service after the superclass handler runs.
 */
package com.Prinonix.Taoyuanji;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayerActivity;
import com.zendalia.plugin.PluginEnum;
import com.zendalia.sdk.ZhuyueSDK;
import com.zendalia.service.CustomerSDK;
import com.zendalia.service.IZhuYueCallback;
import com.zendalia.service.entity.CreateRoleParams;
import com.zendalia.service.entity.LoginParams;
import com.zendalia.service.entity.PayParams;
import com.zendalia.service.entity.ShareParams;
import com.zendalia.service.entity.ZyCustomEntity;
import com.zendalia.utils.DeviceUtils;

public class  LunarSDKActivity extends UnityPlayerActivity {

    /**
     * Receiver for every relayed SDK event; null until InitLunarSDKCallback is called, and only
     * the init callback checks for that before using it.
     */
    private LunarSDKListener mLunarSDKCallback;

    /**
     * Static, so it is shared by all instances of this activity; it is set only inside
     * initCallback and nothing here resets it to false.
     */
    public static boolean initFinished = false;
    /**
     * Lets callers poll init state, which matters when the listener is registered after
     * initCallback has run, because OnInitCallBack and OnInitFinished are then skipped.
     */
    public static  boolean InitFinished()
    {
        return initFinished;
    }

    //region Activity生命周期
    @Override
    protected void onCreate(Bundle bundle)
    {
        // Android requires window features to be requested before any content is set, so this must
        // run ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //设置为无Title
        super.onCreate(bundle);
        // LAYOUT_STABLE keeps content insets fixed while FULLSCREEN hides the status bar.
        this.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);

        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // Starts SDK init with the callbacks below, then registers the share plugin on the same
        // singleton.
        initSDK();
        initPlugin();

    }

    /**
     * Replaces any earlier listener; the login, logout, payment, quit and close-login callbacks
     * call it with no null check, so it must be set before those events arrive.
     */
    public void  InitLunarSDKCallback(LunarSDKListener callback)
    {
        mLunarSDKCallback = callback;
    }

    /**
     * Starts a plain-text ACTION_SEND aimed at one hard-coded package with a fixed literal as the
     * text; if no activity in that package handles it, startActivity throws
     * ActivityNotFoundException.
     */
    public void shareUrl(String title,String description,ShareParams shareParams)
    {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setPackage("com.tencent.mm"); // 微信包名
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "分享到微信的内容");
        startActivity(shareIntent);

    }

    /**
     * Resolves the application label through the PackageManager, so a label given as a resource id
     * comes back as its text.
     */
    private String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        return applicationInfo.loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Returns false when there is no active network at all, for example with every connection off;
     * only a non-null active network of type WIFI gives true.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
            return true;
        return false;
    }

    /**
     * Needs all three conditions: an active network, type MOBILE and isConnected() true.
     */
    public static boolean isMobileDataConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE
                && networkInfo.isConnected())
            return true;
        return false;
    }

    /**
     * The game code "tyj" matches the one set on each payment in pay.
     */
    private void initSDK() {
        ZhuyueSDK.getInstance().initSDK(this, "tyj", new IZhuYueCallback() {
            @Override
            public void initCallback(String resultInfo) {
                // Set before the listener check so that InitFinished() reports true even when no
                // listener is registered yet.
                initFinished = true;
                if(mLunarSDKCallback==null)
                    return;
                mLunarSDKCallback.OnInitCallBack(resultInfo);
                mLunarSDKCallback.OnInitFinished();
            }
            @Override
            public void loginCallBack(String resultUid,String resultsessionid) {
                // Either string empty counts as a failure: uid "1001" with session "" calls
                // OnLoginFailed, and only both non-empty call OnLoginSuccess with the two values.
                if (resultUid.length()==0||resultsessionid.length()==0) {
                    mLunarSDKCallback.OnLoginFailed();
                }else {
                    mLunarSDKCallback.OnLoginSuccess(resultUid,resultsessionid);
                }
            }
            @Override
            public void loginOutCallBack(String resultInfo) {
                mLunarSDKCallback.OnLoginOutCallBack(resultInfo);
            }
            @Override
            public void payCallBack(String resultInfo) {
                mLunarSDKCallback.OnPayCallBack(resultInfo);
            }
            @Override
            public void quitCallBack(String resultInfo) {
                mLunarSDKCallback.OnQuitCallBack(resultInfo);
            }
            @Override
            public void closeLogin() {
                mLunarSDKCallback.OnCloseLogin();
            }
        });
    }
    private void initPlugin() {
        ZhuyueSDK.getInstance().iniPlugin(PluginEnum.share);
    }
    /// <summary>
    /// 显示隐私协议
    /// </summary>
    private void showPrivacy() {
        ZhuyueSDK.getInstance().goPrivacyAgreement();
    }

    private int getExitGameFlag() {
       return ZhuyueSDK.getInstance().getExitGameFlag();
    }
    /**
     * Each of these reads one configuration value from the SDK by a fixed key and returns it
     * unchanged.
     */
    private String mediaID() { return ZhuyueSDK.getInstance().getPropertiesValue("ZY_MEDIA_ID");    }
    private String channelType() { return ZhuyueSDK.getInstance().getPropertiesValue("ZY_CHANNEL_ID");   }
    private String needExitPopup() { return ZhuyueSDK.getInstance().getPropertiesValue("ZY_EXIT_GAME");  }
    private String getSDKVersion() { return ZhuyueSDK.getInstance().getPropertiesValue("ZY_SDK_VERSION_CODE");  }
    /**
     * Login, quit and logout do nothing when getService() returns null; their results come back
     * through the callbacks registered in initSDK.
     */
    private void login() {
        if (ZhuyueSDK.getInstance().getService() != null){
            ZhuyueSDK.getInstance().getService().login(this);
        }

    }
    private void requestQuit() {
        if (ZhuyueSDK.getInstance().getService() != null){
            ZhuyueSDK.getInstance().getService().quit(this);
        }

    }
    private void requestLogout() {
        if (ZhuyueSDK.getInstance().getService() != null){
            ZhuyueSDK.getInstance().getService().logout(this);
        }

    }
    /**
     * Every field is a string passed through unparsed, so money keeps whatever format the caller
     * uses; the game is fixed to "tyj" and currency to "CNY", and the outcome arrives later
     * through payCallBack.
     */
    private void pay(
            String userId,
            String channelId,
            String zoneId,
            String money,
            String orderId,
            String roleId,
            String roleName,
            String ext,
            String productName,
            String productId,
            String notifyUri) {
        if (ZhuyueSDK.getInstance().getService() != null){
            PayParams payParams = new PayParams();
            payParams.setUserId(userId);
            payParams.setGame("tyj");
            payParams.setChannel(channelId);
            payParams.setZoneId(zoneId);
            payParams.setMoney(money);
            payParams.setCurrency("CNY");
            payParams.setNotifyUri(notifyUri);
            payParams.setRoleId(roleId);
            payParams.setRoleName(roleName);
            payParams.setExt(ext);
            payParams.setProductName(productName);
            payParams.setProductId(productId);
            payParams.setOrderId(orderId);
            ZhuyueSDK.getInstance().getService().pay(payParams);
        }

    }

    private void goToTapTapMarket() {
        ZhuyueSDK.getInstance().goToTapMarket();
    }

    // 客服中心相关接口
    private void ZYCustomEntity(
            String userId,
            String nickNameNote,
            String nickNameId
    ) {
        // The uid and nickname fields identify the player to customer service; the visitor variant
        // below sends an empty entity instead.
        ZyCustomEntity customEntity = new ZyCustomEntity();
        customEntity.setUid(userId);
        customEntity.setNickNameId(nickNameId);
        customEntity.setNickNameNote(nickNameNote);
        CustomerSDK.getInstance().goCuntomServer(customEntity, this);
    }
    private void ZYCustomEntityVistor(
    ) {
        CustomerSDK.getInstance().goCuntomServer(new ZyCustomEntity(), this);
    }
    private void ZyUserCenter(
            String userId,
            String userName,
            String userbalance,
            String nickNameId,
            String nickName,
            String nickNameNote,
            String vipLevel) {
        ZyCustomEntity customEntity = new ZyCustomEntity();
        customEntity.setUid(userId);
        customEntity.setUserName(userName);
        customEntity.setUserBalance(userbalance);
        customEntity.setNickNameId(nickNameId);
        customEntity.setNickName(nickName);
        customEntity.setNickNameNote(nickNameNote);
        customEntity.setVipLevel(vipLevel);
        // Unlike login and pay, this call does not check getService() for null, so the service
        // must exist first.
        ZhuyueSDK.getInstance().getService().userCenter(customEntity);
    }
    // 查询设备相关信息
    private String GetExtend() { return DeviceUtils.getExtend(this); }
    private String AndroidID() { return DeviceUtils.getAndroidId(this); }
    private String MacAddress() { return DeviceUtils.getMacAddress(this); }
    private String OsVer() { return DeviceUtils.getOsVer(); }
    private String VersionName() { return DeviceUtils.getVersionName(this); }
    private int VersionCode() { return DeviceUtils.getVersionCode(this); }
    private String TerminInfo() { return DeviceUtils.getTerminInfo(); }
    private String DeviceOAID() { return DeviceUtils.getOAID(this); }
    private String DeviceVAID() { return DeviceUtils.getVAID(this); }
    private String DeviceAAID() { return DeviceUtils.getAAID(this); }
    private String DeviceIMEI() { return DeviceUtils.getIMEI(this); }
    private String DeviceIMSI() { return DeviceUtils.getIMSI(this); }
    private String DeviceMEID() { return DeviceUtils.getMEID(this); }
    private String LocalIpAddress() { return DeviceUtils.getLocalIpAddress(this); }

    // 上报数据相关
    private void LoginReport(
            String zoneId,
            String zoneName,
            String roleId,
            String roleName,
            String roleLevel
    ) {
        // Login and exit reports send the same five zone and role fields in a LoginParams, while
        // role creation uses CreateRoleParams; each report passes null as its second argument.
        LoginParams loginParams = new LoginParams();
        loginParams.setZoneId(zoneId);
        loginParams.setZoneName(zoneName);
        loginParams.setRoleId(roleId);
        loginParams.setRoleName(roleName);
        loginParams.setRoleLevel(roleLevel);
        ZhuyueSDK.getInstance().getService().loginReport(loginParams, null);
    }
    private void CreateRoleReport(
            String zoneId,
            String zoneName,
            String roleId,
            String roleName,
            String roleLevel
    ) {
        CreateRoleParams createRoleParams = new CreateRoleParams();
        createRoleParams.setZoneId(zoneId);
        createRoleParams.setZoneName(zoneName);
        createRoleParams.setRoleId(roleId);
        createRoleParams.setRoleName(roleName);
        createRoleParams.setRoleLevel(roleLevel);
        ZhuyueSDK.getInstance().getService().createRoleReport(createRoleParams, null);
    }
    private void ExitReport(
            String zoneId,
            String zoneName,
            String roleId,
            String roleName,
            String roleLevel
    ) {
        LoginParams loginParams = new LoginParams();
        loginParams.setZoneId(zoneId);
        loginParams.setZoneName(zoneName);
        loginParams.setRoleId(roleId);
        loginParams.setRoleName(roleName);
        loginParams.setRoleLevel(roleLevel);
        ZhuyueSDK.getInstance().getService().exitReport(loginParams, null);
    }








    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle hook runs the superclass first, then forwards to the SDK service only
        // when one exists.
        if (ZhuyueSDK.getInstance().getService() != null) {
            ZhuyueSDK.getInstance().getService().onStart(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ZhuyueSDK.getInstance().getService() != null) {
            ZhuyueSDK.getInstance().getService().onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ZhuyueSDK.getInstance().getService() != null) {
            ZhuyueSDK.getInstance().getService().onPause(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (ZhuyueSDK.getInstance().getService() != null) {
            ZhuyueSDK.getInstance().getService().onStop(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ZhuyueSDK.getInstance().getService() != null) {
            // onDestory is the service's own method name and is called as spelled.
            ZhuyueSDK.getInstance().getService().onDestory(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This hook and the two below call getService() with no null check, so the service must
        // exist before they fire.
        ZhuyueSDK.getInstance().getService().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        ZhuyueSDK.getInstance().getService().onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ZhuyueSDK.getInstance().getService().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
