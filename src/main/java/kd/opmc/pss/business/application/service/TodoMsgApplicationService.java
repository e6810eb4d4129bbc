/*
 * Loads and saves to-do messages of the pss_todolist entity.
 */
package kd.opmc.pss.business.application.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class TodoMsgApplicationService {

    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("pss_todolist");

    public DynamicObject[] loadByPks(List<Long> pks) {
        return helper.loadDynamicObjectArray(pks.toArray());
    }

    /**
     * Saves all the messages in one call.
     */
    public void saveOrUpdate(DynamicObject[] todoMsgs) {
        helper.save(todoMsgs);
    }
}
