/*
 * Restricts a performance-result list to the current user's own employee record, hides the stock
 * status filter, and masks score and level cells per assessment activity. The data provider set in
 * beforeCreateListDataProvider adds extra fields to the query, including a hidden activity.id, so
 * every row carries its activity. Once per page, beforePackageData asks the activity service which
 * summary fields each activity allows to be shown and stores the answer in sumFieldMap.
 * packageData is then called per cell and reads that map to write "***" over hidden values and "-"
 * over blank ones. Because the map is instance state, packageData relies on beforePackageData
 * having already run for the same page.
 */
package kd.opmc.pss.formplugin.web.myperf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.ListField;
import kd.bos.entity.datamodel.events.BeforePackageDataEvent;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.ColumnDesc;
import kd.bos.filter.FilterColumn;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.opmc.pbs.business.external.hrpi.impl.OPMCEmployeeServiceImpl;
import kd.opmc.pss.business.external.epa.IEPAAssActivityService;
import kd.opmc.pss.business.external.epa.impl.EPAAssActivityService;

@SuppressWarnings("rawtypes")
public final class MyPerfList extends HRDataBaseList {
    private static final Log LOG = LogFactory.getLog(MyPerfList.class);
    private static final String EMPLOYEE_ID = "employee.id";
    private static final String DATASOURCE = "datasource";
    private static final String YEAR = "year";
    private static final String PERIOD = "period";
    private static final String PERIOD_NAME = "activity.periodname";
    private static final String ACTIVITY_NAME = "activity.name";
    private static final String ADMINORGNAME = "affiliateadminorg.name";
    private static final String POSNAME = "perffilev.position.name";
    private static final String PERF_POSNAME = "perffilev.position.name";
    /**
     * Maps an activity id to the summary field keys that may be shown for it: packageData checks
     * "ose" for the score and "ole" for the level. beforePackageData replaces the whole map on
     * each page, so it only holds the current page's activities.
     */
    @SuppressWarnings("unchecked")
    private Map<Long, List<String>> sumFieldMap = new ConcurrentHashMap<Long, List<String>>(16);

    @Override
    public void setFilter( final SetFilterEvent evt ) {

        super.setFilter(evt);

        // 自定义查询条件
        final List<QFilter> filterList = evt.getQFilters();
        // The current user is resolved to an employee through the employee service, whose result
        // map is keyed by user id.
        final long currUserId = RequestContext.get().getCurrUserId();
        final Map<Long, Long> userIdEmployeeIdMap = OPMCEmployeeServiceImpl.getInstance().queryEmployeeIdsByUserIds(Collections.singletonList(currUserId));
        // When the user has no employee mapping, the filter is still added, with 0 as the employee
        // id. The query therefore always carries an employee condition instead of dropping it.
        if (userIdEmployeeIdMap.containsKey(currUserId)) {
            final QFilter qFilter = new QFilter(EMPLOYEE_ID, "=", userIdEmployeeIdMap.get(currUserId));
            filterList.add(qFilter);
        } else {
            final QFilter qFilter = new QFilter(EMPLOYEE_ID, "=", 0);
            filterList.add(qFilter);
        }
    }

    @Override
	public void filterContainerInit(FilterContainerInitArgs args) {
		super.filterContainerInit(args);
		// 移除自带状态过滤组件
		FilterColumn status = args.getFilterColumn("status");
		args.getCommonFilterColumns().remove(status);
	}

    @SuppressWarnings("unchecked")
    public void beforePackageData(final BeforePackageDataEvent e) {
        final DynamicObjectCollection datas = e.getPageData();   //列表当前页数据
        // Reads the activity id of every row on the page from the activity.id field that the
        // custom data provider adds. Repeated ids are passed on as they are.
        final List<Long> activityIds = datas.stream().map(data -> data.getLong("activity.id")).collect(Collectors.toList());
        IEPAAssActivityService assActivityService = new EPAAssActivityService();
        // The returned map replaces the previous one, so entries for the previous page's
        // activities are dropped.
        sumFieldMap = assActivityService.querySumFieldByActivity(activityIds, 1500000000000000000L);
    }

    public void packageData(final PackageDataEvent e) {
        //从PackageDataEvent中,可以拿到列表的一行数据以及列的标识信息,根据列过滤条件设置该列单元格的可读性
        DynamicObject rowData = e.getRowData();
        // An activity missing from the map yields null here.
        List<String> sumFields = sumFieldMap.get(rowData.getLong("activity.id"));
        // Example: a row whose activity id is 0 gets [ole, ose], so both its score and its level
        // show. A row whose activity id is non-zero but absent from the map gets an empty list, so
        // its score and level show as "***".
        if(sumFields == null) {
            sumFields = new ArrayList<>(10);
            // 考核活动为空时，等级和分数均可见
            if(rowData.getLong("activity.id") == 0l) {
                sumFields.add("ole");
                sumFields.add("ose");
            }
        }
        // The field list is built before this check, so the map lookup runs even for events whose
        // source is not a column.
        final Object source = e.getSource();
        if (!(source instanceof ColumnDesc)) {
            return;
        }
        final ColumnDesc columnDesc = (ColumnDesc)source;
        final String key = columnDesc.getKey();

        switch (key) {
            case "perffilev.position.name":
                final Object positionValue = e.getFormatValue();
                // A null value becomes "-", and a blank string also becomes "-", so the position
                // column never shows an empty cell.
                if (positionValue == null) {
                    e.setFormatValue("-");
                }
                if (positionValue instanceof String) {
                    final String positionText = (String)positionValue;
                    if (HRStringUtils.isBlank(positionText)) {
                        e.setFormatValue("-");
                    }
                }
                break;
            case "score":
                // The score is masked unless the row's activity allows "ose".
                if(!sumFields.contains("ose")) {
                    e.setFormatValue("***");
                }
                break;
            case "assessleveltext":
                // When the level is hidden, the early break skips the blank-to-dash step, so the
                // cell shows "***" even if the level is empty.
                if(!sumFields.contains("ole")){
                    e.setFormatValue("***");
                    break;
                }
                final Object levelValue = e.getFormatValue();
                if (levelValue == null) {
                    e.setFormatValue("-");
                }
                if (levelValue instanceof String) {
                    final String levelText = (String)levelValue;
                    if (HRStringUtils.isBlank(levelText)) {
                        e.setFormatValue("-");
                    }
                }
                break;
            // The activity name gets the same null-or-blank to "-" replacement as the position
            // name.
            case ACTIVITY_NAME:
                final Object activityValue = e.getFormatValue();
                if (activityValue == null) {
                    e.setFormatValue("-");
                }
                if (activityValue instanceof String) {
                    final String activityText = (String)activityValue;
                    if (HRStringUtils.isBlank(activityText)) {
                        e.setFormatValue("-");
                    }
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        // The anonymous provider appends fields to the base field list so the list query also
        // loads them. activity.id is needed by beforePackageData and packageData even though no
        // column displays it.
        args.setListDataProvider(new ListDataProvider() {
            @SuppressWarnings("unchecked")
            @Override
            public List<ListField> getListFields() {
                // super.getListFields() is called twice here. When it returns null, a new list is
                // used so the fields below are still added.
                List<ListField> listFields = super.getListFields()==null?new ArrayList<ListField>(10):super.getListFields();
                ListField datasourceListField = new ListField(DATASOURCE);
                datasourceListField.setFieldName(DATASOURCE);
                listFields.add(datasourceListField);
                ListField yearListField = new ListField(YEAR);
                yearListField.setFieldName(YEAR);
                listFields.add(yearListField);
                ListField periodListField = new ListField(PERIOD);
                periodListField.setFieldName(PERIOD);
                listFields.add(periodListField);
                ListField periodnameListField = new ListField(PERIOD_NAME);
                periodnameListField.setFieldName(PERIOD_NAME);
                listFields.add(periodnameListField);
                ListField activitynameListField = new ListField(ACTIVITY_NAME);
                activitynameListField.setFieldName(ACTIVITY_NAME);
                listFields.add(activitynameListField);
                ListField adminorgnameListField = new ListField(ADMINORGNAME);
                adminorgnameListField.setFieldName(ADMINORGNAME);
                listFields.add(adminorgnameListField);
                ListField positionListField = new ListField(POSNAME);
                positionListField.setFieldName(POSNAME);
                listFields.add(positionListField);
                ListField perffilePositionListField = new ListField(PERF_POSNAME);
                perffilePositionListField.setFieldName(PERF_POSNAME);
                listFields.add(perffilePositionListField);
                ListField statusListField = new ListField("status");
                statusListField.setFieldName("status");
                listFields.add(statusListField);
                ListField createtimeListField = new ListField("createtime");
                createtimeListField.setFieldName("createtime");
                listFields.add(createtimeListField);
                // 隐藏列 activity.id
                ListField activityId = new ListField("activity.id");
                activityId.setFieldName("activity.id");
                listFields.add(activityId);
                return listFields;
            }
        });
    }



}
