package cn.jalvetix.app.ncov.data.sample.service;

import cn.jalvetix.app.ncov.data.sample.entity.SampleEntity;

import java.util.List;

/**
 * Samples on the server. The pages send and read server samples through XHttp themselves and
 * reach this service for none of these operations.
 */
public class SampleServiceOnlineImpl implements ISampleService {

    @Override
    public void insert(SampleEntity sampleEntity) {
        // Every method throws UnsupportedOperationException naming the operation, so any code
        // holding this instance must call none of them.
        throw new UnsupportedOperationException("insert");
    }

    @Override
    public void updateSample(SampleEntity sampleEntity) {
        throw new UnsupportedOperationException("updateSample");
    }

    @Override
    public SampleEntity findOne(SampleEntity example) {
        throw new UnsupportedOperationException("findOne");
    }

    @Override
    public List<SampleEntity> querySamples(SampleEntity example) {
        throw new UnsupportedOperationException("querySamples");
    }

    @Override
    public void deleteById(Integer databaseId) {
        throw new UnsupportedOperationException("deleteById");
    }
}
