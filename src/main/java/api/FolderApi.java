/*
 * Retrofit interface for folder management: list the user's folders in a chosen order, create one
 * and receive a Folder back, delete or patch one by id, and page through the routes inside a
 * folder. Creating, deleting and patching go to the top-level folders path, while the listings are
 * under users/me. All calls are marked @PremiumOnly.
 */
package api;

import com.welrebex.android.data.model.DataResult;
import com.welrebex.android.data.model.Folder;
import com.welrebex.android.data.model.ListDataResult;
import com.welrebex.android.data.model.ListDataResultWithMeta;
import com.welrebex.android.data.model.Route;
import com.welrebex.android.data.remote.PatchFolder;

import java.util.Set;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface FolderApi {

    @GET("users/me/folders")
    @PremiumOnly
    Single<ListDataResult<Folder>> listFolders(@Query("sort_by") String sortBy);

    @POST("folders")
    @PremiumOnly
    Single<DataResult<Folder>> createFolder(@Body Folder folder);

    @DELETE("folders/{folderId}")
    @PremiumOnly
    Completable deleteFolder(@Path("folderId") long folderId);

    @PATCH("folders/{folderId}")
    @PremiumOnly
    Completable updateFolder(@Path("folderId") long folderId, @Body PatchFolder patch);

    /**
     * Retrofit expands the activities set into one repeated activities[] parameter per element, so
     * an empty set adds none. A null set or sortBy is left out of the query, while page and
     * perPage are always sent.
     */
    @GET("users/me/folders/{folderId}/routes")
    @PremiumOnly
    Single<ListDataResultWithMeta<Route>> getFolderRoutes(
            @Path("folderId") long folderId,
            @Query("activities[]") Set<Long> activities,
            @Query("sort_by") String sortBy,
            @Query("page") int page,
            @Query("per_page") int perPage
    );
}
