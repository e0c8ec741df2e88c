/*
 * Retrofit interface that fetches tile provider settings and reports per-layer stats and downloads
 * back by layer id. Only the two reporting calls are marked @PremiumOnly.
 */
package api;

import com.welrebex.android.data.model.DataResult;
import com.welrebex.android.data.model.TileProvider;
import com.welrebex.android.data.model.TileProviderLayerDownloads;
import com.welrebex.android.data.model.TileProviderLayerStats;

import java.util.List;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface TileProviderApi {
    /**
     * The app_id query is fixed inside the path string, so every call sends the same value and
     * callers cannot change it.
     */
    @GET("settings/tile-providers?app_id=2")
    Single<DataResult<List<TileProvider>>> getTileProviders();

    @POST("tile-layers/{id}/stats")
    @PremiumOnly
    Completable postLayerStats(@Path("id") long id, @Body TileProviderLayerStats tileProviderLayerStats);

    @POST("tile-layers/{id}/downloads")
    @PremiumOnly
    Completable postLayerDownloads(@Path("id") long id, @Body TileProviderLayerDownloads tileProviderLayerDownloads);
}
