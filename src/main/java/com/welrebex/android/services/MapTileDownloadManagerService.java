/*
 * Downloads map tiles for offline use as a started and bound Android service. Each start request
 * builds a tile set on an IO thread, either from boxes along a route or from a bounding box, then
 * records a download row and creates a DownloadInstance on the main looper. The DownloadInstance
 * fetches tiles one ImageDownloader task at a time (at most three in flight) into the app's
 * external files directory. Each finished tile feeds notifyProgress, which updates the
 * notification and the listener that broadcasts progress. NetworkChangeReceiver resumes instances
 * paused for lack of network, and stop() releases start ids in arrival order.
 */
package com.welrebex.android.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.system.ErrnoException;
import android.system.OsConstants;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.welrebex.android.R;
import com.welrebex.android.api.models.config.ConfigTilesDownload;
import com.welrebex.android.api.models.config.WelreBexTileProvider;
import com.welrebex.android.api.models.config.WelreBexTileProviderLayer;
import com.welrebex.android.api.models.route.Route;
import com.welrebex.android.databases.WelreBexSqliteHelper;
import com.welrebex.android.databases.models.Download;
import com.welrebex.android.utils.ConfigUtils;
import com.welrebex.android.utils.Constants;
import com.welrebex.android.utils.MapUtils;
import com.welrebex.android.ui.main.MainActivity;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

import timber.log.Timber;

public class MapTileDownloadManagerService extends Service {

    public static final String EXTRA_ROUTE = "route";
    public static final String EXTRA_ZOOM_START = "zoom_start";
    public static final String EXTRA_BOUNDS = "bounds";
    public static final String EXTRA_ALLOW_OVERWRITE = "allow_overwrite";
    public static final String EXTRA_PROVIDER = "provider";
    public static final String EXTRA_LAYER = "layer";
    public static final String EXTRA_AREA_NAME = "extra_area_name";
    public static final String EXTRA_PROGRESS = "progress";
    /**
     * Action prefix for per-instance progress: the instance's database id is appended, and
     * EXTRA_PROGRESS carries that instance's whole percentage.
     */
    public static final String ACTION_PROGRESS = "progress_";
    /**
     * Action prefix for overall progress: the download id string (route id or area name) is
     * appended, and EXTRA_PROGRESS carries the floored average percentage of all live instances
     * sharing that string.
     */
    public static final String ACTION_PROGRESS_OVERALL = "progress_overall_";
    /**
     * Each DownloadInstance takes the current value and increments it, so notification ids start
     * at 1 and do not repeat within the process.
     */
    private static int notificationIdKey = 1;
    /**
     * Start ids in the order onStartCommand received them; stop() only calls stopSelf for the head
     * of this list.
     */
    private static final List<Integer> startIds = new ArrayList<>();
    /**
     * Start ids whose work ended while an earlier id was still pending; they are parked here until
     * they reach the head of startIds.
     */
    private static final List<Integer> stopIds = new ArrayList<>();
    private IBinder binder = new MapTileDownloadManagerServiceBinder();
    private NetworkChangeReceiver networkReceiver;
    /**
     * Set to null in onDestroy, which is why every reader checks it for null first.
     */
    private List<DownloadInstance> downloadInstances;
    private NotificationManager notificationManager;
    private WelreBexSqliteHelper db;
    private ConnectivityManager connectivityManager;

    @Override
    public void onCreate() {
        super.onCreate();
        db = WelreBexSqliteHelper.getHelper(this);
        downloadInstances = new ArrayList<>();
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The receiver is unregistered in onDestroy; it resumes paused instances when connectivity
        // returns.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetworkChangeReceiver();
        registerReceiver(networkReceiver, intentFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no request, so nothing is added to startIds and no work starts.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        // Recorded before the asynchronous work so that stop(startId) can later match it against
        // the queue.
        startIds.add(startId);

        boolean allowOverwrite = intent.getBooleanExtra(EXTRA_ALLOW_OVERWRITE, false);
        Route route = intent.getParcelableExtra(EXTRA_ROUTE);
        String areaName = intent.getStringExtra(EXTRA_AREA_NAME);
        WelreBexTileProvider provider = intent.getParcelableExtra(EXTRA_PROVIDER);
        WelreBexTileProviderLayer layer = intent.getParcelableExtra(EXTRA_LAYER);
        // Zoom range: the layer's min zoom (1 without a layer) up to the layer's max zoom, capped
        // at Constants.MAX_DOWNLOAD_ZOOM; for example, a layer of 3 to 20 with a cap below 20
        // gives 3 up to the cap.
        int zoomStart = layer != null ? layer.getMinZoom() : 1;
        int zoomEnd = Math.min(Constants.MAX_DOWNLOAD_ZOOM, layer != null ? layer.getMaxZoom() : Constants.MAX_DOWNLOAD_ZOOM);
        LatLngBounds bounds = intent.getParcelableExtra(EXTRA_BOUNDS);

        // Runs on an IO thread; a route with a provider builds boxes around sampled locations,
        // while a provider without a route uses the bounds extra directly.
        SingleOnSubscribe<Set<MapUtils.Tile>> onSubscribe =
                (SingleEmitter<Set<MapUtils.Tile>> singleSubscriber) -> {
                    Set<MapUtils.Tile> tiles = null;

                    if (route != null && provider != null) {
                        List<LatLng> points = route.getShapeList();
                        ConfigTilesDownload tilesDownload = ConfigUtils.getInstance(getApplicationContext()).getConfig().getTilesDownload();
                        // Box width in metres: the configured kilometre value times 1000, or 2000
                        // without config; with 3 km the width is 3000 and each box gets distance /
                        // 2, i.e. 1500.
                        long distance = tilesDownload != null ? tilesDownload.getBoxWidthInKmAroundEachKm() * 1000 : 2000;
                        List<LatLng> locations = MapUtils.calculateFixedLocation(points, distance);
                        Set<MapUtils.Tile> tilesTmp;
                        LatLngBounds boundsTmp;
                        int locationCount = locations.size();
                        tiles = new HashSet<>();

                        for (int i = 0; i <= locationCount - 1; i++) {
                            boundsTmp = MapUtils.latLngtoBounds(locations.get(i), distance / 2d);
                            tilesTmp = MapUtils.getTiles(boundsTmp, zoomStart, zoomEnd);

                            for (MapUtils.Tile tmp : tilesTmp) {
                                tiles.add(tmp);
                                // With HD display, each tile below zoomEnd also adds its four
                                // children one level deeper; for example, (x 3, y 5, z 10) adds
                                // (6,10,11), (7,10,11), (6,11,11) and (7,11,11).
                                if (provider.isCanBeHdDisplayed() && tmp.getZ() < zoomEnd) {
                                    // increase zoom
                                    MapUtils.Tile tile_1 = new MapUtils.Tile(tmp.getX() * 2, tmp.getY() * 2, tmp.getZ() + 1);
                                    MapUtils.Tile tile_2 = new MapUtils.Tile(tmp.getX() * 2 + 1, tmp.getY() * 2, tmp.getZ() + 1);
                                    MapUtils.Tile tile_3 = new MapUtils.Tile(tmp.getX() * 2, tmp.getY() * 2 + 1, tmp.getZ() + 1);
                                    MapUtils.Tile tile_4 = new MapUtils.Tile(tmp.getX() * 2 + 1, tmp.getY() * 2 + 1, tmp.getZ() + 1);
                                    tiles.add(tile_1);
                                    tiles.add(tile_2);
                                    tiles.add(tile_3);
                                    tiles.add(tile_4);
                                }
                            }
                        }

                        // An empty set is turned into null so that it takes the same error path as
                        // having no tiles.
                        if (tiles.size() == 0) {
                            tiles = null;
                        }
                    } else if (provider != null) {
                        tiles = MapUtils.getTiles(bounds, zoomStart, zoomEnd);
                    }


                    // The error callback below still records a bare route download when a route
                    // was given.
                    if (tiles == null) {
                        singleSubscriber.onError(new Throwable("no tiles"));
                    } else {
                        singleSubscriber.onSuccess(tiles);
                    }
                };

        Single<Set<MapUtils.Tile>> observable = Single.create(onSubscribe);

        // Work runs on the IO scheduler, but results are posted to the main looper, so database
        // calls, the instance list and every DownloadInstance are touched on the main thread.
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(command -> new Handler(Looper.getMainLooper()).post(command)))
                .subscribe(tiles -> {
                    // Three outcomes: a route without a layer only records the route; a layer with
                    // bounds starts a tile download; anything else just releases the start id.
                    if (layer != null || route != null) {
                        if (layer == null) {
                            db.addDownload(route);
                            new Handler(Looper.getMainLooper()).post(() -> {
                                Toast.makeText(MapTileDownloadManagerService.this, getString(R.string.route_download_complete)
                                        .replace("{route}", route.getName())
                                        .replace("{provider}", ""), Toast.LENGTH_LONG).show();
                            });

                            stop(startId);
                        } else if (bounds != null) {
                            long downloadId;
                            // Estimated bytes: tile count times the layer's average tile size in
                            // KB times 1024, cast to long first so the product is computed in
                            // long; for example, 500 tiles at 20 KB give 10,240,000.
                            long size = (long) tiles.size() * layer.getTileSizeAverage() * 1024;
                            if (route != null) {
                                downloadId = db.addDownload(route, layer, bounds, zoomStart, zoomEnd, size);
                            } else {
                                downloadId = db.addDownload(areaName, layer, bounds, zoomStart, zoomEnd, size, allowOverwrite);
                            }
                            // The download id string is the route id when a route exists, else the
                            // area name; tiles are copied into a list so that currentTileIndex
                            // walks a fixed order.
                            DownloadInstance downloadInstance = new DownloadInstance(
                                    getApplicationContext(),
                                    downloadId,
                                    route,
                                    route != null ? route.getId() : areaName,
                                    provider,
                                    layer,
                                    new ArrayList<>(tiles),
                                    startId);

                            if (downloadInstances != null) {
                                downloadInstances.add(downloadInstance);
                            }
                            // The overall progress is computed while this instance is still in the
                            // list, so its own share counts toward the average.
                            downloadInstance.setOnProgressListener(progress -> {
                                Intent progressIntent = new Intent();
                                progressIntent.setAction(ACTION_PROGRESS_OVERALL + downloadInstance.getDownloadId());
                                progressIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                progressIntent.putExtra(EXTRA_PROGRESS, (int) Math.floor(getProgress(downloadInstance.getDownloadId()) * 100));
                                sendBroadcast(progressIntent);
                                Timber.d("onProgress: >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>%s", Math.floor(getProgress(downloadInstance.getDownloadId()) * 100));
                                Timber.d("onProgress: >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>%s", getProgress(downloadInstance.getDownloadId()));
                                progressIntent = new Intent();
                                progressIntent.setAction(ACTION_PROGRESS + downloadInstance.getId());
                                progressIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                progressIntent.putExtra(EXTRA_PROGRESS, progress);
                                sendBroadcast(progressIntent);
                                // At 100 the row is marked with status 1 and the instance leaves
                                // the list before the toast, and stop releases this start id.
                                if (progress >= 100) {
                                    db.setDownloadStatus(downloadInstance.id, 1);
                                    if (downloadInstances != null)
                                        downloadInstances.remove(downloadInstance);

                                    new Handler(Looper.getMainLooper()).post(() -> {
                                        Toast.makeText(MapTileDownloadManagerService.this, getString(R.string.route_download_complete)
                                                .replace("{route}", route != null ? route.getName() : downloadInstance.getDownloadId())
                                                .replace("{provider}", getString(route != null ? R.string.route_download_path_tile : R.string.route_download_tile).replace("$provider", provider.getTitle())), Toast.LENGTH_LONG).show();
                                    });
                                    stop(startId);
                                }
                            });
                            // Promotes the service to the foreground using the notification this
                            // instance posted in its constructor.
                            downloadInstance.startDownload();
                            startForeground(downloadInstance.notificationId, downloadInstance.notificationBuilder.build());
                        } else {
                            stop(startId);
                        }
                    } else {
                        stop(startId);
                    }
                }, e -> {
                    if (route != null) {
                        db.addDownload(route);
                        new Handler(Looper.getMainLooper()).post(() -> {
                            Toast.makeText(MapTileDownloadManagerService.this, getString(R.string.route_download_complete)
                                    .replace("{route}", route.getName())
                                    .replace("{provider}", ""), Toast.LENGTH_LONG).show();
                        });
                    }
                    stop(startId);
                    e.printStackTrace();
                });
        // The system will not recreate the service with a null intent after killing it; unfinished
        // downloads are not resumed here.
        return START_NOT_STICKY;
    }

    /**
     * Matches a stored download to a live instance only when the download id string, provider id
     * and layer id are all equal.
     */
    public boolean hasDownloadInstance(Download download) {
        if (downloadInstances == null) {
            return false;
        }
        for (DownloadInstance di : downloadInstances) {
            if (download.getDownloadId().equals(di.getDownloadId()) &&
                    di.getProvider().getId().equals(download.getProvider().getId()) &&
                    di.getLayer().getId().equals(download.getLayer().getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Cancels the first live instance whose database id matches; an unknown id does nothing.
     */
    public void cancelDownload(long id) {
        if (downloadInstances == null) {
            return;
        }
        DownloadInstance d = null;
        for (DownloadInstance di : downloadInstances) {
            if (di.getId() == id) {
                d = di;
                break;
            }
        }
        if (d != null) {
            d.cancel();
        }
    }

    /**
     * Averages the 0-to-1 progress of all live instances sharing the id string; for example, 0.5
     * and 1.0 give 0.75, broadcast as 75. It returns 1 once the service is destroyed.
     */
    private float getProgress(String downloadId) {
        if (downloadInstances == null) {
            return 1;
        }
        float sum = 0;
        int count = 0;
        for (DownloadInstance downloadInstance : downloadInstances) {
            if (downloadInstance.getDownloadId().equals(downloadId)) {
                count++;
                sum += downloadInstance.getProgress();
            }
        }

        return sum / count;
    }

    /**
     * Service.stopSelf(int) only stops the service if the id is the latest one delivered, so ids
     * are released strictly in arrival order. For example, with starts 1, 2 and 3: if 2 finishes
     * first it is parked; when 1 finishes, stopSelf(1) runs, 2 is now the head and parked, so
     * stop(2) recurses, and 3 stays queued.
     */
    private void stop(int startId) {
        if (startIds.size() == 0) {
            return;
        }

        if (startIds.get(0) == startId) {
            stopSelf(startId);
            startIds.remove(0);

            if (startIds.size() > 0 && stopIds.size() > 0 && stopIds.contains(startIds.get(0))) {
                // The argument is an Integer, so this removes by value rather than by index.
                stopIds.remove(startIds.get(0));
                stop(startIds.get(0));
            }
        } else {
            stopIds.add(startId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Late callbacks see null and skip list updates instead of touching a destroyed service's
        // list.
        downloadInstances = null;
        Timber.d("onDestroy %s", this);
        unregisterReceiver(networkReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Also called from ImageDownloader's background thread after every chunk it reads.
     */
    private boolean isConnected() {
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Local binding hands clients the service itself so they can call hasDownloadInstance and
     * cancelDownload.
     */
    public class MapTileDownloadManagerServiceBinder extends Binder {
        public MapTileDownloadManagerService getService() {
            return MapTileDownloadManagerService.this;
        }
    }

    /**
     * State for one tile download. Every shown call into it (subscribe callback, onPostExecute,
     * Handler posts, receiver) runs on the main looper, so its counters are not guarded.
     */
    private class DownloadInstance {

        private long id;
        private String downloadId;
        private Route route;
        private int size;
        private WelreBexTileProvider provider;
        private WelreBexTileProviderLayer layer;
        private List<MapUtils.Tile> tiles;
        private OnProgressListener listener;
        private Context context;
        private int downloadedCount = 0;
        private int tileCount;
        private int currentTileIndex = 0;
        private int tryCount = 3;
        private NotificationCompat.Builder notificationBuilder;
        private int notificationId, startId;
        private boolean isWaitingConnectivity;
        private boolean isCancel;
        /**
         * Tiles currently being fetched; compared against the concurrency cap in downloadNext.
         */
        private int multiThreadCount = 0;


        DownloadInstance(Context context, long id, Route route, String downloadId, WelreBexTileProvider provider, WelreBexTileProviderLayer providerLayer, List<MapUtils.Tile> tiles, int startId) {
            this.context = context;
            this.id = id;
            this.downloadId = downloadId;
            this.route = route;
            this.provider = provider;
            this.layer = providerLayer;
            this.tiles = tiles;
            tileCount = tiles.size();
            // Assigns this instance's notification id from the shared counter.
            notificationId = notificationIdKey++;
            size = tileCount * providerLayer.getTileSizeAverage() * 1024;
            this.startId = startId;

            Intent notificationIntent = new Intent(context, MainActivity.class);
            notificationIntent.putExtra("extra_settings", getString(R.string.settings_cache));
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);


            notificationBuilder = new NotificationCompat.Builder(context, getString(R.string.app_name));
            notificationBuilder.setContentTitle(route != null ? route.getName() : this.downloadId)
                    .setContentText(context.getString(route != null ? R.string.route_download_path_tile : R.string.route_download_tile)
                            .replace("$provider", providerLayer.getTitle()))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent)
                    .setProgress(0, 0, true)
                    .setAutoCancel(false)
                    .setOngoing(true);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notificationBuilder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
            }
            Timber.d("%s%s", "DownloadInstance: >>>>>>>>>>>", notificationId);
            notificationManager.notify(notificationId, notificationBuilder.build());
        }

        String getDownloadId() {
            return downloadId;
        }

        public int getSize() {
            return size;
        }

        void startDownload() {
            downloadNext();
        }

        void setOnProgressListener(OnProgressListener listener) {
            this.listener = listener;
        }

        /**
         * Restarts the chain only if downloadNext paused for lack of network; clearing the flag
         * first stops repeated broadcasts from starting extra chains.
         */
        void resume() {
            if (isWaitingConnectivity && !isCancel) {
                isWaitingConnectivity = false;
                downloadNext();
            }
        }

        /**
         * The flag makes downloadNext stop and makes pending tile callbacks return early; the
         * database row is left as it is.
         */
        void cancel() {
            isCancel = true;
            Timber.d("%s%s", "cancel: >>>>>>>>>>>", notificationId);
            notificationManager.cancel(notificationId);
            stop(startId);
            if (downloadInstances != null) {
                downloadInstances.remove(this);
            }
        }

        /**
         * Starts at most one tile per call. Each finished tile calls this again, so the chain
         * continues until the index reaches the end, the instance is cancelled, or the network
         * drops.
         */
        private void downloadNext() {
            Timber.d("downloadNext " + isConnected() + " -- " + currentTileIndex + " -- " + tiles.size());
            if (currentTileIndex < tiles.size() && !isCancel) {
                if (!isConnected()) {
                    isWaitingConnectivity = true;
                    return;
                }
                // The cap is the smaller of 3 and the AsyncTask pool's maximum size.
                if (multiThreadCount >= Math.min(3, ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getMaximumPoolSize())) {
                    // wait
                    return;
                }

                // The increment lives inside the log call, so deleting this line would also drop
                // the in-flight count.
                Timber.d("downloadNext: multiThreadCount %s", ++multiThreadCount);

                MapUtils.Tile tile = tiles.get(currentTileIndex);
                // The index advances before the fetch, so a failed tile is skipped rather than
                // retried.
                currentTileIndex++;
                String ext = "";
                // Extension is the text after the URL's last dot, kept only if it is 1 to 3
                // characters; for example, ".../{y}.png" gives "png", while a URL whose last dot
                // segment is a long path falls back to "jpg".
                String[] urlParts = layer.getUrl().split("\\.");
                if (urlParts.length > 1) {
                    ext = urlParts[urlParts.length - 1];
                }
                if (ext.length() > 3 || ext.length() == 0) {
                    ext = "jpg";
                }
                // Layout is tiles/<layer id>/<z>/<y>/<x>.<ext>, with y as the folder and x as the
                // file name.
                String tileFolder = "/tiles/" + layer.getId() + "/" + tile.getZ() + "/" + tile.getY() + "/";
                String tileFileName = tile.getX() + "." + ext;

                // creates the tile directory
                context.getExternalFilesDir(tileFolder);
                File mediaFile = new File(context.getExternalFilesDir(null) + tileFolder + tileFileName);
                // A tile already on disk counts as done with no network use. The next step is
                // posted after 10 ms instead of called directly, so a long run of present tiles
                // does not grow the stack.
                if (mediaFile.exists()) {
                    downloadedCount++;
                    notifyProgress();
                    db.addDownloadTile(id, tile, layer.getId());
                    multiThreadCount--;
                    new Handler(Looper.getMainLooper()).postDelayed(this::downloadNext, 10);
                } else {
                    ImageDownloader imageDownloader = new ImageDownloader();
                    imageDownloader.setOnImageCompleteListener((error, notEnoughSpaceError) -> {
                        // After cancel, the callback neither decrements the count nor continues,
                        // so the chain ends here.
                        if (isCancel) {
                            return;
                        }
                        // A full disk ends the whole instance, not just this tile.
                        if (notEnoughSpaceError) {
                            cancel();
                            return;
                        }
                        Timber.d("onComplete " + error + " -- " + tryCount);
                        if (!error) {
                            downloadedCount++;
                            notifyProgress();
                            db.addDownloadTile(id, tile, layer.getId());
                            Timber.d("downloadNext: multiThreadCount %s", --multiThreadCount);
                            downloadNext();
                        } else {
                            // Deletes any partial or empty file so that a later run's exists check
                            // does not treat it as complete. The tile still counts toward
                            // progress, so progress reaches 100 even with failures, but it is not
                            // recorded in the database.
                            mediaFile.delete();
                            downloadedCount++;
                            notifyProgress();
                            Timber.d("downloadNext: multiThreadCount %s", --multiThreadCount);
                            downloadNext();
                        }
                    });
                    // Arguments are, in order: the tile URL, the target file path, and the
                    // provider header as text or null.
                    imageDownloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, tile.getUrl(layer), mediaFile.getPath(), provider.getHeader() != null ? provider.getHeader().toString() : null);
                }
            }
        }

        public WelreBexTileProvider getProvider() {
            return provider;
        }

        public WelreBexTileProviderLayer getLayer() {
            return layer;
        }

        public Route getRoute() {
            return route;
        }

        /**
         * Fraction of tiles handled, 0 to 1; for example, 37 of 200 gives 0.185. An empty tile
         * list counts as finished.
         */
        public float getProgress() {
            return tileCount == 0 ? 1 : (float) downloadedCount / tileCount;
        }

        public long getId() {
            return id;
        }

        /**
         * Converts progress to a floored percentage, 0.185 giving 18. Below 100 it moves the bar;
         * at 100 it reposts the notification as dismissible and no longer ongoing, and the
         * listener then finalises the download.
         */
        private void notifyProgress() {
            int diff = (int) Math.floor(getProgress() * 100);
            Timber.d("notifyProgress: %d", diff);

            if (diff < 100) {
                notificationBuilder.setProgress(100, diff, false);
            } else {
                notificationManager.cancel(notificationId);
                notificationBuilder
                        .setSubText(context.getString(R.string.route_download_complete)
                                .replace("{route}", "")
                                .replace("{provider}", ""))
                        .setProgress(0, 0, false)
                        .setAutoCancel(true)
                        .setOngoing(false);
            }
            notificationManager.notify(notificationId, notificationBuilder.build());
            if (listener != null) {
                listener.onProgress(diff);
            }
        }
    }

    public interface OnProgressListener {
        void onProgress(int progress);
    }

    /**
     * One-shot task per tile: doInBackground runs on the pool thread, and onPostExecute reports
     * the error flags on the main thread.
     */
    private class ImageDownloader extends AsyncTask<String, Void, Void> {

        private boolean error;
        private boolean errorSpace;
        private OnImageCompleteListener listener;
        private int tryCount;

        ImageDownloader() {
        }

        @Override
        protected void onPreExecute() {

        }

        public int getTryCount() {
            return tryCount;
        }

        void setOnImageCompleteListener(OnImageCompleteListener listener) {
            this.listener = listener;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            tryCount++;
            if (listener != null) {
                listener.onComplete(error, errorSpace);
            }
        }

        @Override
        protected Void doInBackground(String... args) {
            HttpURLConnection connection = null;
            FileOutputStream fileOutput = null;
            InputStream inputStream = null;
            try {
                URL url = new URL(args[0]);
                String header = args[2];
                String[] headerParts = null;
                // The header is expected as "Name|Value" and is only split when the bar is not the
                // first character. A value such as "Name|" splits into one part, so reading the
                // value throws and the generic catch marks the tile as an error.
                if (!TextUtils.isEmpty(header) && header.indexOf("|") > 0) {
                    headerParts = header.split("\\|");
                }
                connection = (HttpURLConnection) url
                        .openConnection();
                connection.setRequestMethod("GET");
                if (headerParts != null) {
                    connection.setRequestProperty(headerParts[0], headerParts[1]);
                }
                connection.connect();
                // The file is opened before getInputStream, so an HTTP error response leaves an
                // empty file, which the error callback deletes.
                fileOutput = new FileOutputStream(args[1]);
                inputStream = connection.getInputStream();

                byte[] buffer = new byte[4 * 1024];
                int bufferLength;

                Timber.d("start download");
                // Connectivity is checked after each 4 KB chunk; losing it aborts with an error,
                // and the completion callback then pauses the instance.
                while ((bufferLength = inputStream.read(buffer)) > 0) {
                    fileOutput.write(buffer, 0, bufferLength);
                    if (!isConnected()) {
                        error = true;
                        return null;
                    }
                }
                // Explicit closes let a failed close surface in the catch; the quiet closes in
                // finally then have no effect, as closing a closed stream does nothing.
                fileOutput.close();
                inputStream.close();
                Timber.d("complete download");
            } catch (IOException e) {
                e.printStackTrace();
                // Only a full disk (ENOSPC on opening or writing the file) is reported as out of
                // space, which cancels the whole instance; any other IOException, e.g. a 404
                // (FileNotFoundException) or a timeout, is an ordinary tile error.
                if (!(e.getCause() instanceof ErrnoException) || ((ErrnoException) e.getCause()).errno != OsConstants.ENOSPC) {
                    error = true;
                } else {
                    errorSpace = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                error = true;
            } finally {
                closeQuietly(fileOutput);
                closeQuietly(inputStream);
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return null;

        }

        private void closeQuietly(Closeable closeable) {
            if (closeable == null) {
                return;
            }
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public interface OnImageCompleteListener {
        void onComplete(boolean error, boolean errorSpace);
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (isConnected()) {
                // Iterates over a copy because resume can reach the listener synchronously through
                // an already-present tile, and at 100 the listener removes the instance from the
                // list.
                for (DownloadInstance downloadInstance : new ArrayList<>(downloadInstances)) {
                    downloadInstance.resume();
                }
            }
        }
    }
}
