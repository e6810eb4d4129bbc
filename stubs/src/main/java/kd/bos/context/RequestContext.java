// Stand-in for the platform's RequestContext: the current user and org.
package kd.bos.context;

public class RequestContext {

    /**
     * All threads share it, unlike the platform's per-thread context.
     */
    private static final RequestContext CONTEXT = new RequestContext();

    private long currUserId;

    private long orgId;

    public static RequestContext get() {
        return CONTEXT;
    }

    public long getCurrUserId() {
        return currUserId;
    }

    public void setCurrUserId(long currUserId) {
        this.currUserId = currUserId;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }
}
