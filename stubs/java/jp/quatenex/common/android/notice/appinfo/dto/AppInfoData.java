/* Stand-in for the notice library (outside code, not available here): the app info from the content file, appId from LineNoticeConfig. */
package jp.quatenex.common.android.notice.appinfo.dto;

public class AppInfoData {
	public String appId;
	public String latestVersion;
	public String marketUrl;
}
