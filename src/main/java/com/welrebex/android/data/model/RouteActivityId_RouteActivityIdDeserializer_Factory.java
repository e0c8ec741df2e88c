/*
 * Dagger factory for RouteActivityId.RouteActivityIdDeserializer. create returns one shared
 * factory held in the lazily loaded InstanceHolder class, while get and newInstance build a new
 * deserializer on every call, so the factory is shared but its products are not.
 */
package com.welrebex.android.data.model;

import dagger.internal.Factory;

public final class RouteActivityId_RouteActivityIdDeserializer_Factory implements Factory<RouteActivityId.RouteActivityIdDeserializer> {
	public static RouteActivityId_RouteActivityIdDeserializer_Factory create() {
		return RouteActivityId_RouteActivityIdDeserializer_Factory.InstanceHolder.INSTANCE;
	}

	public static RouteActivityId.RouteActivityIdDeserializer newInstance() {
		return new RouteActivityId.RouteActivityIdDeserializer();
	}

	@Override
	public RouteActivityId.RouteActivityIdDeserializer get() {
		return newInstance();
	}

	private static final class InstanceHolder {
		private static final RouteActivityId_RouteActivityIdDeserializer_Factory INSTANCE = new RouteActivityId_RouteActivityIdDeserializer_Factory();
	}
}
