// Stand-in for the platform's AppParam: which app's parameters, for which org.
package kd.bos.entity.param;

public class AppParam {

    private String viewType;

    private String appId;

    private Long orgId;

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public Long getOrgId() {
        return orgId;
    }
}
