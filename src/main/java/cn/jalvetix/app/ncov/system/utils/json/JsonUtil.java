/*
 * Serialises objects to JSON with fastjson and parses server responses into typed JalvetixResponse
 * objects. toJson shares one SerializeConfig and one feature array, both set up once when the
 * class loads. Most parse methods follow the same path: read the meta object, store it, and only
 * when its state equals "000000" read the data member field by field into a new entity. On any
 * other state, or when meta is null, data is left unset. parseMeta stops after reading meta, and
 * parseUpdateInfo reads a flat object that has no meta at all.
 */
package cn.jalvetix.app.ncov.system.utils.json;

import cn.jalvetix.app.ncov.data.sample.entity.ContractEntity;
import cn.jalvetix.app.ncov.data.sample.entity.IdentityEntity;
import cn.jalvetix.app.ncov.data.sample.entity.OssFileEntity;
import cn.jalvetix.app.ncov.data.sample.entity.SampleEntity;
import cn.jalvetix.app.ncov.data.sample.entity.WechatCardEntity;
import cn.jalvetix.app.ncov.entity.login.LoginUser;
import cn.jalvetix.app.ncov.entity.login.SubscriberData;
import cn.jalvetix.app.ncov.system.response.JalvetixRespnoseMeta;
import cn.jalvetix.app.ncov.system.response.JalvetixResponse;
import cn.jalvetix.app.ncov.system.utils.StringUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.JSONLibDataFormatSerializer;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.xuexiang.xupdate.entity.DownloadEntity;
import com.xuexiang.xupdate.entity.UpdateEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsonUtil {



    /**
     * Shared by every toJson call and filled only in the static block below, which runs before any
     * call can use it.
     */
    private static final SerializeConfig serializeConfig = new SerializeConfig();

    static {
        serializeConfig.put(java.util.Date.class, new JSONLibDataFormatSerializer()); //使用和json-lib兼容的日期输出格式
        serializeConfig.put(java.sql.Date.class, new JSONLibDataFormatSerializer());  //使用和json-lib兼容的日期输出格式
    }

    private static final SerializerFeature[] serializerFeatures = new SerializerFeature[]{
        SerializerFeature.WriteMapNullValue,            //输出空置字段
        SerializerFeature.WriteNullListAsEmpty,         //list字段如果为null，输出为[]，而不是null
        SerializerFeature.WriteNullNumberAsZero,        //数值字段如果为null，输出为0，而不是null
        SerializerFeature.WriteNullBooleanAsFalse,      //Boolean字段如果为null，输出为false，而不是null
        SerializerFeature.WriteNullStringAsEmpty        //字符类型字段如果为null，输出为""，而不是null
    };

    /**
     * 对象转JSON字符串
     *
     * @param object 对象
     * @return json串
     */
    public static String toJson(Object object) {
        // Example: a bean with a null String name and a null Integer count is written with
        // "name":"" and "count":0 rather than leaving those fields out. WriteMapNullValue keeps
        // the null fields, and the other features replace their values.
        return JSON.toJSONString(object, serializeConfig, serializerFeatures);
    }


    /**
     * Reads a flat update object whose keys carry an m prefix, such as mVersionName. A null or
     * empty string, as judged by StringUtil.isEmpty, yields a freshly constructed UpdateEntity
     * with no setter called.
     */
    public static UpdateEntity parseUpdateInfo(String jsonString) {
        UpdateEntity updateEntity = new UpdateEntity();
        if (!StringUtil.isEmpty(jsonString)) {
            // parseObject returns a JSONObject whose getString and getJSONObject return null for
            // keys that are absent.
            JSONObject jsonObject = JSON.parseObject(jsonString);
            updateEntity.setHasUpdate(jsonObject.getBoolean("mHasUpdate"));
            updateEntity.setIsAutoInstall(jsonObject.getBoolean("mIsAutoInstall"));
            updateEntity.setForce(jsonObject.getBoolean("mIsForce"));
            updateEntity.setIsIgnorable(jsonObject.getBoolean("mIsIgnorable"));
            updateEntity.setIsSilent(jsonObject.getBoolean("mIsSilent"));
            updateEntity.setVersionName(jsonObject.getString("mVersionName"));
            // getIntValue yields 0 when mVersionCode is absent.
            updateEntity.setVersionCode(jsonObject.getIntValue("mVersionCode"));
            updateEntity.setUpdateContent(jsonObject.getString("mUpdateContent"));
            // The download details come from a nested mDownloadEntity object and are read into a
            // separate DownloadEntity.
            JSONObject downloadObject =jsonObject.getJSONObject("mDownloadEntity");
            DownloadEntity downloadEntity  = new DownloadEntity();
            updateEntity.setDownLoadEntity(downloadEntity);
            downloadEntity.setDownloadUrl(downloadObject.getString("mDownloadUrl"));
            downloadEntity.setMd5(downloadObject.getString("mMd5"));
            // getLongValue yields 0 when mSize is absent.
            downloadEntity.setSize(downloadObject.getLongValue("mSize"));
            downloadEntity.setShowNotification(downloadObject.getBoolean("mIsShowNotification"));

        }
        return updateEntity;
    }


    /**
     * Fills a LoginUser from the name and token keys of data. meta is stored in every case, so on
     * failure the caller still gets the state while data stays unset.
     */
    public static JalvetixResponse<LoginUser> parseLoginUser(String responseStr) {
        JalvetixResponse<LoginUser> jalvetixResponse = new JalvetixResponse<>();
        // Malformed JSON makes parseObject throw, and none of the parse methods here catch it, so
        // the exception reaches the caller.
        JSONObject responseObject= JSON.parseObject(responseStr);
        // getObject binds the meta member to JalvetixRespnoseMeta. A response without meta gives
        // null, which the check below treats the same as a non-matching state.
        JalvetixRespnoseMeta jalvetixRespnoseMeta = responseObject.getObject("meta", JalvetixRespnoseMeta.class);
        jalvetixResponse.setMeta(jalvetixRespnoseMeta);
        // data is read only for the state "000000"; any other state returns with meta alone.
        if(jalvetixRespnoseMeta!=null && "000000".equals(jalvetixRespnoseMeta.getState())) {
            LoginUser loginUser = new LoginUser();
            JSONObject dataObject = responseObject.getJSONObject("data");
            loginUser.setUserName(dataObject.getString("name"));
            // extra carries the avatar URL.
            loginUser.setToken(dataObject.getString("token"));
            loginUser.setAvatarUrl(dataObject.getString("extra"));
            jalvetixResponse.setData(loginUser);
        }
        return jalvetixResponse;

    }


    /**
     * Only sampleCode is read from data; every other field of the new SampleEntity is left as
     * constructed.
     */
    public static JalvetixResponse<SampleEntity> parseSample(String responseStr) {
        JalvetixResponse<SampleEntity> jalvetixResponse = new JalvetixResponse<>();
        JSONObject responseObject= JSON.parseObject(responseStr);
        JalvetixRespnoseMeta jalvetixRespnoseMeta = responseObject.getObject("meta", JalvetixRespnoseMeta.class);
        jalvetixResponse.setMeta(jalvetixRespnoseMeta);
        if(jalvetixRespnoseMeta!=null && "000000".equals(jalvetixRespnoseMeta.getState())) {
            SampleEntity sampleEntity = new SampleEntity();
            JSONObject dataObject = responseObject.getJSONObject("data");
            sampleEntity.setSampleCode(dataObject.getString("sampleCode"));
            jalvetixResponse.setData(sampleEntity);
        }
        return jalvetixResponse;
    }

    /**
     * Reads meta alone and never looks at data or the state value, so this method never sets data.
     */
    public static JalvetixResponse parseMeta(String responseStr) {
        JalvetixResponse jalvetixResponse = new JalvetixResponse();
        JSONObject responseObject= JSON.parseObject(responseStr);
        JalvetixRespnoseMeta jalvetixRespnoseMeta = responseObject.getObject("meta", JalvetixRespnoseMeta.class);
        jalvetixResponse.setMeta(jalvetixRespnoseMeta);
        return jalvetixResponse;
    }


    /**
     * When the state is "000000" but there is no data member, data is still set, to an empty
     * ContractEntity, so the caller gets a non-null entity.
     */
    public static JalvetixResponse<ContractEntity> parseContract(String responseStr) {
        JalvetixResponse<ContractEntity> jalvetixResponse = new JalvetixResponse<>();
        JSONObject responseObject= JSON.parseObject(responseStr);
        JalvetixRespnoseMeta jalvetixRespnoseMeta = responseObject.getObject("meta", JalvetixRespnoseMeta.class);
        jalvetixResponse.setMeta(jalvetixRespnoseMeta);
        if(jalvetixRespnoseMeta!=null && "000000".equals(jalvetixRespnoseMeta.getState())) {
            ContractEntity contractEntity = new ContractEntity();
            JSONObject dataObject = responseObject.getJSONObject("data");
            if(dataObject==null) {
                jalvetixResponse.setData(contractEntity);
                return jalvetixResponse;
           }else {
                // The keys map across names: id fills contractId, contractCode fills contractName,
                // and customerCompanyName fills contractFile.
                contractEntity.setContractId(dataObject.getString("id"));
                contractEntity.setContractName(dataObject.getString("contractCode"));
                contractEntity.setContractFile(dataObject.getString("customerCompanyName"));
                jalvetixResponse.setData(contractEntity);
           }
        }
        return jalvetixResponse;
    }


    /**
     * Builds one SampleEntity per element of the data array and keeps the array's order; an empty
     * array gives an empty list as data.
     */
    public static JalvetixResponse<List<SampleEntity>> parseSampleListResponse(String responseStr) {
        JalvetixResponse<List<SampleEntity>> jalvetixResponse = new JalvetixResponse<>();
        JSONObject responseObject= JSON.parseObject(responseStr);
        JalvetixRespnoseMeta jalvetixRespnoseMeta = responseObject.getObject("meta", JalvetixRespnoseMeta.class);
        jalvetixResponse.setMeta(jalvetixRespnoseMeta);
        if(jalvetixRespnoseMeta!=null && "000000".equals(jalvetixRespnoseMeta.getState())) {
            List<SampleEntity> sampleEntityList = new ArrayList<>();
            JSONArray dataArray = responseObject.getJSONArray("data");
            for(int i=0,len=dataArray.size();i<len;i++) {
                SampleEntity sampleEntity = new SampleEntity();
                JSONObject dataObject = dataArray.getJSONObject(i);
                sampleEntity.setSampleId(dataObject.getString("id"));
                sampleEntity.setPersonIdNumber(dataObject.getString("personIdNumber"));
                sampleEntity.setBatchCode(dataObject.getString("batchCode"));
                sampleEntity.setSampleCode(dataObject.getString("sampleCode"));
                sampleEntity.setPersonName(dataObject.getString("personName"));
                sampleEntity.setContactPhone(dataObject.getString("contactPhone"));
                sampleEntity.setSampleType(dataObject.getString("sampleType"));
                // Any exception thrown while setting samplingTime is swallowed. That sample keeps
                // no sampling time but still has its status set and is still added to the list.
                try {
                    sampleEntity.setSamplingTime(dataObject.getString("samplingTime"));
                }catch (Exception e) {}
                sampleEntity.setStatus(dataObject.getString("status"));
                sampleEntityList.add(sampleEntity);
            }
            jalvetixResponse.setData(sampleEntityList);
        }
        return jalvetixResponse;
    }

    /**
     * Copies four fixed keys from data into a new map. A key missing from data still appears in
     * the map with a null value, because getString returns null for it.
     */
    public static JalvetixResponse<Map<String,String>> parseConfigMap(String responseStr) {
        JalvetixResponse<Map<String,String>> jalvetixResponse = new JalvetixResponse<>();
        JSONObject responseObject= JSON.parseObject(responseStr);
        JalvetixRespnoseMeta jalvetixRespnoseMeta = responseObject.getObject("meta", JalvetixRespnoseMeta.class);
        jalvetixResponse.setMeta(jalvetixRespnoseMeta);
        // The map is created before the state check but is set as data only when data is an
        // object. Otherwise data stays unset rather than becoming an empty map.
        Map<String,String> configMap = new HashMap<>();
        if(jalvetixRespnoseMeta!=null && "000000".equals(jalvetixRespnoseMeta.getState())) {
            JSONObject dataObject = responseObject.getJSONObject("data");
            if(dataObject!=null) {
                configMap.put("BAIDU_OCR_AK",dataObject.getString("BAIDU_OCR_AK"));
                configMap.put("BAIDU_OCR_SK",dataObject.getString("BAIDU_OCR_SK"));
                configMap.put("JALVETIX_IDENTITY_AK",dataObject.getString("JALVETIX_IDENTITY_AK"));
                configMap.put("JALVETIX_IDENTITY_SK",dataObject.getString("JALVETIX_IDENTITY_SK"));
                jalvetixResponse.setData(configMap);
            }
        }
        return jalvetixResponse;
    }




    /**
     * Follows the same path as parseContract: when the state is "000000" and there is no data
     * member, data becomes an empty IdentityEntity rather than staying unset.
     */
    public static JalvetixResponse<IdentityEntity> parseIdentity(String responseStr) {
        JalvetixResponse<IdentityEntity> jalvetixResponse = new JalvetixResponse<>();
        JSONObject responseObject= JSON.parseObject(responseStr);
        JalvetixRespnoseMeta jalvetixRespnoseMeta = responseObject.getObject("meta", JalvetixRespnoseMeta.class);
        jalvetixResponse.setMeta(jalvetixRespnoseMeta);
        if(jalvetixRespnoseMeta!=null && "000000".equals(jalvetixRespnoseMeta.getState())) {
           IdentityEntity identityEntity  = new IdentityEntity();
            JSONObject dataObject = responseObject.getJSONObject("data");
            if(dataObject==null) {
                jalvetixResponse.setData(identityEntity);
                return jalvetixResponse;
            }else {
                // Each key fills the field of its name; companyName fills the hospital name.
                identityEntity.setId(dataObject.getString("id"));
                identityEntity.setName(dataObject.getString("name"));
                identityEntity.setSex(dataObject.getString("sex"));
                identityEntity.setAge(dataObject.getString("age"));
                identityEntity.setPhone(dataObject.getString("phone"));
                identityEntity.setIdNumber(dataObject.getString("idNumber"));
                identityEntity.setAddress(dataObject.getString("address"));
                identityEntity.setHospitalName(dataObject.getString("companyName"));
                jalvetixResponse.setData(identityEntity);
            }
        }
        return jalvetixResponse;
    }



    /**
     * Follows the same path as parseIdentity but reads neither id nor companyName; an absent data
     * member gives an empty WechatCardEntity.
     */
    public static JalvetixResponse<WechatCardEntity> parseWechatCard(String responseStr) {
        JalvetixResponse<WechatCardEntity> jalvetixResponse = new JalvetixResponse<>();
        JSONObject responseObject= JSON.parseObject(responseStr);
        JalvetixRespnoseMeta jalvetixRespnoseMeta = responseObject.getObject("meta", JalvetixRespnoseMeta.class);
        jalvetixResponse.setMeta(jalvetixRespnoseMeta);
        if(jalvetixRespnoseMeta!=null && "000000".equals(jalvetixRespnoseMeta.getState())) {
            WechatCardEntity entity  = new WechatCardEntity();
            JSONObject dataObject = responseObject.getJSONObject("data");
            if(dataObject==null) {
                jalvetixResponse.setData(entity);
                return jalvetixResponse;
            }else {
                // Each key fills the field of its name.
                entity.setName(dataObject.getString("name"));
                entity.setSex(dataObject.getString("sex"));
                entity.setAge(dataObject.getString("age"));
                entity.setPhone(dataObject.getString("phone"));
                entity.setIdNumber(dataObject.getString("idNumber"));
                entity.setAddress(dataObject.getString("address"));
                jalvetixResponse.setData(entity);
            }
        }
        return jalvetixResponse;
    }


    /**
     * Reads one sample's full record, including fields that parseSampleListResponse skips, such as
     * personSex, medicalRecordNo and ossFileList, but it does not read status.
     */
    public static JalvetixResponse<SampleEntity> parseSampleDetail(String responseStr) {
        JalvetixResponse<SampleEntity> jalvetixResponse = new JalvetixResponse<>();
        JSONObject responseObject= JSON.parseObject(responseStr);
        JalvetixRespnoseMeta jalvetixRespnoseMeta = responseObject.getObject("meta", JalvetixRespnoseMeta.class);
        jalvetixResponse.setMeta(jalvetixRespnoseMeta);
        if(jalvetixRespnoseMeta!=null && "000000".equals(jalvetixRespnoseMeta.getState())) {
            SampleEntity sampleEntity = new SampleEntity();
            JSONObject dataObject = responseObject.getJSONObject("data");
            sampleEntity.setSampleId(dataObject.getString("id"));
            sampleEntity.setPersonIdNumber(dataObject.getString("personIdNumber"));
            sampleEntity.setBatchCode(dataObject.getString("batchCode"));
            sampleEntity.setSampleCode(dataObject.getString("sampleCode"));
            sampleEntity.setPersonName(dataObject.getString("personName"));
            sampleEntity.setContactPhone(dataObject.getString("contactPhone"));
            sampleEntity.setPersonSex(dataObject.getString("personSex"));
            sampleEntity.setPersonAge(dataObject.getString("personAge"));
            sampleEntity.setPersonIdAddress(dataObject.getString("personIdAddress"));
            sampleEntity.setSamplingType(dataObject.getString("samplingType"));
            sampleEntity.setHospitalName(dataObject.getString("hospitalName"));
            sampleEntity.setMedicalRecordNo(dataObject.getString("medicalRecordNo"));
            sampleEntity.setClinicalDiagnosis(dataObject.getString("clinicalDiagnosis"));
            sampleEntity.setSampleType(dataObject.getString("sampleType"));
            // A missing or empty ossFileList still leaves ossFiles set to an empty list rather
            // than null.
            JSONArray fileArray=dataObject.getJSONArray("ossFileList");
            List<OssFileEntity> ossFileEntityList = new ArrayList<>();
            if(fileArray!=null && fileArray.size()>0) {
                for(int i=0,len=fileArray.size();i<len;i++) {
                    JSONObject subObject=fileArray.getJSONObject(i);
                    OssFileEntity ossFileEntity  = new OssFileEntity();
                    // The keys map across names: id fills fileName, ossUrl fills fileUrl, and
                    // fileName fills objectKey.
                    ossFileEntity.setFileName(subObject.getString("id"));
                    ossFileEntity.setFileUrl(subObject.getString("ossUrl"));
                    ossFileEntity.setObjectKey(subObject.getString("fileName"));
                    ossFileEntityList.add(ossFileEntity);
                }
            }
            sampleEntity.setOssFiles(ossFileEntityList);
            // As in parseSampleListResponse, an exception while setting samplingTime is swallowed
            // and data is still set.
            try {
                sampleEntity.setSamplingTime(dataObject.getString("samplingTime"));
            }catch (Exception e) {}
            jalvetixResponse.setData(sampleEntity);
        }
        return jalvetixResponse;
    }


    /**
     * The id key of data becomes userId and its symbol key becomes topic; no other keys are read.
     */
    public static JalvetixResponse<SubscriberData> parseSubscriber(String responseStr) {
        JalvetixResponse<SubscriberData> jalvetixResponse = new JalvetixResponse<>();
        JSONObject responseObject= JSON.parseObject(responseStr);
        JalvetixRespnoseMeta jalvetixRespnoseMeta = responseObject.getObject("meta", JalvetixRespnoseMeta.class);
        jalvetixResponse.setMeta(jalvetixRespnoseMeta);
        if(jalvetixRespnoseMeta!=null && "000000".equals(jalvetixRespnoseMeta.getState())) {
            SubscriberData subscriberData = new SubscriberData();
            JSONObject dataObject = responseObject.getJSONObject("data");
            subscriberData.setUserId(dataObject.getString("id"));
            subscriberData.setTopic(dataObject.getString("symbol"));
            jalvetixResponse.setData(subscriberData);
        }
        return jalvetixResponse;
    }

}
