/*
 * Caches facts about APK archive files: the package name read from each archive, whether that
 * package is installed on the device, and the archive's launcher icon. A single shared instance,
 * created on the first getSelf call, holds three maps. The install map is keyed by package name,
 * so remove and rename go from a file path to its package before they touch install entries. Icons
 * are loaded from archives that need not be installed, by pointing a fresh AssetManager at the
 * file through the addAssetPath method found by reflection. Icons are held behind soft references,
 * so the garbage collector may drop them.
 */
package com.telsarel.connection.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.lang.ref.SoftReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class ApkUtil {
	/**
	 * The method with this name is looked up on AssetManager once, in initParse, and the resulting
	 * Method is reused by every AddAssetPath call.
	 */
	private final static String addAssetPathMethodName = "addAssetPath";

	private static ApkUtil mySelf = null;
	/**
	 * Maps archive file path to package name; only getPackageName fills it, and only with non-null
	 * names.
	 */
	private HashMap<String, String> mNames = null;
	/**
	 * Maps package name to installed flag; it is keyed by package, not path, so two archives of
	 * the same package share one entry.
	 */
	private HashMap<String, Boolean> mInstalled = null;
	/**
	 * Maps file path to a softly held icon; a reference whose drawable was cleared counts as a
	 * miss in getApkThumb and triggers a reload.
	 */
	private HashMap<String, SoftReference<Drawable>> mThumbs = null;
	private Method mAddAssetPathMethod;

	private ApkUtil() {
		initParse();
	}

	private void initParse() {
		mNames = new HashMap<String, String>();
		mInstalled = new HashMap<String, Boolean>();
		mThumbs = new HashMap<String, SoftReference<Drawable>>();
		mAddAssetPathMethod = getAddAssetPathMethod(AssetManager.class);
	}

	/**
	 * Creates the instance on first call; every later caller shares the same caches.
	 */
	public static ApkUtil getSelf() {
		if (mySelf == null) {
			mySelf = new ApkUtil();
		}

		return mySelf;
	}

	public void clearAllInfo() {
		mNames.clear();
		mInstalled.clear();
		mThumbs.clear();
	}

	public void remove(final String filePath) {
		// The install flag is found through the path's package, so it is dropped before the path
		// mapping; removing the path first would lose the package key.
		if (mNames.containsKey(filePath)) {
			String pkg = mNames.get(filePath);

			if (mInstalled.containsKey(pkg)) {
				mInstalled.remove(pkg);
			}

			mNames.remove(filePath);
		}

		if (mThumbs.containsKey(filePath)) {
			mThumbs.remove(filePath);
		}
	}

	/**
	 * Moves cached entries from the old path and package to the new ones without re-reading the
	 * archive; the package pair comes from the caller and is not checked against mNames, and icons
	 * cached under the old path stay where they are.
	 */
	public void updateWhenRenameFile(String oldFilePath, String oldPackageName, String newFilePath, String newPackageName) {
		if (oldFilePath == null || newFilePath == null) {
			return;
		}

		updateFileNameInPackageCache(oldFilePath, newFilePath);
		updateFileNameInInstallCache(oldPackageName, newPackageName);
	}

	private void updateFileNameInPackageCache(String oldFilePath, String newFilePath) {
		if (mNames.containsKey(oldFilePath)) {
			String packName = mNames.get(oldFilePath);
			mNames.remove(oldFilePath);
			mNames.put(newFilePath, packName);
		}

	}

	private void updateFileNameInInstallCache(String oldPackName, String newPackName) {
		if (mInstalled.containsKey(oldPackName)) {
			Boolean data = mInstalled.get(oldPackName);
			mInstalled.remove(oldPackName);
			mInstalled.put(newPackName, data);
		}
	}

	public String getPackageName(final Context context, final String apkPath) {
		String pkg = mNames.get(apkPath);
		if (pkg != null) {
			return pkg;
		}

		// On a cache miss the archive is parsed; a null result is not cached, so an unreadable
		// file is parsed again on each call.
		pkg = getPackageNameFromAPK(context, apkPath);
		if (pkg != null) {
			mNames.put(apkPath, pkg);
		} else {
			pkg = null;
		}
		return pkg;
	}

	private String getPackageNameFromAPK(final Context context, final String path) {
		// Parses the archive without installing it; a result without applicationInfo is treated as
		// no package name.
		PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(path, 256);
		if (packageInfo != null && packageInfo.applicationInfo != null) {
			return packageInfo.packageName;
		} else {
			return null;
		}

	}

	public boolean isInstalled(Context context, String pkgName, boolean forceRefresh) {
		boolean installed = false;

		// forceRefresh skips the cached flag, and any fresh lookup overwrites the stored value.
		if (forceRefresh || !mInstalled.containsKey(pkgName)) {
			installed = getInstalledFromSystem(context, pkgName);
			mInstalled.put(pkgName, installed);
		} else {
			installed = mInstalled.get(pkgName);
		}

		return installed;
	}

	private boolean getInstalledFromSystem(Context context, String pkg) {
		PackageInfo packageInfo;
		boolean bSuccess = true;
		try {
			// Flags value 0 asks for basic info only; an unknown package throws
			// NameNotFoundException, which maps to false.
			packageInfo = context.getPackageManager().getPackageInfo(pkg, 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
		}
		if (packageInfo == null) {
			bSuccess = false;
		}
		return bSuccess;
	}

	public Drawable getApkThumb(final Context context, final String apkPath) {
		SoftReference<Drawable> drawableRef = null;
		Drawable draw = null;

		drawableRef = mThumbs.get(apkPath);
		// A soft reference whose drawable was collected falls through to a reload, the same as a
		// missing entry.
		if (drawableRef != null && drawableRef.get() != null) {
			draw = drawableRef.get();
		} else {
			draw = getThumbFromAPK(context, apkPath);
			if (draw != null) {
				mThumbs.put(apkPath, new SoftReference<Drawable>(draw));
			} else {
				draw = null;
			}
		}
		return draw;
	}

	private Drawable getThumbFromAPK(final Context context, final String path) {
		Drawable draw = null;
		// The icon id in applicationInfo refers to the archive's own resource table, so a new
		// AssetManager is pointed at the file and wrapped in Resources to resolve it.
		PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(path, 256);
		if (packageInfo != null && packageInfo.applicationInfo != null) {
			AssetManager assetMag = createNewAssetManager();
			AddAssetPath(assetMag, path);

			DisplayMetrics dm = new DisplayMetrics();
			// Display metrics are defaults, while the configuration comes from the caller's
			// resources, so resource qualifiers follow the current device settings.
			dm.setToDefaults();
			Configuration config = context.getResources().getConfiguration();
			Resources resource = new Resources(assetMag, dm, config);
			// An icon id of 0 means no icon is set, and null is returned.
			if (resource != null && packageInfo.applicationInfo.icon > 0) {
				draw = resource.getDrawable(packageInfo.applicationInfo.icon);
			}
		} else {
			draw = null;
		}

		return draw;
	}

	private void AddAssetPath(AssetManager mAssetMag, String path) {
		// Wraps the path as the single String argument for invoke; failures are only logged, which
		// leaves the asset manager without the archive.
		Object[] objects = new Object[] { path };
		try {
			mAddAssetPathMethod.invoke(mAssetMag, objects);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	// addAssetPath is not public API, so it is looked up through reflection
	private Method getAddAssetPathMethod(Class<?> class_) {
		Method addAssetPathMethod = null;
		try {
			addAssetPathMethod = class_.getDeclaredMethod(addAssetPathMethodName, new Class<?>[] { String.class });
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return addAssetPathMethod;
	}

	private AssetManager createNewAssetManager() {
		AssetManager assetMag = null;
		try {
			// Built through reflection on the no-argument constructor; any failure is logged and
			// null is returned.
			assetMag = AssetManager.class.getConstructor().newInstance();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		return assetMag;
	}
}
