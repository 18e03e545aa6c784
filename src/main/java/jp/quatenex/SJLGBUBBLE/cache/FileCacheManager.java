/*
 * Stores cached files under one directory that is chosen from external storage when the object is
 * constructed. Names passed in are resolved relative to that directory. putCache copies a stream
 * to disk, creating parent directories first. Lookups only test whether the file exists. allClear
 * empties the directory and restores its .nomedia marker.
 */
package jp.quatenex.SJLGBUBBLE.cache;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.quatenex.SJLGBUBBLE.utils.FileUtils;
import jp.quatenex.SJLGBUBBLE.utils.LogObjects;

/**
 * ファイルキャッシュ系を管理するクラス
 */
public class FileCacheManager {

	private String mDefaultCacheDir;

	/**
	 * コンストラクタ
	 */
	public FileCacheManager(Context context) {
		setCacheDir(context);
	}

	/**
	 * 動的にファイルキャッシュディレクトリを構成する。 必要なら生成する。
	 */
	private void setCacheDir(Context context) {
		// Asks for a folder named "cache" with room for 10L * 1024 * 1024 = 10,485,760 bytes. The
		// long literal keeps the product in long arithmetic.
		File cacheDir = FileUtils.getExternalFolderWithEnoughStorage(context, "cache", true, 10L * 1024 * 1024);
		mDefaultCacheDir = cacheDir.getAbsolutePath();

		// The .nomedia marker is written here only when the directory is newly created. allClear
		// writes it again later.
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
			createNoMediaFile(cacheDir);
		}
	}

	/**
	 * 画像がギャラリーに漏れ出さないようにnomedia系を設定する
	 */
	private void createNoMediaFile(File cacheDir) {
		File nomedia = new File(cacheDir, ".nomedia");
		if (!nomedia.exists()) {
			try {
				nomedia.createNewFile();
			} catch (IOException e) {
				LogObjects.CACHE_LOG.debug("creating nomedia file is failed");
			}
		}
	}

	/**
	 * ディスクにキャッシュされているファイルのパスを取得する。 存在有無は考慮しない。
	 */
	public String getFilePath(String fileName) {
		// Plain concatenation, so names may contain subdirectories. For example,
		// "a.com/img/x.png.tmp" gives "<dir>/a.com/img/x.png.tmp".
		StringBuilder path = new StringBuilder(50);
		path.append(mDefaultCacheDir);
		path.append("/").append(fileName);

		return path.toString();
	}

	/**
	 * 指定キーに合致するファイルのキャッシュがあるかチェックする。
	 * 
	 * @param key
	 * @return
	 */
	public boolean isExist(String key) {

		File f = new File(getFilePath(key));
		return f.exists();

	}

	/**
	 * ファイルの絶対パスを取得する。
	 * 
	 * @param fileName
	 * @return
	 */
	public String getAbsoluteFilePath(String fileName) {
		File f = new File(getFilePath(fileName));
		// Returns an empty string, not null, for a missing file. getCachePath returns null in that
		// case.
		return f.exists() ? f.getAbsolutePath() : "";
	}

	/**
	 * ディスクキャッシュに登録/更新を行う。
	 * 
	 * @param key
	 *            保存するファイル名(キーでもある)
	 * @param inputStream
	 *            保存内容が含まれたレスポンスストリーム
	 * @return
	 * @throws Exception
	 */
	public String putCache(String key, InputStream inputStream) throws Exception {
		String filePath = "";
		FileOutputStream fos = null;
		try {

			filePath = getFilePath(key);

			File outputFile = new File(filePath);
			// parentディレクトリを作成
			outputFile.getParentFile().mkdirs();

			LogObjects.CACHE_LOG.debug("put into disk cache ::::::::: " + filePath);

			// FileOutputStream truncates an existing file, so a put with the same key replaces the
			// old content. The input stream is not closed here.
			fos = new FileOutputStream(outputFile);
			FileUtils.copy(inputStream, fos);
			return filePath;
		} finally {
			// Errors on close are ignored. Errors from copy still propagate after this block.
			if (null != fos) {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * ファイルキャッシュ自体のクリアを行う。
	 */
	public void allClear() {
		LogObjects.CACHE_LOG.warn("kick out of disk cache ::::::::: ");

		File dir = new File(mDefaultCacheDir);
		// Only the contents are deleted and the directory itself is kept, so the .nomedia marker
		// is recreated in case it was removed.
		FileUtils.deleteSubFile(dir);

		// 画像がギャラリーに漏れ出さないようにnomedia系を再設定する
		createNoMediaFile(dir);
	}

	/**
	 * 指定目的のキャッシュクリア
	 * 
	 * @param path
	 */
	public void clear(String path) {
		LogObjects.CACHE_LOG.warn("kick out of disk cache ::::::::: ");

		// Takes any path, not a cache key, so callers must pass a full path such as one from
		// getFilePath.
		File file = new File(path);
		FileUtils.deleteDir(file);
	}

	/**
	 * キャッシュパスを取得する。無い場合はnullを返却する。
	 * 
	 * @param fileName
	 * @return
	 */
	public String getCachePath(String fileName) {
		// Checks existence through isExist, then builds the same path again.
		return isExist(fileName) ? getFilePath(fileName) : null;
	}
}
