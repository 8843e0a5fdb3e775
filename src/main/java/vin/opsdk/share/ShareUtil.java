/*
 * Opens an Android share chooser using static state set by init: a Context that is cast to
 * Activity and a data directory used as an image cache. share fills an empty url from the AppURL
 * manifest meta-data, then posts a ShareRunnable to the UI thread. The runnable builds an
 * ACTION_SEND intent and, when an image asset path is given, copies that asset under the data
 * directory and attaches the copied file.
 */
package vin.opsdk.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ShareUtil {
	private static Context		m_context	= null;
	private static String 		m_dataPath	= null;
	
	public static void init(Context context, String dataPath) {		
		m_context	= context;
		m_dataPath	= dataPath;
	}	
	
	public static void  share(String title, String content, String url, String image){
		// An empty url is replaced by the AppURL meta-data value; any failure in that lookup
		// leaves it empty.
		if(url.length()==0){
			try {
    			ApplicationInfo info = m_context.getPackageManager().getApplicationInfo(m_context.getPackageName(),
    					PackageManager.GET_META_DATA);
    			if(info != null){
    				url = info.metaData.get("AppURL").toString();
				}
    		} catch (Exception e) {
    		}
		}
		
		((Activity)m_context).runOnUiThread(new ShareRunnable(title, content, url, image));
	}
	
	private static Boolean copyFileToCache(String assetsFilePath, String cacheRootPath)
	{
		Boolean ret =  false; 
		String cacheFilePath = cacheRootPath + "/" + assetsFilePath;
		File cacheFile = new File(cacheFilePath);
		// An existing cached file is reused without being copied again.
		if(cacheFile.exists())
		{
			ret = true;
		}
		else
		{
			try
			{
				String[] path = assetsFilePath.split("/");
				String name = path[path.length - 1];
				// Cuts the last segment and its slash to get the parent directory: for
				// /data/x/img/logo.png, logo.png has 8 characters, so length minus 9 leaves
				// /data/x/img.
				String cacheFileParentPath  = cacheFilePath.substring(0, cacheFilePath.length()-1-name.length()); 
				File parentFolder = new File(cacheFileParentPath);
				parentFolder.mkdirs();
				cacheFile.createNewFile();
				
				InputStream in = null;
				OutputStream out = null;
				try {
					in = m_context.getApplicationContext().getAssets().open(assetsFilePath);
					out = new FileOutputStream(cacheFile);
		            byte[]  buff = new byte[1024];
		            int  nLen = 0;
		            while ((nLen = in.read(buff)) > 0)
		            {
		            	out.write(buff, 0, nLen);
		            }
				} catch (IOException e) {
				} finally {
					if (in != null) {
						in.close();
		            }
		             if (out != null) {
		            	 out.close();
		            }
				}
				// IOExceptions during the copy are caught inside, so only those from createNewFile
				// or from closing the streams reach the outer catch and leave ret false.
				ret = true;
			}catch(IOException e) {}
		}
		return ret;
	}
	
	static public class ShareRunnable implements Runnable {
		String title;
		String content;
		String url;
		String imagePath;
		
		public ShareRunnable(String stitle, String scontent, String surl, String simagePath) {
			title 		= stitle;
			content 	= scontent;
			url 		= surl;
			imagePath	= simagePath;
		}

		@Override
		public void run() {
			
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
			shareIntent.putExtra(Intent.EXTRA_TEXT, content + "\n" + url);
			shareIntent.setType("text/plain");
			// An image asset is copied under the data path and the cached file attached.
			if (imagePath != null && imagePath.length() > 0 && copyFileToCache(imagePath, m_dataPath)) {
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(m_dataPath + "/" + imagePath)));
				shareIntent.setType("image/*");
			}
			shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			m_context.startActivity(Intent.createChooser(shareIntent, title));
		}
	};

}
