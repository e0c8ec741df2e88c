/*
 * Dagger factory whose get delegates to newInstance, giving a fresh
 * RouteActivityId.RouteActivityIdSerializer per call while create always hands back the same
 * factory.
 */
package com.welrebex.android.data.model;

import dagger.internal.Factory;

public final class RouteActivityId_RouteActivityIdSerializer_Factory implements Factory<RouteActivityId.RouteActivityIdSerializer> {
	public static RouteActivityId_RouteActivityIdSerializer_Factory create() {
		return RouteActivityId_RouteActivityIdSerializer_Factory.InstanceHolder.INSTANCE;
	}

	public static RouteActivityId.RouteActivityIdSerializer newInstance() {
		return new RouteActivityId.RouteActivityIdSerializer();
	}

	@Override
	public RouteActivityId.RouteActivityIdSerializer get() {
		return newInstance();
	}

	/**
	 * The JVM initializes this holder on the first create call, so the single factory is built
	 * lazily and once without explicit locking.
	 */
	private static final class InstanceHolder {
		private static final RouteActivityId_RouteActivityIdSerializer_Factory INSTANCE = new RouteActivityId_RouteActivityIdSerializer_Factory();
	}
}
