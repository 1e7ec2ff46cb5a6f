/*
 * Runs one version through its whole life with VIDBAccessImpl: it is inserted, read back alone and
 * in lists, updated, and deleted normally or by force, and a bad insert is refused. The rows that
 * these calls read are set up first: a usage row, two projects and an edit in the first project.
 * Each later check depends on the state that the earlier steps left.
 */
package com.evmeren.cloud.fidbaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evmeren.cloud.dbaccess.tool.NRDataAccessException;
import com.evmeren.cloud.fidbaccess.connect.VIDBAccessConn;
import com.evmeren.cloud.fidbaccess.model.FuncReturn;
import com.evmeren.cloud.fidbaccess.model.FutureProjectInfo;
import com.evmeren.cloud.fidbaccess.model.VersionInfo;
import com.evmeren.cloud.fidbaccess.model.VersionUpdateInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/** Job 9: versions through VIDBAccessImpl against the version-management stand-in. */
public class VIDBAccessJobsTest extends StandIns {

	/**
	 * Every version built here gets usage id U9, which matches the mg_version_usage row the test
	 * inserts, so the usage name can be resolved later; each project id becomes one
	 * FutureProjectInfo, in argument order.
	 */
	private static VersionInfo version(String name, String type, String... projectIds) {
		VersionInfo v = new VersionInfo();
		v.setVersion_name(name);
		v.setVersion_type(type);
		v.setCreate_time(new Date());
		v.setCreateUserInfo(user());
		v.setVersion_usage_id("U9");
		List<FutureProjectInfo> projects = new ArrayList<FutureProjectInfo>();
		for (String id : projectIds) {
			FutureProjectInfo p = new FutureProjectInfo();
			p.setProject_id(id);
			projects.add(p);
		}
		v.setProject_info(projects);
		return v;
	}

	@Test
	public void versionsAreInsertedListedUpdatedAndDeleted() throws Exception {
		// The usage row has to exist before the query, because the read-back expects the name 年度方式
		// for U9.
		sql("insert into mg_version_usage (usage_id, usage_name) values (?, ?)", "U9", "年度方式");
		String p1 = project("1", 0), p2 = project("2", 2);
		// The later version_table checks expect this table for v1, whose projects include p1.
		edit(p1, 'I', "SG_DEV_BREAKER_B", unique("VB"), "NAME", "开关");
		// Both versions go in one call, and the test takes the results by index, so it relies on
		// the answers keeping input order.
		List<FuncReturn> ins = vi.InsertVersion(Arrays.asList(version("未来版本", "2", p1, p2), version("历史版本", "1", p2)));
		String v1 = ins.get(0).getVersionId(), v2 = ins.get(1).getVersionId();
		assertTrue(ins.get(0).isRetCode() && ins.get(1).isRetCode());

		VersionInfo got = vi.queryForVersion(v1);
		assertEquals("未来版本", got.getVersion_name());
		assertEquals("2", got.getVersion_type());
		VIDBAccessConn conn = new VIDBAccessConn();
		conn.setProxy_ip("127.0.0.1");
		// The load-progress query goes through its own connection object, which is given the local
		// proxy address, and it must report the same type as queryForVersion.
		assertEquals("2", conn.queryForVersionLoadProgress(v1).getVersion_type());
		assertEquals(0, got.getStatus_flag());
		assertEquals("年度方式", got.getVersion_usage_name());
		assertEquals("张三", got.getCreateUserInfo().getUserName());
		assertEquals(Arrays.asList(p1, p2), Arrays.asList(got.getProject_info().get(0).getProject_id(), got.getProject_info().get(1).getProject_id()));
		assertEquals("SG_DEV_BREAKER_B", got.getVersion_table().get(0).getTable_name_eng());
		assertEquals(1, got.getVersion_table().get(0).getIs_create_success_flag());
		// Ids asked as v2, v1 come back in that order, not in insertion order, and v2 keeps its
		// own type "1".
		List<VersionInfo> both = vi.queryForVersion(Arrays.asList(v2, v1));
		assertEquals(Arrays.asList(v2, v1), Arrays.asList(both.get(0).getVersion_id(), both.get(1).getVersion_id()));
		assertEquals("1", both.get(0).getVersion_type());
		List<String> all = new ArrayList<String>();
		for (VersionInfo v : vi.queryForVersionList())
			all.add(v.getVersion_id());
		assertTrue(all.containsAll(Arrays.asList(v1, v2)));

		// u sets only desc_info and leaves the name null; the checks below show that a null name
		// keeps "未来版本", while u2 renames v2.
		VersionUpdateInfo u = new VersionUpdateInfo();
		u.setVersion_id(v1);
		u.setDesc_info("说明");
		VersionUpdateInfo u2 = new VersionUpdateInfo();
		u2.setVersion_id(v2);
		u2.setVersion_name("改名");
		assertTrue(vi.UpdateVersion(Arrays.asList(u, u2)).get(1).isRetCode());
		assertEquals("说明", vi.queryForVersion(v1).getDesc_info());
		assertEquals("未来版本", vi.queryForVersion(v1).getVersion_name());
		assertEquals("改名", vi.queryForVersion(v2).getVersion_name());
		// An empty description clears the field, so it reads back as null, not as "".
		u.setDesc_info("");
		vi.UpdateVersion(Arrays.asList(u));
		assertNull(vi.queryForVersion(v1).getDesc_info());

		// a version in use is deleted only by force (1002); a normal delete (1001) is refused
		sql("update mg_version_info set status_flag = 20 where version_id = ?", v1);
		// Status 20 makes the normal delete 1001 throw, with a message naming the version id; only
		// the forced delete 1002 then removes it.
		try {
			vi.DeleteVersion(Arrays.asList(v1), 1001);
			fail();
		} catch (NRDataAccessException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(v1));
		}
		assertTrue(vi.DeleteVersion(Arrays.asList(v1), 1002).get(0).isRetCode());
		assertTrue(vi.DeleteVersion(Arrays.asList(v2), 1001).get(0).isRetCode());
		// A deleted id does not give null: the query throws, naming the id with 不存在.
		try {
			vi.queryForVersion(v2);
			fail();
		} catch (NRDataAccessException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("版本" + v2 + "不存在"));
		}

		// the harmless mistake: a version without a name is refused before anything is sent
		try {
			vi.InsertVersion(Arrays.asList(version("", "2", p1)));
			fail();
		} catch (NRDataAccessException e) {
			assertEquals("版本名称为空！", e.getMessage());
		}
		// An unknown project id does not throw, unlike an empty name; it gives a FuncReturn whose
		// retCode is false.
		assertFalse(vi.InsertVersion(Arrays.asList(version("无工程", "2", "no-such-project"))).get(0).isRetCode());
	}
}
