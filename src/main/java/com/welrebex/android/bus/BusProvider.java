package com.welrebex.android.bus;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * A Singleton {@link Bus} for the Application. Ensures that all Events are passed through a single
 * point.
 */
public final class BusProvider {

	private static volatile Bus instance;

	private BusProvider() {}

	public static Bus bus() {
		// Double-checked locking with a volatile field, so only one Bus is ever created.
		// ThreadEnforcer.ANY allows posting from any thread.
		Bus local = instance;
		if (local == null) {
			synchronized (Bus.class) {
				local = instance;
				if (local == null) {
					local = instance = new Bus(ThreadEnforcer.ANY);
				}
			}
		}
		return local;
	}
}
