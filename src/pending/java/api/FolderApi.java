package api;

import R6.x_2;

import com.welrebex.android.data.model.DataResult;
import com.welrebex.android.data.model.Folder;
import com.welrebex.android.data.model.ListDataResult;
import com.welrebex.android.data.model.ListDataResultWithMeta;
import com.welrebex.android.data.model.Route;
import com.welrebex.android.data.remote.PatchFolder;

import java.util.Set;

public interface FolderApi {

    /**
     * sort_by is a free String, so any value passes through unchecked.
     */
    @W8.f_2("users/me/folders")
    @PremiumOnly
    x_2<ListDataResult<Folder>> listFolders(@W8.t_2("sort_by") String sortBy);

    @W8.o_2("folders")
    @PremiumOnly
    x_2<DataResult<Folder>> createFolder(@W8.a_2 Folder folder);

    @W8.b_2("folders/{folderId}")
    @PremiumOnly
    R6.b_2 deleteFolder(@W8.s_2("folderId") long folderId);

    /**
     * The body is a PatchFolder, not the Folder type used by createFolder.
     */
    @W8.n_2("folders/{folderId}")
    @PremiumOnly
    R6.b_2 updateFolder(@W8.s_2("folderId") long folderId, @W8.a_2 PatchFolder patch);

    /**
     * Listing is under users/me, while create, delete and update use the top-level folders path.
     */
    @W8.f_2("users/me/folders/{folderId}/routes")
    @PremiumOnly
    x_2<ListDataResultWithMeta<Route>> getFolderRoutes(
            @W8.s_2("folderId") long folderId,
            @W8.t_2("activities[]") Set<Long> activities,
            @W8.t_2("sort_by") String sortBy,
            @W8.t_2("page") int page,
            @W8.t_2("per_page") int perPage
    );
}
