package evz.android.mp3skull;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.TextView;

import evz.android.mp3skulla.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNotificationManager;

import site.SongSite;

@Config(shadows = DownloadServiceTest.Posted.class)
public class DownloadServiceTest extends AppTest
{
	/** Keeps each posted notification, since the service cancels it at once. */
	@Implements(NotificationManager.class)
	public static class Posted extends ShadowNotificationManager
	{
		static final List<Notification> notes = new ArrayList<>();

		@Implementation
		protected void notify(int id, Notification notification)
		{
			notes.add(notification);
			super.notify(id, notification);
		}
	}

	static final File FILE = new File("/mnt/sdcard/Music/service song.mp3");

	@After
	public void deleteFile()
	{
		FILE.delete();
		Posted.notes.clear();
	}

	private void start(Intent intent) throws InterruptedException
	{
		DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1).get();
		waitFor(() -> shadowOf(service).isStoppedBySelf());
	}

	private String posted()
	{
		assertEquals(1, Posted.notes.size());
		return ((TextView)Posted.notes.get(0).contentView.apply(RuntimeEnvironment.getApplication(), null)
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
		start(intent(SongSite.link(2)));
		assertArrayEquals(SongSite.file(2), Files.readAllBytes(FILE.toPath()));
		assertEquals("service song Downloaded!", posted());
	}

	@Test
	public void failingUrlNotifiesFailed() throws Exception
	{
		start(intent(SongSite.HOST + "/files/99.mp3"));
		assertFalse(FILE.exists());
		assertEquals("service song Download Failed!", posted());
	}

	@Test
	public void missingExtraDoesNothing() throws Exception
	{
		Intent intent = intent(SongSite.link(2));
		intent.removeExtra(DownloadService.EXTRA_URL);
		start(intent);
		assertFalse(FILE.exists());
		assertTrue(Posted.notes.isEmpty());
	}
}
