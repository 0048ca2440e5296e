/*
 * Builds event payloads that pair caller-given event fields with device, app and environment
 * details, and sends them to remote logging endpoints or analytics SDKs. buildEventJson gathers
 * everything into nested maps and serializes them with fastjson. postEvent encrypts that JSON with
 * a static token and posts it through OkGo. sendAdEvent and sendAdEventWithoutTime post the plain
 * JSON through HttpClient. Each sender returns at once when no network is available, and server
 * replies and errors are ignored.
 */
package com.tordabex.home.Utils;

import android.content.Context;
import android.os.Build;

import com.tordabex.AssistantApp;
import com.tordabex.common.AppConfig;
import com.tordabex.common.EncryptUtils;
import com.tordabex.common.NetworkTypeUtils;
import com.tordabex.common.NetworkUtils;
import com.tordabex.core.net.HttpClient;
import com.tordabex.base.bean.HttpResponse;
import com.tordabex.core.net.ResponseCallback;
import com.tendcloud.tenddata.TalkingDataSDK;
import com.umeng.analytics.MobclickAgent;
import com.wl.tkmanager.R;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EventReporter {
    /**
     * The result has three top-level keys. event_id holds the event id, event_data holds the five
     * ad fields, and device holds app and system fields plus an analysis map of environment
     * checks. The device values are read from the AppConfig singleton at call time.
     */
    public static String buildEventJson(String eventId, String adId, String adTime, String adCount, String positionId, String description) {
        Context context = AssistantApp.getApp().getApplicationContext();
        Map<String, Object> map = new HashMap<>();
        Map<String, String> eventDataMap = new HashMap<>();
        Map<String, Object> deviceMap = new HashMap<>();
        Map<String, Object> analysisMap = new HashMap<>();
        eventDataMap.put("ad_id", adId);
        eventDataMap.put("ad_time", adTime);
        eventDataMap.put("ad_count", adCount);
        eventDataMap.put("position_id", positionId);
        eventDataMap.put("description", description);
        deviceMap.put("client_id", AppConfig.getInstance().UUID);
        deviceMap.put("imei", AppConfig.getInstance().IMEI);
        deviceMap.put("oaid", AppConfig.getInstance().OAID);
        deviceMap.put("android_id", AppConfig.getInstance().AndroidId);
        deviceMap.put("mac", AppConfig.getInstance().MacAddress);
        deviceMap.put("sys_version_code", AppConfig.getInstance().SDKVersion);
        deviceMap.put("sys_version_name", AppConfig.getInstance().SDKIncremental);
        deviceMap.put("machine", AppConfig.getInstance().SystemModel);
        deviceMap.put("brand", Build.BRAND);
        deviceMap.put("channel", AppConfig.getInstance().ChannelName);
        deviceMap.put("app_version", AppConfig.getInstance().AppVersionName);
        deviceMap.put("app_package", AppConfig.getInstance().AppPackageName);
        deviceMap.put("app_name", context.getString(R.string.app_name));
        deviceMap.put("product_id", context.getString(R.string.pid));
        deviceMap.put("ua", AppConfig.getInstance().UserAgent);
        // network joins the APN type and the network type with an underscore.
        deviceMap.put("network", AppConfig.getInstance().APNType + "_" + NetworkTypeUtils.getNetworkType());
        analysisMap.put("aliLastModified", DeviceUtils.getAlipayCacheSize(context));
        analysisMap.put("batteryLevel", DeviceUtils.getBatteryLevel(context));
        analysisMap.put("brightness", DeviceUtils.getScreenBrightness(context));
        Map<String, Object> cell = new HashMap<>();
        DeviceUtils.CellInfo cellInfo = DeviceUtils.getCellInfo(context);
        // CID and LAC come from DeviceUtils.getCellInfo and sit in a map nested one level below
        // analysis.
        cell.put("CID", cellInfo.cellId);
        cell.put("LAC", cellInfo.networkId);
        analysisMap.put("cell", cell);
        analysisMap.put("hasLocationPermission", DeviceUtils.hasCoarseLocationPermission(context));
        analysisMap.put("hasSimCard", DeviceUtils.hasSimCard(context));
        analysisMap.put("hasStoragePermission", DeviceUtils.hasStoragePermission(context));
        analysisMap.put("isCharging", DeviceUtils.isCharging(context));
        analysisMap.put("isInEmulator", DeviceUtils.isEmulator());
        // isInVirtual is filled from the return value of DeviceUtils.tryLockSingleInstance for
        // this app's package.
        analysisMap.put("isInVirtual", DeviceUtils.tryLockSingleInstance(AppConfig.getInstance().AppPackageName));
        analysisMap.put("isRoot", DeviceUtils.isRooted());
        analysisMap.put("isXposedExist", DeviceUtils.isXposedHooked());
        analysisMap.put("qqLastModified", DeviceUtils.getQqCacheSize(context));
        analysisMap.put("wxLastModified", DeviceUtils.getWeChatCacheSize(context));
        deviceMap.put("analysis", analysisMap);
        map.put("event_id", eventId);
        map.put("event_data", eventDataMap);
        map.put("device", deviceMap);
        return JSON.toJSONString(map);
    }

    public static void generateUuid() {
        UUID.randomUUID().toString();
    }

    /**
     * Reuses the first four characters of eventId as position_id. eventId therefore needs at least
     * four characters, or substring throws StringIndexOutOfBoundsException before anything is
     * sent. The server post and the Umeng count both use the same eventId.
     */
    public static void logEvent(Context context, String eventId, String description) {
        postEvent(eventId, "", "", eventId.substring(0, 4), description);
        MobclickAgent.onEvent(context, eventId);
    }

    public static void postEvent(String eventId, String adId, String adTime, String positionId, String description) {
        // Nothing is built or queued while offline; the event is simply dropped.
        if (!NetworkUtils.isNetworkAvailable())
            return;
        final okhttp3.MediaType JSON = okhttp3.MediaType.parse("application/json; charset=utf-8");
        // ad_count is always empty on this path.
        String jsonString = buildEventJson(eventId, adId, adTime, "", positionId, description);
        String token = StaticConfig.getStaticToken();
        String encryptData = null;
        try {
            // The JSON is encrypted with the static token, then encoded, and sent as the single
            // field data of a JSON body. A failure in any of these steps is caught and only
            // printed.
            String encrypt = EncryptUtils.encrypt(jsonString, token);
            encryptData = EncryptUtils.encode(encrypt);
            Map<String, String> map = new HashMap<>();
            map.put("data", encryptData);
            com.lzy.okgo.request.PostRequest<String> request = com.lzy.okgo.OkGo.post("https://eventlog.example/eventlog");
            // OkGo retries a failed request up to two more times before onError runs.
            request.retryCount(2);
            request.headers("vapi", "1");
            request.headers("pkg", AppConfig.getInstance().AppPackageName);
            request.upString(com.alibaba.fastjson.JSON.toJSONString(map), JSON);
            request.execute(new com.lzy.okgo.callback.StringCallback() {
                @Override
                public void onError(com.lzy.okgo.model.Response<String> response) {
                    super.onError(response);
                }

                @Override
                public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike postEvent, this sends the JSON unencrypted. The adId argument is placed in
     * description, while ad_id is sent empty. A null adCount becomes an empty string, and eventId
     * needs at least four characters, as in logEvent.
     */
    public static void sendAdEvent(String eventId, String adId, String adTime, String adCount) {
        if (!NetworkUtils.isNetworkAvailable())
            return;
        if (adCount == null)
            adCount = "";
        // position_id is the first four characters of eventId, e.g. "ad01_show" gives "ad01".
        String jsonString = buildEventJson(eventId, "", adTime, adCount, eventId.substring(0, 4), adId);
        try {
            HttpClient.post("https://api.example/tkasst/advert/addevent", jsonString, new ResponseCallback(new ResponseCallback.ResponseListener() {
                @Override
                public void onSuccess(HttpResponse response) {

                }

                @Override
                public void onError(int statusCode, String message) {

                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes eventId to the SDK with a value of 0.0 and a null parameter map.
     */
    public static void reportTalkingDataEvent(Context context, String eventId, String description) {
        TalkingDataSDK.onEvent(context, eventId, 0.0, null);
    }

    /**
     * Builds the same payload as sendAdEvent, but with ad_time left empty.
     */
    public static void sendAdEventWithoutTime(String eventId, String adId, String adCount) {
        if (!NetworkUtils.isNetworkAvailable())
            return;
        if (adCount == null)
            adCount = "";
        String jsonString = buildEventJson(eventId, "", "", adCount, eventId.substring(0, 4), adId);
        try {
            HttpClient.post("https://api.example/tkasst/advert/addevent", jsonString, new ResponseCallback(new ResponseCallback.ResponseListener() {
                @Override
                public void onSuccess(HttpResponse response) {

                }

                @Override
                public void onError(int statusCode, String message) {

                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
