/*
 * Gathers device and environment facts: battery, brightness, charging, SIM and cell identifiers,
 * root, emulator and hook signs, and the last-modified times of three other apps' external data
 * folders. Most readers catch their own failures and return a sentinel instead of throwing: -1,
 * false, 0 or an empty CellInfo. Callers must therefore check for those values. Permission checks
 * run first. The folder-time readers need storage permission, and the cell reader needs coarse
 * location plus a SIM. Folder times come from a volume list read by reflection, which is filtered
 * to writable, mounted volumes before each path is probed. The only shared state is the static
 * socket that marks this process as holding the single-instance lock.
 */
package com.tordabex.home.Utils;

import android.app.AppOpsManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.LocalServerSocket;
import android.os.BatteryManager;
import android.os.Build;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.system.Os;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * All members are static, and the class holds no instance state.
 */
public class DeviceUtils {
	
	/**
	 * Keeps the bound socket referenced for the life of the process. Once set it is never cleared,
	 * and non-null means this process already took the lock.
	 */
	private static volatile LocalServerSocket locker;

	// Checks app op 10021 through the hidden checkOpNoThrow method.
	public static boolean isOpAllowed(Context context) {
		AppOpsManager appOpsManager = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
		int res;
		try {
			// The hidden method is found by reflection with an (int, int, String) signature. If it
			// is missing, the lookup throws and the catch returns false.
			Method checkOpMethod = appOpsManager.getClass().getMethod("checkOpNoThrow", new Class[]{Integer.TYPE, Integer.TYPE, String.class});
			res = ((Integer)checkOpMethod.invoke(appOpsManager, new Object[]{Integer.valueOf(10021), Integer.valueOf(Os.getegid()), context.getPackageName()})).intValue();
		} catch (Exception exception) {
			exception.printStackTrace();
			// Any reflection or invocation failure reads as not allowed.
			return false;
		}
		// Only MODE_ALLOWED counts as permitted. MODE_IGNORED, MODE_ERRORED and MODE_DEFAULT all
		// give false.
		return res == AppOpsManager.MODE_ALLOWED;
	}

	public static long getAlipayCacheSize(Context context) {
		// Returns a lastModified time in milliseconds, not a byte size. It gives -1 without
		// storage permission and 0 when no writable volume holds the folder.
		return hasStoragePermission(context)?getLatestModified(context, "/Android/data/com.eg.android.AlipayGphone/cache"):-1L;
	}
	
	public static int getBatteryLevel(Context context) {
		try {
			BatteryManager batteryManager = (BatteryManager)context.getSystemService(Context.BATTERY_SERVICE);
			// BATTERY_PROPERTY_CAPACITY is the remaining charge as a percentage. Any exception,
			// such as a null service, becomes -1.
			return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
		} catch (Exception exception) {
			return -1;
		}
	}
	
	public static int getScreenBrightness(Context context) {
		try {
			// A key with no stored value throws SettingNotFoundException, which becomes -1.
			// Otherwise the raw setting value is returned unscaled.
			return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			return -1;
		}
	}

	public static void copyToClipboard(Context context, String text) {
		// Null and empty text leave the clipboard untouched.
		if(TextUtils.isEmpty(text)) {
			return;
		}
		ClipboardManager clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboardManager.setText(text);
	}

	// Latest modification time of the given path across writable, mounted volumes.
	private static long getLatestModified(Context context, String path) {
		// Starts at 0, so a path found on no volume returns 0. Each hit can only raise the value,
		// giving the maximum: times 1000 and 2500 on two volumes yield 2500.
		long modified = 0L;
		List volumes = filterWritableVolumes(getStorageVolumes(context));
		Iterator iterator = volumes.iterator();

		while(iterator.hasNext()) {
			DeviceUtils.StorageInfo storageInfo = (DeviceUtils.StorageInfo)iterator.next();
			// The argument is appended directly to the volume root, so it must begin with a slash.
			File dir = new File(storageInfo.path + path);
			if(dir.exists() && modified < dir.lastModified()) {
				modified = dir.lastModified();
			}
		}

		return modified;
	}

	private static int getSecureProp() {
		String prop = null;

		try {
			// SystemProperties is a hidden class, so get is reached through reflection. Any
			// failure leaves prop null.
			Object value = Class.forName("android.os.SystemProperties").getMethod("get", new Class[]{String.class}).invoke(null, new Object[]{"ro.secure"});
			if(value != null) {
				prop = (String)value;
			}
		} catch (Exception ignored) {
		}

		// Only the exact string "0" yields 0. Null, empty or any other value yields 1.
		if(prop != null && "0".equals(prop)) {
			return 0;
		} else {
			return 1;
		}
	}

	public static DeviceUtils.CellInfo getCellInfo(Context context) {
		// Failing either check skips telephony entirely and returns an empty CellInfo whose ids
		// are both 0.
		if(hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION") && hasSimCard(context)) {
			try {
				TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				CellLocation cellLocation = telephonyManager.getCellLocation();
				if(cellLocation != null) {
					String operator = telephonyManager.getNetworkOperator();
					String mcc = "";
					String mnc = "";
					// The operator string splits after three characters: "310260" gives MCC "310"
					// and MNC "260". Exactly three characters leaves the MNC empty, and fewer
					// leaves both empty.
					if(operator.length() >= 3) {
						mcc = operator.substring(0, 3);
					}

					if(operator.length() > 3) {
						mnc = operator.substring(3);
					}

					int cellId;
					int networkId;
					// Every other type is cast as GSM, and a mismatched cast falls through to the
					// empty result.
					if(telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
						CdmaCellLocation cdmaCellLocation = (CdmaCellLocation)cellLocation;
						// For CDMA the base station id fills cellId and the network id fills
						// networkId. For GSM the cell id and location area code fill the same two
						// fields.
						cellId = cdmaCellLocation.getBaseStationId();
						networkId = cdmaCellLocation.getNetworkId();
					} else {
						GsmCellLocation gsmCellLocation = (GsmCellLocation)cellLocation;
						cellId = gsmCellLocation.getCid();
						networkId = gsmCellLocation.getLac();
					}

					return new DeviceUtils.CellInfo(mcc, mnc, networkId, cellId);
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}

		return new DeviceUtils.CellInfo();
	}

	private static List<DeviceUtils.StorageInfo> getStorageVolumes(Context context) {
		ArrayList volumes = new ArrayList();
		StorageManager storageManager = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);

		try {
			// getVolumeList is hidden, so it and each volume's getPath and isRemovable are found
			// by reflection on the runtime classes.
			Method getVolumeList = StorageManager.class.getMethod("getVolumeList", new Class[0]);
			Object[] volumeList = (Object[])getVolumeList.invoke(storageManager, new Object[0]);
			if(volumeList != null) {
				int count = volumeList.length;

				for(int index = 0; index < count; ++index) {
					Object volume = volumeList[index];
					Method getPath = volume.getClass().getMethod("getPath", new Class[0]);
					String path = (String)getPath.invoke(volume, new Object[0]);
					DeviceUtils.StorageInfo storageInfo = new DeviceUtils.StorageInfo(path);
					Method getState = StorageManager.class.getMethod("getVolumeState", new Class[]{String.class});
					// The state string is fetched per path. StorageInfo.isMounted later compares
					// it with "mounted".
					storageInfo.state = (String)getState.invoke(storageManager, new Object[]{storageInfo.path});
					Method isRemoveableMethod = volume.getClass().getMethod("isRemovable", new Class[0]);
					storageInfo.removable = ((Boolean)isRemoveableMethod.invoke(volume, new Object[0])).booleanValue();
					volumes.add(storageInfo);
				}
			}
		} catch (Exception exception) {
			// One failing volume ends the loop, but volumes already added are still returned.
			exception.printStackTrace();
		}

		volumes.trimToSize();
		return volumes;
	}

	private static List<DeviceUtils.StorageInfo> filterWritableVolumes(List<DeviceUtils.StorageInfo> volumes) {
		ArrayList result = new ArrayList();
		Iterator iterator = volumes.iterator();

		while(iterator.hasNext()) {
			DeviceUtils.StorageInfo storageInfo = (DeviceUtils.StorageInfo)iterator.next();
			File file = new File(storageInfo.path);
			// A volume passes only if its root exists, is a directory, is writable by this process
			// and reports the mounted state. Read-only or unmounted volumes are dropped.
			if(file.exists() && file.isDirectory() && file.canWrite() && storageInfo.isMounted()) {
				result.add(storageInfo);
			}
		}

		return result;
	}

	public static boolean hasCoarseLocationPermission(Context context) {
		return hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION");
	}

	public static boolean hasSimCard(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		int simState = telephonyManager.getSimState();
		// Any other state counts as a SIM being present.
		return simState != TelephonyManager.SIM_STATE_UNKNOWN && simState != TelephonyManager.SIM_STATE_ABSENT;
	}

	public static boolean hasStoragePermission(Context context) {
		return hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
	}
	
	public static boolean isCharging(Context context) {
	    // A null receiver returns the sticky battery intent without registering anything; there is
	    // none until the system has sent one, which reads as not charging.
	    Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	    // EXTRA_PLUGGED is 0 on battery and a plug-type constant otherwise, so any nonzero value
	    // counts as charging.
	    return batteryStatus != null && 0 != batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
	}

	public static boolean isEmulator() {
		// Starts true, so if the property read throws, the method reports an emulator.
		Boolean qemu = Boolean.TRUE;

		try {
			String key = "ro.kernel.qemu";
			String v = (String)Class.forName("android.os.SystemProperties").getMethod("get", new Class[]{String.class}).invoke(null, new Object[]{key});
			// Only the exact value "1" counts. Any other value gives false.
			qemu = Boolean.valueOf("1".equals(v.toString()));
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return qemu.booleanValue();
	}

	// Returns true when the named local socket is already held elsewhere.
	public static boolean tryLockSingleInstance(String lockId) {
		// A second call in the same process finds the socket already set and returns false without
		// binding again.
		if(locker != null) {
			return false;
		} else {
			try {
				// Binding a name already bound by another process throws, and that is read as
				// another instance holding the lock.
				locker = new LocalServerSocket(lockId);
				return false;
			} catch (Exception exception) {
				return true;
			}
		}
	}
	

	private static boolean hasPermission(Context context, String permission) {
		// Before Android 6.0 permissions are granted at install, so the first test fails and the
		// result is true. From 6.0 on, it is true only when checkSelfPermission reports
		// PERMISSION_GRANTED.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED?false:true;
	}

	public static boolean isRooted() {
		// A ro.secure value of "0" alone counts as rooted and skips the file probes.
		return getSecureProp() == 0?true:checkSuBinary();
	}

	private static boolean checkSuBinary() {
		// These are eight fixed su locations. The first one that exists ends the scan with true.
		String[] paths = new String[]{"/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su"};
		int count = paths.length;

		for(int index = 0; index < count; ++index) {
			String path = paths[index];
			if((new File(path)).exists()) {
				return true;
			}
		}

		return false;
	}

	// Looks for the Xposed bridge in the current call stack.
	public static boolean isXposedHooked() {
		try {
			// Throwing and catching a new exception captures the current call stack. The message
			// is never read.
			throw new Exception("gg");
		} catch (Exception exception) {
			StackTraceElement[] stackTrace = exception.getStackTrace();
			int count = stackTrace.length;

			for(int index = 0; index < count; ++index) {
				StackTraceElement stackTraceElement = stackTrace[index];
				// This is a substring match, so any frame whose class name contains the bridge
				// name counts.
				if(stackTraceElement.getClassName().contains("de.robv.android.xposed.XposedBridge")) {
					return true;
				}
			}

			return false;
		}
	}

	public static long getQqCacheSize(Context context) {
		// Same as the method above, but for a different package folder, with the same -1 and 0
		// results.
		return hasStoragePermission(context)?getLatestModified(context, "/Android/data/com.tencent.mobileqq/files"):-1L;
	}

	public static long getWeChatCacheSize(Context context) {
		// Same pattern again: -1 without permission, otherwise the newest folder time or 0.
		return hasStoragePermission(context)?getLatestModified(context, "/Android/data/com.tencent.mm/MicroMsg"):-1L;
	}

	/**
	 * Holds only a network id and a cell id. The no-argument form leaves both at 0, which is what
	 * a failed lookup returns.
	 */
	public static class CellInfo {
		int cellId;
		int networkId;

		CellInfo() {}

		CellInfo(String mcc, String mnc, int networkId, int cellId) {
			this.networkId = networkId;
			this.cellId = cellId;
		}
	}

	/**
	 * One storage volume as read by reflection: its root path, state string and removable flag.
	 */
	public static class StorageInfo {
		String path;
		String state;
		boolean removable;

		StorageInfo(String path) {
			this.path = path;
		}

		boolean isMounted() {
			// The literal matches Environment.MEDIA_MOUNTED. A null state counts as not mounted.
			return "mounted".equals(this.state);
		}

		@Override
		public String toString() {
			return "StorageInfo [path=" + this.path + ", state=" + this.state + ", isRemoveable=" + this.removable + "]";
		}
	}
}
