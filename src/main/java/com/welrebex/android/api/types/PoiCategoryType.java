/*
 * Two point-of-interest categories with integer codes: COMMUNITY is 1 and ROUTE is 0.
 */
package com.welrebex.android.api.types;

public enum PoiCategoryType {

	COMMUNITY(1),
	ROUTE(0);

	private int code;

	private PoiCategoryType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
