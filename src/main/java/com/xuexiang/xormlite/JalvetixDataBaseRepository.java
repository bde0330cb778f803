/*
 * Keeps one repository that hands out a cached DBService per entity class, keyed by canonical
 * class name, with every service on the same database file and version 1. Services are built with
 * the context stored by init and the database set by setIDatabase, so both should be called before
 * the first getDataBase. A service already cached keeps what it was built with.
 */
package com.xuexiang.xormlite;

import android.content.Context;

import com.xuexiang.xormlite.db.DBService;
import com.xuexiang.xormlite.db.IDatabase;
import com.xuexiang.xormlite.logs.DBLog;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public final class JalvetixDataBaseRepository {

    private JalvetixDataBaseRepository() {

    }

    public void init(Context appContext) {
        // Storing the application context keeps the repository from holding on to a shorter-lived
        // context passed in.
        context = appContext.getApplicationContext();
    }

    private Context context;

    private static volatile JalvetixDataBaseRepository instance;

    private Map<String, DBService> services = new HashMap<>();

    private IDatabase database;

    public static JalvetixDataBaseRepository getInstance() {
        if (instance == null) {
            synchronized (JalvetixDataBaseRepository.class) {
                if (instance == null) {
                    instance = new JalvetixDataBaseRepository();
                }
            }
        }
        return instance;
    }

    public JalvetixDataBaseRepository setIDatabase(IDatabase database) {
        this.database = database;
        return this;
    }

    /**
     * Returns the cached service if there is one; otherwise builds and caches it, or returns null
     * when the constructor throws SQLException, which is logged.
     */
    public <T> DBService<T> getDataBase(Class<T> entityClass) {
        DBService<T> ret = null;
        if (services.containsKey(entityClass.getCanonicalName())) {
            ret = services.get(entityClass.getCanonicalName());
        } else {
            try {
                ret = new DBService<>(
                        context,
                        entityClass,
                        "jalvetix.db",
                        1,
                        database
                );
                // Only a created service is stored, so after an SQLException a later call tries
                // again.
                services.put(entityClass.getCanonicalName(), ret);
            } catch (SQLException e) {
                DBLog.e(e);
            }
        }
        return ret;
    }


}
