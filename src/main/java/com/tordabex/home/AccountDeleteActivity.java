/*
 * Shows an account-removal screen that only offers a confirmation dialog once the user has ticked
 * the consent toggle. Confirming posts a deletion request to the server. On success it resets the
 * stored account and region lists, clears the SPUtils and MMKV stores and empties the watermark
 * picture folder. After 3 seconds it closes every tracked activity and kills the app's own
 * process. On failure it dismisses the loading dialog and shows the server message or a generic
 * error.
 */
package com.tordabex.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.tordabex.util.ActivityTracker;
import com.tordabex.util.ToastUtils;
import com.tordabex.core.net.HttpClient;
import com.tordabex.base.bean.HttpResponse;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.home.Utils.TikTokDataStore;
import com.tordabex.home.Utils.TikTokRegionData;
import com.tordabex.home.dialog.LoadingDialog;
import com.blankj.utilcode.util.SPUtils;
import com.tencent.mmkv.MMKV;
import com.wl.tkmanager.R;

import java.io.File;
import java.util.ArrayList;

public class AccountDeleteActivity extends AppCompatActivity {
    private ImageView agreeImage;
    private RelativeLayout agreeLayout;
    /**
     * Starts unticked. Flipped by each tap on agreeLayout and read by the delete button to decide
     * between the dialog and a toast.
     */
    private boolean agreed = false;
    private Button deleteButton;
    private LoadingDialog loadingDialog;

    /**
     * Computed once when the class loads: a TkWaterMark folder under the public Pictures
     * directory.
     */
    private static final String watermarkPath = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES) + "/TkWaterMark";

    public static void start(Context context) {
        if (context == null) return;
        context.startActivity(new Intent(context, AccountDeleteActivity.class));
    }

    private void setupListeners() {
        agreeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawable is picked from the value before the flip. Starting from false, the
                // selected image is shown and then agreed becomes true.
                agreeImage.setImageResource(agreed ? R.drawable.tiktok_link_down_no_select : R.drawable.tiktok_link_down_select);
                agreed = !agreed;
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the tick, the code falls through to a toast asking the user to read and
                // tick the notes first.
                if (AccountDeleteActivity.this.agreed) {
                    AlertDialog dialog = new AlertDialog.Builder(AccountDeleteActivity.this)
                            .setMessage(AccountDeleteActivity.this.getString(R.string.account_cancle))
                            .setPositiveButton(R.string.yes, (dialog1, which) -> requestDeletion())
                            .setNegativeButton(R.string.no, null)
                            .create();
                    // Not cancelable, so back or an outside touch cannot close it; the user must
                    // answer yes or no.
                    dialog.setCancelable(false);
                    dialog.show();
                    return;
                }
                ToastUtils.show("请先阅读并勾选注意事项");
            }
        });
    }

    private void requestDeletion() {
        // Kept in a field so both the error callback and the delayed runnable in deleteAccount can
        // dismiss it.
        loadingDialog = LoadingDialog.show(this, null, "正在注销中....", false);
        // Sent with an empty body. On success the loading dialog stays up until deleteAccount's
        // delayed runnable closes it.
        HttpClient.post("https://api.example/tkasst/user/destoryaccount", "", new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                deleteAccount();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // Falls back to the generic server error string when the message is null or empty.
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtils.show(errorMsg);
                } else {
                    ToastUtils.show(R.string.error_server);
                }
            }
        }));
    }

    private void deleteAccount() {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("save_use_argee_data", true).apply();
        // The home list and quick-turn list are saved empty, while the area list is reset to
        // TikTokRegionData's default list rather than emptied.
        TikTokDataStore.saveHomeTikTokList(this, new ArrayList());
        TikTokDataStore.saveAreaTikTokList(TikTokRegionData.getAreaList());
        TikTokDataStore.saveQuickTurnList(new ArrayList());
        // Clears the per-region counters used by AddAppAcountActivity.nextAccountName, so the next
        // account added for a region gets the bare region name again.
        SPUtils.getInstance().clear();
        File dir = new File(watermarkPath);
        if (dir.exists()) deleteRecursively(dir);
        MMKV.defaultMMKV().clearAll();
        // This clears the store shared across processes.
        MMKV.mmkvWithID("InterProcessKV", MMKV.MULTI_PROCESS_MODE).clearAll();
        // Give the dialog a moment, then close every activity and end the process
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 3000 ms after posting. Dismissing first and finishing all activities before
                // killing the process means no screen is left on top when the process ends.
                if (AccountDeleteActivity.this.loadingDialog != null) {
                    AccountDeleteActivity.this.loadingDialog.dismiss();
                }
                ActivityTracker.finishAll();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 3000);
    }

    /**
     * Deletes the contents of dir depth first, children before their parent, because a directory
     * can only be removed once it is empty. dir itself is left in place. Delete results are
     * ignored and exceptions are swallowed. listFiles returns null for a plain file or an
     * unreadable path, and then nothing happens.
     */
    public static void deleteRecursively(File dir) {
        File[] fileList = dir.listFiles();
        if (fileList != null) {
            for (File f : fileList) {
                if (f.isDirectory()) {
                    deleteRecursively(f);
                    try {
                        f.delete();
                    } catch (Exception e) {
                    }
                } else if (f.exists()) {
                    // For a plain file, the recursive call finds listFiles null and returns at
                    // once, so only the delete below acts.
                    deleteRecursively(f);
                    try {
                        f.delete();
                    } catch (Exception e2) {
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registering lets ActivityTracker.finishAll in deleteAccount close this screen too;
        // onDestroy removes it again.
        ActivityTracker.add(this);
        setContentView(R.layout.activity_account_delete);
        this.agreeImage = findViewById(R.id.login_image_agree);
        this.agreeLayout = findViewById(R.id.login_layout_agree);
        this.deleteButton = findViewById(R.id.delete_btn);
        setupListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTracker.remove(this);
    }
}
