/*
 * Shared keys and flags: preference keys, intent extra names, HTTP header names and values,
 * identifiers and limits. LITMUS_ON and HEART_BEAT_USING_SCC are mutable statics, so a change
 * affects every later reader, such as HostUrl.getHeartBeatUrl.
 */
package jp.quatenex.SJLGBUBBLE;

public class LineBubbleConstants {
  
	public static final String PREFS_KEY                    = "LineBubble_prefs";
	public static final String PREFS_UUID_KEY               = "UUID";
	public static final String PREFS_LANGUAGE_CODE_KEY      = "UDK_LANGUAGE_CODE";
	public static final String PREFS_GLINFO_KEY             = "GLINFO";
	public static final String PREFS_LITMUS_HAS_UPDATED_KEY = "_LITMUS_HAS_UPDATED";

	public static final String INTENT_COCOS2DX_KEY = "KEY";
	public static final String INTENT_COCOS2DX_VALUE = "VALUE";
	
	/**
	 * LineBubbleApplication.setDefaultHeaders pairs this header name with one of the two values
	 * below, depending on the nation.
	 */
	public static final String HEADER_N_KEY = "N-Line-Bubble";
	public static final String HEADER_VALUE_NATION_CHINA = "China";
	public static final String HEADER_VALUE_NATION_NOKIA = "Nokia";
	
  public static final String PROJECT_ID	= "linebubble-android";
  public static final String APP_ID = "SJLGBUBBLE";

  public static boolean LITMUS_ON = true;
  public static boolean HEART_BEAT_USING_SCC = false; 
  
  public static final int LOW_MEMORY = 32; 			// TODO NDK_CHECK 가 맞는지 체크 필요
  public static final int LOW_NATIVE_MEMORY = 128; 			// TODO NDK_CHECK 가 맞는지 체크 필요
  
  public static final int RESULT_CODE_TEARMS_OF_USE = 100;

}
