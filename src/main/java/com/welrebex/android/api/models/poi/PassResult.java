package com.welrebex.android.api.models.poi;

import java.util.List;

/**
 * Mountain passes found in an area.
 */
public class PassResult {

    private List<Pass> passes;

    public List<Pass> getPasses() {
        return passes;
    }
}
