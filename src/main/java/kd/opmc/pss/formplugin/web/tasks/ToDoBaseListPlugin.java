/*
 * Shared base for to-do task lists over the pss_todolist entity. Clicking a row's link reads the
 * task's pcurl, parses its query string into parameters and opens the target form in a main tab
 * whose close callback refreshes this list. Combo items in list columns and filter panels, and the
 * sender choices, are cut down to values found in the current user's tasks whose taskstatus equals
 * getTaskStatus(), which subclasses override.
 */
package kd.opmc.pss.formplugin.web.tasks;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.filter.CompareTypeEnum;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.filter.SchemeFilterColumn;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.ListColumnCompareTypesSetEvent;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.list.IListView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

public class ToDoBaseListPlugin extends HRDataBaseList {

    private static final Log logger = LogFactory.getLog(ToDoBaseListPlugin.class);

    /**
     * Tags passed to setCustomFilterColumn to choose between common-filter and scheme-filter
     * handling.
     */
    String COMMON_FILTER = "CommonFilter";

    String SCHEME_FILTER = "SchemeFilter";

    /**
     * Every read in this class goes through this one helper for the pss_todolist entity.
     */
    HRBaseServiceHelper HELPER = new HRBaseServiceHelper("pss_todolist");

    /**
     * Opens the task's own page instead of the default row behavior. The row's primary key must be
     * a Long and is used to read the task's pcurl. A non-empty URL goes to showFormByUrl; an empty
     * one shows an expired-task message.
     */
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        BillListHyperLinkClickEvent event = (BillListHyperLinkClickEvent) args.getHyperLinkClickEvent();
        Long pk = (Long) event.getCurrentRow().getPrimaryKeyValue();
        try {
            DynamicObject dynObj = HELPER.queryOriginalOne("pcurl", pk);
            // No row for this key: return silently, while the finally block still cancels the
            // default link handling.
            if (dynObj == null) {
                return;
            }
            String contentUrl = dynObj.getString("pcurl");
            if (!HRStringUtils.isEmpty(contentUrl)) {
                args.setCancel(true);
                showFormByUrl(contentUrl);
            } else {
                getView().showMessage(ResManager.loadKDString("此任务已失效", "ToDoMonitorListPlugin_0",
                        "opmc-pss-formplugin", new Object[0]));
            }

        } catch (final Exception e) {
            // Any failure, including a decode error thrown by showFormByUrl, is logged and
            // reported to the user as data not found.
            logger.error("ToDoMonitorListPlugin.billListHyperLinkClick open fail: ", e);
            getView().showMessage(ResManager.loadKDString("您要读取的数据不存在，可能已经被删除。", "ToDoMonitorListPlugin_1", "opmc-pss-formplugin", new Object[0]));

        } finally {
            // Runs on every path, so the list's own link handling never proceeds.
            args.setCancel(true);
        }
    }

    @Override
    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
        // 列表固定列
        final List<String> fixedColumnList = Arrays.asList("fseq", "taskname");
        // Keeps the sequence and task name columns fixed; a column absent from the list is skipped
        // instead of dereferenced.
        fixedColumnList.forEach(column -> {
            if (args.getListColumn(column) != null) {
                args.getListColumn(column).setFixed(true);
            }
        });
    }

    /**
     * Builds a show parameter from the query part of a task URL. Example:
     * ".../?formId=f1&taskId=7&x" gives formId=f1, taskId=7 and x mapped to an empty string; a
     * later duplicate key overwrites an earlier one.
     */
    public void showFormByUrl(String contentUrl) throws UnsupportedEncodingException {
        // Takes everything after the first "/?"; with no "/?" indexOf returns -1 and parsing
        // starts at the second character.
        String param = contentUrl.substring(contentUrl.indexOf("/?") + 2);
        String[] pairs = param.split("&");
        Map<String, Object> customMap = new HashMap<>(pairs.length);
        for (String pair : pairs) {
            // idx splits key from value; when it is 0 or not found, the raw pair becomes the key
            // without decoding.
            int idx = pair.indexOf('=');
            String key = idx > 0 ? URLDecoder.decode(pair.substring(0, idx), "UTF-8") : pair;
            // A pair ending at its separator, such as "a=", yields an empty value.
            String value = idx > 0 && pair.length() > idx + 1 ? URLDecoder.decode(pair.substring(idx + 1), "UTF-8") : "";
            customMap.put(key, value);
        }
        String pageId = "";
        FormShowParameter showParameter = new FormShowParameter();
        String formId = (String) customMap.get("formId");
        // These two forms open as bills keyed by pkId, and the page id comes from pkId; all other
        // forms take batchTaskId, with mask appended when present.
        if (HRStringUtils.equals("epa_actevalobj_confirm", formId) || HRStringUtils.equals("epa_intertaskprocess", formId)) {
            showParameter = new BillShowParameter();
            ((BillShowParameter) showParameter).setPkId(customMap.get("pkId"));
            Object pkId = customMap.get("pkId");
            if (pkId != null) {
                pageId = "" + pkId;
            }
        } else {
            Object batchTaskId = customMap.get("batchTaskId");
            if (batchTaskId != null) {
                pageId = "" + batchTaskId;
                Object mask = customMap.get("mask");
                if (mask != null) {
                    pageId += mask;
                }
            }
        }
        // Falls back to taskId when no id was found above.
        if (HRStringUtils.isBlank(pageId)) {
            Object taskId = customMap.get("taskId");
            if (taskId != null) {
                pageId = "" + taskId;
            }
        }
        if (!HRStringUtils.isBlank(pageId)) {
            // Prefixing the current page id makes the result depend only on this list and the
            // task's ids, so opening the same task again gives the same page id.
            showParameter.setPageId(this.getView().getPageId() + pageId);
        }
        showParameter.setFormId(formId);
        showParameter.setAppId("pss");
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        showParameter.getOpenStyle().setTargetKey("_submaintab_");
        // The "refresh" action id is what closedCallBack checks before reloading this list.
        showParameter.setCloseCallBack(new CloseCallBack(this, "refresh"));
        // Every URL parameter travels to the opened form, plus a flag marking it as opened from
        // this to-do list.
        showParameter.setCustomParams(customMap);
        showParameter.setCustomParam("isFromPssToDo", "true");
        showParameter.setHasRight(true);
        this.showForm(showParameter);
    }

    /**
     * Subclasses override this to adjust the parameter before it is shown.
     */
    public void showForm(FormShowParameter showParameter) {
        this.getView().showForm(showParameter);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent event) {
        super.closedCallBack(event);
        String actionId = event.getActionId();
        if (HRStringUtils.equals("refresh", actionId)) {
            refreshList();
        }
    }

    /**
     * Called when a form opened with the "refresh" callback closes; subclasses may override it.
     */
    public void refreshList() {
        this.getView().invokeOperation("refresh");
        this.getView().sendFormAction(this.getView());
    }

    //设置下拉框字段的显示的内容
    @Override
    public void listColumnCompareTypesSet(ListColumnCompareTypesSetEvent args) {
        // Reads the current user's tasks at the status given by getTaskStatus(), so the combos
        // reflect only those tasks.
        QFilter qFilter = new QFilter("processor", "in", UserServiceHelper.getCurrentUserId());
        qFilter.and("taskstatus", "=", getTaskStatus());
        DynamicObject[] msgs = HELPER.queryOriginalArray("id,tasktype,appname", new QFilter[]{qFilter});

        Set<String> taskTypes = Arrays.stream(msgs).map(msg -> msg.getString("tasktype")).collect(Collectors.toSet());
        Set<String> appNames = Arrays.stream(msgs).map(msg -> msg.getString("appname")).collect(Collectors.toSet());

        // Only the tasktype and appname columns are pruned: items whose value no matching task
        // carries are removed in place from the event's list, so with no tasks both lists end
        // empty; other columns are left unchanged.
        switch (args.getListFieldKey()) {
            case "tasktype":
                List<ValueMapItem> taskTypeItems = args.getComboItems();
                List<ValueMapItem> noContainsVal = taskTypeItems.stream().filter(item -> !taskTypes.contains(item.getValue()))
                        .collect(Collectors.toList());
                taskTypeItems.removeAll(noContainsVal);
                break;
            case "appname":
                List<ValueMapItem> appNameItems = args.getComboItems();
                List<ValueMapItem> noAppNamesVal = appNameItems.stream().filter(item -> !appNames.contains(item.getValue()))
                        .collect(Collectors.toList());
                appNameItems.removeAll(noAppNamesVal);
                break;
        }
        super.listColumnCompareTypesSet(args);
    }

    @Override
    public void filterContainerInit(FilterContainerInitArgs e) {
        // 表单标识
        String billFormId = ((IListView) getView()).getBillFormId();
        // Filter pruning is skipped when the list is bound to pss_todolist itself and applied for
        // any other bill form.
        if (!HRStringUtils.equals("pss_todolist", billFormId)) {
            List<FilterColumn> filterColumnList = e.getFilterContainerInitEvent().getCommonFilterColumns();
            setCustomFilterColumn(filterColumnList, COMMON_FILTER);
            List<FilterColumn> schemeFilterColumns = e.getFilterContainerInitEvent().getSchemeFilterColumns();
            setCustomFilterColumn(schemeFilterColumns, SCHEME_FILTER);
        }
        super.filterContainerInit(e);
    }

    /**
     * 设置下拉字段显示的内容
     */
    public void setCustomFilterColumn(List<FilterColumn> filterColumnList, String filter) {
        // Same query as listColumnCompareTypesSet, with more fields read; only tasktype, appname
        // and sender.id values are used below.
        QFilter qFilter = new QFilter("processor", "in", UserServiceHelper.getCurrentUserId());
        qFilter.and("taskstatus", "=", getTaskStatus());
        DynamicObject[] msgs = HELPER.queryOriginalArray("id,nodename,tasktype,appname,sender.id,createtime", new QFilter[]{qFilter});

        Set<String> taskTypes = Arrays.stream(msgs).map(msg -> msg.getString("tasktype")).collect(Collectors.toSet());
        Set<String> appNames = Arrays.stream(msgs).map(msg -> msg.getString("appname")).collect(Collectors.toSet());
        Set<Long> senders = Arrays.stream(msgs).map(msg -> msg.getLong("sender.id")).collect(Collectors.toSet());

        if (HRStringUtils.equals(COMMON_FILTER, filter)) {
            //非体系筛选方案
            List<FilterColumn> taskTypeFilterList = filterColumnList.stream().filter(filterColumnItem -> HRStringUtils.equals("tasktype", filterColumnItem.getFieldName())).collect(Collectors.toList());
            filterColumnList.removeAll(taskTypeFilterList);
            CommonFilterColumn filterColumn = (CommonFilterColumn) taskTypeFilterList.get(0);
            List<ComboItem> filterCombos = filterColumn.getComboItems().stream().filter(column -> taskTypes.contains(column.getValue())).collect(Collectors.toList());
            filterColumn.getComboItems().clear();
            filterColumn.setComboItems(filterCombos);
            // The pruned tasktype column is put back at index 0, so it always leads the common
            // filters.
            filterColumnList.add(0, filterColumn);
        } else if (HRStringUtils.equals(SCHEME_FILTER, filter)) {
            //体系筛选方案
            for (FilterColumn filterColumn : filterColumnList) {
                // Every scheme filter column is cast, so the list must hold only
                // SchemeFilterColumn entries.
                SchemeFilterColumn schemeFilterColumn = (SchemeFilterColumn) filterColumn;
                switch (schemeFilterColumn.getFieldName()) {
                    case "remark":
                        schemeFilterColumn.setDefaultCompareType(CompareTypeEnum.IN.getId());
                        break;
                    case "tasktype":
                        schemeFilterColumn.setDefaultCompareType(CompareTypeEnum.EQUAL.getId());
                        // Keeps only task types present in the user's tasks, the same rule as the
                        // list column combo.
                        List<ComboItem> filterCombos = schemeFilterColumn.getComboItems().stream().filter(column -> taskTypes.contains(column.getValue()))
                                .collect(Collectors.toList());
                        schemeFilterColumn.getComboItems().clear();
                        schemeFilterColumn.setComboItems(filterCombos);
                        break;
                    case "nodename":
                        schemeFilterColumn.setDefaultCompareType(CompareTypeEnum.EQUAL.getId());
                        break;
                    case "taskname":
                        schemeFilterColumn.setDefaultCompareType(CompareTypeEnum.IN.getId());
                        break;
                    case "appname":
                        schemeFilterColumn.setDefaultCompareType(CompareTypeEnum.EQUAL.getId());
                        // Keeps only app names that appear in the user's tasks.
                        List<ComboItem> appNameCombos = schemeFilterColumn.getComboItems().stream().filter(column -> appNames.contains(column.getValue()))
                                .collect(Collectors.toList());
                        schemeFilterColumn.getComboItems().clear();
                        schemeFilterColumn.setComboItems(appNameCombos);
                        break;
                    case "createtime":
                    case "modifytime":
                    case "dealtime":
                        schemeFilterColumn.setDefaultValue(CompareTypeEnum.TODAY.getId());
                        break;
                    case "sender.id":
                        schemeFilterColumn.setDefaultCompareType(CompareTypeEnum.IN.getId());
                        // combo values are strings, sender ids are longs
                        List<ComboItem> senderCombos = schemeFilterColumn.getComboItems().stream()
                                .filter(column -> senders.stream().anyMatch(sender -> String.valueOf(sender).equals(column.getValue())))
                                .collect(Collectors.toList());
                        // Example: a task from sender 1001 keeps the item whose value is "1001";
                        // items for other senders are dropped.
                        schemeFilterColumn.getComboItems().clear();
                        schemeFilterColumn.setComboItems(senderCombos);
                        break;
                }
            }
        }
    }

    @Override
    public void filterContainerSearchClick(FilterContainerSearchClickArgs args) {

        // The parent builds the filters first; this method then rewrites them.
        super.filterContainerSearchClick(args);
        List<QFilter> list = args.getFilterParameter().getQFilters();
        List<QFilter> newQFlist = new ArrayList<>();
        for (QFilter qFilter : list) {
            String property = qFilter.getProperty();
            // A filter whose property mentions sender.id is replaced by one restricting sender.id to
            // the sender ids of the user's tasks at this status, joined with the chosen condition;
            // all other filters keep their order in the rebuilt list.
            if (property.contains("sender.id")) {
                Set<Long> senders = getSenderSet();
                newQFlist.add(new QFilter("sender.id", "in", senders).and(qFilter));
            } else {
                newQFlist.add(qFilter);
            }
        }
        args.getFilterParameter().setQFilters(newQFlist);
    }

    /**
     * Collects distinct sender ids of the current user's tasks at getTaskStatus(); the set is
     * empty when the user has none.
     */
    public Set<Long> getSenderSet() {
        QFilter filter = new QFilter("processor", "in", UserServiceHelper.getCurrentUserId());
        filter.and("taskstatus", "=", getTaskStatus());
        DynamicObject[] msgs = HELPER.queryOriginalArray("id,sender.id", new QFilter[]{filter});
        return Arrays.stream(msgs).map(msg -> msg.getLong("sender.id")).collect(Collectors.toSet());
    }

    @Override
    public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent args) {
        super.filterContainerBeforeF7Select(args);
        String fieldName = args.getFieldName();
        // The sender picker is limited to those ids, replacing the event's filters with this
        // single one.
        if (HRStringUtils.equals(fieldName, "sender.id")) {
            Set<Long> senders = getSenderSet();
            List<QFilter> qFilters = new ArrayList<>();
            qFilters.add(new QFilter("id", "in", senders));
            args.setQfilters(qFilters);
        }
    }

    /**
     * Overridden by subclasses to choose the taskstatus value matched by every query in this
     * class.
     */
    public String getTaskStatus() {
        return "";
    }
}
