package api;

import R6.x_2;

import com.welrebex.android.data.model.Config;
import com.welrebex.android.data.model.DataResult;
import com.welrebex.android.data.model.Device;
import com.welrebex.android.data.model.ListDataResult;
import com.welrebex.android.data.remote.ConfigApplicationsResult;
import com.welrebex.android.data.remote.ConfigPoiResult;

public interface SettingsService {

    @W8.f_2("settings/applications")
    x_2<DataResult<ConfigApplicationsResult>> getApplications();

    @W8.f_2("settings")
    x_2<DataResult<Config>> getSettings();

    @W8.f_2("settings/devices")
    x_2<ListDataResult<Device>> getDevices();

    /**
     * The app_id query is fixed in the path string, and the result is not wrapped in DataResult
     * like the other calls.
     */
    @W8.f_2("settings/pois?app_id=2")
    x_2<ConfigPoiResult> getPois();
}
