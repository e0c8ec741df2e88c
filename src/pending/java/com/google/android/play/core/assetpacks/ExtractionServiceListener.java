/*
 * Single-method callback interface that receives an AssetPackExtractionService instance.
 */
package com.google.android.play.core.assetpacks;

import com.google.android.play.core.assetpacks.AssetPackExtractionService;

public interface ExtractionServiceListener {
    public abstract void onServiceCreated(AssetPackExtractionService service);
}
