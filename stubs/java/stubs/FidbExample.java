package stubs;

import com.evmeren.cloud.fidbaccess.core.FIDBAccessImpl;
import com.evmeren.cloud.fidbaccess.core.VIDBAccessImpl;
import com.evmeren.cloud.fidbaccess.model.CreateUserInfo;
import com.evmeren.cloud.fidbaccess.model.FutureProjectInfo;
import com.evmeren.cloud.fidbaccess.model.VersionInfo;
import com.evmeren.cloud.fidbaccess.wrapper.FIDBAccess;
import com.evmeren.cloud.fidbaccess.wrapper.VIDBAccess;

import java.util.Arrays;
import java.util.Date;

/**
 * Example, not a stand-in: a few FIDBAccess and VIDBAccess calls against the version-management
 * stand-in, which it starts in this JVM together with the data-access stand-in.
 */
public class FidbExample {
	public static void main(String[] args) throws Exception {
		VersionServer.start();
		CreateUserInfo user = new CreateUserInfo();
		user.setUserId("u1");
		user.setUserName("张三");

		FIDBAccess fi = new FIDBAccessImpl();
		fi.setProxyIp("127.0.0.1");
		FutureProjectInfo p = new FutureProjectInfo();
		p.setProject_name("示例工程");
		p.setArea_code("江苏");
		p.setProject_type("1");
		p.setIs_reform(0);
		p.setForecast_start_time(new Date());
		p.setCreateUserInfo(user);
		String projectId = fi.InsertFutureProject(Arrays.asList(p)).get(0).getProjectId();
		FutureProjectInfo got = fi.queryForFutureProject(projectId);
		System.out.println("project " + projectId + ": " + got.getProject_name() + ", year " + got.getYear() + ", status " + got.getStatus_flag());

		VIDBAccess vi = new VIDBAccessImpl();
		vi.setProxyIp("127.0.0.1");
		VersionInfo v = new VersionInfo();
		v.setVersion_name("示例版本");
		v.setVersion_type("2");
		v.setCreate_time(new Date());
		v.setCreateUserInfo(user);
		v.setVersion_usage_id("1");
		v.setProject_info(Arrays.asList(got));
		String versionId = vi.InsertVersion(Arrays.asList(v)).get(0).getVersionId();
		VersionInfo version = vi.queryForVersion(versionId);
		System.out.println("version " + versionId + ": " + version.getVersion_name() + ", projects " + version.getProject_info().size());
		System.exit(0);
	}
}
