/*
 * Wraps one nested HeartBeatResult that holds six strings: biUrl, mid, userType, bid, sccUrl and
 * sccId. result stays null until setResult is called.
 */
package jp.quatenex.SJLGBUBBLE.cocos2dx.model;

public class LoginHeartBeatData {

	private HeartBeatResult result;

	public HeartBeatResult getResult() {
		return result;
	}

	public void setResult(HeartBeatResult result) {
		this.result = result;
	}

	/**
	 * An inner class, not a static one, so code that creates one directly needs an enclosing
	 * LoginHeartBeatData instance, as in outer.new HeartBeatResult().
	 */
	public class HeartBeatResult {
		private String biUrl;
		private String mid;
		private String userType;
		private String bid;
		private String sccUrl;
		private String sccId;

		public String getBiUrl() {
			return biUrl;
		}

		public void setBiUrl(String biUrl) {
			this.biUrl = biUrl;
		}

		public String getMid() {
			return mid;
		}

		public void setMid(String mid) {
			this.mid = mid;
		}

		public String getUserType() {
			return userType;
		}

		public void setUserType(String userType) {
			this.userType = userType;
		}

		public String getBid() {
			return bid;
		}

		public void setBid(String bid) {
			this.bid = bid;
		}

		public String getSccUrl() {
			return sccUrl;
		}

		public void setSccUrl(String sccUrl) {
			this.sccUrl = sccUrl;
		}

		public String getSccId() {
			return sccId;
		}

		public void setSccId(String sccId) {
			this.sccId = sccId;
		}
	}
}
