/*
 * Keeps one lazily created instance whose constructor fills the static xUtils config with the
 * database name, version 1 and the upgrade listener, and getDb opens the database from that
 * config. The config is set only when the instance is built, so getDb is reached through
 * getInstance.
 */
package com.just.epractice.push;

import com.just.location.database.DatabaseManager;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class PushMessageDatabase {
    private static final String DB_NAME = "db_push_message";
    
    private static DbManager.DaoConfig daoConfig;
    
    private static PushMessageDatabase instance = null;
    
    private PushMessageDatabase(){
        initConfig();
    }
    
    private void initConfig(){
        daoConfig = new DbManager.DaoConfig()
            .setDbName(DB_NAME)
            .setDbVersion(1)
            .setDbUpgradeListener(new PushDbUpgradeListener(this));
    }
    
    public static PushMessageDatabase getInstance(){
        if(instance == null){
            synchronized(DatabaseManager.class){
                // Checked again under the lock so threads that both saw null build only one
                // instance.
                if(instance == null){
                    instance = new PushMessageDatabase();
                }
            }
        }
        
        return instance;
    }
    
    public DbManager getDb() throws DbException {
        return x.getDb(daoConfig);
    }
    
}
