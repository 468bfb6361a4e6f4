package com.just.location.database;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * Holds the one DaoConfig of the location module's database (the trace points not yet handed on).
 */
public class DatabaseManager {
    private static final String DB_NAME = "db_location";

    private static DatabaseManager instance = null;

    private final DbManager.DaoConfig daoConfig;

    private DatabaseManager() {
        daoConfig = new DbManager.DaoConfig()
                .setDbName(DB_NAME)
                .setDbVersion(1);
    }

    public static DatabaseManager getInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }

    public DbManager getDb() throws DbException {
        return x.getDb(daoConfig);
    }
}
