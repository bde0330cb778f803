package cn.jalvetix.app.ncov.data.sample.service;

import cn.jalvetix.app.ncov.data.sample.entity.SampleEntity;

import java.util.List;

/**
 * Stored samples.
 */
public interface ISampleService {

    /**
     * Stores a new sample and fills its databaseId.
     */
    void insert(SampleEntity sampleEntity);

    /**
     * Overwrites the sample with the same databaseId.
     */
    void updateSample(SampleEntity sampleEntity);

    /**
     * The first sample whose fields equal every set (non-null) field of the example, or null.
     */
    SampleEntity findOne(SampleEntity example);

    /**
     * The samples matching the example; null lists every sample.
     */
    List<SampleEntity> querySamples(SampleEntity example);

    /**
     * Goes by databaseId, the local generated key, not by sampleId or sampleCode.
     */
    void deleteById(Integer databaseId);
}
