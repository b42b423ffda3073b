/*
 * File-based object cache: put serializes a value into a file named by the key, getAsObject reads
 * it back, and remove and clear delete files. One static lock orders every operation across all
 * instances, because get creates a new instance over the same directory on each call.
 */
package com.cn7782.allbank.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 简单的文件缓存: 每个键一个文件, 存放序列化的对象, 位于应用缓存目录下的 ACache 目录。
 */
public class ACache {

	private static final Object LOCK = new Object();

	private final File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	public static ACache get(Context context) {
		return new ACache(new File(context.getCacheDir(), "ACache"));
	}

	public void put(String key, Serializable value) {
		synchronized (LOCK) {
			cacheDir.mkdirs();
			try {
				ObjectOutputStream out = new ObjectOutputStream(
						new FileOutputStream(new File(cacheDir, key)));
				try {
					out.writeObject(value);
				} finally {
					out.close();
				}
			} catch (Exception e) {
				// A failed write deletes the key's file, so no partly written file is left under
				// that key.
				remove(key);
			}
		}
	}

	/** 取出缓存的对象, 没有或读取失败时返回 null */
	public Object getAsObject(String key) {
		synchronized (LOCK) {
			File file = new File(cacheDir, key);
			if (!file.exists()) {
				return null;
			}
			try {
				ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
				try {
					return in.readObject();
				} finally {
					in.close();
				}
			} catch (Exception e) {
				return null;
			}
		}
	}

	public boolean remove(String key) {
		synchronized (LOCK) {
			return new File(cacheDir, key).delete();
		}
	}

	public void clear() {
		synchronized (LOCK) {
			// listFiles returns null when the directory does not exist yet, and then nothing is
			// deleted.
			File[] files = cacheDir.listFiles();
			if (files != null) {
				for (File file : files) {
					file.delete();
				}
			}
		}
	}
}
