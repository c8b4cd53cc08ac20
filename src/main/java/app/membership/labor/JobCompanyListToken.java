/*
 * Named TypeToken subclass that captures DataListResponse<List<JobCompany>> for Gson. Its owner
 * field only keeps a reference to the LaborAgencyRequest that created it.
 */
package app.membership.labor;

import com.google.gson.reflect.TypeToken;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.job.entity.JobCompany;

import java.util.List;

public class JobCompanyListToken extends TypeToken<DataListResponse<List<JobCompany>>> {
    public final LaborAgencyRequest owner;
    public JobCompanyListToken(LaborAgencyRequest owner) {
        super();
        this.owner = owner;
    }
}
