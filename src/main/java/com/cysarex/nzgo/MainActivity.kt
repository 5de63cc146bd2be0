/*
 * Hosts the Flutter UI and answers its calls on a method channel named after the package, sending
 * each method name to a native action: hashing, uploads, media picking, Weixin login and sharing,
 * downloads, network checks, the app signature and launcher-icon switching. A call that opens
 * another activity keeps its reply: a media pick stores it in pendingResult and onActivityResult
 * completes it, and that same method rechecks install permission when request 210 returns.
 * configureFlutterEngine sets up channel, which is also how the lifecycle callbacks send
 * move_to_back_callback to Dart. Those callbacks are registered in onCreate, removed in onDestroy,
 * and fire when activityCount shows the app has gone to the background.
 */
package com.cysarex.nzgo

import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.telnevel.lib_share.control.LoginCallback
import com.telnevel.lib_share.control.ShareManager
import com.telnevel.lib_share.control.WXServiceChatUtils
import com.telnevel.lib_share.control.WebShareUtils
import com.telnevel.lib_share.data.JsDataInfo
import com.google.gson.Gson
import com.umeng.socialize.bean.SHARE_MEDIA

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant

import org.json.JSONObject

import plugin.AppPlugin

import upload.OssUploader

import utils.ChannelDownloader
import utils.InstallUtils
import utils.Md5Utils
import utils.SignatureUtils

class MainActivity : FlutterActivity() {
    /**
     * Each upload call puts a fresh uploader here, replacing any earlier one.
     */
    private var uploader: OssUploader? = null
    /**
     * Holds the reply of the most recent media selection call; onActivityResult completes it with
     * the picked media path, or null when the pick is cancelled.
     */
    private var pendingResult: MethodChannel.Result? = null
    /**
     * Created once in configureFlutterEngine and never replaced, so getChannelOrNull returns null
     * until the engine is configured; incoming calls are handled on a separate channel object with
     * the same name, while this one is used to send calls to Dart.
     */
    private var channel: MethodChannel? = null
    /**
     * The channel name used by both MethodChannel objects, so the Dart side must open its channel
     * under this same string.
     */
    private val appPackage = "com.cysarex.nzgo"
    /**
     * Starts at 1 to stand for this activity; each activity creation the callbacks see adds 1, and
     * each destruction removes 1 only while above 1, so the count never drops below 1.
     */
    private var activityCount = 1
    /**
     * Kept so onDestroy can unregister the same callback object that registerLifecycleCallbacks
     * added.
     */
    private var lifecycleCallbacks: Application.ActivityLifecycleCallbacks? = null

    /**
     * Method names shared with the Dart side; the handler compares call.method with them through
     * the getters below, and move_to_back_callback goes the other way, sent from native code to
     * Dart.
     */
    companion object {
        private val MD5_METHOD = "md5_method"
        private val BACK_METHOD = "back_method"
        private val SELECT_MEDIA_METHOD = "select_media_method";
        private val WX_AUTHORIZATION = "wx_authorization";
        private val WX_SHARE = "wx_share";
        private val UM_INIT = "um_init";
        private val WX_SERVICE_CHAT = "wx_service_chat";
        private val GET_AVAIL_MEMORY = "get_avail_memory";
        private val GET_NOTIFICATION_STATE = "get_notification_state";
        private val NOTIFICATION_SETTING = "notification_setting";
        private val OPEN_WECHAT = "open_wechat";
        private val GET_DEVICE_INFO = "get_device_info";
        private val SCREENSHOT_EVENT_CALLBACK = "screenshot_event_callback";
        private val REGISTER_SCREENSHOT_LISTENER = "register_screenshot_listener";
        private val REMOVE_SCREENSHOT_LISTENER = "remove_screenshot_listener";
        private val CHECK_PROXY = "check_proxy";
        private val EXIT_APP = "exit_app";
        private val GET_SIGN = "get_sign";
        private val CHECK_VPN = "check_vpn";
        private val H5_WAKE_UP = "h5_wake_up";
        private val ALI_OSS_UPLOAD = "ali_oss_upload";
        private val VIDEO_DOWNLOAD = "video_download";
        private val CHANGE_APP_THEME = "change_app_theme";
        private val MOVE_TO_BACK_CALLBACK = "move_to_back_callback";

        fun getMd5Method(): String {
            return MD5_METHOD
        }

        fun getBackMethod(): String {
            return BACK_METHOD
        }

        fun getSelectMediaMethod(): String {
            return SELECT_MEDIA_METHOD
        }

        fun getWxAuthorizationMethod(): String {
            return WX_AUTHORIZATION
        }

        fun getWxShareMethod(): String {
            return WX_SHARE
        }

        fun getUmInitMethod(): String {
            return UM_INIT
        }

        fun getWxServiceChatMethod(): String {
            return WX_SERVICE_CHAT
        }

        fun getOpenWechatMethod(): String {
            return OPEN_WECHAT
        }

        fun getAliOssUploadMethod(): String {
            return ALI_OSS_UPLOAD
        }

        fun getVideoDownloadMethod(): String {
            return VIDEO_DOWNLOAD
        }

        fun getCheckProxyMethod(): String {
            return CHECK_PROXY
        }

        fun getSignMethod(): String {
            return GET_SIGN
        }

        fun getCheckVpnMethod(): String {
            return CHECK_VPN
        }

        fun getChangeThemeMethod(): String {
            return CHANGE_APP_THEME
        }

        fun getExitAppMethod(): String {
            return EXIT_APP
        }
        fun getMoveToBackMethod(): String{
            return MOVE_TO_BACK_CALLBACK
        }
    }

    /**
     * Uploads the file at call.arguments; on failure the caller still gets a reply, but with null instead
     * of a URL.
     */
    private fun startUpload(call: MethodCall, result: MethodChannel.Result) {
        // A new uploader per call means each upload keeps its own callback, and that callback
        // holds its own reply.
        uploader = OssUploader()
        // The argument itself, turned to a string, is the file path, so Dart passes the path
        // directly rather than inside a map.
        val path = call.arguments.toString()
        uploader!!.upload(applicationContext, path, object : OssUploader.UploadCallback {
            override fun onSuccess(url: String) {
                result.success(url)
            }

            // The error text is dropped here, so Dart cannot tell one failure from another.
            override fun onError(error: String) {
                result.success(null)
            }
        })
    }

    /**
     * Replies through one of three callbacks: a JSON string on success, or an empty string on
     * error or cancel, so Dart can test for empty before parsing.
     */
    private fun loginWithWeixin(result: MethodChannel.Result) {
        ShareManager.build(this).setPlatform(SHARE_MEDIA.WEIXIN).setLoginEnable(true).setLoginCallback(object : LoginCallback {
            override fun onSucceed(share_media: SHARE_MEDIA?, i: Int, map: Map<String?, String?>?) {
                // JSONObject.quote escapes each value and wraps it in quotes; a key missing from
                // the map becomes the text "null" through toString, e.g. openid "o1" alone gives
                // {"openId":"o1","name":"null","iconurl":"null","unionid":"null"}. Note the key
                // "openid" is sent as "openId".
                val json: String = "{\"openId\":" + JSONObject.quote(map?.get("openid").toString()) + ",\"name\":" + JSONObject.quote(map?.get("name").toString()) + ",\"iconurl\":" + JSONObject.quote(map?.get("iconurl").toString()) + ",\"unionid\":" + JSONObject.quote(map?.get("unionid").toString()) + "}"
                result.success(json)
            }

            override fun onError(share_media: SHARE_MEDIA?, i: Int, throwable: Throwable?) {
                result.success("")
            }

            override fun onCancel(share_media: SHARE_MEDIA?, i: Int) {
                result.success("")
            }
        }).start()
    }

    /**
     * shareType 1 shares the data field and 3 shares the url field, both to jsDataInfo.platform;
     * any other type returns without sharing, and the caller's reply is sent regardless.
     */
    private fun shareWeb(jsDataInfo: JsDataInfo) {
        val web = WebShareUtils(this)
        when (jsDataInfo.shareType) {
            1 -> {
                web.share(data = jsDataInfo.data, platform = jsDataInfo.platform)
            }
            3 -> {
                web.share(url = jsDataInfo.url, platform = jsDataInfo.platform)
            }
            else -> return
        }
    }

    /**
     * Installs the APK at InstallUtils.getApkDir() only when install permission is granted and the
     * path is non-empty; without permission it only logs, and onActivityResult calls it again when
     * request 210 returns.
     */
    fun checkInstallPermission() {
        //判断是否有安装位置的权限
        LogUtils.i("申请安装权限")
        val canRequestPackageInstalls = InstallUtils.canInstall(this)
        if (canRequestPackageInstalls) {
            LogUtils.i("安装应用,androidApkDir=" + InstallUtils.getApkDir())
            if(InstallUtils.getApkDir().length>0){
                AppUtils.installApp(InstallUtils.getApkDir()) //安装应用
            }
        } else {
            LogUtils.i("没有安装权限}")
        }
    }



    /**
     * Registers plugins, then wires the package-named channel; a media selection call's reply
     * becomes the pending result.
     */
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        //注入平台插件
        flutterEngine.plugins.add(AppPlugin(this))
        GeneratedPluginRegistrant.registerWith(flutterEngine)
        // The guard keeps the first channel object if the engine is configured again, so
        // getChannelOrNull keeps returning the same instance.
        if (channel == null) {
            channel = MethodChannel(flutterEngine.dartExecutor, appPackage)
        }
        // The handler is registered under the same name on the same messenger, so it receives the
        // Dart calls; each branch must reply once, except exit_app, which ends the process.
        MethodChannel(flutterEngine.dartExecutor, appPackage).setMethodCallHandler { call, result ->
            val method = call.method
            if (method == getMd5Method()) {
                replyMd5(call, result)
            }else if (method == getBackMethod()) {
                // With false the task moves back only if this activity is the task's root; the
                // reply is sent at once either way.
                moveTaskToBack(false)
                result.success(null)
            } else if (method == getAliOssUploadMethod()) {
                startUpload(call, result)
            } else if (method == getSelectMediaMethod()) {
                // Stored before the picker opens so onActivityResult can reply; a later pick call
                // overwrites it, and with no "data" map no picker starts.
                setPendingResult(result)
                selectMedia(call, result)
            } else if (method == getUmInitMethod()) {
                ShareManager.init(this@MainActivity)
                result.success(null)
            } else if (call.method == getWxAuthorizationMethod()) {
                loginWithWeixin(result)
            } else if (call.method == getWxServiceChatMethod()) {
                val corpId = call.argument<String>("corpId")
                val url = call.argument<String>("url")
                WXServiceChatUtils.openServiceChat(this@MainActivity, corpId, url)
                result.success(null)
            } else if (call.method == getWxShareMethod()) {
                Log.e("arguments", "onMethodCall: " + call.arguments)
                try {
                    // Expects data = {shareInfo: JSON text, platform: Int}; a missing map, bad
                    // JSON or a non-Int platform throws, the catch logs it, and the null reply
                    // below is still sent.
                    val data = call.argument<Map<String, Any>>("data")
                    val gson = Gson()
                    val dataInfo = gson.fromJson(data!!["shareInfo"].toString(), JsDataInfo::class.java)
                    dataInfo.platform = data["platform"] as Int
                    shareWeb(dataInfo)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                result.success(null)
            } else if (call.method == getOpenWechatMethod()) {
                launchWechat()
                result.success(null)
            }else if (method == getExitAppMethod()) {
                // Ends the process without replying, so the Dart call never completes.
                System.exit(0)
            }else if(method == ChannelDownloader.getDownloadMethod()){
                // The as String casts throw if an argument is missing, so no download starts for
                // such a call.
                val url = call.argument<String>("url") as String
                val tag = call.argument<String>("tag") as String
                // The reply goes to ChannelDownloader with the messenger and method name, so the
                // answer comes from there, not from this branch.
                ChannelDownloader.startDownload(url,flutterEngine.dartExecutor.binaryMessenger,result,method,url)
            }else if(method == ChannelDownloader.getApkDownloadMethod()){
                val url = call.argument<String>("url") as String
                // The download runs inside InstallUtils; the reply is sent at once, before the
                // download finishes.
                InstallUtils.downloadApk(url, this@MainActivity)
                result.success(null)
            }else if(method == ChannelDownloader.getCancelMethod()){
                val tag = call.argument<String>("tag") as String
                // Cancels by the tag Dart supplies; this branch replies null whether or not such a
                // download exists.
                ChannelDownloader.cancel(tag)
                result.success(null)
            }else if(method == getVideoDownloadMethod()){
                val url = call.argument<String>("url") as String
                // Same downloader path as the generic download, differing only in the method name
                // passed on.
                ChannelDownloader.startDownload(url,flutterEngine.dartExecutor.binaryMessenger,result,method,url)
            }else if(method == getCheckProxyMethod()){
                // Replies 1 or 0 as ints rather than booleans; check_vpn below uses the same
                // shape.
                result.success(if (NetworkUtils.isBehindProxy()) 1 else 0);
            }else if (method == getSignMethod()){
                // The signature of this app's own package as SignatureUtils returns it, read fresh
                // through the getter on each call.
                result.success(rawSignatureStr);
            } else if ( method== getCheckVpnMethod()) {
                result.success(if (NetworkUtils.isUsingVPN()) 1 else 0);
            }else if (method == getChangeThemeMethod()) {
                // See toggleFestivalIcon: ".MainActivity" selects the main entry, and any other
                // value selects the festival entry.
                val logoName = call.argument<String>("logoName") as String
                toggleFestivalIcon(logoName)
                result.success(null)
            } else {
                // Any name not matched above replies notImplemented, which Dart receives as a
                // MissingPluginException.
                result.notImplemented()
            }
        }
    }

    //防止字体设置改变
    override fun getResources(): Resources? { //禁止app字体大小跟随系统字体大小调节
        val resources = super.getResources()
        // A Configuration after setToDefaults has a font scale of 1, and applying it on every
        // getResources call keeps text size fixed whatever the system font setting.
        val configuration = Configuration()
        configuration.setToDefaults()
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return resources
    }
    /**
     * Starts the launcher activity of package com.tencent.mm as a new task; if that app is absent,
     * the ActivityNotFoundException is caught and nothing happens, and the caller still gets its
     * null reply.
     */
    private fun launchWechat() {
        try {
            val intent = Intent(Intent.ACTION_MAIN)
            val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.setComponent(cmp)
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        }
    }
    /**
     * Request 210 is the install-permission return; it skips the superclass and rechecks
     * permission whatever the result code. A cancelled media pick replies null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every other request code still reaches the superclass, which passes results on to the
        // Flutter plugins.
        if (requestCode != 210) {
            super.onActivityResult(requestCode, resultCode, data)
        }
        LogUtils.i("requestCode="+requestCode+",resultCode="+resultCode)
        if (resultCode == RESULT_OK) {
            if (requestCode == SelectMediaActivity.REQUEST_CODE) {
                // A successful pick with no Intent returns without replying, leaving the Dart call
                // for that pick open.
                data
                    ?: return

                val path = data.getStringExtra(SelectMediaActivity.RESULT_CODE)
                // An empty or null path also sends no reply; the try drops any exception from
                // success, such as one from a second reply to a result already answered.
                if (!TextUtils.isEmpty(path)) {
                    try {
                        pendingResult?.success(path)
                    }catch (_:Exception){}
                }
            }else if(requestCode == 210){
                checkInstallPermission()
            }
        }else{
            if(requestCode == 210){
                checkInstallPermission()
            } else if (requestCode == SelectMediaActivity.REQUEST_CODE) {
                pendingResult?.success(null)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Paired with the unregister in onDestroy; each creation of this activity registers one
        // new callback object.
        registerLifecycleCallbacks()

    }

    override fun onDestroy() {
        super.onDestroy()

        activityCount = 1
        // Removes only the callbacks this instance registered, so a destroyed instance stops
        // counting and sending on its channel.
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    override fun onPause() {
        super.onPause()

    }

    /**
     * Replies with Md5Utils.md5 of the "key" argument; the hashing itself lives in Md5Utils.
     */
    fun replyMd5(call: MethodCall, result: MethodChannel.Result) {
        val key = call.argument<String>("key");
        result.success(Md5Utils.md5(key));
    }

    /**
     * Switches the launcher entry by enabling one of two components under packageName and
     * disabling the other: ".MainActivity" enables packageName+".MainActivity" and disables
     * packageName+".festivalActviity", while any other value does the reverse. Both names must
     * match components that exist in the app.
     */
    fun toggleFestivalIcon(netIcon: String){
        var  iconName =".festivalActviity"
        var  mainIcon = ".MainActivity"
        var mainCmp: ComponentName?=null
        var iconCmp: ComponentName?=null
        if(netIcon == mainIcon){
            mainCmp = ComponentName(this, packageName+mainIcon)
            iconCmp = ComponentName(this, packageName+iconName)
        }else{
            mainCmp = ComponentName(this, packageName+iconName)
            iconCmp = ComponentName(this, packageName+mainIcon)
        }
        LogUtils.i("iconName=$iconName,mainIcon=$mainIcon")

        // True only from the default or disabled state, so a component already explicitly enabled
        // is left alone.
        val open = packageManager.getComponentEnabledSetting(mainCmp) == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT // 检查是否是默认状态，即清单文件中声明的状态
                || packageManager.getComponentEnabledSetting(mainCmp) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
        LogUtils.i("openFestivalIcon="+packageManager.getComponentEnabledSetting(mainCmp))


        // The enabling step runs before the disabling step, so the other component is disabled
        // only after this one is enabled; DONT_KILL_APP keeps the process running through the
        // change.
        if(open) {
            LogUtils.i("openFestivalIcon: 开启入口")
            packageManager.setComponentEnabledSetting(
                mainCmp,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP
            )

        }

        LogUtils.i("openFestivalIcon: 关闭入口="+packageManager.getComponentEnabledSetting(iconCmp))
        // True only from the default or enabled state; e.g. with logoName ".MainActivity", a
        // festival component still in its default state is set to disabled here.
        val close = packageManager.getComponentEnabledSetting(iconCmp) == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT // 检查是否是默认状态，即清单文件中声明的状态
                || packageManager.getComponentEnabledSetting(iconCmp) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        if(close) packageManager.setComponentEnabledSetting(
            iconCmp,
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP
        )
    }

    fun setPendingResult(result: MethodChannel.Result?) {
        this.pendingResult = result
    }

    /**
     * Copies each option from the "data" map into the picker intent; values are strings converted
     * with toInt, which throws on non-numeric text, and missing keys default to 0, to 1 for
     * MAX_SIZE and to "" for the two path options.
     */
    fun selectMedia(call: MethodCall, result: MethodChannel.Result) {
        val map: Map<String, String>? = call.argument<Map<String, String>>("data");
        if (map != null) {
            Log.d("selectMedia", "selectMedia: $map")
            val intent = Intent(this, SelectMediaActivity::class.java)
            intent.putExtra(SelectMediaActivity.FLAG_COMPRESS, map.get(SelectMediaActivity.FLAG_COMPRESS)?.toInt() ?: 0)
            intent.putExtra(SelectMediaActivity.MAX_SIZE, map.get(SelectMediaActivity.MAX_SIZE)?.toInt() ?: 1)
            intent.putExtra(SelectMediaActivity.FLAG_SINGLE, map.get(SelectMediaActivity.FLAG_SINGLE)?.toInt() ?: 0)
            intent.putExtra(SelectMediaActivity.FLAG_VIDEO, map.get(SelectMediaActivity.FLAG_VIDEO)?.toInt() ?: 0)
            intent.putExtra(SelectMediaActivity.MIN_COMPRESS, map.get(SelectMediaActivity.MIN_COMPRESS)?.toInt() ?: 0)
            intent.putExtra(SelectMediaActivity.VIDEO_MAX_SIZE, map.get(SelectMediaActivity.VIDEO_MAX_SIZE)?.toInt() ?: 0)
            intent.putExtra(SelectMediaActivity.MEDIA_TYPE, map.get(SelectMediaActivity.MEDIA_TYPE)?.toInt() ?: 0)
            intent.putExtra(SelectMediaActivity.ORIGIN_PATH, map.get(SelectMediaActivity.ORIGIN_PATH) ?: "")
            intent.putExtra(SelectMediaActivity.IS_RADIO, map.get(SelectMediaActivity.IS_RADIO)?.toInt() ?: 0)
            intent.putExtra(SelectMediaActivity.ORIGIN_MAX_SIZE, map.get(SelectMediaActivity.ORIGIN_MAX_SIZE)?.toInt() ?: 0)
            intent.putExtra(SelectMediaActivity.MAX_VIDEO_DURATION, map.get(SelectMediaActivity.MAX_VIDEO_DURATION)?.toInt() ?: 0)
            intent.putExtra(SelectMediaActivity.MIN_COMPRESS_H, map.get(SelectMediaActivity.MIN_COMPRESS_H)?.toInt() ?: 0)
            intent.putExtra(SelectMediaActivity.OUTPUT_DIR, map.get(SelectMediaActivity.OUTPUT_DIR) ?: "")
            intent.putExtra(SelectMediaActivity.MAX_COUNT, map.get(SelectMediaActivity.MAX_COUNT)?.toInt() ?: 0)
            intent.putExtra(SelectMediaActivity.FLAG_NOT_RESIZE,
                map.get(SelectMediaActivity.FLAG_NOT_RESIZE)?.toInt() ?: 0)

            // The result returns in onActivityResult under SelectMediaActivity.REQUEST_CODE, where
            // the stored pendingResult receives the path.
            startActivityForResult(intent, SelectMediaActivity.REQUEST_CODE)
        }
    }

    fun getChannelOrNull(): MethodChannel? {
        return channel
    }
    /**
     * Computed on every read rather than cached, so each get_sign call asks SignatureUtils again.
     */
    private val rawSignatureStr: String
        get() {
            return SignatureUtils.getRawSignatureStr(this, packageName);
        }


    //注册一个监听
    fun registerLifecycleCallbacks() {
        // Counts creation and destruction of every activity in the app, not just this one; e.g.
        // main alone is 1 and opening the picker makes 2, so main stopping sends nothing; after
        // the picker is destroyed the count is 1 again, and pressing Home stops main at 1, which
        // sends move_to_back_callback.
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
                activityCount++
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {
                // Stop comes after the next activity of the app is created and counted, so a count
                // of 1 means no other activity took over: the app went to the background.
                if (activityCount == 1) {
                    //软件最小化-后台
                    getChannelOrNull()?.invokeMethod(getMoveToBackMethod(), null)
                }
            }

            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                // The guard keeps the count at 1 or more, so the 1 that stands for this activity
                // is never removed.
                if (activityCount > 1) {
                    activityCount--
                }
            }
        }.also { lifecycleCallbacks = it })
    }
}
