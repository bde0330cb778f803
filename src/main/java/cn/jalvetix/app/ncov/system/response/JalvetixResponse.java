/*
 * Generic reply envelope pairing response metadata with a typed payload, both plain mutable fields
 * filled through setters.
 */
package cn.jalvetix.app.ncov.system.response;

public class JalvetixResponse<T> {
    private JalvetixRespnoseMeta meta;
    private T data;

    public JalvetixRespnoseMeta getMeta() {
        return this.meta;
    }

    public void setMeta(JalvetixRespnoseMeta meta) {
        this.meta = meta;
    }

    public T getData() {
        return this.data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
