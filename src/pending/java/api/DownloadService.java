package api;

import io.reactivex.rxjava3.core.Single;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface DownloadService {

    /**
     * The annotation has no path; each call's url gives the full target.
     */
    @GET
    Single<ResponseBody> download(@Url String url);
}
