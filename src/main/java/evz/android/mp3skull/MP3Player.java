/*
 * Plays a downloaded song on each click by building a new MediaPlayer from the MP3's file path.
 */
package evz.android.mp3skull;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import java.io.File;

/**
 * A downloaded row's play button: a click plays the MP3's file.
 */
public class MP3Player implements OnClickListener
{
	private Context _context;
	private MP3 _mp3;

	public MP3Player(Context context, MP3 mp3)
	{
		_context = context;
		_mp3 = mp3;
	}

	@Override
	public void onClick(View v)
	{
		// MediaPlayer.create returns null when the source can't be prepared, and in that case the
		// click only logs.
		MediaPlayer mp = MediaPlayer.create(_context, Uri.fromFile(new File(_mp3.getFilePath())));
		if ( mp == null )
		{
			Log.e("mp3skull", "can't play " + _mp3.getFilePath());
			return;
		}
		mp.start();
	}
}
