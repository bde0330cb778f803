// Stand-in for XUpdate's IUpdateParser (com.xuexiang:xupdate): turns the update check's answer into an UpdateEntity.
package com.xuexiang.xupdate;

import com.xuexiang.xupdate.entity.UpdateEntity;

public interface IUpdateParser {

    UpdateEntity parseJson(String json) throws Exception;
}
