/*
 * Write-only holder for an app version: it has a setter but no getter, so only reflection reads
 * the field.
 */
package jp.quatenex.SJLGBUBBLE.cocos2dx.model;

public class AppVersionModel {
	private String appVersion;

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
}
