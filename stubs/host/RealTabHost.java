package host;

import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host stand-in: Robolectric's own TabHost shadow is a fake that never launches a tab's Intent.
 * These empty shadows, registered in robolectric.properties, let the real TabHost run.
 */
public class RealTabHost
{
	@Implements(TabHost.class)
	public static class TabHostShadow extends ShadowViewGroup {}

	@Implements(TabHost.TabSpec.class)
	public static class TabSpecShadow {}

	/** A tab's activity is never a sandbox activity here. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class SdkSandboxShadow
	{
		@Implementation
		public static boolean isSdkSandboxActivityIntent(Context context, Intent intent)
		{
			return false;
		}
	}
}
