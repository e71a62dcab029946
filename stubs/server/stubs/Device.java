// Stands in for the device's part that Robolectric, the host, does not do by itself: it creates
// PlayerService when the app starts it, delivers the start intents (onStartCommand), hands the
// service's binder to the app's bindService (onUnbind/onRebind as the app unbinds and binds again)
// and destroys it on stopService; gives ShadowMediaPlayer media info (the catalog's duration) for
// the stream URLs and cached files it is handed; puts accounts on the device. Used by the start
// command and by tests only: Device.install(application) first (needs stubs.DeviceContextImpl
// registered as a shadow in robolectric.properties).
package stubs;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.selravik.firetube.player.PlayerService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public final class Device {

	/** Account type of the accounts addAccount puts on the device. */
	public static final String ACCOUNT_TYPE = "com.google";

	private static Application app;
	private static ServiceController<PlayerService> controller;
	private static IBinder binder;
	private static boolean created;
	private static boolean rebind;
	private static int startId;
	private static final List<ServiceConnection> connections = new ArrayList<>();

	private Device() {
	}

	/**
	 * Makes this application's device: no service yet, media info for the catalog's streams. Call
	 * once per test (Robolectric resets ShadowMediaPlayer between tests).
	 */
	public static void install(Application application) {
		if (!(Shadow.extract(application.getBaseContext()) instanceof DeviceContextImpl)) {
			throw new IllegalStateException("stubs.DeviceContextImpl is not registered as a shadow"
					+ " (robolectric.properties: shadows=stubs.DeviceContextImpl)");
		}
		app = application;
		controller = null;
		binder = null;
		created = false;
		rebind = false;
		startId = 0;
		connections.clear();
		ShadowMediaPlayer.setMediaInfoProvider(Device::mediaInfo);
	}

	/** The running PlayerService, or null when the app has not started it (or stopped it). */
	public static PlayerService service() {
		return controller == null || !created ? null : controller.get();
	}

	/** Puts an account (type com.google) with this e-mail on the device. */
	public static void addAccount(Context context, String email) {
		ShadowAccountManager accounts = Shadow.extract(AccountManager.get(context));
		accounts.addAccount(new Account(email, ACCOUNT_TYPE));
	}

	/** The duration in milliseconds the device's media player gives a data source; -1: not a catalog stream. */
	public static int durationOf(String dataSource) {
		Catalog.Video v = Catalog.get().video(videoIdOf(dataSource));
		return v == null ? -1 : v.duration * 1000;
	}

	// ---- the service manager's part (called by DeviceContextImpl) ----

	private static boolean active() {
		return app != null && app == RuntimeEnvironment.getApplication();
	}

	private static boolean isPlayerService(Intent intent) {
		return intent != null && intent.getComponent() != null
				&& PlayerService.class.getName().equals(intent.getComponent().getClassName());
	}

	/** startService: the first start makes the service (onCreate), every start gives onStartCommand. */
	static void started(Intent intent) {
		// Only PlayerService is created and run; Robolectric records the start of any other
		// service but runs none, unlike Android.
		if (!active() || !isPlayerService(intent)) {
			return;
		}
		if (controller == null) {
			controller = Robolectric.buildService(PlayerService.class, intent);
		}
		ServiceController<PlayerService> c = controller;
		int id = ++startId;
		post(() -> {
			if (c != controller) {
				return;
			}
			if (!created) {
				created = true;
				// onCreate, not c.create(): its idling would connect a binding before onStartCommand
				c.get().onCreate();
			}
			c.get().onStartCommand(intent, 0, id);
		});
	}

	/** bindService: a started service gives its binder (onBind once, onRebind after an onUnbind that asked for it). */
	static void binding(Intent intent, ServiceConnection conn) {
		if (!active() || !isPlayerService(intent) || controller == null) {
			return;
		}
		PlayerService service = controller.get();
		if (binder == null) {
			// Called at once inside bindService; Android calls onBind later on the main thread, as
			// this class does for onRebind and onUnbind.
			binder = service.onBind(intent);
		} else if (rebind && connections.isEmpty()) {
			rebind = false;
			post(() -> service.onRebind(intent));
		}
		if (!connections.contains(conn)) {
			connections.add(conn);
		}
		ShadowApplication shadowApp = Shadow.extract(app);
		shadowApp.setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class), binder);
	}

	/** unbindService: the last connection gone gives onUnbind. */
	static void unbound(ServiceConnection conn) {
		if (!active() || !connections.remove(conn) || !connections.isEmpty() || controller == null) {
			return;
		}
		PlayerService service = controller.get();
		// Android gives onUnbind the intent the service was bound with; this one is new, with only
		// the component set.
		Intent intent = new Intent(app, PlayerService.class);
		post(() -> rebind = service.onUnbind(intent));
	}

	/** stopService: the service is destroyed (the app binds without BIND_AUTO_CREATE). */
	static void stopped(Intent intent) {
		if (!active() || !isPlayerService(intent) || controller == null) {
			return;
		}
		ServiceController<PlayerService> c = controller;
		boolean wasCreated = created;
		controller = null;
		binder = null;
		created = false;
		rebind = false;
		connections.clear();
		ShadowApplication shadowApp = Shadow.extract(app);
		shadowApp.setComponentNameAndServiceForBindService(null, null);
		if (wasCreated) {
			post(c::destroy);
		}
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	// ---- the media player's part ----

	private static final Pattern ID_PARAM = Pattern.compile("[?&]id=([^&]+)");

	/** The video id in a stream URL (its id parameter) or a cached file's path (its last segment). */
	static String videoIdOf(String dataSource) {
		if (dataSource == null) {
			return null;
		}
		Matcher m = ID_PARAM.matcher(dataSource);
		if (m.find()) {
			return m.group(1);
		}
		return dataSource.substring(dataSource.lastIndexOf('/') + 1);
	}

	private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
		int duration = durationOf(text(source));
		// null: ShadowMediaPlayer refuses the data source, as a player refuses what it cannot play
		return duration < 0 ? null : new ShadowMediaPlayer.MediaInfo(duration, 0);
	}

	private static String text(DataSource source) {
		try {
			Field f = DataSource.class.getDeclaredField("dataSource");
			f.setAccessible(true);
			return (String) f.get(source);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
