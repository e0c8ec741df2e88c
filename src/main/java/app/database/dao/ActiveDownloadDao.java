package app.database.dao;

import java.util.List;

public interface ActiveDownloadDao {
    List getActive();
}
