/*
 * Downloads a short video from a shared link and offers related file and store helpers.
 * downloadDouyinVideo sends the link to an analysis service and reads the nwm_video_url field from
 * its JSON reply. It then starts an OkGo file download into an app video folder and shows an
 * interstitial ad. Progress is written to a TextView, and the saved path or an error goes to the
 * callback. Other helpers request write permission, choose the storage folder, open an app-store
 * page, and copy a finished file into the device's video collection. No state is kept between
 * calls.
 */
package com.tordabex.home.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.tordabex.util.ToastUtils;
import com.tordabex.core.ConfigManager;
import com.tordabex.core.net.HttpClient;
import com.tordabex.core.net.StringResponseHandler;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.nio.file.Files;

public class VideoDownloadUtils {

    /**
     * The download and the ad both start in the success callback, so the ad is requested right
     * after the download begins, not after it ends. A reply without nwm_video_url gives a null
     * URL, which downloadVideo reports through callback.onError.
     */
    public static void downloadDouyinVideo(Activity activity,String url, OaidHelper.DownloadCallback callback,TextView mTvProgress) {
        // A configured URL overrides the built-in default. The shared link is appended
        // URL-encoded, so a configured value must end with its query parameter name, as the
        // default does with "?url=".
        String analysisUrl = !TextUtils.isEmpty(ConfigManager.getInstance().getTiktokAnalysisUrl()) ? ConfigManager.getInstance().getTiktokAnalysisUrl() : "https://api.douyin.wtf/api?url=";
        // Encoding keeps the whole link inside one parameter: a link ending in ?a=1&b=2 is sent as
        // %3Fa%3D1%26b%3D2.
        HttpClient.get(analysisUrl + Uri.encode(url), new StringResponseHandler(new StringResponseHandler.StringCallback() {
            @Override
            public void onSuccess(String responseString) {
                String videoUrl = JSON.parseObject(responseString).getString("nwm_video_url");
                startDownload(activity,videoUrl,callback,mTvProgress);
                showInterstitialAd(activity);
            }

            @Override
            public void onError(int errorCode, String message) {
                // Request failures show a retry toast and then call onError.
                ToastUtils.show("链接格式有错，请重试");
                callback.onError();
            }
        }));
    }

    public static String emptyString(){
        return "";
    }

    /**
     * Passes its arguments straight to downloadVideo.
     */
    public static void startDownload(Context context,String url, OaidHelper.DownloadCallback callback, TextView view) {
        downloadVideo(context, url, callback,view);
    }

    /**
     * An empty URL means no video was found, so only onError is called. Otherwise the file is
     * named from the current time in milliseconds, for example 1234567890123.mp4, inside
     * getVideoDir. Any existing file with that name is deleted first.
     */
    public static void downloadVideo(Context context,String url, OaidHelper.DownloadCallback callback, TextView textView) {
        if (TextUtils.isEmpty(url)){ // 为空，解析失败
            callback.onError();
        }else { // 解析成功
            String videoName = System.currentTimeMillis() + ".mp4";
            String dir = getVideoDir(context);

            File f = new File(dir + videoName);
            if (f.exists()) {
                f.delete();
            }

            // execute runs asynchronously, and the FileCallback methods below report back. Tagging
            // with the context lets OkGo cancel the request by that tag.
            Request request = OkGo.get(url);
            request.tag(context);
            ((GetRequest) request).execute(new FileCallback(dir, videoName) {

                @Override
                public void onError(Response<File> response) {
                    super.onError(response);
                    callback.onError();
                }

                @Override
                public void onSuccess(Response<File> response) {
                    // The callback receives the absolute path of the saved file, which can then be
                    // passed to saveVideoToGallery.
                    File file = response.body();
                    String f = file.getAbsolutePath();
                    callback.onSuccess(f);
                }

                @Override
                public void onStart(Request<File, ? extends Request> request) {
                    super.onStart(request);
                }

                @Override
                public void downloadProgress(Progress progress) {
                    super.downloadProgress(progress);
                    // fraction runs from 0 to 1, so a fraction of 0.4567 shows as 45.67%.
                    textView.setText(String.format("%.2f%%", progress.fraction * 100));
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        }
    }

    /**
     * Returns true when write permission is already granted or the device is below Android 6.0.
     * Otherwise it starts a request with code 102 and returns false, and the outcome arrives in
     * the activity's onRequestPermissionsResult.
     */
    public static boolean requestStoragePermission(Activity activity) {
        boolean isWrite = true;

        //版本判断，当版本大于6.0才执行动态权限请求
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isWrite = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            if (!isWrite)
                activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
        }
        return isWrite;
    }

    /**
     * Uses app-specific external storage when it is mounted and available, and internal files
     * otherwise. The returned path always ends in /video/, so callers can append a file name
     * directly.
     */
    public static String getVideoDir(Context context) {
        String dir = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && context.getExternalFilesDir(null) != null
                ? context.getExternalFilesDir(null)
                .getAbsolutePath() : context.getFilesDir().getAbsolutePath();
        String DIRECTORY_VIDEO = dir + "/video/";
        File file = new File(DIRECTORY_VIDEO);
        if (!file.exists()) {
            //通过file的mkdirs()方法创建目录中包含却不存在的文件夹
            file.mkdirs();
        }
        return DIRECTORY_VIDEO;
    }

    /**
     * 打开应用市场
     *
     * @param context
     */
    public static void openMarket(Context context, String packageName) {
        try {
            // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the market page. If no app
            // handles market links, a toast replaces the crash.
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ToastUtils.show("您的手机没有安装Android应用市场");
        }
    }

    public static void showInterstitialAd(Activity activity){
        // No ad is shown in audit mode.
        if (AuditUtils.isAuditMode()) return;

        ExpressInterstitialAd ad = new ExpressInterstitialAd(activity, "YOUR_BAIDU_AD_PLACEMENT_ID");
        // The ad is shown from onADLoaded as soon as it has loaded; the other callbacks only log.
        ExpressInterstitialListener listener = new ExpressInterstitialListener() {
            @Override
            public void onAdFailed(int errorCode, String message) {
                Log.e("fetchBDInsertSplashAD", "onLoadFail reason:" + message + "errorCode:" + errorCode);
            }

            @Override
            public void onADLoaded() {
                Log.e("fetchBDInsertSplashAD", "onADLoaded");
                if (ad != null) {
                    Log.e("fetchBDInsertSplashAD", "ecpm=" + ad.getECPMLevel());
                    ad.show(activity);
                }
            }

            @Override
            public void onADExposed() {
                Log.e("fetchBDInsertSplashAD", "onADExposed");
            }

            @Override
            public void onADExposureFailed() {
                Log.e("fetchBDInsertSplashAD", "onADExposureFailed");
            }

            @Override
            public void onAdClick() {
                Log.e("fetchBDInsertSplashAD", "onAdClick");
            }

            @Override
            public void onAdClose() {
                Log.e("fetchBDInsertSplashAD", "onAdClose");
            }

            @Override
            public void onLpClosed() {
                Log.e("fetchBDInsertSplashAD", "onLpClosed");
            }

            @Override
            public void onNoAd(int errorCode, String message) {
                Log.e("fetchBDInsertSplashAD", "onNoAd reason:" + message + "errorCode:" + errorCode);
            }

            @Override
            public void onVideoDownloadFailed() {
                Log.e("fetchBDInsertSplashAD", "onVideoDownloadFailed");
            }

            @Override
            public void onVideoDownloadSuccess() {
                Log.e("fetchBDInsertSplashAD", "onVideoDownloadSuccess");
            }
        };
        ExpressInterstitialAd.InterAdDownloadWindowListener downloadListener = new ExpressInterstitialAd.InterAdDownloadWindowListener() {
            @Override
            public void onADPermissionShow() {
                Log.e("fetchBDInsertSplashAD", "onADPermissionShow");
            }

            @Override
            public void onADPermissionClose() {
                Log.e("fetchBDInsertSplashAD", "onADPermissionClose");
            }

            @Override
            public void adDownloadWindowShow() {
                Log.e("fetchBDInsertSplashAD", "adDownloadWindowShow");
            }

            @Override
            public void adDownloadWindowClose() {
                Log.e("fetchBDInsertSplashAD", "adDownloadWindowClose");
            }

            @Override
            public void onADPrivacyClick() {
                Log.e("fetchBDInsertSplashAD", "onADPrivacyClick");
            }

            @Override
            public void onADPrivacyClose() {
                Log.e("fetchBDInsertSplashAD", "onADPrivacyClose");
            }
        };
        ad.setLoadListener(listener);
        ad.setDownloadListener(downloadListener);
        // Whether the dialog frame is used comes from the interstitial_download flag in
        // AdSettings, with false passed as the fallback.
        ad.setDialogFrame(AdSettings.getInstance().getFlag("interstitial_download",false));
        ad.load(); // 加载并展示插屏广告
    }

    /**
     * 保存视频到相册，注意需要写文件权限
     * @param context
     * @param filePath
     */
    public static void saveVideoToGallery(Context context,String filePath){
        // A missing source file returns silently. From Q on, a MediaStore row in Movies/Folder is
        // created and the file written into it. Before Q, the row points at the original file
        // where it is.
        File file = new File(filePath);
        if (!file.exists()){
            return;
        }

        // The folder is created on every Android version, but from Q on it only supplies the
        // display name.
        String galleryPath= Environment.getExternalStorageDirectory().getPath()+"/Movies/Folder/";
        File appDir=new File(galleryPath);
        if (!appDir.exists()){
            appDir.mkdirs();
        }
        String fileName=file.getName();
        ContentValues values=new ContentValues();
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
            File desFile=new File((galleryPath+fileName));
            // RELATIVE_PATH places the new entry under Movies/Folder, and the file's bytes are
            // then streamed into the URI that insert returns.
            values.put(MediaStore.Video.Media.RELATIVE_PATH,"Movies/Folder");
            values.put(MediaStore.Video.Media.TITLE,desFile.getName());
            values.put(MediaStore.Video.Media.DISPLAY_NAME, desFile.getName());
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            // DATE_ADDED is in seconds, hence the division: 1234567890123 ms becomes 1234567890.
            values.put(MediaStore.Video.Media.DATE_ADDED,System.currentTimeMillis()/1000);
            Uri external = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
            Uri uri = context.getContentResolver().insert(external, values);
            try (java.io.OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                Files.copy(file.toPath(), out);
            } catch (Exception e) {
            }
            // The scan broadcast carries the content URI and is sent after try-with-resources has
            // closed the stream.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            context.sendBroadcast(mediaScanIntent);
        }else {
            values.put(MediaStore.Video.Media.TITLE,file.getName());
            values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Video.Media.DATE_ADDED,System.currentTimeMillis()/1000);
            values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
            context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
    }
}
