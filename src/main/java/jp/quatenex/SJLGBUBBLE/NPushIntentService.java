/*
 * Receives the push library's callbacks through AbstractPushReceiver and forwards them into the
 * app. A new registration id is sent to the service server and then broadcast, and a registration
 * error starts a fresh registration through OfflinePushManager. Incoming messages are parsed into
 * PushData and broadcast to listeners. In every phase except RELEASE the raw message is also
 * appended to a daily log file.
 */
package jp.quatenex.SJLGBUBBLE;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.quatenex.SJLGBUBBLE.push.OfflinePushManager;
import jp.quatenex.SJLGBUBBLE.push.OfflinePushRegistrationManager;
import jp.quatenex.SJLGBUBBLE.push.PushController;
import jp.quatenex.SJLGBUBBLE.push.core.AbstractPushReceiver;
import jp.quatenex.SJLGBUBBLE.push.data.PushData;
import jp.quatenex.SJLGBUBBLE.utils.DeviceUUIDUtil;
import jp.quatenex.SJLGBUBBLE.utils.FileUtils;
import jp.quatenex.SJLGBUBBLE.utils.LogObjects;
import jp.quatenex.android.commons.AppConfig;
import jp.quatenex.android.commons.lang.Phase;
import jp.quatenex.android.commons.lang.StringUtils;

import org.json.JSONException;

public class NPushIntentService extends AbstractPushReceiver {

  @Override
  public boolean onPushRegistratered(Context context, String registrationId) {
    LogObjects.PUSH_LOG.debug("onPushRegistratered(): " + registrationId);
    boolean result;
    try {
      OfflinePushRegistrationManager.registerToServiceServer(registrationId);
      
      PushController.broadcastRegisteredEvent(context, registrationId);
      result = true;
    } catch(Exception e) {
      result = false;
      e.printStackTrace();
    }
    return result;
  }
  
  @Override
  public void onPushRegistrationError(Context context, String errorMessage) {
    LogObjects.PUSH_LOG.debug("onPushRegistrationError(): " + errorMessage);
    // Responds to the error by starting registration again.
    OfflinePushManager.register(context);
  }
  
  @Override
  public void onPushUnRegistratered(Context context, String oldDeviceToken) {
    LogObjects.PUSH_LOG.debug("onPushUnRegistratered(): " + oldDeviceToken);
  }
  
  @Override
  public void onPushReceivePush(Context context, Intent intent, String message) {
    LogObjects.PUSH_LOG.debug("onPushReceivePush(): " + message);
    // Blank messages are dropped before any file logging or parsing.
    if(StringUtils.isBlank(message)) {
      LogObjects.PUSH_LOG.debug("message was blank or empty ....");
    } else {
      // The file write happens before parsing, so messages that fail to parse are still recorded.
      if (AppConfig.getPhase() != Phase.RELEASE) {
        writePushLog(message);
      }
      
      PushData pushData;
      try {
        pushData = PushData.parse(message);
        PushController.broadcastPushMessageToListeners(context, pushData);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  private void writePushLog(final String message) {
    
    /*
     * PushMessage가 전달되었을 때, 메시지를 파일로 기록함.
     */
    
    // writing file to local storage...
    LogObjects.PUSH_LOG.debug("try write pushLog  message: " + message);
    FileOutputStream fos = null;
    long startTime = System.currentTimeMillis();
    // When getExternalFolder returns null, nothing is written.
    File externalFolder = FileUtils.getExternalFolder(LineBubbleApplication.getContext(), "pushlog");
    if (externalFolder != null) {
      try {
        Date date = new Date(startTime);
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd");     
        String strDate = simpledateformat.format(date);

        // Opened in append mode with a name of the form push_yyyy-MM-dd.log, so all of one day's
        // messages go to the same file.
        fos = new FileOutputStream(externalFolder.getAbsolutePath() + "/push_" + strDate + ".log", true);
        // Each record is Date.toString, a tab, the message, a tab and the device UUID, ending in a
        // newline. getBytes() uses the platform's default charset.
        String body = date.toString() + "\t" + message + "\t" + DeviceUUIDUtil.getDeviceUUID() + "\n";
        fos.write(body.getBytes());
      } catch (Exception e) {
        // ignore
      } finally {
        if (fos != null) {
          try {
            fos.close();
          } catch (Exception e) {
            // ignore
          }
        }
      }
    }
  }
  

}
