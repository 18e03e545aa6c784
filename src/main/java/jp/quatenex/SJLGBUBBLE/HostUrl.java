/*
 * Resolves the server endpoints the app talks to from the build phase reported by AppConfig and,
 * for some values, the nation from BubbleConfig. getHostUrl picks the API base host, and each API
 * getter appends to it a path that already carries the /v3 prefix. Other getters choose the log
 * app id, the log collector address and the heartbeat target. Each getter reads the phase on every
 * call rather than caching a host, so the result follows whatever phase is configured at that
 * moment.
 */
package jp.quatenex.SJLGBUBBLE;

import jp.quatenex.SJLGBUBBLE.conf.BubbleConfig;
import jp.quatenex.SJLGBUBBLE.utils.NationUtil;
import jp.quatenex.android.commons.AppConfig;
import jp.quatenex.android.commons.lang.Phase;

public class HostUrl {

	/**
	 * Prefix joined into every path constant below, so changing it moves all of those API calls to
	 * another version at once.
	 */
	public final static String API_VERSION = "/v3";
	
  public final static String HOST_URL_BETA = "https://beta-api.bubble.example";
  public static final String HOST_URL_RELEASE = "https://api.bubble.example";
  public static final String HOST_URL_ALPHA = "https://rc-api.bubble.example";
  
  /**
   * Plain-http targets used by getHeartBeatUrl; which one is chosen depends on the tracking-id
   * check, the phase and the HEART_BEAT_USING_SCC flag.
   */
  public static final String HEARTBEAT_URL_BETA = "http://10.24.28.226:5851";  
  public static final String HEARTBEAT_URL_RELEASE = "http://heartbeat.bubble.example:10801";  
  public static final String HEARTBEAT_CHINA_URL_RELEASE = "http://heartbeat.bubble.example:10801";
  
  public static final String SCC_URL_BETA = "http://stats.example";
  public static final String SCC_URL_RELEASE = "http://stats.example";

  /**
   * App ids that reach NeloLog.init through getNeloAppId; the staging id is picked for the RC
   * phase.
   */
  public static final String NELO_APP_ID_BETA = "NELO_APP_ID_BETA_PLACEHOLDER";
  public static final String NELO_APP_ID_RELEASE = "NELO_APP_ID_RELEASE_PLACEHOLDER";
  public static final String NELO_APP_ID_CHINA_RELEASE = "NELO_APP_ID_CHINA_RELEASE_PLACEHOLDER";
  public static final String NELO_APP_ID_NOKIA_RELEASE = "NELO_APP_ID_NOKIA_RELEASE_PLACEHOLDER";
  public static final String NELO_APP_ID_STAGING = "NELO_APP_ID_STAGING_PLACEHOLDER";
  
  public static final String HOST_URL_TEST_KR_RELEASE = "https://kr-test.bubble.example"; //KR 전용 테스트 서버
  public static final String HOST_URL_TEST_SG_RELEASE = "https://sg-test.bubble.example"; //SG 전용 테스트 서버
  
  public static final String NELO_SERVER_URL_BETA = "log-collector.example";
  public static final int NELO_SERVER_PORT_BETA = 10006;
  public static final String NELO_SERVER_URL_RELEASE = "log-collector.example";
  public static final int NELO_SERVER_PORT_RELEASE = 10006;

  public static final int NELO_NDK_SERVER_PORT = 80;
  
  public static final String BUBBLE_LINE_AUTH_URI     = API_VERSION + "/signup/line";
  public static final String BUBBLE_LINE_LOGIN_URI    = API_VERSION + "/login";
  public static final String BUBBLE_GUEST_AUTH_URI    = API_VERSION + "/signup/guest";
  public static final String BUBBLE_RUBY_LIST         = API_VERSION + "/shop/ruby";
  public static final String BUBBLE_RUBY_BALANCE      = API_VERSION + "/rubyBalance";
  public static final String BUBBLE_RUBY_CHARGE       = API_VERSION + "/ruby/reserve";
	public static final String BUBBLE_RUBY_CHARGE_EVENT = API_VERSION + "/ruby/reserve/event";
	
	public static final String PUSH_REGISTRATION      = API_VERSION + "/push/token";

	/**
	 * ALPHA maps to the rc-api host and RELEASE to the release host; RC, BETA and any other phase
	 * fall into default and get the beta host.
	 */
	public static String getHostUrl() {
	  String hostUrl= null;
    switch (AppConfig.getPhase()) {
    case ALPHA:
      hostUrl = HOST_URL_ALPHA;
      break;
    case RELEASE:
      hostUrl = HOST_URL_RELEASE;
      break;

    default:
      hostUrl = HOST_URL_BETA;
      break;
    }
    return hostUrl;
	}
	
	/**
	 * Unlike getHostUrl, this switch keys on RC rather than ALPHA, so an ALPHA build reports under
	 * the beta app id. Only RELEASE splits further by nation: CHINA and NOKIA each get their own
	 * id, and every other nation gets the general release id.
	 */
	public static String getNeloAppId() {
	  String appId = null;
    switch (AppConfig.getPhase()) {
    case RC:
      appId = NELO_APP_ID_STAGING;
      break;
    case RELEASE:
      if(BubbleConfig.getBubbleNation() == BubbleConfig.BubbleNation.CHINA){
        appId = NELO_APP_ID_CHINA_RELEASE;
      }else if(BubbleConfig.getBubbleNation() == BubbleConfig.BubbleNation.NOKIA){
        appId = NELO_APP_ID_NOKIA_RELEASE;
      }else{
        appId = NELO_APP_ID_RELEASE;
      }
      break;

    default:
      appId = NELO_APP_ID_BETA;
      break;
    }
    return appId;
	}
	
	/**
	 * Returns the release collector address whatever the phase is.
	 */
	public static String getNeloServerUrl() {
    return NELO_SERVER_URL_RELEASE;
	}
	
	public static int getNeloServerPort() {
    return NELO_SERVER_PORT_RELEASE;
	}

  public static int getNeloNdkServerPort() {
    return NELO_NDK_SERVER_PORT;
    
  }

  public static String getBubbleLineAuthUrl() {
    return getHostUrl() + BUBBLE_LINE_AUTH_URI;
  }
  
  public static String getBubbleLineLoginUrl() {
    return getHostUrl() + BUBBLE_LINE_LOGIN_URI;
  }

  public static String getBubbleGuestAuthUrl() {
    return getHostUrl() + BUBBLE_GUEST_AUTH_URI;
  }

  public static String getRubyListUrl() {
    return getHostUrl() + BUBBLE_RUBY_LIST;
  }
  
	public static String getRubyBalance() {
		return getHostUrl() + BUBBLE_RUBY_BALANCE;
	}
	
  public static String getRubyCharge() {
    return getHostUrl() + BUBBLE_RUBY_CHARGE;
  }

	public static String getRubyEventCharge() {
		return getHostUrl() + BUBBLE_RUBY_CHARGE_EVENT;
	}
	
	/**
	 * The tracking-id check outranks the phase: when NationUtil reports a tracking id, the release
	 * heartbeat host is returned even in a beta build.
	 */
	public static String getHeartBeatUrl() {
	  
	  String serviceUrl = "";
	  
	  // 트래킹 ID 가 있으면 phase 와 관계없이 릴리즈 heartbeat 서버를 사용
	  if( NationUtil.isHaveTrackingId() ) {

      serviceUrl = HEARTBEAT_CHINA_URL_RELEASE;

    } else {

      // ALPHA, RC, BETA and any unlisted phase share the default branch, and only RELEASE selects
      // the release targets. In each branch HEART_BEAT_USING_SCC picks the stats server over the
      // heartbeat server.
      switch (AppConfig.getPhase()) {
      case ALPHA:
      case RC:
      case BETA:
      default:
        if( LineBubbleConstants.HEART_BEAT_USING_SCC ) {
          serviceUrl = SCC_URL_BETA;
        } else {
          serviceUrl = HEARTBEAT_URL_BETA;
        }
        break;
      case RELEASE:
        if( LineBubbleConstants.HEART_BEAT_USING_SCC ) {
          serviceUrl = SCC_URL_RELEASE;
        } else {
          serviceUrl = HEARTBEAT_URL_RELEASE;
        }
        break;
      }
    }
    return serviceUrl;
  }
	
	/**
	 * Both branches return the release stats URL, so the result does not depend on the phase.
	 */
	public static String getSCCUrl() {
    String hostUrl = null;
    switch (AppConfig.getPhase()) {
    case RELEASE:
      hostUrl = SCC_URL_RELEASE;
      break;
    default:
      hostUrl = SCC_URL_RELEASE;
      break;
    }
    return hostUrl;
  }
	
  public static String getPushRegistrationUrl() {
    return getHostUrl() + PUSH_REGISTRATION;
  }
}
