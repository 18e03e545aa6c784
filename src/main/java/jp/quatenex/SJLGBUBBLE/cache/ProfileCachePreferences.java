/*
 * Keeps one small profile record per user id (id, name and profile URL) as a Gson JSON string in a
 * private SharedPreferences file keyed by that id. Writes and bulk reads run in AsyncTaskEx
 * background tasks. Writes skip records that lack an id or name. Reads collect the ids that have
 * an entry and give the list to a listener in onPostExecute. getProfileJsonString reads a single
 * entry on the calling thread.
 */
package jp.quatenex.SJLGBUBBLE.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.SJLGBUBBLE.http.AsyncTaskEx;
import jp.quatenex.SJLGBUBBLE.utils.LogObjects;
import jp.quatenex.android.commons.lang.StringUtils;

/**
 * プロフィールキャッシュを管理するクラス
 */
public class ProfileCachePreferences {
	private static final String PREF_PROFILE = "pref_friend_profile";

	/**
	 * プロファイルキャッシュを保存する。
	 * 
	 * @param context
	 * @param cachedData
	 */
	public static void putProfileInfoToCache(final Context context, CachedData cachedData) {
		// Returns before the write happens, so a read made right after may not see the new entry.
		CacheWriteAsync saveCache = new CacheWriteAsync(context);
		saveCache.execute(cachedData);
	}
	/**
	 * プロファイルキャッシュの保存をバックグラウンドで行う
	 *
	 */
	public static class CacheWriteAsync extends AsyncTaskEx<CachedData, Void, Void> {
		private Context mContext;

		public CacheWriteAsync(Context context) {
			mContext = context;
		}

		@Override
		protected Void doInBackground(CachedData... params) {
			for (CachedData param : params) {
				putProfileInfoToCache(mContext, param.getI(), param.getN(), param.getU());
			}
			return null;
		}

	}

	/**
	 * プロファイルキャッシュを保存する。非同期処理用。
	 *
	 * @param userID
	 * @param userName
	 * @param userProfileUrl
	 */
	private static void putProfileInfoToCache(Context context, String userID, String userName, String userProfileUrl) {
		// A blank id or name skips the record silently and leaves any existing entry untouched.
		if (StringUtils.isBlank(userID) || StringUtils.isBlank(userName)) {
			return;
		}

		// A null URL is stored as "", so the JSON still contains the field, for example
		// {"I":"u1","N":"Name","U":""}.
		String tmpUserProfileUrl = StringUtils.isBlank(userProfileUrl) ? "" : userProfileUrl;
		CachedData cachedData = CachedData.create(userID, userName, tmpUserProfileUrl);

		SharedPreferences.Editor editor = getEditor(context);
		String writeStr = new Gson().toJson(cachedData);
		// Writing the same id again overwrites the earlier entry.
		editor.putString(userID, writeStr);
		// commit writes synchronously, which is acceptable because this runs in the background
		// task.
		editor.commit();

		LogObjects.CACHE_LOG.debug("write profile cache [" + userID + "] :" + writeStr);
	}

	// 【コールバック系】
	public interface CacheLoadAsyncListener {

		/**
		 * プロファイル情報取得のコールバック。
		 * 
		 * @param loadedData
		 *            該当するキャッシュのList。キャッシュがない場合は空のListが返ってくる。
		 */
		public void onLoad(List<CachedData> loadedData);
	}

	// 【コールバック系終了】

	// 【取得系】
	public static void getCachedProfileList(final Context context, String[] userIds, CacheLoadAsyncListener listener) {
		// The listener is called after all the given ids have been read.
		CacheLoadAsync cacheLoadAsync = new CacheLoadAsync(context, listener);
		cacheLoadAsync.execute(userIds);
	}

	public static String getProfileJsonString(final Context context, String userId) {
		if (StringUtils.isBlank(userId)) {
			return "";
		}

		// A blank id gives "" while an unknown id gives null. Callers that test with isBlank treat
		// both cases the same way.
		return getSp(context).getString(userId, null);
	}

	public static class CacheLoadAsync extends AsyncTaskEx<String, Void, Void> {
		private CacheLoadAsyncListener listener;
		private List<CachedData> mResultList;
		private Context mContext;

		public CacheLoadAsync(Context context, CacheLoadAsyncListener listener) {
			mContext = context;
			this.listener = listener;
			// Filled in doInBackground and read in onPostExecute, which runs after it.
			mResultList = new ArrayList<CachedData>();
		}

		@Override
		protected Void doInBackground(String... params) {
			for (String userId : params) {
				String profileJson = getProfileJsonString(mContext, userId);
				// Ids with no entry are skipped, so the list can be shorter than the input. It
				// keeps input order and contains no nulls.
				if (!StringUtils.isBlank(profileJson)) {
					CachedData cachedInstance = new Gson().fromJson(profileJson, CachedData.class);
					if (cachedInstance != null) {

						LogObjects.CACHE_LOG.debug("cache load in background success : " + cachedInstance);
						mResultList.add(cachedInstance);
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (listener != null) {
				// The list is empty, never null, when nothing is found.
				listener.onLoad(mResultList);
			}
		}
	}

	/**
	 * プロファイルキャッシュを取得するためのデータクラス
	 */
	public static class CachedData {
		public static CachedData create(String userId, String userName, String profileUrl){
			CachedData instance = new CachedData();
			instance.setI(userId);
			instance.setN(userName);
			instance.setU(profileUrl);
			return instance;
		}

		/**
		 * Gson uses these field names as the JSON keys, so renaming them changes the stored
		 * format, and entries already saved would not fill the renamed fields.
		 */
		private String I;
		private String N;
		private String U;

		public String getI() {
			return I;
		}

		public void setI(String i) {
			I = i;
		}

		public String getN() {
			return N;
		}

		public void setN(String n) {
			N = n;
		}

		public String getU() {
			return U;
		}

		public void setU(String u) {
			U = u;
		}

		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append(this.getClass().getSimpleName());

			sb.append(", id : " + I);
			sb.append(", name : " + N);
			sb.append(", profileurl : " + U);

			return sb.toString();
		}
	}

	private ProfileCachePreferences() {
	}

	private static SharedPreferences.Editor getEditor(final Context context) {
		return getSp(context).edit();
	}

	private static SharedPreferences getSp(final Context context) {
		return context.getSharedPreferences(PREF_PROFILE, Context.MODE_PRIVATE);
	}

}
