/*
 * Gives the app's storage and image helpers. Folder lookups build a per-package directory on
 * external storage and can fall back to the internal files directory when external storage is
 * unmounted, read-only or short of space. Stream helpers turn streams, files and assets into
 * bytes, chars or strings. Directory helpers sum sizes or delete recursively. The profile-image
 * methods reuse an existing rendered file when one is found; otherwise they fit a picture into a
 * mask, overlay a frame and save the result as a PNG, so the rendering cost is paid once per
 * image.
 */
package jp.quatenex.SJLGBUBBLE.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

import jp.quatenex.SJLGBUBBLE.LineBubbleApplication;
import jp.quatenex.SJLGBUBBLE.R;
import jp.quatenex.android.commons.lang.StringUtils;

public class FileUtils
{
	/**
	 * Buffer length shared by both copy methods and toString(File): it counts bytes for the stream
	 * copy and chars for the reader copies.
	 */
	private static final int IO_BUFFER_SIZE = 4096;
	
	/**
	 * Appended to an original image's full path to name its rendered variant, so "/x/p.png" yields
	 * "/x/p.png_MINI" or "/x/p.png_BIG" beside the original.
	 */
	private static final String MINI_PROFILE_POSTFIX = "_MINI";
	private static final String BIG_PROFILE_POSTFIX = "_BIG";
	
	/**
	 * Names under which the cache manager stores and looks up the rendered default profile images.
	 */
	private static final String MINI_PROFILE_DEFAULT_NAME = "PROFILE_DEFAULT_MINI";
	private static final String BIG_PROFILE_DEFAULT_NAME = "PROFILE_DEFAULT_BIG";
	
	/**
	 * Only a writable mount counts: MEDIA_MOUNTED_READ_ONLY marks storage available but not
	 * writeable, so the result is false, as for every other state.
	 */
	public static boolean isAvailableExternalMemory()
	{
		String state = Environment.getExternalStorageState();
		boolean externalStorageAvailable = false;
		boolean externalStorageWriteable = false;
		
		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			externalStorageAvailable = externalStorageWriteable = true;
		}
		else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
		{  
			externalStorageAvailable = true;
			externalStorageWriteable = false;		
		}
		else
		{
			externalStorageAvailable = externalStorageWriteable = false;
		}
		
		return ( externalStorageAvailable && externalStorageWriteable );
	}
	
	/**
	 * Ends with "/" so that callers can append a relative path directly; if anything throws while
	 * building the path, null is returned.
	 */
	public static String getBaseFolderPath( Context context )
	{
        String packagePath = null;
        try
        {
		  packagePath = Environment.getExternalStorageDirectory().getAbsolutePath() 
		        + "/Android/data/" 
		        + context.getPackageName()
		        + "/";
        }
        catch ( Exception e )
        {       
        }
		return packagePath;
	}
	
	/**
	 * Returns null when external storage is not writable or the base path is null; otherwise it
	 * creates missing directories, but the mkdirs result is not checked, so the returned File may
	 * not exist.
	 */
	public static File getExternalFolder( Context context, String relativePath )
	{
		File externalFolder = null;
		if ( isAvailableExternalMemory() )
		{
			String externalBaseFolderPath = getBaseFolderPath( context );
			if( externalBaseFolderPath != null )
			{
				externalFolder = new File( externalBaseFolderPath + relativePath );
				if ( externalFolder.exists() == false )
				{
					externalFolder.mkdirs();
				}
			}
		}
		return externalFolder;
	}
	
	/**
	 * The fallback path under the internal files directory is only built, not created; with
	 * useDefaultFolder false, an unavailable external folder yields null.
	 */
	public static File getExternalFolder( Context context, String relativePath, boolean useDefaultFolder)
	{
		File externalFolder = getExternalFolder( context, relativePath );
		if ( externalFolder == null )
		{
			if ( useDefaultFolder )
			{
				String filePath = getProgramDataFolderPath( context, relativePath );
				externalFolder = new File( filePath );
			}
		}
		return externalFolder;
	}
	
	/**
	 * Also falls back when free external space is below checkSize. With useDefaultFolder false, it
	 * returns the external folder even when space is short, or null. The external directory is
	 * created by the first call even when the fallback is then chosen.
	 */
	public static File getExternalFolderWithEnoughStorage( Context context, String relativePath, boolean useDefaultFolder, long checkSize )
	{
		File externalFolder = getExternalFolder( context, relativePath );
		if ( externalFolder == null || !isExternalStorageHasEnoughMemory( checkSize ) )
		{
			if ( useDefaultFolder )
			{
				String filePath = getProgramDataFolderPath( context, relativePath );
				externalFolder = new File( filePath );
			}
		}
		return externalFolder;
	}
	/**
	 * Joins with "/", so "log" gives "<files dir>/log"; no directory is created.
	 */
	public static String getProgramDataFolderPath( Context context, String relativePath )
	{
	    return context.getFilesDir() + "/" + relativePath;
	}

	/**
	 * Reads until end of stream and returns null if the copy throws (the error is logged); the
	 * input stream is left open for the caller.
	 */
	public static byte[] toByteArray(InputStream in)
	{
		ByteArrayOutputStream baos = null;
		byte[] result = null;
		try
		{
			baos = new ByteArrayOutputStream();
			copy(in, baos);
			result = baos.toByteArray();
		}
		catch (Exception e)
		{
			LogObjects.CACHE_LOG.error(e);
		}
		finally
		{
			if (baos != null)
			{
				try
				{
					baos.close();
				}
				catch (Exception e)
				{
				}
			}
		}
		return result;
	}
	
	/**
	 * Decodes the stream as UTF-8; closing the InputStreamReader in the finally block also closes
	 * the caller's stream.
	 */
	public static char[] toCharArray(InputStream in)
	{
		InputStreamReader reader = null;
		CharArrayWriter writer = null;
		try
		{
			reader = new InputStreamReader(in, "UTF-8");
			writer = new CharArrayWriter();
			copy(reader, writer);
		}
		catch (IOException e)
		{
			LogObjects.CACHE_LOG.error(e);
		}
		finally
		{
			try
			{
				reader.close();
				writer.close();
			}
			catch (Exception e)
			{
			}
		}
		return writer.toCharArray();
	}
	
	/**
	 * Splits on line terminators and appends "\n" after every line, so "a\r\nb" becomes "a\nb\n".
	 * On an IOException it returns the lines read so far. It always closes the input stream.
	 */
	public static String toString(InputStream in)
	{
		BufferedReader reader = null;
		StringBuilder sb = new StringBuilder();
		try
		{
			reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			
			for (String line = reader.readLine(); line != null; line = reader.readLine())
			{
				sb.append(line + "\n");
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				reader.close();
				in.close();
			}
			catch (Exception e)
			{
			}
		}
		return sb.toString();
	}
	
	/**
	 * Returns the whole file decoded as UTF-8, or null on any exception, including a missing file.
	 */
	public static String toString(File file) 
	{
	    
	    FileInputStream in = null;
	    Writer writer = new StringWriter();
	    
        try
        {
            char[] buffer = new char[IO_BUFFER_SIZE];
            
            in = new FileInputStream(file);
            Reader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            
            int n = 0;
            while ((n = reader.read(buffer)) != -1) writer.write(buffer, 0, n);
        }
        catch (Exception e)
        {
            return null;
        }
        finally 
        {
            try
            {
                in.close();
                writer.close();
            }
            catch (Exception e)
            {
            }
            
        }
        return writer.toString();
	}
	
	/**
	 * Neither closes nor flushes either stream; the caller owns both.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException
	{
		byte[] b = new byte[IO_BUFFER_SIZE];
		int read;
		while ((read = in.read(b)) != -1)
		{
			out.write(b, 0, read);
		}
	}
	
	/**
	 * The flush is required because the BufferedWriter holds chars until its buffer fills, and it
	 * is never closed here; without the flush, the tail would never reach out.
	 */
	public static void copy(Reader in, Writer out) throws IOException
	{
		BufferedReader reader = new BufferedReader(in);
		BufferedWriter writer = new BufferedWriter(out);
		char[] b = new char[IO_BUFFER_SIZE];
		int read;
		while ((read = reader.read(b)) != -1)
		{
			writer.write(b, 0, read);
		}
		writer.flush();
	}
	
	public static boolean isExternalStorageAlmostFull()
	{
		// unavailable external storage counts as full
		if (isAvailableExternalMemory() == false)
		{
			return true;
		}
		try
		{
			// The free-space check reads the external storage root, not the app folder.
			final StatFs stats = new StatFs( Environment.getExternalStorageDirectory().getAbsolutePath() );
			// Cast to long before multiplying so the product cannot overflow int: 1,000,000 blocks
			// of 4096 bytes is 4,096,000,000, above the int maximum.
			final long sdCardSize = (long) stats.getAvailableBlocks() * stats.getBlockSize();
			// 1 MB or less left
			if ( sdCardSize <=  1048576 )
			{				
				return true;
			}
		}
		catch ( Exception e )
		{
			// An exception falls through to false, so a failed query reports "not full".
			LogObjects.MAIN_LOG.error( "isExternalStorageAlmostFull occured Exception.", e );
		}
		return false;
	}
	
	/**
	 * Does not check the mount state first. Any exception returns false, while checkSize 0 returns
	 * true whenever the stats can be read.
	 */
	public static boolean isExternalStorageHasEnoughMemory( long checkSize )
	{
		try
		{
			StatFs stats = new StatFs( Environment.getExternalStorageDirectory().getAbsolutePath() );
			long avaliableSpace = (long) stats.getAvailableBlocks() * stats.getBlockSize();
			if ( avaliableSpace >= checkSize )
			{
				return true;
			}
		}
		catch ( Exception e )
		{
			LogObjects.MAIN_LOG.error( "isExternalStorageHasEnoughMemory occured Exception.", e );
		}
		return false;
	}
	
	/**
	 * Recursively sums regular file lengths. When listFiles gives null (missing or unreadable
	 * path), that branch adds nothing, so a nonexistent path yields 0.
	 */
	public static long getDirSize(File dir) 
	{
		long filesize = 0;
		if (dir.isFile()) 
		{
			filesize = dir.length();
		} 
		else 
		{
			File[] files = dir.listFiles();
			if ( files != null )
			{
				for (File file:files) 
				{
					if (file.isFile()) 
					{
						filesize += file.length();
					} 
					else 
					{
					    filesize += getDirSize(file);
					}
				}
			}
		}
		return filesize;
	}
	
	/**
	 * Children are removed before their parent because File.delete does not remove a non-empty
	 * directory; every delete failure is ignored.
	 */
	public static void deleteDir(File dir)
	{
		if (dir.isFile())
		{
			dir.delete();
		}
		else
		{
			File[] files = dir.listFiles();
			if ( files != null )
			{
				for(File f:files)
				{
					if (f.isFile())
					{
						f.delete();
					}
					else
					{
						deleteDir(f);
					}
				}
			}
		}
		// Removes the now-emptied directory itself, or repeats the delete when dir was a file.
		dir.delete();
	}
	
	/**
	 * Empties a directory but keeps it; when given a file, deletes that file.
	 */
	public static void deleteSubFile(File dir)
	{
		if (dir.isFile())
		{
			dir.delete();
		}
		else
		{
			File[] files = dir.listFiles();
			if ( files != null )
			{
				for(File f:files)
				{
					if (f.isFile())
					{
						f.delete();
					}
					else
					{
						deleteDir(f);
					}
				}
			}
		}
	}

	/**
	 * Lines are joined with no separator, so an asset "{\n\"a\":1\n}" becomes "{\"a\":1}".
	 * Exceptions from opening or reading propagate to the caller.
	 */
	public static String getStringFromAssets( Context context, String assetPath ) throws Exception
	{
		String line = null;
	    String result = null;
	    
		StringBuffer resultJSON = new StringBuffer();
	    BufferedReader reader = new BufferedReader( new InputStreamReader( context.getAssets().open( assetPath ) ) );
	    while ( ( line = reader.readLine() ) != null ) 
	    {                           
	    	resultJSON.append(line);
	    }
		
	    result = resultJSON.toString();
	    reader.close();
	    
	    return result;
	}
	
	/**
	 * Returns the existing "_BIG" render when present; otherwise decodes the original file and
	 * renders it with the big mask and frame.
	 */
	public static String maskedBigProfileImage( String origImagePath, Resources resource) throws Exception
	{
		String bigImagePath = null;
		File bigImageFile = new File( origImagePath + BIG_PROFILE_POSTFIX );
		
		if( bigImageFile.exists() )
		{
			bigImagePath = bigImageFile.getAbsolutePath();
		}
		else
		{
			bigImageFile.getParentFile().mkdirs();
			bigImagePath = maskedProfileImage( origImagePath, BIG_PROFILE_POSTFIX, resource, R.drawable.g_frame_user_mask, R.drawable.g_frame_user_layer);
		}
		
		return bigImagePath;
	}
	
	/**
	 * The given bitmap is only read when no "_BIG" file exists yet; an existing file wins even if
	 * the bitmap differs.
	 */
	public static String maskedBigProfileImage( Bitmap bitmap, String origImagePath, Resources resource) throws Exception
	{
		String bigImagePath = null;
		File bigImageFile = new File( origImagePath + BIG_PROFILE_POSTFIX );
		
		if ( bigImageFile.exists() )
		{
			bigImagePath = bigImageFile.getAbsolutePath();
		}
		else
		{
			bigImageFile.getParentFile().mkdirs();
			bigImagePath = maskedProfileImage( bitmap, origImagePath, BIG_PROFILE_POSTFIX, resource, R.drawable.g_frame_user_mask, R.drawable.g_frame_user_layer);
		}
		
		return bigImagePath;
	}
	
	/**
	 * When the cache manager returns no path for the default name, the bundled default picture is
	 * rendered and stored under that name.
	 */
	public static String maskedBigProfileImageDefault( Resources resource) throws Exception
	{
		String bigImagePath = LineBubbleApplication.getInstance().getCacheManager().getAbsoluteFilePath( BIG_PROFILE_DEFAULT_NAME );
		
		if( StringUtils.isNotEmpty( bigImagePath ) == false )
		{
			bigImagePath = maskedProfileImage( R.drawable.cm_img_user02, resource, R.drawable.g_frame_user_mask, R.drawable.g_frame_user_layer, BIG_PROFILE_DEFAULT_NAME );		
		}
		
		return bigImagePath;
	}
	
	/**
	 * Same flow as the big variant, but with the mini mask, the mini frame and the "_MINI" suffix.
	 */
	public static String maskedMiniProfileImage( String origImagePath, Resources resource) throws Exception
	{
		String miniImagePath = null;
		File miniImageFile = new File( origImagePath + MINI_PROFILE_POSTFIX );
		
		if( miniImageFile.exists() )
		{
			miniImagePath = miniImageFile.getAbsolutePath();
		}
		else
		{
			miniImageFile.getParentFile().mkdirs();
			miniImagePath = maskedProfileImage( origImagePath, MINI_PROFILE_POSTFIX, resource, R.drawable.cm_frame_user_01_mask, R.drawable.cm_frame_user_01 );
		}
		
		return miniImagePath;
	}
	
	public static String maskedMiniProfileImage( Bitmap bitmap, String origImagePath, Resources resource) throws Exception
	{
		String miniImagePath = null;
		File miniImageFile = new File( origImagePath + MINI_PROFILE_POSTFIX );
		
		if ( miniImageFile.exists() )
		{
			miniImagePath = miniImageFile.getAbsolutePath();
		}
		else
		{
			miniImageFile.getParentFile().mkdirs();
			miniImagePath = maskedProfileImage( bitmap, origImagePath, MINI_PROFILE_POSTFIX, resource, R.drawable.cm_frame_user_01_mask, R.drawable.cm_frame_user_01 );
		}
		
		return miniImagePath;
	}
	
	/**
	 * Mini counterpart of the default big image, built from a different bundled picture.
	 */
	public static String maskedMiniProfileImageDefault( Resources resource ) throws Exception
	{
		String miniImagePath = LineBubbleApplication.getInstance().getCacheManager().getAbsoluteFilePath( MINI_PROFILE_DEFAULT_NAME );
		
		if( StringUtils.isNotEmpty( miniImagePath ) == false )
		{
			miniImagePath = maskedProfileImage( R.drawable.cm_img_user01, resource, R.drawable.cm_frame_user_01_mask, R.drawable.cm_frame_user_01, MINI_PROFILE_DEFAULT_NAME );		
		}
		
		return miniImagePath;
	}
	
	private static String maskedProfileImage( int resId, Resources resource, int maskImageId, int layerImageId, String name ) throws Exception
	{
		// inScaled false keeps the drawables at their stored pixel sizes, so mask, picture and
		// frame line up pixel for pixel.
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inScaled = false;
		Bitmap bitmap = BitmapFactory.decodeResource( resource, resId, o );
		Bitmap bitmapMask = BitmapFactory.decodeResource( resource, maskImageId, o );
		// A mutable ARGB copy of the mask becomes the canvas. SRC_IN keeps the picture's pixels
		// only where the mask is opaque, and the frame is then drawn over everything.
		Bitmap result = bitmapMask.copy( Bitmap.Config.ARGB_8888 , true );
		// Centres the unscaled picture on the mask, e.g. a 120-wide mask and a 100-wide picture
		// give left 10.
		float left = ( bitmapMask.getWidth() - bitmap.getWidth() ) / 2;
        float top = ( bitmapMask.getHeight() - bitmap.getHeight() ) / 2;
        Canvas canvas = new Canvas( result );
        Paint paint = new Paint();
        paint.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.SRC_IN ) );
        canvas.drawBitmap( bitmap, left, top, paint );
        Bitmap layer = BitmapFactory.decodeResource( resource, layerImageId, o );
        canvas.drawBitmap( layer, 0, 0, null );
        	       
        // The output goes to the cache manager's path for the given name, whose absolute form is
        // returned.
        String savePath = LineBubbleApplication.getInstance().getCacheManager().getFilePath( name );
        File bitmapFile = new File( savePath );
        
        FileOutputStream fos = null;
     	
        try
        {
        	fos = new FileOutputStream( bitmapFile );
        	// PNG is lossless, so the quality argument 0 does not degrade the image.
        	result.compress( Bitmap.CompressFormat.PNG, 0, fos );
        	fos.flush();
        }
        finally
        {
        	if ( fos != null )
        	{
        		fos.close();
        	}
        }
        
        // All four bitmaps are recycled once the file is written; none is usable afterwards.
        result.recycle();
        bitmap.recycle();
        bitmapMask.recycle();
        layer.recycle();
        
	    return bitmapFile.getAbsolutePath();
	}
	
	private static String maskedProfileImage( Bitmap image, String origImagePath, String postFix, Resources resource, int maskImageId, int layerImageId ) throws Exception
	{
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inScaled = false;
        Bitmap maskBitmap = BitmapFactory.decodeResource( resource, maskImageId, o );
        // The picture is fitted to the mask's exact size, so left and top below come out 0.
        Bitmap bitmap = makeFitBitmap( image, maskBitmap.getWidth(), maskBitmap.getHeight(), true );
        // Matching the mask's density stops the canvas from rescaling the picture when it is
        // drawn.
        bitmap.setDensity( maskBitmap.getDensity() );
        Bitmap result = maskBitmap.copy( Bitmap.Config.ARGB_8888 , true );

        // mask image
        float left = ( maskBitmap.getWidth() - bitmap.getWidth() ) / 2;
        float top = ( maskBitmap.getHeight() - bitmap.getHeight() ) / 2;
        Canvas canvas = new Canvas( result );
        Paint paint = new Paint();
        paint.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.SRC_IN ) );
        canvas.drawBitmap( bitmap, left, top, paint );
        Bitmap layer = BitmapFactory.decodeResource( resource, layerImageId, o );
        canvas.drawBitmap( layer, 0, 0, null );
        
        //save new bitmap
        File bitmapFile = new File( origImagePath + postFix );
        
        FileOutputStream fos = null;
     	
        try
        {
        	fos = new FileOutputStream( bitmapFile );
        	result.compress( Bitmap.CompressFormat.PNG, 0, fos );
        	fos.flush();
        }
        finally
        {
        	if( fos != null )
        	{
        		fos.close();
        	}
        }
        
        // If the image already had the mask's size, makeFitBitmap returned it unchanged, so this
        // recycles the caller's bitmap too.
        result.recycle();
        bitmap.recycle();
        maskBitmap.recycle();
        layer.recycle();
        
	    return bitmapFile.getAbsolutePath();
	}
	
	private static String maskedProfileImage( String origImagePath, String postFix, Resources resource, int maskImageId, int layerImageId ) throws Exception
	{
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inScaled = false;
		// An undecodable file makes decodeFile return null, and makeFitBitmap then throws; the
		// exception propagates.
		Bitmap bitmap = BitmapFactory.decodeFile( origImagePath, o );
		Bitmap maskBitmap = BitmapFactory.decodeResource( resource, maskImageId, o );
		bitmap = makeFitBitmap( bitmap, maskBitmap.getWidth(), maskBitmap.getHeight(), true );
		bitmap.setDensity( maskBitmap.getDensity() );
		Bitmap result = maskBitmap.copy( Bitmap.Config.ARGB_8888 , true );

		// mask image
		float left = ( maskBitmap.getWidth() - bitmap.getWidth() ) / 2;
		float top = ( maskBitmap.getHeight() - bitmap.getHeight() ) / 2;
		Canvas canvas = new Canvas( result );
		Paint paint = new Paint();
		paint.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.SRC_IN ) );
		canvas.drawBitmap( bitmap, left, top, paint );
		Bitmap layer = BitmapFactory.decodeResource( resource, layerImageId, o );
		canvas.drawBitmap( layer, 0, 0, null );

		//save new bitmap
		File bitmapFile = new File( origImagePath + postFix );

		FileOutputStream fos = null;

		try
		{
			fos = new FileOutputStream( bitmapFile );
			result.compress( Bitmap.CompressFormat.PNG, 0, fos );
			fos.flush();
		}
		finally
		{
			if( fos != null )
			{
				fos.close();
			}
		}

		result.recycle();
		bitmap.recycle();
		maskBitmap.recycle();
		layer.recycle();

		return bitmapFile.getAbsolutePath();
	}
	
	/**
	 * Letterboxes src into a transparent dstWidth by dstHeight bitmap, keeping its aspect ratio.
	 * For a 200x100 source and a 100x100 target, srcRatio 2.0 beats 1.0, so newH = (int)(100/2 +
	 * 0.5) = 50, and the scaled picture is drawn at left 0, top 25.
	 */
	private static Bitmap makeFitBitmap( Bitmap src, int dstWidth, int dstHeight, boolean needScaleUp )
    {
        Bitmap retBitmap = null;
        int srcW = src.getWidth();
        int srcH = src.getHeight();
        
        // An exact size match returns the same src object, not a copy.
        if ( srcW != dstWidth || srcH != dstHeight )
        {                   
            float srcRatio = (float)srcW / (float)srcH;
            float dstRatio = (float)dstWidth / (float)dstHeight;
                        
            int newW = dstWidth;
            int newH = dstHeight;
            // A relatively wider source is fitted to the width and a taller one to the height; the
            // +0.5 rounds to the nearest pixel.
            if ( srcRatio > dstRatio )
                newH = (int)((float)dstWidth / srcRatio + 0.5f);
            else
                newW = (int)((float)dstHeight * srcRatio + 0.5f);
            
            retBitmap = Bitmap.createBitmap( dstWidth, dstHeight, Bitmap.Config.ARGB_8888 );
            // The padding stays transparent; under SRC_IN it stays transparent in the masked
            // result too.
            retBitmap.eraseColor( Color.TRANSPARENT );
                        
            Bitmap newBitmap = Bitmap.createScaledBitmap( src, newW, newH, true );
            float left = ( dstWidth - newBitmap.getWidth() ) / 2;
            float top = ( dstHeight - newBitmap.getHeight() ) / 2;
            new Canvas( retBitmap ).drawBitmap( newBitmap, left, top, null );
			// Only the temporary scaled copy is recycled; the original src is left for its owner.
			newBitmap.recycle();
            
			src = retBitmap;
        }
        return src;
    }
}
