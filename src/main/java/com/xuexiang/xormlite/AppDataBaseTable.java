package com.xuexiang.xormlite;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the class names of entities whose tables are generated; built once as a lazily created
 * singleton.
 */
public class AppDataBaseTable {

    private static volatile AppDataBaseTable a;

    private AppDataBaseTable() {
        //添加需要生成表的实体类
        b.add("cn.jalvetix.app.ncov.data.sample.entity.SampleEntity");
    }

    public static AppDataBaseTable a() {
        if (a == null) {
            synchronized (AppDataBaseTable.class) {
                // Checked again under the lock, so concurrent first callers create only one
                // instance.
                if (a == null) {
                    a = new AppDataBaseTable();
                }
            }
        }
        return a;
    }

    /**
     * Returns the live list, so changes made by callers are shared by everyone.
     */
    public static List<String> b() {
        return a().b;
    }

    private List<String> b = new ArrayList<>();

}
