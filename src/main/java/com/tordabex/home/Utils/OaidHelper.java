/*
 * Obtains the device OAID through the miitmdid SDK (MdidSdkHelper) and hands it to an
 * OaidCallback, either as the ID or as an "ERROR:..." string. initWithCert first installs a PEM
 * certificate. The certificate is read from the app assets, or, when that one is unreadable, out
 * of date or rejected, downloaded with OkGo into a cert directory and checked again. Only after
 * this does initSdk run. initSdk starts the SDK with this object as listener, so onSupport gets
 * the result from the SDK, or directly when InitSdk returns a failure code, with errorMessage
 * holding the reason. fetchOaid wires this up for the app, storing the result and sending
 * activation and daily-open events.
 */
package com.tordabex.home.Utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.app.lib.core.manager.AppManager;
import com.tordabex.AssistantApp;
import com.tordabex.core.ConfigManager;
import com.tordabex.common.AppConfig;
import com.blankj.utilcode.util.SPUtils;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

public class OaidHelper implements IIdentifierListener {
    /**
     * Computed once when the class loads, so AssistantApp.getApp() must already return the app.
     * For package "a.b" it is "a.b.cert.pem". The same name serves as the asset name and as the
     * last path segment of the default download URL.
     */
    public static final String CERT_FILE_NAME = AssistantApp.getApp().getApplicationContext().getPackageName() + ".cert.pem";
    /**
     * Receives every result. onSupport checks it for null and then only logs.
     */
    private final OaidCallback callback;
    // 证书是否初始化成功
    private boolean certInstalled = false;
    // 是否进行证书文件校验
    public boolean enableCertCheck = true;
    // 错误信息，获取失败时通过回调返回
    private String errorMessage = "ERROR:supplier not support";

    /**
     * OAID回调接口
     */
    public interface OaidCallback {
        /**
         * OAID 获取结果
         *
         * @param oaid OAID
         */
        void onOaidResult(String oaid);
    }

    /**
     * Reports the outcome of downloadCert: the absolute path of the saved file, or onError when
     * the URL is empty or the request fails.
     */
    public interface DownloadCallback {
        void onSuccess(String path);

        void onError();
    }

    public OaidHelper(OaidCallback callback) {
        // A version mismatch only logs, and a library that fails to load is ignored. Construction
        // still goes on to store the callback.
        try {
            System.loadLibrary("msaoaidsec");
            // 校验SDK版本号
            if (MdidSdkHelper.SDK_VERSION_CODE != 20220520) {
                Log.w("OaidUtils", "SDK version not match.");
            }
        } catch (Throwable e) {
            // ignore
        }
        this.callback = callback;
    }

    /**
     * 首先调用InitCert接口设置证书内容，然后InitSdk进行初始化oaid
     *
     * @param context androidContext
     */
    public void initWithCert(Context context) {
        // 网络证书下载回调
        DownloadCallback downloadCallback = new DownloadCallback() {
            // Reads the downloaded PEM once to validate and again from the same path for InitCert.
            // It then runs initSdk whatever InitCert returned; only an invalid downloaded
            // certificate ends the flow with an error result.
            @Override
            public void onSuccess(String path) {
                String pem = readPemFromFile(context, path);
                if (!isCertValid(pem)) {
                    // 证书无效
                    callback.onOaidResult("ERROR:net cert invalid");
                } else {
                    try {
                        // An Error from the SDK is only printed, leaving certInstalled at its
                        // previous value.
                        certInstalled = MdidSdkHelper.InitCert(context, readPemFromFile(context, path));
                    } catch (Error e) {
                        e.printStackTrace();
                    }
                    initSdk(context);
                }
            }

            @Override
            public void onError() {
                callback.onOaidResult("ERROR:download cert error");
            }
        };

        // Once a certificate is installed, later calls go straight to initSdk.
        if (!certInstalled) {
            // 证书读取
            String pemContent = readPemFromAssets(context, CERT_FILE_NAME);
            // An unreadable asset yields "", which fails parsing and so counts as invalid, sending
            // the flow to the download.
            boolean certValid = isCertValid(pemContent);
            if (!certValid) {
                // 本地证书无效时从网络下载
                downloadCert(context, getCertUrl(), downloadCallback);
                // Returns here because initSdk then runs from the download callback, not from this
                // method.
                return;
            } else {
                try {
                    certInstalled = MdidSdkHelper.InitCert(context, readPemFromAssets(context, CERT_FILE_NAME));
                } catch (Error e) {
                    e.printStackTrace();
                }
                // A valid asset that the SDK rejects also falls back to the download.
                if (!certInstalled) {
                    downloadCert(context, getCertUrl(), downloadCallback);
                    return;
                }
            }
        }
        initSdk(context);
    }

    /**
     * 判断证书文件是否有效
     *
     * @param certPemContent 返回在pem格式文件的证书内容
     * @return 证书有效标记
     */
    public static boolean isCertValid(String certPemContent) {
        // Parses the first X.509 certificate in the text, with bytes in the platform default
        // charset, and checks only its validity dates against the current time. Parse failure,
        // expiry and not-yet-valid all return false; a null argument throws NullPointerException.
        InputStream inputStream = new ByteArrayInputStream(certPemContent.getBytes());
        boolean flag = false;
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            X509Certificate certificate = (X509Certificate) factory.generateCertificate(inputStream);
            try {
                certificate.checkValidity();
                flag = true;
            } catch (CertificateExpiredException e) {
                // 证书已过期
            } catch (CertificateNotYetValidException e) {
                // 证书尚未生效
            }
        } catch (CertificateException e) {
            // 证书解析失败
        }
        return flag;
    }

    /**
     * Sets a 5000 ms global SDK timeout before starting the SDK. Codes 1008610 and 1008614 leave
     * the result to the SDK's own onSupport call. An unknown code only logs, so no result is
     * delivered from here.
     */
    public void initSdk(Context context) {
        try {
            MdidSdkHelper.setGlobalTimeout(5 * 1000);
        } catch (Error e) {
            e.printStackTrace();
        }

        // 该方法主要完成sdk的初始化
        int errCode = 0;
        // If InitSdk throws, errCode becomes the SDK call error, so that result reaches the
        // callback.
        try {
            errCode = MdidSdkHelper.InitSdk(context, enableCertCheck, this);
        } catch (Error e) {
            e.printStackTrace();
            errCode = 1008615;
        }
        // 实例化SDK接口类，具体错误码请参考接入文档
        IdSupplierImpl supplier = new IdSupplierImpl();
        if (errCode == 1008616) {
            Log.w("OaidUtils", "cert not init or check not pass");
            errorMessage = "ERROR:cert not init or check not pass";
            onSupport(supplier);
        } else if (errCode == 1008612) {
            Log.w("OaidUtils", "device not supported");
            errorMessage = "ERROR:device not supported";
            onSupport(supplier);
        } else if (errCode == 1008613) {
            Log.w("OaidUtils", "failed to load config file");
            errorMessage = "ERROR:failed to load config file";
            onSupport(supplier);
        } else if (errCode == 1008611) {
            Log.w("OaidUtils", "manufacturer not supported");
            errorMessage = "ERROR:manufacturer not supported";
            onSupport(supplier);
        } else if (errCode == 1008614) {
            Log.i("OaidUtils", "result delay (async)");
        } else if (errCode == 1008610) {
            Log.i("OaidUtils", "result ok (sync)");
        } else if (errCode == 1008615) {
            Log.w("OaidUtils", "sdk call error");
            errorMessage = "ERROR:sdk call error";
            onSupport(supplier);
        } else {
            Log.w("OaidUtils", "getDeviceIds: unknown code: " + errCode);
        }
    }

    /**
     * The callback method when SDK calling finished.
     *
     * @param idSupplier 用于返回OAID，TAID，VAID，AAID
     */
    @Override
    public void onSupport(IdSupplier idSupplier) {
        // Reached from the SDK or from initSdk's failure branches. With a non-null callback, each
        // call delivers exactly one result: the OAID when supported, otherwise the current
        // errorMessage.
        if (this.callback == null) {
            Log.w("OaidUtils", "onSupport: callbackListener is null");
            return;
        }
        if (idSupplier == null) {
            callback.onOaidResult("ERROR:supplier is null");
            return;
        }
        if (idSupplier.isSupported()) {
            String oaid = idSupplier.getOAID();
            callback.onOaidResult(oaid);
        } else {
            // 获取OAID失败
            callback.onOaidResult(errorMessage);
        }
    }

    /**
     * 获取外部存储证书存储位置
     *
     * @return 证书存储位置
     */
    public static String getCertDir(Context context) {
        // Prefers the app-specific external files directory when storage is mounted and that
        // directory exists; otherwise it uses the internal files directory. It appends "/cert/"
        // and creates the directory when missing, so the returned path always ends with a slash.
        String rootDir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File externalPath = context.getExternalFilesDir(null);
            if (externalPath != null) {
                rootDir = externalPath.getAbsolutePath();
            } else {
                rootDir = context.getFilesDir().getAbsolutePath();
            }
        } else {
            rootDir = context.getFilesDir().getAbsolutePath();
        }
        rootDir += "/cert/";
        File file = new File(rootDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return rootDir;
    }

    /**
     * 下载证书信息
     * 从网络中下载证书到本地，保存
     */
    public static void downloadCert(Context context, String url, final DownloadCallback callback) {
        // An empty or null URL reports onError at once, before any request.
        if (TextUtils.isEmpty(url)) {
            callback.onError();
            return;
        }
        // fileName keeps the leading slash, e.g. "/x.cert.pem". Joined to saveDir it gives
        // ".../cert//x.cert.pem", and java.io.File treats the double slash as one separator.
        String fileName = url.substring(url.lastIndexOf("/"));
        final String saveDir = getCertDir(context);
        // 存在文件，删除 防止找到错误的证书文件
        File oPath = new File(saveDir + fileName);
        if (oPath.exists()) {
            oPath.delete();
        }

        Request request = OkGo.get(url);
        request.tag(context);
        ((com.lzy.okgo.request.GetRequest<File>) request).execute(new com.lzy.okgo.callback.FileCallback(saveDir, fileName) {
            @Override
            public void onStart(Request<File, ? extends Request> request) {
                super.onStart(request);
            }

            @Override
            public void downloadProgress(Progress info) {
                super.downloadProgress(info);
            }

            @Override
            public void onSuccess(Response<File> response) {
                // Passes the saved file's absolute path to onSuccess. The override onError reports
                // onError after its super call.
                String oPath = response.body().getAbsolutePath();
                callback.onSuccess(oPath);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                callback.onError();
            }
        });
    }

    /**
     * 证书服务地址
     * 若是通过服务器下发，则使用服务器下发的地址
     *
     * @return 证书下载地址
     */
    public String getCertUrl() {
        // A certificate URL from ConfigManager is used when it is non-empty. The default URL ends
        // with CERT_FILE_NAME, so the downloaded file has the same name as the asset.
        if (ConfigManager.getInstance() != null && !TextUtils.isEmpty(ConfigManager.getInstance().getOaidCert())) {
            return ConfigManager.getInstance().getOaidCert();
        } else {
            return "https://cdn.example/oaid_cert/" + CERT_FILE_NAME;
        }
    }

    /**
     * 从外部文件读取证书文件
     *
     * @param certFileName 证书文件路径
     */
    public static String readPemFromFile(Context context, String certFileName) {
        // Rebuilds the text line by line, ending each line with a newline, in the default charset;
        // a missing final newline is added and CRLF becomes LF. context is not used. An
        // IOException is logged and returns "", which isCertValid rejects.
        try {
            File cert = new File(certFileName);
            FileInputStream is = new FileInputStream(cert);
            InputStreamReader isReader = new InputStreamReader(is);
            BufferedReader bReader = new BufferedReader(isReader);
            StringBuilder sbStringBuilder = new StringBuilder();
            String line = null;
            while ((line = bReader.readLine()) != null) {
                sbStringBuilder.append(line);
                sbStringBuilder.append('\n');
            }
            bReader.close();
            return sbStringBuilder.toString();
        } catch (IOException ex) {
            Log.e("OaidUtils", "loadPemFromAssetFile failed");
            return "";
        }
    }

    /**
     * 从asset文件夹下读取证书文件
     *
     * @param certFileName 证书文件名
     */
    public static String readPemFromAssets(Context context, String certFileName) {
        try {
            // Same line handling as readPemFromFile, but opens the name from the app's assets. A
            // missing asset throws IOException and yields "".
            InputStream is = context.getAssets().open(certFileName);
            InputStreamReader isReader = new InputStreamReader(is);
            BufferedReader bReader = new BufferedReader(isReader);
            StringBuilder sbStringBuilder = new StringBuilder();
            String line = null;
            while ((line = bReader.readLine()) != null) {
                sbStringBuilder.append(line);
                sbStringBuilder.append('\n');
            }
            bReader.close();
            return sbStringBuilder.toString();
        } catch (IOException ex) {
            Log.e("OaidUtils", "loadPemFromAssetFile failed");
            return "";
        }
    }

    /**
     * Builds a helper whose callback records each result, then starts the certificate and SDK flow
     * with the application context.
     */
    public static void fetchOaid() {
        final OaidHelper oaidHelper = new OaidHelper(new OaidHelper.OaidCallback() {
            @Override
            public void onOaidResult(String oaid) {

                // Empty or null results become an error string, so a value is always stored.
                if (TextUtils.isEmpty(oaid)) {
                    oaid = "ERROR:get oaid empty";
                }
                // Error strings are stored as well, so OAID and "save_oaid" may hold an "ERROR:"
                // message rather than an ID.
                AppConfig.getInstance().OAID = oaid;
                SPUtils.getInstance().put("save_oaid", oaid);

                // The first-open flag defaults to true and is cleared right after the activation
                // events, so activation is reported once until the preference is cleared. The
                // daily-open event is sent on each callback call.
                boolean isFirstOpen = SPUtils.getInstance().getBoolean(AppConstants.isFirstOpenKey, true);
                /** 是否是新用户 */
                if (isFirstOpen) {
                    /** 新用户激活上报 */
                    EventReporter.sendAdEventWithoutTime("1001001", "新用户激活", null);
                    EventReporter.logEvent(AppManager.getInstance().getContext(), "1001001", "新用户激活");
                    SPUtils.getInstance().put(AppConstants.isFirstOpenKey, false);
                }
                /** 用户每日打开上报 */
                EventReporter.sendAdEventWithoutTime("1001002", "用户每日打开", null);
            }
        });
        oaidHelper.initWithCert(AssistantApp.getApp().getApplicationContext());
    }
}
