/*
 * For each download in the first list given to execute, getExclusiveTiles supplies the tiles to
 * delete and the layer id picks their folder; a download without a layer has no files removed. The
 * task returns nothing and reports no failures.
 */
package com.welrebex.android.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.welrebex.android.databases.WelreBexSqliteHelper;
import com.welrebex.android.databases.models.Download;

import java.io.File;
import java.util.List;

/**
 * Deletes offline map downloads in the background: the tile files that no other download uses
 * (stored as tiles/<layer id>/<z>/<y>/<x>.<ext> in the app's external files), then the download.
 */
public class DeleteDownloadAsyncTask extends AsyncTask<List<Download>, Void, Void> {

    private final Context context;

    public DeleteDownloadAsyncTask(Context context) {
        // Keeps the application context, not the caller's.
        this.context = context.getApplicationContext();
    }

    @SafeVarargs
    @Override
    protected final Void doInBackground(List<Download>... downloadLists) {
        WelreBexSqliteHelper db = WelreBexSqliteHelper.getHelper(context);
        for (Download download : downloadLists[0]) {
            if (download.getLayer() != null) {
                for (MapUtils.Tile tile : db.getExclusiveTiles(download.getId())) {
                    File directory = new File(context.getExternalFilesDir(null),
                            "tiles/" + download.getLayer().getId() + "/" + tile.getZ() + "/" + tile.getY());
                    // Matches the x prefix with any extension, so x = 12 deletes 12.png; a missing
                    // folder gives null.
                    File[] files = directory.listFiles((dir, name) -> name.startsWith(tile.getX() + "."));
                    if (files != null) {
                        for (File file : files) {
                            file.delete();
                        }
                    }
                }
            }
            // The record is removed even with no layer or undeleted files.
            db.removeDownload(download);
        }
        return null;
    }
}
