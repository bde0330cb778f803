/*
 * Holds one lazily created list of entity class names for table creation; the constructor adds one
 * sample entity name, and getTables returns that same list, so a change by any caller is seen by
 * all.
 */
package com.xuexiang.xormlite;

import java.util.ArrayList;
import java.util.List;

public class AppDataBaseTable {

    private static volatile AppDataBaseTable instance;

    private AppDataBaseTable() {
        //添加需要生成表的实体类
        tables.add("cn.jalvetix.app.ncov.data.sample.entity.SampleEntity");
    }

    public static AppDataBaseTable getInstance() {
        if (instance == null) {
            synchronized (AppDataBaseTable.class) {
                if (instance == null) {
                    instance = new AppDataBaseTable();
                }
            }
        }
        return instance;
    }

    public static List<String> getTables() {
        return getInstance().tables;
    }

    private List<String> tables = new ArrayList<>();

}
