/*
 * Measures and empties the app's internal and external cache directories. getCacheSize adds up the
 * recursive size of both and formats it. cleanApplicationData deletes everything under the same
 * two directories but keeps the directories themselves.
 */
package com.ixvivan.ganylqx.utils;

import java.io.File;

import android.content.Context;

/**
 * 缓存管理：统计并清空本应用的缓存目录（内部缓存目录，以及存在时的外部缓存目录）
 */
public class DataCleanManager {

	/**
	 * 缓存大小，如 "0.0Byte"、"12.3KB"、"1.2MB"
	 */
	public static String getCacheSize(Context context) {
		long size = getFolderSize(context.getCacheDir());
		// getExternalCacheDir returns null when external storage is unavailable; getFolderSize
		// counts that as 0.
		size += getFolderSize(context.getExternalCacheDir());
		return getFormatSize(size);
	}

	/**
	 * 清空 getCacheSize 统计的目录中的所有内容（目录本身保留）
	 */
	public static void cleanApplicationData(Context context) {
		deleteContents(context.getCacheDir());
		deleteContents(context.getExternalCacheDir());
	}

	private static long getFolderSize(File file) {
		// A null or missing file adds 0, so one absent directory does not stop the total.
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		// listFiles returns null when a directory cannot be read, and its contents then count as
		// 0.
		if (files != null) {
			for (File f : files) {
				size += getFolderSize(f);
			}
		}
		return size;
	}

	private static void deleteContents(File dir) {
		if (dir == null) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				// Children are emptied first, because File.delete fails on a directory that still
				// has contents.
				deleteContents(f);
			}
			f.delete();
		}
	}

	/**
	 * Divides by 1024 until the value is under 1024 or the unit reaches TB. For example, 1,500,000
	 * bytes becomes 1464.8 KB, then 1.43 MB, which rounds to "1.4MB".
	 */
	private static String getFormatSize(double size) {
		String[] units = { "Byte", "KB", "MB", "GB", "TB" };
		int i = 0;
		while (size >= 1024 && i < units.length - 1) {
			size = size / 1024;
			i++;
		}
		// 保留一位小数
		return Math.round(size * 10) / 10.0 + units[i];
	}
}
