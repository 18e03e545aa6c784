/*
 * Turns a URL key into a relative cache file name. The scheme is dropped, only the last path
 * segment is URL-encoded and ".tmp" is appended, so the directory part of the URL becomes
 * subdirectories.
 */
package jp.quatenex.SJLGBUBBLE.cache;

import java.net.URLEncoder;

import jp.quatenex.android.commons.lang.StringUtils;

/**
 * ファイルキャッシュ関連の各種ヘルパーメソッドを提供する。
 */
public class FileCacheHelper {

	public static final String CACHE_POSTFIX = ".tmp";

	/**
	 * URLからキャッシュのファイル名に変換する。
	 */
	public static String getCacheNameFromKey(String key) {
		String cacheName = null;

		// Null or empty keys give null, not a name.
		if (StringUtils.isEmpty(key)) {
			return cacheName;
		}

		// 接頭辞を消してみる
		cacheName = key.replace("http://", "").replace("https://", "");

		cacheName = getPathWithUrlEncodeFileName(cacheName);

		// 拡張子を付ける。
		cacheName = new StringBuilder(cacheName).append(CACHE_POSTFIX).toString();

		return cacheName;
	}

	/**
	 * 디렉토리는 인코딩하지 않고 파일명만 인코딩하여 반환
	 * @param serverUrl
	 * @return
	 */
	private static String getPathWithUrlEncodeFileName(String serverUrl) {
		String pathWithUrlEncodeFileName = null;

		int indexForFileName = serverUrl.lastIndexOf('/');
		// With no slash, the whole string is encoded. With a trailing slash, the encoded name is
		// empty, giving "dir/" plus ".tmp".
		if (indexForFileName < 0) {
			pathWithUrlEncodeFileName = URLEncoder.encode(serverUrl);
		} else {
			String targetFileName = serverUrl.substring(indexForFileName + 1);
			pathWithUrlEncodeFileName = serverUrl.substring(0, indexForFileName + 1) + URLEncoder.encode(targetFileName);
		}

		return pathWithUrlEncodeFileName;
	}
}
