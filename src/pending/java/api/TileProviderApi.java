package api;

import R6.x_2;

import com.welrebex.android.data.model.DataResult;
import com.welrebex.android.data.model.TileProvider;
import com.welrebex.android.data.model.TileProviderLayerDownloads;
import com.welrebex.android.data.model.TileProviderLayerStats;

import java.util.List;

public interface TileProviderApi {
    /**
     * The path itself fixes app_id, so callers cannot choose a different value.
     */
    @W8.f_2("settings/tile-providers?app_id=2")
    x_2<DataResult<List<TileProvider>>> getTileProviders();

    /**
     * The long id fills the {id} segment of the path, and the object is passed as the body.
     */
    @W8.o_2("tile-layers/{id}/stats")
    @PremiumOnly
    R6.b_2 postLayerStats(@W8.s_2("id") long id, @W8.a_2 TileProviderLayerStats tileProviderLayerStats);

    @W8.o_2("tile-layers/{id}/downloads")
    @PremiumOnly
    R6.b_2 postLayerDownloads(@W8.s_2("id") long id, @W8.a_2 TileProviderLayerDownloads tileProviderLayerDownloads);
}
