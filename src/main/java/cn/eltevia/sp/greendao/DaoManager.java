package cn.eltevia.sp.greendao;

import android.content.Context;

import cn.eltevia.common.model.DaoMaster;
import cn.eltevia.common.model.DaoSession;

/**
 * Opens the app's own database (training states, records and weights) once per process.
 */
public class DaoManager {

    private static DaoSession sDaoSession;

    public static DaoSession getDaoSession(Context context) {
        if (sDaoSession == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), "sp-db", null);
            sDaoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
        }
        return sDaoSession;
    }
}
