package com.welrebex.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.welrebex.android.api.models.config.Config;
import com.welrebex.android.api.models.config.WelreBexTileProvider;
import com.welrebex.android.api.models.config.WelreBexTileProviderLayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class to read the app config that the older generation stores: the config JSON under
 * "pref_config_data" and the path of the downloaded POI font under "pref_poi_font".
 */
public class ConfigUtils {

    private static ConfigUtils instance;
    private final SharedPreferences sharedPreferences;
    private Config config;

    private ConfigUtils(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        config = new Gson().fromJson(sharedPreferences.getString("pref_config_data", null), Config.class);
    }

    /**
     * Lazily created singleton, as UserUtils.
     */
    public static ConfigUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigUtils(context);
        }
        return instance;
    }

    /**
     * @return the stored config, null before one was stored
     */
    public Config getConfig() {
        return config;
    }

    public String getPoiFont() {
        return sharedPreferences.getString("pref_poi_font", null);
    }

    /**
     * @return the configured tile providers, in config order; empty without a config
     */
    public List<WelreBexTileProvider> getTileProviders() {
        if (config == null || config.getTile() == null || config.getTile().getTileProviders() == null) {
            return new ArrayList<>();
        }
        return config.getTile().getTileProviders();
    }

    public WelreBexTileProvider getTileProviderFromId(String providerId) {
        for (WelreBexTileProvider provider : getTileProviders()) {
            if (provider.getId().equals(providerId)) {
                return provider;
            }
        }
        return null;
    }

    /**
     * @return the provider that holds the layer of this id, or null
     */
    public WelreBexTileProvider getTileProviderFromLayerId(String layerId) {
        for (WelreBexTileProvider provider : getTileProviders()) {
            if (provider.getLayers() != null) {
                for (WelreBexTileProviderLayer layer : provider.getLayers()) {
                    if (layer.getId().equals(layerId)) {
                        return provider;
                    }
                }
            }
        }
        return null;
    }

    public WelreBexTileProviderLayer getTileProviderLayerFromId(String layerId) {
        WelreBexTileProvider provider = getTileProviderFromLayerId(layerId);
        if (provider != null) {
            for (WelreBexTileProviderLayer layer : provider.getLayers()) {
                if (layer.getId().equals(layerId)) {
                    return layer;
                }
            }
        }
        return null;
    }
}
