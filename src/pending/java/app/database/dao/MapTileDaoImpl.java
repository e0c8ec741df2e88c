package app.database.dao;

import io.reactivex.rxjava3.core.Completable;
import android.database.Cursor;

import com.welrebex.android.data.model.MapTile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class MapTileDaoImpl implements MapTileDao {
    private final o0.q_2 database;

    private final o0.i_2 insertAdapter;

    private final o0.y_2 deleteByDownloadIdStatement;

    private final o0.y_2 deleteAllStatement;

    public MapTileDaoImpl(o0.q_2 database) {
        this.database = database;
        this.insertAdapter = new o0.i_2(database) {
            @Override
            protected final String e() {
                // OR IGNORE: a row that breaks a uniqueness constraint is dropped silently, so
                // inserting the same tile again changes nothing.
                return "INSERT OR IGNORE INTO `MapTile` (`downloadId`,`tileLayerId`,`x`,`y`,`zoom`) VALUES (?,?,?,?,?)";
            }

            @Override
            protected final void i(t0.k_2 statement, Object obj) {
                bind(statement, (MapTile) obj);
            }

            protected final void bind(t0.k_2 statement, MapTile mapTile) {
                // Indexes are 1-based and follow the column list above; tileLayerId is the only
                // value bound as text.
                statement.N(1, mapTile.getDownloadId());
                statement.u(2, mapTile.getTileLayerId());
                statement.N(3, mapTile.getX());
                statement.N(4, mapTile.getY());
                statement.N(5, mapTile.getZoom());
            }
        };
        this.deleteByDownloadIdStatement = new o0.y_2(database) {
            @Override
            public final String e() {
                return "DELETE FROM MapTile WHERE downloadId = ?";
            }
        };
        this.deleteAllStatement = new o0.y_2(database) {
            @Override
            public final String e() {
                return "DELETE FROM MapTile";
            }
        };
    }

    static o0.q_2 getDatabase(MapTileDaoImpl dao) {
        return dao.database;
    }

    static o0.y_2 getDeleteByDownloadStatement(MapTileDaoImpl dao) {
        return dao.deleteByDownloadIdStatement;
    }

    public static List getEmptyList() {
        return Collections.emptyList();
    }

    @Override
    public final void insert(MapTile mapTile) {
        // i() sits in finally, so it always follows e() even when the insert throws; B() is
        // reached only on success.
        this.database.d();
        this.database.e();
        try {
            this.insertAdapter.k(mapTile);
            this.database.B();
        } finally {
            this.database.i();
        }
    }

    @Override
    public final void insertAll(List list) {
        this.database.d();
        this.database.e();
        try {
            this.insertAdapter.j(list);
            this.database.B();
        } finally {
            this.database.i();
        }
    }

    @Override
    public final List getByDownloadId(long downloadId) {
        // The second argument equals the number of ? placeholders in the SQL, here 1.
        o0.t_2 statement = o0.t_2.e("SELECT * FROM MapTile WHERE downloadId = ?", 1);
        statement.N(1, downloadId);
        this.database.d();
        Cursor cursor = r0.b_2.b(this.database, statement, false, null);
        try {
            int downloadIdIndex = r0.a_2.e(cursor, "downloadId");
            int tileLayerIdIndex = r0.a_2.e(cursor, "tileLayerId");
            int xIndex = r0.a_2.e(cursor, "x");
            int yIndex = r0.a_2.e(cursor, "y");
            int zoomIndex = r0.a_2.e(cursor, "zoom");
            // Sized from the row count; with no matching rows the result is an empty list, never
            // null.
            ArrayList tiles = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                long id = cursor.getLong(downloadIdIndex);
                String tileLayerId = cursor.getString(tileLayerIdIndex);
                int x = cursor.getInt(xIndex);
                int y = cursor.getInt(yIndex);
                int zoom = cursor.getInt(zoomIndex);
                tiles.add(new MapTile(id, tileLayerId, x, y, zoom));
            }
            return tiles;
        } finally {
            // The cursor is closed and the query released even if reading a row throws.
            cursor.close();
            statement.l();
        }
    }

    @Override
    public final Completable deleteByDownloadId(long downloadId) {
        return Completable.t(new Callable() {
            @Override
            public final Object call() {
                // A statement is taken from deleteByDownloadIdStatement and handed back with h()
                // in the outer finally, after the transaction has ended.
                t0.k_2 statement = MapTileDaoImpl.getDeleteByDownloadStatement(MapTileDaoImpl.this).b();
                statement.N(1, downloadId);
                try {
                    getDatabase(MapTileDaoImpl.this).e();
                    try {
                        statement.w();
                        getDatabase(MapTileDaoImpl.this).B();
                        return null;
                    } finally {
                        getDatabase(MapTileDaoImpl.this).i();
                    }
                } finally {
                    getDeleteByDownloadStatement(MapTileDaoImpl.this).h(statement);
                }
            }
        });
    }
}
