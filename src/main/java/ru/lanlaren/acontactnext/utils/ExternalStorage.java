package ru.lanlaren.acontactnext.utils;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.lanlaren.acontactnext.myApplication;

/**
 * Lists the mounted external storage volumes (roots such as /storage/emulated/0 or an SD card),
 * the primary one first. Secondary volumes are found through the app's external files dirs
 * (API 19+) or the SECONDARY_STORAGE variable on older systems.
 */
public class ExternalStorage {

	/**
	 * One storage volume: its root directory and whether it is mounted read-only.
	 */
	public static final class StorageVolume {
		public final File file;
		private final boolean mReadOnly;

		StorageVolume(File file, boolean readOnly) {
			this.file = file;
			mReadOnly = readOnly;
		}

		public boolean isReadOnly() {
			return mReadOnly;
		}
	}

	/**
	 * Returns a new, modifiable list. Volumes whose path names USB are left out unless includeUsb.
	 */
	public static List<StorageVolume> getStorages(boolean includeUsb) {
		List<StorageVolume> storages = new ArrayList<StorageVolume>();
		Set<String> paths = new HashSet<String>();

		addStorage(storages, paths, Environment.getExternalStorageDirectory(), includeUsb);

		if (Build.VERSION.SDK_INT >= 19) {
			File[] dirs = myApplication.getContext().getExternalFilesDirs(null);
			if (dirs != null) {
				for (File dir : dirs) {
					if (dir == null) continue;
					// .../Android/data/<package>/files -> volume root
					String path = dir.getAbsolutePath();
					int idx = path.indexOf("/Android/data/");
					if (idx > 0)
						addStorage(storages, paths, new File(path.substring(0, idx)), includeUsb);
				}
			}
		} else {
			String secondary = System.getenv("SECONDARY_STORAGE");
			if (!TextUtils.isEmpty(secondary)) {
				for (String path : secondary.split(":")) {
					if (!TextUtils.isEmpty(path))
						addStorage(storages, paths, new File(path), includeUsb);
				}
			}
		}
		return storages;
	}

	@SuppressWarnings("deprecation")
	private static void addStorage(List<StorageVolume> storages, Set<String> paths, File root, boolean includeUsb) {
		if (root == null) return;
		String path;
		try {
			path = root.getCanonicalPath();
		} catch (IOException e) {
			path = root.getAbsolutePath();
		}
		if (paths.contains(path)) return;
		if (!includeUsb && path.toLowerCase().contains("usb")) return;

		String state;
		if (Build.VERSION.SDK_INT >= 21)
			state = Environment.getExternalStorageState(root);
		else if (Build.VERSION.SDK_INT >= 19)
			state = Environment.getStorageState(root);
		else
			state = root.canRead() ? (root.canWrite() ? Environment.MEDIA_MOUNTED : Environment.MEDIA_MOUNTED_READ_ONLY) : Environment.MEDIA_UNMOUNTED;

		if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			paths.add(path);
			storages.add(new StorageVolume(root, Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)));
		}
	}
}
