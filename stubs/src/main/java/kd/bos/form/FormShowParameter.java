// Stand-in for the platform's FormShowParameter: the form to open; custom params travel as JSON.
package kd.bos.form;

import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.bill.OperationStatus;

public class FormShowParameter {

    private final Map<String, Object> customParams = new LinkedHashMap<>();

    private final OpenStyle openStyle = new OpenStyle();

    private String formId;

    private String appId;

    private String caption;

    private String pageId;

    private OperationStatus status;

    private CloseCallBack closeCallBack;

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getFormId() {
        return formId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getCaption() {
        return caption;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getPageId() {
        return pageId;
    }

    public void setStatus(OperationStatus status) {
        this.status = status;
    }

    public OperationStatus getStatus() {
        return status;
    }

    public OpenStyle getOpenStyle() {
        return openStyle;
    }

    public void setCloseCallBack(CloseCallBack closeCallBack) {
        this.closeCallBack = closeCallBack;
    }

    public CloseCallBack getCloseCallBack() {
        return closeCallBack;
    }

    /**
     * The stand-in checks no rights.
     */
    public void setHasRight(boolean hasRight) {
    }

    public void setCustomParams(Map<String, Object> customParams) {
        customParams.forEach(this::setCustomParam);
    }

    /**
     * Keeps the value as the opened form receives it: written to JSON and read back, so an array arrives as a JSONArray.
     */
    public void setCustomParam(String key, Object value) {
        customParams.put(key, JSON.parse(JSON.toJSONString(value)));
    }

    public Object getCustomParam(String key) {
        return customParams.get(key);
    }

    public Map<String, Object> getCustomParams() {
        return customParams;
    }
}
