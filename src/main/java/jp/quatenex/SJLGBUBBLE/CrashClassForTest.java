package jp.quatenex.SJLGBUBBLE;

import android.content.Context;

/**
 * 
 * 각종 테스트시에 필요한 crash 를 유도할 수 있는 코드가 있는 클래스.
 */
public class CrashClassForTest {

  private static CrashClassForTest mInstance = null;

  /**
   * init runs on its own thread and always ends in a RuntimeException. It is uncaught there, so by
   * default it takes down the process rather than the caller.
   */
  private CrashClassForTest(final Context context) {
    
    // 별로의 Thread 생성으로 Crash 내는 상황을 유도해본다.
    Thread thread = new Thread() {
      @Override
      public void run() {
        init(context);
      }
    };
    thread.start();
    
  }

  /**
   * Synchronized so that at most one instance, and so one crashing thread, is created per process.
   */
  public static synchronized CrashClassForTest getInstance(final Context context) {
    if (mInstance == null) {
      mInstance = new CrashClassForTest(context);
    }
    return mInstance;
  }

  private synchronized void init(final Context context) {
    initDatabase(context);
  }
  
  private void initDatabase(final Context context) {
    try {
      throw new RuntimeException("error~!");
    } catch (Exception e) {
      throw new RuntimeException("error~!");
    }
  }
  
}
