package cn.jalvetix.app.ncov.system.response;

/**
 * The "meta" block of every response: state ("000000" = success) and message.
 */
public class JalvetixRespnoseMeta {
    /**
     * The state is a string, so the success code keeps its leading zeros: "000000", not 0.
     */
    private String state;
    private String msg;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
