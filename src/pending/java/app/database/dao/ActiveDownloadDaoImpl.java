package app.database.dao;

import android.database.Cursor;

import com.welrebex.android.data.local.database.MigrationDownload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class ActiveDownloadDaoImpl implements ActiveDownloadDao {
    private final o0.q_2 database;

    public ActiveDownloadDaoImpl(o0.q_2 database) {
        this.database = database;
    }

    public static List getEmptyList() {
        return Collections.emptyList();
    }

    @Override
    public final List getActive() {
        // Only rows with download_status 1 are returned; the 0 means there are no placeholders to
        // bind.
        o0.t_2 statement = o0.t_2.e("SELECT * FROM download WHERE download_status = 1", 0);
        this.database.d();
        Cursor cursor = r0.b_2.b(this.database, statement, false, null);
        try {
            // Columns are found by name, so the column order of SELECT * does not matter.
            int idIndex = r0.a_2.e(cursor, "id");
            int downloadIdIndex = r0.a_2.e(cursor, "download_id");
            int dataIndex = r0.a_2.e(cursor, "download_data");
            int providerIdIndex = r0.a_2.e(cursor, "download_provider_id");
            int zoomStartIndex = r0.a_2.e(cursor, "download_zoom_start");
            int zoomEndIndex = r0.a_2.e(cursor, "download_zoom_end");
            int southwestLatIndex = r0.a_2.e(cursor, "download_southwest_lat");
            int southwestLngIndex = r0.a_2.e(cursor, "download_southwest_lng");
            int northeastLatIndex = r0.a_2.e(cursor, "download_northeast_lat");
            int northeastLngIndex = r0.a_2.e(cursor, "download_northeast_lng");
            int statusIndex = r0.a_2.e(cursor, "download_status");
            int sizeIndex = r0.a_2.e(cursor, "download_size");
            int gpxIndex = r0.a_2.e(cursor, "download_gpx");
            ArrayList downloads = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // Every column is checked with isNull first, so a NULL becomes null rather than
                // whatever getInt or getDouble would return.
                Integer id = cursor.isNull(idIndex) ? null : Integer.valueOf(cursor.getInt(idIndex));
                String downloadId = cursor.isNull(downloadIdIndex) ? null : cursor.getString(downloadIdIndex);
                String data = cursor.isNull(dataIndex) ? null : cursor.getString(dataIndex);
                String providerId = cursor.isNull(providerIdIndex) ? null : cursor.getString(providerIdIndex);
                Integer zoomStart = cursor.isNull(zoomStartIndex) ? null : Integer.valueOf(cursor.getInt(zoomStartIndex));
                Integer zoomEnd = cursor.isNull(zoomEndIndex) ? null : Integer.valueOf(cursor.getInt(zoomEndIndex));
                Double southwestLat = cursor.isNull(southwestLatIndex) ? null : Double.valueOf(cursor.getDouble(southwestLatIndex));
                Double southwestLng = cursor.isNull(southwestLngIndex) ? null : Double.valueOf(cursor.getDouble(southwestLngIndex));
                Double northeastLat = cursor.isNull(northeastLatIndex) ? null : Double.valueOf(cursor.getDouble(northeastLatIndex));
                Double northeastLng = cursor.isNull(northeastLngIndex) ? null : Double.valueOf(cursor.getDouble(northeastLngIndex));
                Integer status = cursor.isNull(statusIndex) ? null : Integer.valueOf(cursor.getInt(statusIndex));
                Double size = cursor.isNull(sizeIndex) ? null : Double.valueOf(cursor.getDouble(sizeIndex));
                Integer gpx = cursor.isNull(gpxIndex) ? null : Integer.valueOf(cursor.getInt(gpxIndex));
                // The constructor argument order must match the thirteen values read above.
                downloads.add(new MigrationDownload(id, downloadId, data, providerId, zoomStart, zoomEnd, southwestLat, southwestLng, northeastLat, northeastLng, status, size, gpx));
            }
            return downloads;
        } finally {
            // The cursor is closed and the query released even if a row fails to read.
            cursor.close();
            statement.l();
        }
    }
}
