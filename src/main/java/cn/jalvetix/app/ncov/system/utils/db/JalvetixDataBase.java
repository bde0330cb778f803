/*
 * Database callbacks for the ORM helper. onCreate creates the tables named by
 * AppDataBaseTable.getTables(), and onUpgrade only logs the old and new version numbers without
 * altering any table.
 */
package cn.jalvetix.app.ncov.system.utils.db;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.xuexiang.xormlite.AppDataBaseTable;
import com.xuexiang.xormlite.db.DataBaseUtils;
import com.xuexiang.xormlite.db.IDatabase;
import com.xuexiang.xormlite.logs.DBLog;

import java.sql.SQLException;

/**
 * @title: 数据库配置文件
 */


public class JalvetixDataBase implements IDatabase {

    /**
     * 数据库创建时的回调
     */
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            // 创建数据库表
            DataBaseUtils.createTablesByClassNames(connectionSource, AppDataBaseTable.getTables());
        } catch (SQLException e) {
            // The error is only logged, so a failed table creation does not stop onCreate from
            // returning normally.
            DBLog.e(e);
        }
    }

    /**
     * 数据库版本更新的回调
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        DBLog.e("数据库旧版本:" + oldVersion);
        DBLog.e("数据库新版本:" + newVersion);
    }



}
