/*
 * Downloads one file per intent on the IntentService worker thread. The URL and the file name come
 * from two extras, and the bytes are copied into an .mp3 under the Music folder on external
 * storage. A notification then reports success or failure. Intents are handled one at a time in
 * arrival order, and each report uses the same NOTE_ID, so a newer one replaces the older.
 */
package evz.android.mp3skull;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import evz.android.mp3skulla.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadService extends IntentService
{
	public static final int NOTE_ID = 100;
	public static final String EXTRA_URL = "extra_url";
	public static final String EXTRA_FILE_NAME = "extra_file_name";
	
	public DownloadService()
	{
		super("DownloadService");
	}

	/**
	 * Builds the target path and rejects any name whose canonical path falls outside the Music
	 * folder. For example, a name of "../x" resolves one level up and throws IOException, which
	 * the catch in onHandleIntent turns into a failure notice.
	 */
	private static String musicFilePath(String name) throws IOException
	{
		String filePath = "/mnt/sdcard/Music/" + name + ".mp3";
		String basePath = new File("/mnt/sdcard/Music/").getCanonicalPath() + File.separator;
		if ( !new File(filePath).getCanonicalPath().startsWith(basePath) )
			throw new IOException("Invalid file name: " + name);
		return filePath;
	}

	@Override
	protected void onHandleIntent(Intent intent) 
	{
        // Becomes true only after the copy loop and the closes finish, so an exception at any
        // earlier step leaves the notice reading failed.
        boolean downloaded = false;
		try
		{
			// Check if extras exist..
			if ( !intent.hasExtra(EXTRA_URL) | !intent.hasExtra(EXTRA_FILE_NAME) )
				return;
			
		    URL url = new URL(intent.getStringExtra(EXTRA_URL)); 
            //create the new connection
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            FileOutputStream fos = new FileOutputStream(musicFilePath(intent.getStringExtra(EXTRA_FILE_NAME)));
            
            // create a buffer...
            byte[] buffer = new byte[1024];
            // read returns the number of bytes actually filled, or -1 at end of stream; each pass
            // writes only that count, since the last chunk is usually shorter than 1024.
            int bufferLength = 0;
           
            while ( (bufferLength = in.read(buffer)) != -1 ) 
            {
            	fos.write(buffer, 0, bufferLength);
            }
            
            fos.flush();
            fos.close();
            in.close();
            
            downloaded = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.e("mp3skull", e.toString());
		}
		
		// notify status.
        NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
        Notification notification = new Notification(R.drawable.icon, "simulating a download", System.currentTimeMillis());
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        RemoteViews rv = new RemoteViews(getApplicationContext().getPackageName(), R.layout.download_progress);
		notification.contentView = rv;
		notification.contentIntent = contentIntent;
        
		// Both texts start with the file name from the extra; only the suffix shows whether the
		// copy finished.
		if ( downloaded )
			notification.contentView.setTextViewText(R.id.status_text, intent.getStringExtra(EXTRA_FILE_NAME) + " Downloaded!");
		else
			notification.contentView.setTextViewText(R.id.status_text, intent.getStringExtra(EXTRA_FILE_NAME) + " Download Failed!");

		// Every download posts under NOTE_ID 100, so only the latest result stays visible.
		mNM.notify(NOTE_ID, notification);
		Log.e("mp3skull","file downloaded!");
	}
}
