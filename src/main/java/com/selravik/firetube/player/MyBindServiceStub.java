/*
 * Abstract base for the player service's binder: it implements only asBinder, returning itself,
 * and leaves the IMyBindService methods to the subclass.
 */
package com.selravik.firetube.player;

import android.os.Binder;
import android.os.IBinder;

/**
 * Local binder of the player service: the service runs in the app's process, so the IBinder a
 * connection receives is this object and can be cast to IMyBindService.
 */
public abstract class MyBindServiceStub extends Binder implements IMyBindService {

	@Override
	public IBinder asBinder() {
		return this;
	}
}
