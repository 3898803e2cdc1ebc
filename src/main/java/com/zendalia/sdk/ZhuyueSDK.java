/*
 * Central singleton that connects the game to a channel service and to the vendor's servers.
 * initSDK checks the network, builds a ChannelService by reflection with this object as its
 * IZYGameBack, keeps the game's callback and Activity, saves the game code to shared preferences
 * and asks the server for the device's public IP. Events from the channel service come back
 * through the IZYGameBack methods and go on to the game's IZhuYueCallback, but a channel login is
 * first checked by the server in channeLogin. Settings come from getPropertiesValue, which reads
 * data loaded in onAppAttachBaseContext, so that must run before initSDK. The remaining methods
 * open store pages and web views through intents.
 */
package com.zendalia.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zendalia.chal_zhuyue.ZYGameCenter;
import com.zendalia.chal_zhuyue.constants.ZYHttpConstants;
import com.zendalia.chal_zhuyue.linstener.ZYHttpCallback;
import com.zendalia.chal_zhuyue.linstener.ZYLocalIPCallback;
import com.zendalia.chal_zhuyue.utils.ZYHttpKit;
import com.zendalia.chal_zhuyue.utils.ZYLogUtils;
import com.zendalia.chal_zhuyue.utils.ZYSPUtils;
import com.zendalia.chal_zhuyue.webview.ZYWebViewAct;
import com.zendalia.plugin.PluginEnum;
import com.zendalia.plugin.ZYShare;
import com.zendalia.service.ChannelService;
import com.zendalia.service.IChannelService;
import com.zendalia.service.IZYGameBack;
import com.zendalia.service.IZhuYueCallback;
import com.zendalia.service.entity.ActivateParams;
import com.zendalia.service.entity.SDKParams;
import com.zendalia.utils.DeviceUtils;
import com.zendalia.utils.NetworkUtils;
import com.zendalia.utils.PropertiesUtil;
import com.zendalia.utils.SDKTools;
import com.zendalia.utils.Stringutils;
import com.zendalia.utils.ZYToastUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import zyzhuyue.gamesdk.R;

/**
 * Acts as the IZYGameBack handed to the channel service, so channel events arrive here before they
 * reach the game.
 */
public class ZhuyueSDK implements IZYGameBack {

    /**
     * Null until initService builds it. getService, getExitGameFlag, channeLogin's failure handler
     * and the IP handler all look at it.
     */
    @SuppressLint("StaticFieldLeak")
    private ChannelService channelService;

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static ZhuyueSDK zhuyueSDK;

    /**
     * Game callback, set only when initSDK finds a network. The IZYGameBack methods call it
     * without a null check, so initSDK must have succeeded first.
     */
    private IZhuYueCallback mIZhuYueCallback;

    /**
     * Activity from a successful initSDK. It is used for preferences, toasts, meta-data reads and
     * startActivity across the class.
     */
    private Activity context;

    /**
     * Store app packages. goToAppMarket picks one of them from the channel ID.
     */
    private static final String MARKET_PKG_NAME_OPPO = "com.heytap.market";   //oppo应用
    private static final String MARKET_PKG_NAME_VIVO = "com.bbk.appstore";   //Vivo应用
    private static final String MARKET_PKG_NAME_HUAWEI = "com.huawei.appmarket";   //应用市场
    private static final String MARKET_PKG_NAME_MI = "com.xiaomi.market";   //小米应用
    private static final String MARKET_PKG_NAME_JY = "cn.ninegame.gamemanager";   //九游
    private static final String MARKET_PKG_NAME_BL = "tv.danmaku.bili";   //B站应用
    private static final String MARKET_PKG_NAME_49 = "com.m4399.gamecenter";   //4399应用

    /**
     * Channel parameters loaded in onAppAttachBaseContext. While it is null, getPropertiesValue
     * returns null for every key except ZY_MEDIA_ID.
     */
    private SDKParams developInfo;

    /**
     * Values for the kbType argument of goToKBMarket; each one picks a different URI form.
     */
    private static final int KB_DETAIL =  1;
    private static final int KB_REVIEW =  2;
    private static final int KB_STRATEGY =  3;

    /**
     * Creates the instance lazily on the first call and returns the same object after that.
     */
    public static ZhuyueSDK getInstance() {
        if (zhuyueSDK == null) {
            synchronized (ZhuyueSDK.class) {
                zhuyueSDK = new ZhuyueSDK();
            }
        }
        return zhuyueSDK;
    }

    /**
     * Returns null and logs an error when initService has not yet built the channel service.
     */
    public IChannelService getService() {
        if(channelService != null){
            return channelService;
        }else{
            Log.e("zy_sdk","please init ZhuyueSDK");
            return null;
        }
    }

    /**
     * Reports its result as a JSON string through initCallback, with code 1 on success and 0 when
     * there is no network.
     */
    public void initSDK(final Activity context, String gamecode, IZhuYueCallback izcallback) {

        // With no network nothing is set up: the service, callback and context keep their earlier
        // values, and only the failure JSON is sent.
        boolean isNetEnable = NetworkUtils.isNetworkAvailable(context);
        if(isNetEnable){
            // Builds the service before the IP request goes out, because the request's success
            // handler checks channelService before it schedules activation.
            initService(context);
            this.mIZhuYueCallback = izcallback;
            this.context = context;
            ZYGameCenter.getInstance().init(gamecode, SDKTools.isCurOriLand(context) );


            //向SP写gamecode值
            ZYSPUtils.putString(ZhuyueSDK.this.context,ZYSPUtils.GAMECODE,gamecode);

            initTap(context);
            DeviceUtils.getOAIDToSP(context);
            // A null callback means the result is only cached in preferences and may trigger the
            // one-time activation report.
            getIpAddressAsync(context,null);

            // Success payload, for example {"code":1,"msg":...}. It is sent after every setup step
            // has been started.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", 1);
            jsonObject.put("msg", "初始化成功");
            izcallback.initCallback(jsonObject.toString());
        }else{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", 0);
            jsonObject.put("msg", "初始化失败，请检查网络设置");
            izcallback.initCallback(jsonObject.toString());
        }
    }


    private void initTap(Activity context) {
        getPropertiesValue("ZY_MEDIA_ID").equals("888888");
    }

    public void setTapVisiable(boolean visiable){
    }

    /**
     * Reads a manifest meta-data entry through the stored Activity. Any value is turned into a
     * string by concatenation, so an integer 123 becomes "123". A missing key or a failed lookup
     * gives "".
     */
    public String getMeta(String key){
        String value="";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null && appInfo.metaData.containsKey(key)) {
                value = appInfo.metaData.get(key)+"";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public void tapCheckUpdate(){
    }

    /**
     * Only the share plugin is handled; any other enum value does nothing.
     */
    public void iniPlugin(PluginEnum pluginEnum) {
        if (pluginEnum == PluginEnum.share) {
            ZYShare.getInstance().init();
        }
    }

    /**
     * Builds ChannelService through its (Activity, IZYGameBack) constructor and passes this object
     * as the back channel. If that fails, the error is logged and channelService keeps its
     * previous value.
     */
    private void initService(Activity context) {
        try {
            Log.i("zy_sdk", "ZhuyueSDK initService start");
            Class clazz = Class.forName("com.zendalia.service.ChannelService");
            Constructor c = clazz.getConstructor(Activity.class,IZYGameBack.class);
            channelService = (ChannelService) c.newInstance(context,this);
            Log.i("zy_sdk", "ZhuyueSDK initService end" + channelService);

        } catch (InvocationTargetException e) {
            // The constructor's own exception is wrapped, so the target exception is logged to
            // show the real cause.
            Log.e("zy_sdk", "InvocationTargetException："+e.getTargetException());
        } catch (Exception e) {
            Log.e("zy_sdk", "ZhuyueSDK initService faild"+e.toString());
            Log.e("zy_sdk", "init ZhuyueSDK exception："+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * ZY_MEDIA_ID is looked up in this order: the "media" property, then developInfo, then the
     * channel ID. For example, with no media property and no ZY_MEDIA_ID in developInfo, the
     * result is getPropertiesValue("ZY_CHANNEL_ID").
     */
    public String getPropertiesValue(String key){
        if(key.contains("ZY_MEDIA_ID")){
            if(!TextUtils.isEmpty(PropertiesUtil.getPropertiesValue("media"))){
                return PropertiesUtil.getPropertiesValue("media");
            }else if(developInfo!=null&& developInfo.contains(key)&&!TextUtils.isEmpty(developInfo.getString(key))){
                    return developInfo.getString(key);
            }else{
                return getPropertiesValue("ZY_CHANNEL_ID");
            }
        }else if (developInfo!=null&& developInfo.contains(key)) {
            if(!TextUtils.isEmpty(developInfo.getString(key)))
                return developInfo.getString(key);
            else
                return "";
        }else {
            return null;
        }
    }

    /**
     * Sets the five user and token entries to empty strings instead of removing them, and always
     * returns true.
     */
    public boolean clearUserInfo() {
        ZYLogUtils.i("clearUserInfo");
        ZYSPUtils.putString(context,ZYSPUtils.IDTOKEN,"");
        ZYSPUtils.putString(context,ZYSPUtils.REFRESHTOKEN,"");
        ZYSPUtils.putString(context,ZYSPUtils.PAYTOKEN,"");
        ZYSPUtils.putString(context,ZYSPUtils.USERNUMBER,"");
        ZYSPUtils.putString(context,ZYSPUtils.USERNUMBERREAL,"");
        return true;
    }

    /**
     * Loads plugin info first, then reads the SDK params from it and loads the properties file.
     * Both sources back getPropertiesValue.
     */
    public void onAppAttachBaseContext(Context mContext) {
        Log.i("sdk_dev","zhuyueSDK onAppAttachBaseContext");
        PluginFactory.getInstance().loadPluginInfo(mContext);
        developInfo = PluginFactory.getInstance().getSDKParams(mContext);
        PropertiesUtil.initProperties(mContext);

    }

    public Activity getContext(){
        return context;
    }

    /**
     * Returns 1 when no channel service exists. Otherwise it parses the ZY_EXIT_GAME setting as an
     * int.
     */
    public int getExitGameFlag() {
        if(channelService!=null){
            return Integer.parseInt(getPropertiesValue("ZY_EXIT_GAME"));
        }else{
            return 1;
        }
    }

    /**
     * The channel's login is not passed to the game directly; the server verifies it first in
     * channeLogin.
     */
    @Override
    public void loginCallBack(String userid, String token) {
        channeLogin(userid,token);
    }

    @Override
    public void loginOutCallBack(String msg) {
        ZYLogUtils.i("loginOutCallBack");
        // Passes the event straight to the game callback registered in initSDK.
        mIZhuYueCallback.loginOutCallBack(msg);
    }

    @Override
    public void payCallBack(String msg) {
        mIZhuYueCallback.payCallBack(msg);
    }

    @Override
    public void quitCallBack(String msg) {
        mIZhuYueCallback.quitCallBack(msg);
    }

    @Override
    public void closeLogin() {
        mIZhuYueCallback.closeLogin();
    }

    /**
     * Sends the channel's user id and token to the vendor sign-in endpoint together with game,
     * channel, media and device details. The game gets its login callback only after the server
     * accepts them.
     */
    public void channeLogin(final String userid, final String token) {
        Map<String, String> authParams = new HashMap<String, String>();

        authParams.put("openid", userid);
        authParams.put("game",  ZYGameCenter.getInstance().getmGameCode());
        authParams.put("channel", getPropertiesValue("ZY_CHANNEL_ID"));
        authParams.put("termininfo", DeviceUtils.getTerminInfo_());
        authParams.put("media", getPropertiesValue("ZY_MEDIA_ID"));
        // For channel 110013 running in the service's cloud mode, fixed placeholder values replace
        // the device IP and Android ID.
        if(getPropertiesValue("ZY_CHANNEL_ID").equals("110013")&&channelService.isDyCloud()){
            authParams.put("ip", "0.0.0.0");
            authParams.put("devinfo", "douyin_special_value");
        }else {
            authParams.put("ip", DeviceUtils.getLocalIpAddress_(context));
            authParams.put("devinfo", DeviceUtils.getAndroidId_(context));
        }
        // For channels 110009 and 110012 the token is split at the first "&&&". For example,
        // "abc&&&xyz" gives idtoken "abc" and ext "xyz". Other channels send the whole token with
        // an empty ext.
        if(getPropertiesValue("ZY_CHANNEL_ID").equals("110009")||getPropertiesValue("ZY_CHANNEL_ID").equals("110012")){
            authParams.put("idtoken",token.substring(0,token.indexOf("&&&")));
            authParams.put("ext",token.substring(token.indexOf("&&&")+3));
        }else{
            authParams.put("idtoken",token);
            authParams.put("ext", "");
        }
        // Posts the parameters as JSON through ZYHttpKit. Success and failure come back through
        // the callback methods below.
        ZYHttpKit.jsonPost(context, "https://api.sdkvendor.example/passport/channel_signin", authParams, new ZYHttpCallback() {

            @Override
            public void successFul(String response) {
                ZYLogUtils.i("登录验证成功sid:"+userid);
                JSONObject responseObject = JSONObject.parseObject(response);
                JSONObject dataObject = responseObject.getJSONObject("data");

                String verifyToken = dataObject.getString("verify_token");
                // This shadows the userid parameter, so the game receives the server's user id and
                // verify token, not the channel's values.
                String userid = dataObject.getString("userid");

                // The pay token is stored in preferences for later payment requests; clearUserInfo
                // blanks it.
                ZYSPUtils.putString(context,ZYSPUtils.PAYTOKEN,dataObject.getString("pay_token"));
                ZYLogUtils.i("标识新纪录:"+dataObject.getInteger("New"));
                ZYLogUtils.i("userid:"+dataObject.getString("userid"));
                mIZhuYueCallback.loginCallBack(userid,verifyToken);
            }

            @Override
            public void failFul(int retcode,String msg) {
                ZYLogUtils.i("验证失败sid:"+userid);
                // Each retcode shows its own toast, and only when msg is non-null. Codes 200, 14
                // and 10 show the banned message and also log the user out of the channel. Any
                // other code, or a null msg, shows the generic account error.
                if(msg != null&& (retcode == 200||retcode==14)){
                    ZYToastUtils.showToast(context, context.getResources().getString(R.string.zy_account_banned));
                    if(channelService!=null)
                        channelService.logout(context);
                }else if(msg != null&& retcode ==20){
                    ZYToastUtils.showToast(context,context.getResources().getString(R.string.zy_service_error));
                }else if(msg != null&& retcode ==100){
                    ZYToastUtils.showToast(context,context.getResources().getString(R.string.zy_game_setting_failed));
                }else if(msg != null&& retcode ==105){
                    ZYToastUtils.showToast(context,context.getResources().getString(R.string.zy_current_channel_banned));
                }else if(msg != null&& retcode ==205){
                    ZYToastUtils.showToast(context,context.getResources().getString(R.string.zy_current_media_banned));
                }
                else if(msg != null && retcode ==115){
                    ZYToastUtils.showToast(context,context.getResources().getString(R.string.zy_current_media_no_registed));
                }else if(msg != null&& retcode ==110){
                    ZYToastUtils.showToast(context,context.getResources().getString(R.string.zy_ip_or_device_has_limied));
                }else if(msg != null&& retcode ==120){
                    ZYToastUtils.showToast(context,context.getResources().getString(R.string.zy_create_new_account_faild));
                }else if(msg != null&& retcode ==10){
                    ZYToastUtils.showToast(context,context.getResources().getString(R.string.zy_account_banned));
                    if(channelService!=null)
                        channelService.logout(context);
                }else if(msg != null&& retcode ==21){
                    ZYToastUtils.showToast(context,context.getResources().getString(R.string.zy_not_explore_third));
                }
                else{
                    ZYToastUtils.showToast(context,context.getResources().getString(R.string.account_error));
                }
            }
        });
    }

    /**
     * get the ip from monitor in a thread mode
     */
    public void getIpAddressAsync(Context context,ZYLocalIPCallback callback) {
        // Posts an empty body. The response must contain "ip" as a string and "now" as an integer.
        ZYHttpKit.jsonPost(context, "https://api.sdkvendor.example/passport/ipme", new HashMap<String, String>(), new ZYHttpCallback() {

            @Override
            public void successFul(String response) {
                JSONObject localIPResult = JSONObject.parseObject(response);
                final String ip = (String)localIPResult.get("ip");
                // "now" is read as an Integer and turned into a long by going through a string, so
                // it can be stored with putLong.
                final long now = Long.parseLong((Integer)localIPResult.get("now")+"");
                ZYLogUtils.i("ip:"+ip);
                ZYLogUtils.i("currenttime:"+now);

                // The caller is told before the preferences are written.
                if(callback!=null)
                    callback.getIpSuccess(ip);

                // The same IP is stored under two keys, which getIpAddressSync and
                // getIpAddressSync_ read back.
                ZYSPUtils.putString(context,ZYSPUtils.LOCALIP,ip);
                ZYSPUtils.putString(context,ZYSPUtils.LOCALIP_PLAIN,ip);
                ZYSPUtils.putLong(context,ZYSPUtils.CURRENTIME,now);

                // Activation is reported only while the preference flag is false, and onActivate
                // sets it. The report is delayed by 3000 ms through a Handler bound to the current
                // thread's looper, and it happens only if the channel service exists.
                if(!ZYSPUtils.getBoolean(context,ZYSPUtils.LOGMONITOR_ACVATIVE,false)){
                    if(channelService!=null){
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onActivate(ip);
                            }
                        },3000);
                    }
                }
            }

            @Override
            public void failFul(int retcode,String msg) {
                    // On failure the callback still gets getIpSuccess, with an empty string, and
                    // nothing is written to preferences.
                    if(callback!=null)
                        callback.getIpSuccess("");
            }
        });
    }

    /**
     * Returns the cached IP, or "" until a getIpAddressAsync request has succeeded.
     */
    public String getIpAddressSync(){
        return ZYSPUtils.getString(context,ZYSPUtils.LOCALIP,"");
    }

    public String getIpAddressSync_(){
        return ZYSPUtils.getString(context,ZYSPUtils.LOCALIP_PLAIN,"");
    }

    /**
     * Opens the privacy page inside the SDK's web view activity.
     */
    public void goPrivacyAgreement() {
        Intent intent = new Intent(context, ZYWebViewAct.class);
        intent.putExtra("webUrl","https://static.sdkvendor.example/sdkvendor/sdkvendor-privacy.html");
        context.startActivity(intent);
    }

    /**
     * @param ip :the device ip address
     */
    public void onActivate(String ip) {
        // Builds device and channel details into ActivateParams and posts them to the activation
        // endpoint once.
        ZYLogUtils.i("Logmonitor report for activate");

        // The flag is set before the request is sent, so a failed report is not tried again by
        // getIpAddressAsync.
        ZYSPUtils.putBoolean(context,ZYSPUtils.LOGMONITOR_ACVATIVE,true);

        ActivateParams params = new ActivateParams();
        String currentTime = Stringutils.getCurrentTime();
        String terminInfo = DeviceUtils.getTerminInfo();
        String macAddress = DeviceUtils.getMacAddress(context);
        String imei = DeviceUtils.getIMEI(context);
        String osVer = DeviceUtils.getOsVer();
        String extend = DeviceUtils.getExtend(context);
        String channel = getPropertiesValue("ZY_CHANNEL_ID");
        String media = getPropertiesValue("ZY_MEDIA_ID");
        String clientVer = DeviceUtils.getVersionName(context);
        String gameCode = ZYGameCenter.getInstance().getmGameCode();
        // The sign is the MD5 of the signing key followed by the timestamp. The same timestamp
        // goes into createDate, so the receiver can work the sign out again.
        String sign = Stringutils.MD5Encode(ZYHttpConstants.m_SignKey + currentTime);
        params.setGameType(1);
        params.setGameCode(gameCode);
        params.setSign(sign);
        params.setCreateDate(currentTime);
        params.setChannel(channel);
        params.setClientVer(clientVer);
        params.setMedia(media);
        params.setOsVer(osVer);
        params.setTerminInfo(terminInfo);
        params.setMac(macAddress);
        params.setImei(imei);
        params.setIp(ip);
        params.setExtend(extend);
        Map<String, String> map = new HashMap<>();
        // The whole parameter object is serialized with Gson and sent as one JSON string under the
        // "params" field.
        map.put("params", new Gson().toJson(params));
        // The result is only logged; nothing else depends on it.
        ZYHttpKit.jsonPost(context, "https://logmonitor.sdkvendor.example/logmonitor/activate", map, new ZYHttpCallback() {
            @Override
            public void successFul(String response) {
                ZYLogUtils.i("Logmonitor report for activate successful " + response);
            }

            @Override
            public void failFul(int retcode,String msg) {
                ZYLogUtils.i("Logmonitor report for activate fail " + msg);
            }
        });
    }

    public void goToAppMarket() {
        try{
            String channelID = getPropertiesValue("ZY_CHANNEL_ID");
            String curPkgName=context.getApplicationContext().getPackageName();
            String marketPkgName="";   //应用商店包名
            switch (channelID){
                case "110002":
                    marketPkgName=MARKET_PKG_NAME_OPPO;
                    break;
                case "110003":
                    marketPkgName=MARKET_PKG_NAME_VIVO;
                    break;
                case "110004":
                    marketPkgName=MARKET_PKG_NAME_HUAWEI;
                    break;
                case "110005":
                    marketPkgName=MARKET_PKG_NAME_MI;
                    break;
                case "110006":
                    marketPkgName=MARKET_PKG_NAME_JY;
                    break;
                case "110007":
                    marketPkgName=MARKET_PKG_NAME_BL;
                    break;
                case "110008":
                    marketPkgName=MARKET_PKG_NAME_49;
                    break;
            }

            if(channelID.equals("110007")){
                String uri = "bilibili://game_center/detail?id="+getMeta("bili_market_id");
                Uri mUri = Uri.parse(uri);
                Intent intent = new Intent(Intent.ACTION_VIEW, mUri);
                // NEW_TASK lets the store open as its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }else if(channelID.equals("110008")){
                String uri = "m4399://gameDetail?gameId="+getMeta("fftyMarketId")+"&package="+context.getApplicationContext().getPackageName();
                Uri mUri = Uri.parse(uri);
                Intent intent = new Intent(Intent.ACTION_VIEW, mUri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            else{
                String uri="market://details?id="+curPkgName;
                Uri mUri = Uri.parse(uri);
                Intent intent = new Intent(Intent.ACTION_VIEW, mUri);
                intent.setPackage(marketPkgName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens the review tab of the app page, using the id from the "taptap_appId" manifest
     * meta-data. Errors are printed.
     */
    public void goToTapMarket() {
        try{
            String uri = "taptap://taptap.com/app?tab_name=review&app_id="+getMeta("taptap_appId");
            Uri mUri = Uri.parse(uri);
            Intent intent = new Intent(Intent.ACTION_VIEW, mUri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * kbType selects the URI form and targetId fills it in. For example, kbType 2 with targetId 42
     * opens the forum detail URI with forumId=42.
     */
    public void goToKBMarket(int kbType, int targetId) {
        try{
            Uri mUri = null;
            switch (kbType) {
                case KB_DETAIL:
                    String uri = "hykb://openTopic?type=gamedetail&gameId="+targetId;
                    mUri = Uri.parse(uri);
                    break;
                case KB_REVIEW:
                    String uri1 = "hykb://openforumdetail?forumId="+targetId;
                    mUri = Uri.parse(uri1);
                    break;
                case KB_STRATEGY:
                    String uri2 = "hykb://openpostdetail?postId="+targetId;
                    mUri = Uri.parse(uri2);
                    break;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, mUri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens any given URL in the SDK's web view activity, the same way goPrivacyAgreement does.
     */
    public void showWebview(String url){
        Intent intent = new Intent(context, ZYWebViewAct.class);
        intent.putExtra("webUrl",url);
        context.startActivity(intent);
    }
}
