/*
 * Process-wide Application that prepares shared services at startup and exposes itself through
 * static accessors. onCreate loads the bubble and app configs first, because the log, billing and
 * header steps read nation and phase from them. It then starts remote logging, the file cache, the
 * cookie manager and, for the GLOBAL nation only, the ruby shop, with each step guarded so that a
 * failure is just logged. It finishes by registering default HTTP headers and configuring the
 * notice library. It also offers a one-shot notification sound player and a probe that reports
 * whether a private database can be opened.
 */
package jp.quatenex.SJLGBUBBLE;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.webkit.CookieSyncManager;

import nhn.china.NeloLog;

import java.util.ArrayList;
import java.util.HashMap;

import jp.quatenex.SJLGBUBBLE.billing.RubyBillingManager;
import jp.quatenex.SJLGBUBBLE.cache.FileCacheManager;
import jp.quatenex.SJLGBUBBLE.conf.BubbleConfig;
import jp.quatenex.SJLGBUBBLE.conf.BubbleConfigLoader;
import jp.quatenex.SJLGBUBBLE.http.HttpRequestFactory;
import jp.quatenex.SJLGBUBBLE.utils.LogObjects;
import jp.quatenex.SJLGBUBBLE.utils.NationUtil;
import jp.quatenex.android.commons.AppConfigLoader;
import jp.quatenex.common.android.notice.LineNotice;
import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.board.model.BoardInfo;
import jp.quatenex.common.android.notice.model.LineNoticeDomain;
import jp.quatenex.common.android.notice.res.NoticeLanguage;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class LineBubbleApplication extends Application {

  /**
   * Set in the constructor, which runs before onCreate, so the static accessors work from then on;
   * before that getInstance returns null and getContext throws NullPointerException.
   */
  private static LineBubbleApplication instance;
  /**
   * Stays null when FileCacheManager construction throws in onCreate, so callers of
   * getCacheManager must handle null.
   */
  private FileCacheManager mCacheManager;
      
  public LineBubbleApplication() {
    instance = this;
  };
  
  @Override
  public void onCreate() {
    super.onCreate();
    // Config loading comes first because getNeloAppId, the nation checks for billing and headers,
    // and the phase-based URLs all read these configs.
    BubbleConfigLoader.initBubbleConfig();
    AppConfigLoader.initAppConfig();
    
    // If the package lookup fails, NeloLog.init receives this empty string as the version.
    String appVersion = "";
    try {
      appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
    } catch (Exception e) {
      LogObjects.MAIN_LOG.debug(e);
    }
    try {
      NeloLog.init(this, HostUrl.getNeloServerUrl(), HostUrl.getNeloServerPort(),
          HostUrl.getNeloAppId(), appVersion, "");
    } catch (Exception e) {
      LogObjects.MAIN_LOG.debug(e);
    }

    // Each of the following inits has its own try block that catches Throwable, so a failure only
    // logs a warning and the next step still runs.
    try {
      mCacheManager = new FileCacheManager(this);
    } catch ( Throwable t ) {
      LogObjects.MAIN_LOG.error(t.getMessage(), t);
      NeloLog.warn("cache", "FileCacheManager init error", "LineBubbleApplication.onCreate()");
    }

    try {
      CookieSyncManager.createInstance(getContext());
    } catch ( Throwable t ) {
      LogObjects.MAIN_LOG.error(t.getMessage(), t);
      NeloLog.warn("cookie", "CookieSyncManager init error", "LineBubbleApplication.onCreate()");
    }
    
    try {
    	// The shop is only set up for the GLOBAL nation; other nations skip billing
    	// initialisation.
    	if (BubbleConfig.getBubbleNation() == BubbleConfig.BubbleNation.GLOBAL){
        RubyBillingManager.initShop(this);        
    	}
    } catch ( Throwable t ) {
      LogObjects.MAIN_LOG.error(t.getMessage(), t);
      NeloLog.warn("billing", "RubyBillingManager init error", "LineBubbleApplication.onCreate()");
    }
    
    // These two calls are not guarded, so an exception from either propagates out of onCreate.
    setDefaultHeaders();
    initNotice();
  }

  private void initNotice() {
    LogObjects.LAN.debug("initNotice()");
    LineNotice.init(this);
    
    /* 로그 보여주기 */
    LineNoticeConfig.setDebug(false);
    
    /** Notice 설정 */
    
    // 앱아이디
    LineNoticeConfig.setAppId("NOTICE_APP_ID_PLACEHOLDER"); 
    
    // COM or 3RD
    LineNoticeConfig.setDomain(LineNoticeDomain.LINE3RD);

    // 각 통신이 이루어지는 언어 설정
    LineNoticeConfig.setLanguage(NationUtil.getCurrentLanguage());
    // The language and the country below are each computed twice, once to set and once to log.
    LogObjects.LAN.debug("setLanguage()" + NationUtil.getCurrentLanguage());
    
    // 기본 언어를 영어로 설정
    LineNoticeConfig.setDefaultLanguage("en");

    // 국가 코드 설정
    LineNoticeConfig.setCountry(NationUtil.getUserLocaleNationCode(getContext()));

    LogObjects.LAN.debug("setCountry()" + NationUtil.getUserLocaleNationCode(getContext()));
    LineNoticeConfig.setMarketCode("googleplay");

    // 신규 공지사항이 존재할 경우 알려주는 상태바 노티피 표시
    LineNoticeConfig.setIsNewly(false);
    
    // http header 로 보낼 추가 값 (없음)
    LineNoticeConfig.setExtras(new HashMap<String, String>());
    
    // 유효한 유저 호스트 등록
    LineNoticeConfig.addValidUserHost(HostUrl.getHostUrl());
    
    // 각각의 Board 에 대한 정의. 여기에서는 각 탭을 정의
    // 1. category : 각 탭을 나타내는, 각 통신이 이루어지는 category 유일한 값
    // 2. headerTitle : header에 노출되는 각 탭의 title
    
    BoardInfo boardInfoNotice = new BoardInfo();
    // Boards are registered in call order: notice, help, terms. Their titles are looked up through
    // NoticeLanguage rather than app resources.
    boardInfoNotice.category = "notice";
    boardInfoNotice.headerTitle = NoticeLanguage.getString("board_title_notice");
    LineNoticeConfig.setBoardInfo(boardInfoNotice);

    BoardInfo boardInfoHelp = new BoardInfo();
    boardInfoHelp.category = "help";
    boardInfoHelp.headerTitle = NoticeLanguage.getString("board_title_help");
    LineNoticeConfig.setBoardInfo(boardInfoHelp);

    BoardInfo boardInfoTerm = new BoardInfo();
    boardInfoTerm.category = "terms";
    boardInfoTerm.headerTitle = NoticeLanguage.getString("board_title_terms_service");
    LineNoticeConfig.setBoardInfo(boardInfoTerm);
  }

  /**
   * Builds the list that HttpRequestFactory attaches to requests by default. The nation header is
   * added only for CHINA ("China") or NOKIA ("Nokia"), while the ML-Line-Bubble header carrying
   * NationUtil's nation code is always sent.
   */
  private void setDefaultHeaders() {
    ArrayList<Header> defaultHeaders = new ArrayList<Header>();
    defaultHeaders.add(new BasicHeader("Cache-Control", "no-cache"));
    defaultHeaders.add(new BasicHeader("Accept", "application/json"));
    defaultHeaders.add(new BasicHeader("Content-Type", "application/json"));
    defaultHeaders.add(new BasicHeader("Accept-Charset", "UTF-8"));
    defaultHeaders.add(new BasicHeader("Accept-Encoding", "gzip"));
    
    if(BubbleConfig.getBubbleNation() == BubbleConfig.BubbleNation.CHINA){
      defaultHeaders.add(new BasicHeader(LineBubbleConstants.HEADER_N_KEY, LineBubbleConstants.HEADER_VALUE_NATION_CHINA));
    }else if(BubbleConfig.getBubbleNation() == BubbleConfig.BubbleNation.NOKIA){
      defaultHeaders.add(new BasicHeader(LineBubbleConstants.HEADER_N_KEY, LineBubbleConstants.HEADER_VALUE_NATION_NOKIA));
    }
    
    defaultHeaders.add(new BasicHeader("ML-Line-Bubble", NationUtil.getNationCode(this)));

    HttpRequestFactory.setDefaultHeaders(defaultHeaders);
  }
  
  public static LineBubbleApplication getInstance() {
    return instance;
  }

  /**
   * Hands out the application context, not an activity, so holding it does not keep a screen
   * alive.
   */
  public static Context getContext() {
    return instance.getApplicationContext();
  }
  
  public FileCacheManager getCacheManager() {
    return mCacheManager;
  }

  /**
   * Creates a new MediaPlayer for each call and plays the raw resource once on the notification
   * stream. prepare() is synchronous, so the caller's thread waits until the player is ready. Any
   * failure, including a bad resource id, is logged and swallowed.
   */
  public void playNotiFxSound(final int fxSoundId) {
    MediaPlayer mp = null;
    try {
      // get Resource
      Resources res = this.getResources();
      AssetFileDescriptor afd = res.openRawResourceFd(fxSoundId);
      // 플레이어 초기화
      mp = new MediaPlayer();
      mp.reset();
      mp.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
      mp.setLooping(false);
      try {
        mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
      } finally {
        // The descriptor is closed right after setDataSource, whether that call succeeds or
        // throws.
        afd.close();
      }
      // the player is released when the sound has played, or at once when it can't play
      mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer player) {
          player.release();
        }
      });
      mp.prepare();
      mp.start();
    } catch (Throwable t) {
      // mp is still null only when the failure came before the player was created, for example
      // when openRawResourceFd fails.
      if (mp != null) {
        mp.release();
      }
      LogObjects.MAIN_LOG.error("can't play effect res id : "
        + fxSoundId);
    }
  }
  
  /**
   * Probes by opening or creating "webviewCache.db" in app-private storage, which creates the file
   * if it is absent. It returns false only when a non-null handle comes back, and true when the
   * open throws or yields null.
   */
  public static final boolean webViewIsProbablyCorrupt(final Context context) {
    try {
      SQLiteDatabase cacheDb = context.openOrCreateDatabase("webviewCache.db", Context.MODE_PRIVATE, null);
      if (cacheDb != null) {
          cacheDb.close();
          return false;
      }
    } catch (Throwable t) {
      LogObjects.CACHE_LOG.warn(t.getMessage(), t);
    }
    return true;
  }
  
}
