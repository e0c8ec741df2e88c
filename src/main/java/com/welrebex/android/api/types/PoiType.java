/*
 * Two point-of-interest kinds, each with the lowercase string id that getId returns.
 */
package com.welrebex.android.api.types;

public enum PoiType {

	DEFAULT("default"),
	PICTURE("picture");

	private String id;

	private PoiType(String id) {
		this.id = id;
	}
	
	public String getId() {
		return id;
	}
}
