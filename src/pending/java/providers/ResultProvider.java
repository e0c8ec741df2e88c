/*
 * Single-method interface whose provide call returns an h_2 value.
 */
package providers;

import t0.h_2;

public interface ResultProvider {
    h_2 provide();
}
