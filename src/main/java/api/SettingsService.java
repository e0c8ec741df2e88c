/*
 * Read-only settings endpoints without parameters, each returning a Single; applications and
 * Config come wrapped in DataResult, devices as a list result.
 */
package api;

import com.welrebex.android.data.model.Config;
import com.welrebex.android.data.model.DataResult;
import com.welrebex.android.data.model.Device;
import com.welrebex.android.data.model.ListDataResult;
import com.welrebex.android.data.remote.ConfigApplicationsResult;
import com.welrebex.android.data.remote.ConfigPoiResult;
import io.reactivex.rxjava3.core.Single;
import retrofit2.http.GET;

public interface SettingsService {

    @GET("settings/applications")
    Single<DataResult<ConfigApplicationsResult>> getApplications();

    @GET("settings")
    Single<DataResult<Config>> getSettings();

    @GET("settings/devices")
    Single<ListDataResult<Device>> getDevices();

    /**
     * The query string is fixed in the path, so every call sends the same app_id; the result is
     * ConfigPoiResult itself, not a wrapper.
     */
    @GET("settings/pois?app_id=2")
    Single<ConfigPoiResult> getPois();
}
