/*
 * An empty fastjson TypeReference subclass with no type argument or members.
 */
package cn.jalvetix.app.ncov.system.utils.json;

import com.alibaba.fastjson.TypeReference;

final class JsonUtil$1 extends TypeReference {}
