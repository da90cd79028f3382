/*
 * Downloads one MP3 on a background thread and shows its progress as a row in the shared downloads
 * list. onPreExecute runs on the UI thread and inflates a song row with a percent label into
 * Settings.llMyDownloads. doInBackground copies the link's bytes to an .mp3 under the Music folder
 * and publishes percentages. onPostExecute then hides the label and adds a play button, or shows a
 * failure toast. The Downloads screen must have set llMyDownloads before execute, and as an
 * AsyncTask each instance runs only once.
 */
package evz.android.mp3skull;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import evz.android.mp3skulla.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloader extends AsyncTask<MP3, Integer, String> {
	/**
	 * Shown in the row and given the file path. doInBackground reads files[0] instead; Search
	 * passes this same object to both.
	 */
	private MP3 _mp3;
	private Context _context;
	private Settings _settings;

	/**
	 * Added after the three children the code reads from song_style, so onPostExecute finds it
	 * again at index 3.
	 */
	private TextView _tvProgress;
	private LinearLayout theInflatedView;

	public FileDownloader(Context context, MP3 mp3) {
		_context = context;
		_settings = (Settings) context.getApplicationContext();
		_mp3 = mp3;
	}

	@Override
	protected String doInBackground(MP3... files) {
		try {
			URL url = new URL(files[0].getLink());
			URLConnection conexion = url.openConnection();
			conexion.connect();

			int lenghtOfFile = conexion.getContentLength();

			InputStream input = new BufferedInputStream(url.openStream());
			String filePath = "/mnt/sdcard/Music/" + files[0].getName() + ".mp3";
			String basePath = new File("/mnt/sdcard/Music/").getCanonicalPath() + File.separator;
			// Same rule as DownloadService: the canonical path must stay inside the Music folder.
			// The input stream is closed before the throw, since the catch below does not close
			// it.
			if (!new File(filePath).getCanonicalPath().startsWith(basePath)) {
				input.close();
				throw new IOException("Invalid file name: " + files[0].getName());
			}
			// The path is recorded before any byte is written, so the MP3 carries it even when the
			// copy later fails.
			_mp3.setFilePath(filePath);
			OutputStream output = new FileOutputStream(filePath);

			byte data[] = new byte[1024];
			int count;
			long total = 0;
			while ((count = input.read(data)) != -1) {
				total += count;
				// total is a long so total * 100 cannot overflow for files above about 21 MB; e.g.
				// 524288 of 1048576 bytes gives 50. Without a length (-1 or 0) no percentage is shown.
				if (lenghtOfFile > 0)
					publishProgress((int) ((total * 100) / lenghtOfFile));
				output.write(data, 0, count);
			}

			output.flush();
			output.close();
			input.close();
		} catch (Exception e) {
			Log.e("mp3skull", e.toString());
			// null tells onPostExecute that the download failed.
			return null;
		}
		// A non-null name tells onPostExecute that the copy finished.
		return files[0].getName();
	}

	protected void onPreExecute() {
		Toast.makeText(_settings, _mp3.getName() + " is downloading..", Toast.LENGTH_LONG).show();

		LayoutInflater inflater = LayoutInflater.from(_settings);
		// Passing the list as parent with attachToRoot false gives the row the list's layout
		// params without adding it yet. It is added further down, after the progress label.
		theInflatedView = (LinearLayout) inflater.inflate(R.layout.song_style,
				_settings.llMyDownloads, false);

		// info
		LinearLayout mp3Info = (LinearLayout) theInflatedView.getChildAt(0);
		// The info block's children are, by index, kbps (0), mins (1) and size (2); a null or
		// empty value hides its view.
		TextView tvInfo = (TextView) mp3Info.getChildAt(2);
		tvInfo.setText(_mp3.getMb());
		if (_mp3.getMb() == null || _mp3.getMb().equals("")) {
			tvInfo.setVisibility(View.GONE);
		}

		tvInfo = (TextView) mp3Info.getChildAt(0);
		tvInfo.setText(_mp3.getKbps());
		if (_mp3.getKbps() == null || _mp3.getKbps().equals("")) {
			tvInfo.setVisibility(View.GONE);
		}

		tvInfo = (TextView) mp3Info.getChildAt(1);
		tvInfo.setText(_mp3.getMins());
		if (_mp3.getMins() == null || _mp3.getMins().equals("")) {
			tvInfo.setVisibility(View.GONE);
		}

		// Title
		TextView tvName = (TextView) theInflatedView.getChildAt(1);
		tvName.setText(_mp3.getName());

		// Button
		ImageButton btn = (ImageButton) theInflatedView.getChildAt(2);
		// The download button stays hidden in this row; on success onPostExecute appends a play
		// button instead.
		btn.setVisibility(View.GONE);
		btn.setTag(_mp3);

		TextView tvProgress = new TextView(_context);
		tvProgress.setTextAppearance(_context, R.style.ProgressStyle);
		tvProgress.setText("0%");
		tvProgress.setGravity(Gravity.CENTER);
		_tvProgress = tvProgress;

		theInflatedView.addView(tvProgress);

		_settings.llMyDownloads.addView(theInflatedView);
		View seperator = inflater.inflate(R.layout.seperator,
				_settings.llMyDownloads, false);
		// Each row is followed by its own separator, so the list alternates row, separator.
		_settings.llMyDownloads.addView(seperator);
	}

	@Override
	public void onProgressUpdate(Integer... args) {
		// Runs on the UI thread with each value from publishProgress, so the label only changes
		// while a content length is known.
		_tvProgress.setText(args[0] + "%");
	}

	protected void onPostExecute(String mp3Name) {
		// On failure the row stays in the list, still showing the last percentage.
		if (mp3Name == null) {
			Toast.makeText(_settings, _mp3.getName() + " Download Failed!", Toast.LENGTH_LONG).show();
			return;
		}
		Toast.makeText(_settings, mp3Name + " is Downloaded!", Toast.LENGTH_LONG).show();

		TextView tvProgress = (TextView) theInflatedView.getChildAt(3);
		tvProgress.setVisibility(View.GONE);

		ImageButton imgBtn = new ImageButton(_context);
		imgBtn.setImageResource(R.drawable.play);
		imgBtn.setBackgroundColor(Color.TRANSPARENT);
		// MP3Player receives the MP3 whose file path was set in doInBackground.
		imgBtn.setOnClickListener(new MP3Player(_context, _mp3));
		theInflatedView.addView(imgBtn);
	}
}
