/*
 * Reads, on the caller's thread, every download row whose download_status equals 1 and turns each
 * into a MigrationDownload. The query is taken from Room's statement pool and run through a
 * cursor, and each row is mapped column by column. Cursor and statement are given back in a
 * finally block, so an empty table yields an empty list and an error while mapping still frees
 * both.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.welrebex.android.data.local.database.MigrationDownload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class ActiveDownloadDaoImpl implements ActiveDownloadDao {
    // Room database the query runs against, supplied by the caller and kept for the object's
    // lifetime.
    private final RoomDatabase database;

    public ActiveDownloadDaoImpl(RoomDatabase database) {
        this.database = database;
    }

    // Returns the shared immutable empty list from Collections; adding to it throws
    // UnsupportedOperationException.
    public static List getEmptyList() {
        return Collections.emptyList();
    }

    @Override
    public final List getActive() {
        // Zero bind arguments, since the status filter is a literal in the SQL; the pooled
        // statement must be released once the read ends.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM download WHERE download_status = 1", 0);
        // Room throws here if the call comes from within a suspending transaction, because this
        // read blocks the calling thread.
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, statement, false, null);
        try {
            // Column positions are resolved once, before the loop; a missing column throws instead
            // of reading the wrong field.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int downloadIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "download_id");
            int dataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "download_data");
            int providerIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "download_provider_id");
            int zoomStartIndex = CursorUtil.getColumnIndexOrThrow(cursor, "download_zoom_start");
            int zoomEndIndex = CursorUtil.getColumnIndexOrThrow(cursor, "download_zoom_end");
            int southwestLatIndex = CursorUtil.getColumnIndexOrThrow(cursor, "download_southwest_lat");
            int southwestLngIndex = CursorUtil.getColumnIndexOrThrow(cursor, "download_southwest_lng");
            int northeastLatIndex = CursorUtil.getColumnIndexOrThrow(cursor, "download_northeast_lat");
            int northeastLngIndex = CursorUtil.getColumnIndexOrThrow(cursor, "download_northeast_lng");
            int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "download_status");
            int sizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "download_size");
            int gpxIndex = CursorUtil.getColumnIndexOrThrow(cursor, "download_gpx");
            // Sized from the row count, so the list does not grow while rows are added.
            ArrayList downloads = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // Each nullable column is checked with isNull first, so a SQL NULL stays null in
                // the record rather than becoming a primitive value.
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
                // Arguments follow the constructor's order; the four coordinates go south-west
                // latitude, south-west longitude, north-east latitude, then north-east longitude.
                downloads.add(new MigrationDownload(id, downloadId, data, providerId, zoomStart, zoomEnd, southwestLat, southwestLng, northeastLat, northeastLng, status, size, gpx));
            }
            return downloads;
        } finally {
            // The cursor is closed before the statement returns to the pool, on success or
            // exception.
            cursor.close();
            statement.release();
        }
    }
}
