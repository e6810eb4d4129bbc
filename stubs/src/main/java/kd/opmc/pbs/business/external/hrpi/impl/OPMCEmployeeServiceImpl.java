// Stand-in for the performance base app's employee service: maps users to their employees from hrpi_employee.
package kd.opmc.pbs.business.external.hrpi.impl;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class OPMCEmployeeServiceImpl {

    private static final OPMCEmployeeServiceImpl INSTANCE = new OPMCEmployeeServiceImpl();

    public static OPMCEmployeeServiceImpl getInstance() {
        return INSTANCE;
    }

    public Map<Long, Long> queryEmployeeIdsByUserIds(List<Long> userIds) {
        QFilter filter = new QFilter("user", QCP.in, userIds);
        return Arrays.stream(new HRBaseServiceHelper("hrpi_employee").queryOriginalArray("id,user", new QFilter[]{filter}))
                .collect(Collectors.toMap(employee -> employee.getLong("user"), employee -> employee.getLong("id"), (first, second) -> first));
    }
}
