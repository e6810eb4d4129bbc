/*
 * Customizes a team performance list whose rows are performance files. Before each page is
 * packaged, beforePackageData loads all result records of the page's files into perfResultMap,
 * keyed by file id. packageData then reads that map for each dynamic text cell to show the most
 * recently modified result's score, level text and activity name, with a dash for blank text. The
 * viewperfhis operation opens a history list as a modal. Depending on the pss app parameter
 * enableteamperm, it is filtered to the selected file or to all current file versions of the same
 * employee, and those ids are passed on as the perffileIdStr JSON parameter.
 */
package kd.opmc.pss.formplugin.web.teamperf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.datamodel.ListField;
import kd.bos.entity.datamodel.events.BeforePackageDataEvent;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.ColumnDesc;
import kd.bos.entity.list.column.DynamicTextColumnDesc;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.param.AppParam;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

public final class TeamPerfList extends HRDataBaseList {

    private static final Log        logger         = LogFactory.getLog(TeamPerfList.class);

    public static final String      PSS            = "pss";

    /**
     * Results of the page being packaged, grouped by file id. It is replaced as a whole in
     * beforePackageData and read per cell in packageData, so beforePackageData must run first for
     * each page.
     */
    private Map<Long, List<DynamicObject>> perfResultMap = new ConcurrentHashMap<>(16);


    /**
     * Unfixes the head picture, name and number columns so they scroll with the rest of the row; a
     * column absent from the list is skipped by the null check.
     */
    @Override
    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
        super.beforeCreateListColumns(args);
        List<String> fixedColumnList = Arrays.asList("employee.headsculpture", "employee.name", "employee.empnumber");
        fixedColumnList.forEach(column -> {
            if (args.getListColumn(column) != null) {
                args.getListColumn(column).setFixed(false);
            }
        });
    }


    public void beforePackageData(BeforePackageDataEvent e) {
        DynamicObjectCollection pageData = e.getPageData();
        perfResultMap = new ConcurrentHashMap<>(16);
        if (!HRObjectUtils.isEmpty(pageData)) {
            // Row ids are performance file ids; all results of the page are fetched in one query
            // instead of one query per row.
            List<Long> perfIds = pageData.stream().map(dyc -> dyc.getLong("id")).collect(Collectors.toList());
            DynamicObject[] perfResultDys = queryByPerfIds(perfIds);
            if (!HRObjectUtils.isEmpty(perfResultDys)) {
                // groupingBy puts every result under its perffile.id. For example, results r1 and
                // r2 of file 10 and r3 of file 11 give {10=[r1, r2], 11=[r3]}.
                perfResultMap = Arrays.stream(perfResultDys).collect
                        (Collectors.groupingBy(perfResult -> perfResult.getLong("perffile.id"), Collectors.toList()));
            }
        }
    }

    /**
     * 根据绩效档案ids 查询
     * @param perffileIds 绩效档案ids
     * @return 绩效结果单
     */
    protected DynamicObject[] queryByPerfIds(List<Long> perffileIds) {
        if(!HRObjectUtils.isEmpty(perffileIds) && perffileIds.size() == 0){
            return null;
        }
        // No status filter is applied, so results in any status can become the latest one; the
        // selected fields are exactly those packageData and the grouping read.
        QFilter qFilter = new QFilter("perffile", QCP.in, perffileIds);
        HRBaseServiceHelper perfResultService = new HRBaseServiceHelper("epa_performanceresult");
        return perfResultService.queryOriginalArray("id,perffile.id,score,assesslevel,assessleveltext,activity.id,activity.name," +
                "modifytime", new QFilter[]{qFilter});
    }

    /**
     * Dynamic text columns are filled from perfResultMap for the row's file id. Regular columns
     * only get a dash for blank organization and position names.
     */
    public void packageData(PackageDataEvent e) {
        Object source = e.getSource();
        if (source instanceof DynamicTextColumnDesc) {
            DynamicTextColumnDesc columnDesc = (DynamicTextColumnDesc) source;
            String key = columnDesc.getKey();
            List<DynamicObject> perfResultList = perfResultMap.get(e.getRowData().getLong("id"));
            if(!HRObjectUtils.isEmpty(perfResultList)){
                // Sorts the row's results by modifytime ascending, so the last element is the most
                // recently modified. For example, modify times 3, 9 and 5 make the result at 9 the
                // one shown.
                List<DynamicObject> perfResultOrderBy = perfResultList.stream()
                        .sorted(Comparator.comparing(perfResult -> perfResult.getDate("modifytime"))).collect(Collectors.toList());
                if(!HRObjectUtils.isEmpty(perfResultList) && perfResultOrderBy.size() > 0){
                    DynamicObject lastPerfResult = perfResultOrderBy.get(perfResultOrderBy.size() - 1);
                    switch (key) {
                        case "lastscore":
                            // The score is set as a BigDecimal and gets no dash replacement,
                            // unlike level and activity.
                            e.setFormatValue(lastPerfResult.getBigDecimal("score"));
                            break;
                        case "lastlevel":
                            String levelText = lastPerfResult.getString("assessleveltext");
                            if(HRStringUtils.isBlank(levelText)){
                                levelText = "-";
                            }
                            e.setFormatValue(levelText);
                            break;
                        case "lastactivity":
                            String activityName = lastPerfResult.getString("activity.name");
                            if(HRStringUtils.isBlank(activityName)){
                                activityName = "-";
                            }
                            e.setFormatValue(activityName);
                            break;
                        default:
                            break;
                    }
                }
            }
            // This second switch also covers rows with no entry in the map, where the cases above
            // never ran. Level and activity then still show a dash instead of an empty cell.
            switch (key) {
                case "lastlevel":
                case "lastactivity":
                    Object formatValue = e.getFormatValue();
                    if (formatValue == null) {
                        e.setFormatValue("-");
                        break;
                    }
                    if (formatValue instanceof String) {
                        String val = (String) formatValue;
                        if (HRStringUtils.isBlank(val)) {
                            e.setFormatValue("-");
                        }
                    }
                    break;

                default:
                    break;
            }
        } else if (source instanceof ColumnDesc) {
            // 处理文本类型字段
            ColumnDesc columnDesc = (ColumnDesc) source;
            String key = columnDesc.getKey();

            switch (key) {
                // Text columns from the employee's position relation get a dash when null or
                // blank.
                case "empposrel.adminorg.name":
                case "empposrel.position.name":
                    Object formatValue = e.getFormatValue();
                    if (formatValue == null) {
                        e.setFormatValue("-");
                    }

                    if (formatValue instanceof String) {
                        String oldVal = (String) formatValue;
                        if (HRStringUtils.isBlank(oldVal)) {
                            e.setFormatValue("-");
                        }
                    }

                    break;


                default:
                    break;
            }
        }
    }


    /**
     * 执行查看绩效历史操作后打开历史绩效结果单列表
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String operateKey = args.getOperateKey();
        // Only the viewperfhis operation opens the history list; other operation keys are left to
        // the base class.
        if (HRStringUtils.equals("viewperfhis", operateKey)) {
            viewPerfHis(args);
        }
    }


    /**
     * Builds the key for reading the pss app's parameters for the current request's org, with view
     * type "15" as given.
     */
    public AppParam assembleAppInfo() {
        long orgId = RequestContext.get().getOrgId();
        AppInfo appInfo = AppMetadataCache.getAppInfo(PSS);
        String appId = appInfo.getId();
        AppParam apm = new AppParam();
        apm.setViewType("15");
        apm.setAppId(appId);
        apm.setOrgId(orgId);
        return apm;
    }

    /**
     * 查询历史绩效
     */
    protected void viewPerfHis(AfterDoOperationEventArgs args) {
        // The history opens only when the operation reports at least one successful id. Only the
        // first id is used, even if several rows succeeded.
        OperationResult result = args.getOperationResult();
        if (result != null) {
            List<Object> pkIds = result.getSuccessPkIds();
            if (pkIds != null && pkIds.size() > 0) {
                ListShowParameter lsp = new ListShowParameter();
                lsp.setFormId("pss_perfhisboslist");
                lsp.setBillFormId("pss_perfhis");
                String name = "";
                // The caption uses the first selected row's name, or an empty name when nothing is
                // selected.
                if (getSelectedRows() != null && getSelectedRows().size() > 0) {
                    name = getSelectedRows().get(0).getName();
                }
                lsp.setCaption(ResManager.loadKDString("{0}的绩效历史查询", "TeamPerfList_1", "opmc-pss-formplugin", name));
                lsp.getOpenStyle().setShowType(ShowType.Modal);
                StyleCss styleCss = new StyleCss();
                styleCss.setWidth("1000");
                styleCss.setHeight("85%");
                lsp.getOpenStyle().setInlineStyleCss(styleCss);
                ListFilterParameter listFilterParameter = new ListFilterParameter();

                // The cast requires the successful primary keys to be Long values.
                Long perfId = (Long) pkIds.get(0);

                AppParam appParam = assembleAppInfo();
                // A missing enableteamperm value counts as false. The parameter is read from the
                // cache twice: once for the null check and once for the value.
                Boolean isEnableTeamPerm = SystemParamServiceHelper.loadAppParameterFromCache(appParam, "enableteamperm") == null ? Boolean.FALSE
                        : (Boolean) SystemParamServiceHelper.loadAppParameterFromCache(appParam, "enableteamperm");

                List<Long> perfOfEmployeeIds = new ArrayList<>(10);
                // With team permission on, the history covers only the selected file. Otherwise it
                // covers every current-version file of the same employee: for example, file 10 of
                // employee 7, whose current files are 10 and 12, gives [10, 12].
                if (isEnableTeamPerm) {
                    perfOfEmployeeIds.add(perfId);
                } else {
                    HRBaseServiceHelper perffileService = new HRBaseServiceHelper("pmd_perffile");
                    DynamicObject perfDy = perffileService.queryOriginalOne("id,employee", perfId);
                    DynamicObject[] perfOfEmployeeDys = perffileService.queryOriginalArray("id", new QFilter[]{new QFilter("employee", QCP.equals, perfDy.getLong("employee")),new QFilter("iscurrentversion",QCP.equals,Boolean.TRUE)});

                    perfOfEmployeeIds = Arrays.stream(perfOfEmployeeDys).map(dy->dy.getLong("id")).collect(Collectors.toList());
                }
                // The list filter and the perffileIdStr parameter carry the same ids, so a list
                // that reads the parameter works from the same files as the rows it shows.
                listFilterParameter.setFilter(new QFilter("perffile", QCP.in, perfOfEmployeeIds));


                lsp.setListFilterParameter(listFilterParameter);
                lsp.setCustomParam("perffileIdStr", SerializationUtils.toJsonString(perfOfEmployeeIds));
                lsp.setHasRight(true);
                getView().showForm(lsp);
            }
        }

    }


    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        // Keeps the base provider setup, then replaces the provider with one that also loads
        // archivesstatus and adminorg.sortcode. These values are then in each row's data even
        // without a visible column.
        super.beforeCreateListDataProvider(args);
        args.setListDataProvider(new ListDataProvider() {
            @Override
            public List<ListField> getListFields() {
                List<ListField> listFields = super.getListFields() == null ? new ArrayList<>(10) : super.getListFields();

                // 档案状态
                ListField archivesStatus = new ListField("archivesstatus");
                archivesStatus.setFieldName("archivesstatus");
                listFields.add(archivesStatus);

                // 行政组织长编码
                ListField adminOrgCode = new ListField("adminorg.sortcode");
                adminOrgCode.setFieldName("adminorg.sortcode");
                listFields.add(adminOrgCode);
                return listFields;
            }
        });
    }

}
