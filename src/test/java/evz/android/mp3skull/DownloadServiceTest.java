/*
 * Starts DownloadService directly with an Intent that names a URL and a file name, then checks the
 * file saved in the Music folder and the single notification left behind. Each start waits until
 * the service stops itself, so every assertion sees the finished outcome. The saved file is
 * deleted after each test, so one test's output can't satisfy another.
 */
package evz.android.mp3skull;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import evz.android.mp3skulla.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import site.SongSite;

public class DownloadServiceTest extends AppTest
{
	/**
	 * Where the tests expect the name "service song" to be saved, with .mp3 added, under the Music
	 * folder.
	 */
	static final File FILE = new File("/mnt/sdcard/Music/service song.mp3");

	@After
	public void deleteFile()
	{
		FILE.delete();
	}

	private void start(Intent intent) throws InterruptedException
	{
		// create then startCommand(0, 1) runs onCreate and onStartCommand with start id 1; waiting
		// until the service stops itself lets any work it started finish before the checks.
		DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1).get();
		waitFor(() -> shadowOf(service).isStoppedBySelf());
	}

	private static ShadowNotificationManager notes()
	{
		return shadowOf((NotificationManager)RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** The status text of the notification that is still shown. */
	private String posted()
	{
		// Exactly one notification must remain; its RemoteViews are inflated so that the
		// status_text view can be read.
		assertEquals(1, notes().size());
		return ((TextView)notes().getNotification(DownloadService.NOTE_ID).contentView.apply(RuntimeEnvironment.getApplication(), null)
				.findViewById(R.id.status_text)).getText().toString();
	}

	private static Intent intent(String url)
	{
		return new Intent(RuntimeEnvironment.getApplication(), DownloadService.class)
				.putExtra(DownloadService.EXTRA_URL, url).putExtra(DownloadService.EXTRA_FILE_NAME, "service song");
	}

	@Test
	public void savesTheFileAndNotifiesDownloaded() throws Exception
	{
		// Song 2 has 393216 bytes, and the saved file must match them byte for byte.
		start(intent(SongSite.link(2)));
		assertArrayEquals(SongSite.file(2), Files.readAllBytes(FILE.toPath()));
		assertEquals("service song Downloaded!", posted());
	}

	@Test
	public void failingUrlNotifiesFailed() throws Exception
	{
		// Index 99 is past the four-song catalogue, so the site answers 404 and no file may be
		// left behind.
		start(intent(SongSite.HOST + "/files/99.mp3"));
		assertFalse(FILE.exists());
		assertEquals("service song Download Failed!", posted());
	}

	@Test
	public void missingExtraDoesNothing() throws Exception
	{
		// Without the URL extra the service must neither write a file nor post any notification.
		Intent intent = intent(SongSite.link(2));
		intent.removeExtra(DownloadService.EXTRA_URL);
		start(intent);
		assertFalse(FILE.exists());
		assertEquals(0, notes().size());
	}
}
