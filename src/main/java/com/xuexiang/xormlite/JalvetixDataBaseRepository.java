package com.xuexiang.xormlite;

import android.content.Context;

import com.xuexiang.xormlite.db.DBService;
import com.xuexiang.xormlite.db.IDatabase;
import com.xuexiang.xormlite.logs.DBLog;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Singleton that caches one DBService per entity class, keyed by canonical class name.
 */
public final class JalvetixDataBaseRepository {

    private JalvetixDataBaseRepository() {

    }

    public void a(Context appContext) {
        // Keeps the application context, not the caller's context, so the cache does not hold an
        // activity.
        b = appContext.getApplicationContext();
    }

    private Context b;

    private static volatile JalvetixDataBaseRepository a;

    private Map<String, DBService> d = new HashMap<>();

    private IDatabase c;

    public static JalvetixDataBaseRepository a() {
        if (a == null) {
            synchronized (JalvetixDataBaseRepository.class) {
                if (a == null) {
                    a = new JalvetixDataBaseRepository();
                }
            }
        }
        return a;
    }

    /**
     * Sets the database used for services created afterwards; services already cached keep their
     * earlier setting.
     */
    public JalvetixDataBaseRepository a(IDatabase database) {
        this.c = database;
        return this;
    }

    public <T> DBService<T> a(Class<T> entityClass) {
        DBService<T> ret = null;
        // The canonical name is the key, so repeated calls for a class share one service.
        if (d.containsKey(entityClass.getCanonicalName())) {
            ret = d.get(entityClass.getCanonicalName());
        } else {
            try {
                ret = new DBService<>(
                        b,
                        entityClass,
                        "jalvetix.db",
                        1,
                        c
                );
                // Only a created service is stored, so after an SQLException a later call tries
                // again.
                d.put(entityClass.getCanonicalName(), ret);
            } catch (SQLException e) {
                DBLog.e(e);
            }
        }
        return ret;
    }


}
