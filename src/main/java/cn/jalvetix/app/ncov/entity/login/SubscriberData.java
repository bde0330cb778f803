package cn.jalvetix.app.ncov.entity.login;

/**
 * A subscriber: the user id and the topic it listens on.
 */
public class SubscriberData {
    /**
     * These fields have setters only and no getters in this class.
     */
    private String userId;
    private String topic;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }
}
