// Stand-in for XORMLite's DBService (com.xuexiang:xormlite): one entity's table in an ORMLite Android SQLite database.
package com.xuexiang.xormlite.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class DBService<T> {

    private final Dao<T, Object> dao;

    public DBService(Context context, Class<T> clazz, String dbName, int version, final IDatabase database) throws SQLException {
        OrmLiteSqliteOpenHelper helper = new OrmLiteSqliteOpenHelper(context, dbName, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
                database.onCreate(db, connectionSource);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
                database.onUpgrade(db, connectionSource, oldVersion, newVersion);
            }
        };
        dao = helper.getDao(clazz);
    }

    /** Inserts the row and fills the entity's generated id. */
    public int insert(T entity) throws SQLException {
        return dao.create(entity);
    }

    /** Overwrites the row with the entity's id. */
    public int update(T entity) throws SQLException {
        return dao.update(entity);
    }

    /** Rows whose columns equal every field of the example that is not null or default. */
    public List<T> queryForMatching(T example) throws SQLException {
        return dao.queryForMatching(example);
    }

    public List<T> queryForAll() throws SQLException {
        return dao.queryForAll();
    }

    public int deleteById(Object id) throws SQLException {
        return dao.deleteById(id);
    }
}
