/*
 * Handles activity results by request code, result code and Intent; Factory.create returns a fresh
 * d_2 on each call.
 */
package graph;

import B1.d_2;

import android.content.Intent;

public interface ActivityResultHandler {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {
        public static final Factory INSTANCE = new Factory();

        public static final ActivityResultHandler create() {
            return new d_2();
        }

        private Factory() {
        }
    }
}
