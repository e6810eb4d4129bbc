/*
 * Dialog that sets one task status on a batch of to-do messages whose ids arrive as the "ids"
 * custom parameter. beforeBindData shows how many ids were passed. On the confirm operation,
 * afterDoOperation reads the chosen status from changeara, writes it to every message in one
 * transaction, then closes the dialog.
 */
package kd.opmc.pss.formplugin.web.tasks;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.ext.hr.metadata.form.control.Hint;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.opmc.pss.business.application.service.TodoMsgApplicationService;

public final class ChangeStatusEditPlugin extends HRDataBaseEdit {
    private static final Log LOG = LogFactory.getLog(ChangeStatusEditPlugin.class);

    @Override
    public void beforeBindData( final EventObject e ) {
        super.beforeBindData(e);

        // 展示提示语信息
        final Object ids = this.getView().getFormShowParameter().getCustomParam("ids");
        // Anything other than a JSONArray, including a missing parameter, is shown as a count of
        // 0.
        String length = "0";
        if(ids instanceof  JSONArray){
            length = String.valueOf(((JSONArray) ids).size());
        }
        final String tipsText = ResManager.loadKDString("已选择人数：%1$s，请选择任务状态。", "ChangeStatusPlugin_0", "opmc-pss-formplugin", new Object[]{length});
        final Hint tips = (Hint)this.getControl("tips");
        tips.setConent(tipsText);

    }

    @Override
    public void afterDoOperation( final AfterDoOperationEventArgs afterDoOperationEventArgs ) {
        final String operateKey = afterDoOperationEventArgs.getOperateKey();
        if("confirm".equals(operateKey)){
            final Object status = this.getModel().getValue("changeara");
            // With no status chosen, the method returns before closing, so the dialog stays open
            // for the user to pick one.
            if(status == null){
                this.getView().showTipNotification(ResManager.loadKDString("请选择一个任务状态", "ChangeStatusPlugin_1", "opmc-pss-formplugin", new Object[0]));
                return;
            }
            this.changeStatus(status);
            this.getView().close();
        }
    }

    /**
     * Loads the messages by id, sets the same status on each along with modifytime and dealtime
     * set to now, and saves them all in one call inside the transaction from TX.required().
     */
    private void changeStatus( final Object status ) {
        final TXHandle txHandle = TX.required();
        try {
            final TodoMsgApplicationService applicationService = new TodoMsgApplicationService();
            final Object ids = this.getView().getFormShowParameter().getCustomParam("ids");
            // If ids is not a JSONArray, nothing is loaded or saved, yet afterDoOperation still
            // closes the dialog.
            if(ids instanceof  JSONArray){
                final List<Long> pks = JSON.parseArray(ids.toString(), Long.class);
                final DynamicObject[] todoMsgs = applicationService.loadByPks(pks);
                Arrays.stream(todoMsgs).forEach(e -> {
                    e.set("taskstatus", status);
                    e.set("modifytime", new Date());
                    e.set("dealtime", new Date());
                });

                applicationService.saveOrUpdate(todoMsgs);
            }
        } catch (Exception exp) {
            // 打印异常堆栈及标记回滚事务
            LOG.error("ChangeStatusPlugin changeStatus  fail:",exp);
            // Marking rollback before close makes the finally block undo the save. The rethrown
            // KDException carries the original message and leaves changeStatus before
            // afterDoOperation reaches close, so the dialog stays open.
            txHandle.markRollback();
            // 回传异常
            throw new KDException(exp, new ErrorCode(this.getClass().getName(), exp.getMessage()), new Object[0]);

        } finally {
            //提交或回滚TXHandle
            txHandle.close();
        }
    }
}
