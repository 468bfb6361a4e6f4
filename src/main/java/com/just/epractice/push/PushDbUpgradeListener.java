/*
 * Receives xUtils upgrade callbacks for the push message database; onUpgrade does nothing, so a
 * version change runs no migration step.
 */
package com.just.epractice.push;

import org.xutils.DbManager;

class PushDbUpgradeListener implements DbManager.DbUpgradeListener{

	final PushMessageDatabase database;
    
    PushDbUpgradeListener(PushMessageDatabase database){
        this.database = database;
    }
    
	/**更新DB版本时用到*/
    @Override
    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
    }

}
