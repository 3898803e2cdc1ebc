/*
 * Shares text, an image or a video from an Activity by building ACTION_SEND intents, pinned to one
 * of three known apps when a platform code selects one. share stores the callback and dispatches
 * on the params type to one helper. That helper targets the app only if checkInstall finds it,
 * starts the intent for a result, and reports status 1 right after starting, or 99 if an exception
 * is thrown. The status reflects only whether the intent was launched, not what the user did in
 * the target app.
 */
package com.zendalia.plugin.pluginimpl;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.zendalia.chal_zhuyue.utils.ZYLogUtils;
import com.zendalia.listener.ShareCallback;
import com.zendalia.plugin.iplugin.IShare;
import com.zendalia.service.entity.ShareParams;

import java.util.List;

public class ZYShareImpl implements IShare {

    /**
     * Activity used to start intents, query the package manager, grant URI permissions and show
     * toasts.
     */
    private Activity context;
    /**
     * Set by each share call and read by the helpers, so calling a helper directly before any
     * share finds it null.
     */
    ShareCallback mShareCallback;

    public ZYShareImpl(Activity context) {
        this.context = context;
    }

    @Override
    public void share(int platform, ShareParams params, ShareCallback mShareCallback) {
        this.mShareCallback = mShareCallback;
        // Any platform code other than 1001, 1002 or 1003 keeps "default", which the helpers treat
        // as no specific target; for example, 1004 sends an untargeted intent.
        String packageName = "default";
        switch (platform) {
            case 1001:
                packageName = "com.tencent.mm";
                break;
            case 1002:
                packageName = "com.tencent.mobileqq";
                break;
            case 1003:
                packageName = "com.sina.weibo";
                break;
        }
        ZYLogUtils.i("packageName:" + packageName+"  platform  "+platform+params.toString());
        // The type is compared case-sensitively; a type other than text, photo or video starts
        // nothing and never calls the callback.
        if (params.getType().equals("text")) {
            shareUrl(packageName, params);
        } else if (params.getType().equals("photo")) {
            shareImg(packageName, params);
        } else if (params.getType().equals("video")) {
            shareVideo(packageName, params);
        }
    }

    public void shareUrl(String packageName, ShareParams params) {
        try {
            Intent shareApp = new Intent("android.intent.action.SEND");

            // The target is set only for a known, installed package; if checkInstall fails it has
            // already shown a toast, and the intent goes out untargeted so the system picks a
            // handler.
            if (!packageName.equals("default") && checkInstall(packageName))  {
                if (packageName.equals("com.tencent.mm")) {
                    shareApp.setClassName(packageName, "com.tencent.mm.ui.tools.ShareImgUI");
                } else if (packageName.equals("com.tencent.mobileqq")) {
                    shareApp.setClassName(packageName, "com.tencent.mobileqq.activity.JumpActivity");
                } else if (packageName.equals("com.sina.weibo")) {
                    shareApp.setClassName(packageName, "com.sina.weibo.composerinde.ComposerDispatchActivity");
                } else {
                    shareApp.setPackage(packageName);
                }
            }

            shareApp.setType("text/plain");  //纯文本
            shareApp.putExtra(Intent.EXTRA_TEXT, params.getDescription());   // text 里面只能放串

            shareApp.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                    Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION |
                    Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
            // Unlike the media helpers, no chooser is built; if nothing can handle the intent, the
            // start throws ActivityNotFoundException and the catch reports 99.
            context.startActivityForResult(shareApp,10009);

            // Success is reported as soon as the activity is started, before any result comes
            // back.
            mShareCallback.shareBack(1,"\u5206\u4eab\u6210\u529f");
        } catch (Exception e) {
            e.printStackTrace();

            mShareCallback.shareBack(99,"\u5206\u4eab\u5f02\u5e38");
        }
    }

    public void shareImg(String packageName, ShareParams params) {
        try {
            Intent shareApp = new Intent();
            shareApp.setAction(Intent.ACTION_SEND);
            if (!packageName.equals("default") && checkInstall(packageName)) {
                if (packageName.equals("com.tencent.mm")) {
                    shareApp.setClassName(packageName, "com.tencent.mm.ui.tools.ShareImgUI");
                } else if (packageName.equals("com.tencent.mobileqq")) {
                    shareApp.setClassName(packageName, "com.tencent.mobileqq.activity.JumpActivity");
                } else if (packageName.equals("com.sina.weibo")) {
                    shareApp.setClassName(packageName, "com.sina.weibo.composerinde.ComposerDispatchActivity");
                } else {
                    shareApp.setPackage(packageName);
                }
            }
            shareApp.setType("image/*");
            shareApp.putExtra(Intent.EXTRA_TEXT, params.getDescription()); //描述
            // The photo URI string is parsed without checks; a null string makes Uri.parse throw,
            // which ends in the 99 branch.
            shareApp.putExtra(Intent.EXTRA_STREAM, Uri.parse(params.getPhotoUri()));
            // The chooser lets the user pick a target; the inner intent, with its component if one
            // was set, becomes the chooser's target intent.
            Intent chooserIntent = Intent.createChooser(shareApp, params.getTitle()); // 用户选择的对话框标题

            // Each package resolved for the chooser intent is given read and write access to the
            // photo URI before the launch, so that the receiving app can open it.
            List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(chooserIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {                                                     //grant uri permission for intent's data uri
                String targetPackage = resolveInfo.activityInfo.packageName;
                ZYLogUtils.i(targetPackage);
                context.grantUriPermission(targetPackage, Uri.parse(params.getPhotoUri()), Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            // Uses the same request code as the other helpers, so results from all three arrive
            // alike in the activity.
            context.startActivityForResult(chooserIntent,10009);

            mShareCallback.shareBack(1,"\u5206\u4eab\u6210\u529f");
        } catch (Exception e) {
            e.printStackTrace();
            mShareCallback.shareBack(99,"\u5206\u4eab\u5f02\u5e38");
        }
    }

    /**
     * Mirrors shareImg, with the video MIME type and the video URI in place of the photo URI.
     */
    public void shareVideo(String packageName, ShareParams params) {
        try {
            Intent shareApp = new Intent();
            shareApp.setAction(Intent.ACTION_SEND);

            if (!packageName.equals("default") && checkInstall(packageName)) {
                if (packageName.equals("com.tencent.mm")) {
                    shareApp.setClassName(packageName, "com.tencent.mm.ui.tools.ShareImgUI");
                } else if (packageName.equals("com.tencent.mobileqq")) {
                    shareApp.setClassName(packageName, "com.tencent.mobileqq.activity.JumpActivity");
                } else if (packageName.equals("com.sina.weibo")) {
                    shareApp.setClassName(packageName, "com.sina.weibo.composerinde.ComposerDispatchActivity");
                } else {
                    shareApp.setPackage(packageName);
                }
            }
            shareApp.setType("video/*");
            shareApp.putExtra(Intent.EXTRA_TEXT, params.getDescription()); //描述
            shareApp.putExtra(Intent.EXTRA_STREAM, Uri.parse(params.getVideoUri()));
            Intent chooserIntent = Intent.createChooser(shareApp, params.getTitle()); // 用户选择的对话框标题

            List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(chooserIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {                                                     //grant uri permission for intent's data uri
                String targetPackage = resolveInfo.activityInfo.packageName;
                ZYLogUtils.i(targetPackage);
                context.grantUriPermission(targetPackage, Uri.parse(params.getVideoUri()), Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            context.startActivityForResult(chooserIntent,10009);
            mShareCallback.shareBack(1,"\u5206\u4eab\u6210\u529f");
        } catch (Exception e) {
            e.printStackTrace();
            mShareCallback.shareBack(99,"\u5206\u4eab\u5f02\u5e38");
        }
    }

    /**
     * Returns true when the package manager knows the package; on NameNotFoundException it also
     * shows a short toast before returning false.
     */
    public boolean checkInstall(String stringPackageName) {
        boolean install;
        try {
            context.getPackageManager().getPackageInfo(stringPackageName,
                    PackageManager.GET_ACTIVITIES);
            install = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            install = false;
            Toast.makeText(context, "\u8bf7\u5148\u5b89\u88c5\u5e94\u7528app", Toast.LENGTH_SHORT).show();
        }
        return install;
    }

    /**
     * Opens the given URL with an ACTION_VIEW intent through the Activity; with no handler,
     * startActivity throws and nothing here catches it.
     */
    public void toInstallWebView(String url) {
        final Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        final Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        context.startActivity(intent);
    }

    /**
     * True only for a non-null, non-empty string; text made only of whitespace counts as
     * non-empty.
     */
    public static boolean stringCheck(String text) {
        return (text != null && !TextUtils.isEmpty(text));
    }
}
