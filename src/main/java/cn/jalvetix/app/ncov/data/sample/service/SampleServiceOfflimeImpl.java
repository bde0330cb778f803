/*
 * Implements ISampleService over the local OrmLite table of SampleEntity, wrapping each checked
 * SQLException in a RuntimeException so callers see unchecked failures. findOne reuses
 * querySamples and takes the first row.
 */
package cn.jalvetix.app.ncov.data.sample.service;

import cn.jalvetix.app.ncov.data.sample.entity.SampleEntity;

import com.xuexiang.xormlite.JalvetixDataBaseRepository;
import com.xuexiang.xormlite.db.DBService;

import java.sql.SQLException;
import java.util.List;

/**
 * Samples kept in the app's local database (jalvetix.db) until they are uploaded.
 */
public class SampleServiceOfflimeImpl implements ISampleService {

    /**
     * Fetched once per instance from the repository that MyApp sets up, so an instance has to be
     * built after that setup.
     */
    private final DBService<SampleEntity> dbService = JalvetixDataBaseRepository.getInstance().getDataBase(SampleEntity.class);

    @Override
    public void insert(SampleEntity sampleEntity) {
        try {
            dbService.insert(sampleEntity);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void updateSample(SampleEntity sampleEntity) {
        try {
            dbService.update(sampleEntity);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public SampleEntity findOne(SampleEntity example) {
        List<SampleEntity> list = querySamples(example);
        // No match gives null rather than an exception; with several matches the first row
        // returned by the query wins.
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<SampleEntity> querySamples(SampleEntity example) {
        try {
            // A null example lists every row; otherwise the example's set fields are matched
            // together.
            return example == null ? dbService.queryForAll() : dbService.queryForMatching(example);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void deleteById(Integer databaseId) {
        try {
            dbService.deleteById(databaseId);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
