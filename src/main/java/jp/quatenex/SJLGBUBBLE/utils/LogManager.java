/*
 * Appends comma-separated debug lines to one CSV file in a "log" folder, external when writable,
 * otherwise under internal storage. The file name is fixed when an instance is built. getInstance
 * lazily creates a shared instance, and release drops it so the next call starts a new file name.
 */
package jp.quatenex.SJLGBUBBLE.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.quatenex.SJLGBUBBLE.LineBubbleApplication;

public class LogManager
{

    private String mFileName;
    
    private static LogManager mInstance = null;
    
    public static LogManager getInstance()
    {
        if ( mInstance == null )
        {
            mInstance = new LogManager();
        }

        return mInstance;
    }

    /**
     * Builds the name from the SIM country code, the time to the hour, the device model, the OS
     * release and the operator name, so instances made within the same hour on one device share a
     * file. The constructor then appends a blank separator line.
     */
    public LogManager()
    {
        TelephonyManager tm = (TelephonyManager) LineBubbleApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String countryIso = tm.getSimCountryIso().toUpperCase();

        SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd-HH");
        mFileName =countryIso+ "_" +sdf.format( new Date() )+ "_" +Build.MODEL+ "_" + Build.VERSION.RELEASE + "_" + tm.getSimOperatorName() + ".csv";
        
        saveEmptyLine();
    }
    
    public void saveEmptyLine()
    {
    	saveLine("");
    }

    /**
     * Values are joined with bare commas, so a comma inside desc shifts the CSV columns.
     */
    public void saveDebugLogWithType( String traceId, String type, long group_start_tick, long group_end_tick, long group_elapsed_time, String desc, String successfulness )
    {
        saveLine( traceId + "," + type + "," + group_start_tick + "," + group_end_tick + "," + group_elapsed_time + "," + desc + "," + successfulness );
    }

    /**
     * Opens in append mode, writes one line and closes on each call; an IOException is logged and
     * the line is lost.
     */
    private void saveLine( String line )
    {
        File folder = FileUtils.getExternalFolder( LineBubbleApplication.getContext(), "log", true );
        folder.mkdirs();
        try
        {
            FileWriter writer = new FileWriter( new File( folder, mFileName ), true );
            writer.write( line + "\n" );
            writer.close();
        }
        catch ( IOException e )
        {
            LogObjects.MAIN_LOG.error( e.getMessage(), e );
        }
    }

    public static void release()
    {
        mInstance = null;
    }

}
