// Stand-in for the platform's form view: records what a plug-in asks of it.
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kd.bos.entity.datamodel.DataModel;
import kd.bos.ext.hr.metadata.form.control.Hint;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.ClosedCallBackEvent;

public class FormView {

    private final FormShowParameter formShowParameter;

    private final String pageId;

    private final DataModel model = new DataModel();

    private final Map<String, Hint> controls = new HashMap<>();

    private final List<FormShowParameter> shownForms = new ArrayList<>();

    private final List<String> messages = new ArrayList<>();

    private final List<String> tipNotifications = new ArrayList<>();

    private final List<String> operations = new ArrayList<>();

    private boolean closed;

    public FormView(FormShowParameter formShowParameter) {
        this.formShowParameter = formShowParameter;
        String shownPageId = formShowParameter.getPageId();
        pageId = shownPageId != null ? shownPageId : UUID.randomUUID().toString().replace("-", "");
    }

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    public String getPageId() {
        return pageId;
    }

    public DataModel getModel() {
        return model;
    }

    /**
     * Every control of the stand-in is a hint.
     */
    @SuppressWarnings("unchecked")
    public <T> T getControl(String key) {
        // The cast is unchecked, so a caller that asks for any other control type gets a
        // ClassCastException where the result is assigned; the platform returns the control built
        // for that key.
        return (T) controls.computeIfAbsent(key, name -> new Hint());
    }

    public void showForm(FormShowParameter parameter) {
        shownForms.add(parameter);
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    /**
     * The message is only recorded for getMessages; the platform shows it to the user.
     */
    public void showMessage(String message) {
        messages.add(message);
    }

    public List<String> getMessages() {
        return messages;
    }

    public void showTipNotification(String message) {
        tipNotifications.add(message);
    }

    public List<String> getTipNotifications() {
        return tipNotifications;
    }

    public void invokeOperation(String operationKey) {
        operations.add(operationKey);
    }

    public List<String> getOperations() {
        return operations;
    }

    /**
     * The stand-in has no client to send the view's actions to.
     */
    public void sendFormAction(FormView view) {
    }

    /**
     * Closes the form and tells the plug-in that opened it, with its close callback.
     */
    public void close() {
        closed = true;
        CloseCallBack closeCallBack = formShowParameter.getCloseCallBack();
        if (closeCallBack != null) {
            closeCallBack.getPlugin().closedCallBack(new ClosedCallBackEvent(closeCallBack.getActionId()));
        }
    }

    public boolean isClosed() {
        return closed;
    }
}
