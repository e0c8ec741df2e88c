/*
 * Groups a few state values behind one interface: three stateless singletons and one value type
 * that carries horizontal and vertical dilution of precision. Each singleton class has a private
 * constructor, so INSTANCE is its only object and equality comes down to the class.
 * DilutionOfPrecision compares and hashes its two doubles, so two instances with the same values
 * can stand in for each other as map keys or as state values.
 */
package com.welrebex.android.ui.main.map.dialog;

public interface DialogState {
	final class NotificationPermission implements DialogState {
		/**
		 * This is the only instance, since the constructor is private; equals and == give the same
		 * answer.
		 */
		public static final DialogState.NotificationPermission INSTANCE = new DialogState.NotificationPermission();

		private NotificationPermission() {}

		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			// Any object of this class is INSTANCE, so passing the type check is enough.
			if (!(o instanceof DialogState.NotificationPermission)) {
				return false;
			}
			return true;
		}

		@Override
		public int hashCode() {
			return -465034941;
		}

		@Override
		public String toString() {
			return "NotificationPermission";
		}
	}

	final class RouteActivity implements DialogState {
		public static final DialogState.RouteActivity INSTANCE = new DialogState.RouteActivity();

		private RouteActivity() {}

		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (!(o instanceof DialogState.RouteActivity)) {
				return false;
			}
			return true;
		}

		@Override
		public int hashCode() {
			return 1187204655;
		}

		@Override
		public String toString() {
			return "RouteActivity";
		}
	}

	final class NoPowerSafeMode implements DialogState {
		public static final DialogState.NoPowerSafeMode INSTANCE = new DialogState.NoPowerSafeMode();

		private NoPowerSafeMode() {}

		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (!(o instanceof DialogState.NoPowerSafeMode)) {
				return false;
			}
			return true;
		}

		@Override
		public int hashCode() {
			return -135444821;
		}

		@Override
		public String toString() {
			return "NoPowerSafeMode";
		}
	}

	final class DilutionOfPrecision implements DialogState {
		private final double horizontal;
		private final double vertical;

		public DilutionOfPrecision(double horizontal, double vertical) {
			this.horizontal = horizontal;
			this.vertical = vertical;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (!(o instanceof DialogState.DilutionOfPrecision)) {
				return false;
			}
			DialogState.DilutionOfPrecision other = (DialogState.DilutionOfPrecision) o;
			// Double.compare, unlike ==, treats two NaN values as equal and treats 0.0 as
			// different from -0.0, which matches Double.hashCode.
			if (Double.compare(horizontal, other.horizontal) != 0) {
				return false;
			}
			return Double.compare(vertical, other.vertical) == 0;
		}

		@Override
		public int hashCode() {
			// Order matters: horizontal is scaled by 31 before vertical is added, and int overflow
			// wraps around.
			return Double.hashCode(horizontal) * 31 + Double.hashCode(vertical);
		}

		@Override
		public String toString() {
			// Example: new DilutionOfPrecision(1.5, 2.0) prints as
			// DilutionOfPrecision(horizontal=1.5, vertical=2.0).
			return "DilutionOfPrecision(horizontal=" + horizontal + ", vertical=" + vertical + ")";
		}
	}
}
