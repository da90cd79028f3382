package host;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import evz.android.mp3skull.Dashboard;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import site.SongSite;

/**
 * The start, not a test: Robolectric stands in for the device. It starts the stand-in site, runs
 * Dashboard, opens each tab in turn once the looper has settled, prints the texts that the screen
 * shows and saves it as target/screen-N-TAB.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
	@Test
	public void start() throws Exception
	{
		SongSite site = SongSite.start();
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		TabHost tabs = (TabHost)dashboard.findViewById(evz.android.mp3skulla.R.id.tab_host);
		for ( int i = 0; i < tabs.getTabWidget().getTabCount(); i++ )
		{
			tabs.setCurrentTab(i);
			settle();
			System.out.println("== Tab " + i + ": " + tabs.getCurrentTabTag());
			View screen = dashboard.getWindow().getDecorView();
			print(screen);
			Dialog dialog = ShadowDialog.getLatestDialog();
			if ( dialog instanceof AlertDialog && dialog.isShowing() )
				System.out.println("  [alert] " + shadowOf((AlertDialog)dialog).getMessage());
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			File png = new File("target/screen-" + i + "-" + tabs.getCurrentTabTag().replace(' ', '_') + ".png");
			try ( FileOutputStream out = new FileOutputStream(png) )
			{
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("  saved " + png);
		}
		site.stop();
	}

	/** Idles the main looper until no background task is left. */
	private static void settle() throws InterruptedException
	{
		ThreadPoolExecutor pool = (ThreadPoolExecutor)AsyncTask.THREAD_POOL_EXECUTOR;
		for ( int i = 0; i < 200; i++ )
		{
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
			if ( pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(getMainLooper()).isIdle() )
				return;
		}
	}

	private static void print(View v)
	{
		if ( v.getVisibility() != View.VISIBLE )
			return;
		if ( v instanceof TextView && ((TextView)v).getText().length() > 0 )
			System.out.println("  " + ((TextView)v).getText().toString().replace("\r\n", "\n  "));
		if ( v instanceof ViewGroup )
			for ( int i = 0; i < ((ViewGroup)v).getChildCount(); i++ )
				print(((ViewGroup)v).getChildAt(i));
	}
}
