// Stand-in for XORMLite's DataBaseUtils (com.xuexiang:xormlite): creates the tables of the named entity classes.
package com.xuexiang.xormlite.db;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

public final class DataBaseUtils {

    private DataBaseUtils() {
    }

    public static void createTablesByClassNames(ConnectionSource connectionSource, List<String> classNames) throws SQLException {
        for (String className : classNames) {
            try {
                TableUtils.createTableIfNotExists(connectionSource, Class.forName(className));
            } catch (ClassNotFoundException e) {
                throw new SQLException(e);
            }
        }
    }
}
