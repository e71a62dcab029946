// Stands in for the device's service manager (Robolectric only records startService, stopService,
// bindService and unbindService): a Robolectric shadow of ContextImpl that does what Robolectric
// does and then hands PlayerService's calls to Device. Registered in the tests' robolectric.properties
// (shadows=stubs.DeviceContextImpl,...); it acts only after Device.install.
package stubs;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class DeviceContextImpl extends ShadowContextImpl {

	@Implementation
	@Override
	protected ComponentName startService(Intent service) {
		ComponentName name = super.startService(service);
		Device.started(service);
		return name;
	}

	@Implementation
	@Override
	protected boolean stopService(Intent name) {
		boolean stopped = super.stopService(name);
		Device.stopped(name);
		return stopped;
	}

	@Implementation
	@Override
	protected boolean bindService(Intent service, ServiceConnection conn, int flags) {
		// Called before Robolectric's bindService, so the binder set here is the one Robolectric
		// passes to the connection.
		Device.binding(service, conn);
		return super.bindService(service, conn, flags);
	}

	@Implementation
	@Override
	protected void unbindService(ServiceConnection conn) {
		super.unbindService(conn);
		Device.unbound(conn);
	}
}
