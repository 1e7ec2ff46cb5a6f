/*
 * Checks the rules the job tests rely on, through the shared fi, vi and db clients. refused
 * expects a single insert or update to throw with exactly the given message. The first test walks
 * the required fields by rebuilding a valid project and breaking one thing each time. Others show
 * which log equipment is read from as status crosses 30, how times are cut to whole seconds, and
 * what messages failing queries carry.
 */
package com.evmeren.cloud.fidbaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evmeren.cloud.dbaccess.tool.NRDataAccessException;
import com.evmeren.cloud.fidbaccess.core.FIDBAccessImpl;
import com.evmeren.cloud.fidbaccess.core.VIDBAccessImpl;
import com.evmeren.cloud.fidbaccess.model.CreateUserInfo;
import com.evmeren.cloud.fidbaccess.model.EquipInfo;
import com.evmeren.cloud.fidbaccess.model.FutureProjectInfo;
import com.evmeren.cloud.fidbaccess.model.FutureProjectUpdateInfo;
import com.evmeren.cloud.fidbaccess.wrapper.FIDBAccess;
import com.evmeren.cloud.fidbaccess.wrapper.VIDBAccess;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/** The rules the jobs rest on: FIDBAccessImpl's input checks, the log chosen by project status, time conversions, error messages. */
public class FIDBAccessRulesTest extends StandIns {

	/**
	 * A FutureProjectInfo goes to insert and anything else to update; a call that returns normally
	 * fails the test with the expected message.
	 */
	private static void refused(String message, Object info) throws Exception {
		try {
			if (info instanceof FutureProjectInfo)
				fi.InsertFutureProject(Arrays.asList((FutureProjectInfo) info));
			else
				fi.UpdateFutureProject(Arrays.asList((FutureProjectUpdateInfo) info));
			fail(message);
		} catch (NRDataAccessException e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void insertAndUpdateRefuseMissingFields() throws Exception {
		// Each case starts from a fresh valid project, so only one field is wrong at a time.
		FutureProjectInfo p = newProject("1", 0, "江苏");
		p.setProject_name("");
		refused("工程名称为空！", p);
		p = newProject("1", 0, "江苏");
		p.setForecast_start_time(null);
		refused("预计开始投运时间为空！", p);
		p = newProject("1", 0, null);
		refused("区域编码为空！", p);
		p = newProject("", 0, "江苏");
		refused("工程类型为空！", p);
		p = newProject("1", 0, "江苏");
		p.setCreateUserInfo(null);
		refused("创建用户信息为空！", p);
		p = newProject("1", 0, "江苏");
		p.getCreateUserInfo().setUserName("");
		refused("创建用户名为空！", p);
		p = newProject("1", 0, "江苏");
		p.getCreateUserInfo().setUserId(null);
		refused("创建用户ID为空！", p);
		p = newProject("1", 0, "江苏");
		p.setIs_reform(-999);
		refused("请设置工程类别为改造或新建厂站工程", p);

		// With no project id the id check fails first; with an id set, an empty name and then a
		// user without a name are refused in turn.
		FutureProjectUpdateInfo u = new FutureProjectUpdateInfo();
		u.setCreateUserInfo(user());
		refused("工程ID为空！", u);
		u.setProject_id("1");
		u.setProject_name("");
		refused("修改工程名称为空！", u);
		// A null name means no change, so only the empty user remains to be refused.
		u.setProject_name(null);
		u.setCreateUserInfo(new CreateUserInfo());
		refused("创建用户名为空！", u);
	}

	@Test
	public void equipmentIsReadFromTheEditLogBelowStatus30AndFromTheLaunchedLogFrom30() throws Exception {
		// edited reaches the edit log through edit; launched is written straight into the launched
		// log with key_num 1 and type I.
		String p = project("2", 2), edited = unique("LB"), launched = unique("LL");
		edit(p, 'I', "SG_DEV_BREAKER_B", edited, "NAME", "开关");
		sql("insert into future_project_model_launched_log (project_id, edit_table_name, key_id, key_num, edit_type) values (?, ?, ?, 1, 'I')",
				p, "SG_DEV_BREAKER_B", launched);
		FutureProjectUpdateInfo u = new FutureProjectUpdateInfo();
		u.setProject_id(p);
		// Status 29, one below 30, still reads the edit log, so only edited shows.
		u.setStatus_flag(29);
		u.setCreateUserInfo(user());
		fi.UpdateFutureProject(Arrays.asList(u));
		assertEquals(29, fi.queryForFutureProject(p).getStatus_flag());
		assertEquals(Arrays.asList(edited), fi.QueryForFuturePorjectDevList(p, "SG_DEV_BREAKER_B").getEquipInfo().get(0).getKeyId());
		assertEquals(Arrays.asList(edited), fi.QueryProjectEquipInfoProject(Arrays.asList(p)).get(0).getEquipInfo().get(0).getKeyId());

		fi.PublishToCurrent(p);
		List<String> keys = new ArrayList<String>();
		for (EquipInfo e : fi.QueryProjectEquipInfoProject(Arrays.asList(p)).get(0).getEquipInfo())
			keys.addAll(e.getKeyId());
		assertTrue(keys.containsAll(Arrays.asList(edited, launched)));
		assertEquals(2, fi.QueryForFuturePorjectDevList(p, "SG_DEV_BREAKER_B", "I").getEquipInfo().get(0).getKeyId().size());
	}

	@Test
	public void timesTravelAsWholeSecondsAndTheYearIsFormatted() throws Exception {
		// The pattern includes milliseconds, so their loss can be seen.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		FutureProjectInfo p = newProject("1", 0, "江苏"), q = newProject("2", 0, "浙江");
		p.setForecast_start_time(f.parse("2031-07-15 10:20:30.456"));
		q.setForecast_start_time(f.parse("2031-12-31 23:59:59.999"));
		q.setForecast_end_time(f.parse("2032-01-01 00:00:01.500"));
		// Cut to the second, so a create time truncated to whole seconds still compares at or
		// above it.
		long before = System.currentTimeMillis() / 1000 * 1000;
		FutureProjectInfo a = fi.queryForFutureProject(fi.InsertFutureProject(Arrays.asList(p)).get(0).getProjectId());
		FutureProjectInfo b = fi.queryForFutureProject(fi.InsertFutureProject(Arrays.asList(q)).get(0).getProjectId());
		// .456 comes back as .000, and an end time left unset comes back equal to the start time.
		assertEquals(f.parse("2031-07-15 10:20:30.000"), a.getForecast_start_time());
		assertEquals(a.getForecast_start_time(), a.getForecast_end_time());
		assertEquals("2031", a.getYear());
		// q starts on the last day of 2031 and ends in 2032, yet its year is 2031, so the year
		// follows the start time.
		assertEquals("2031", b.getYear());
		assertEquals(f.parse("2032-01-01 00:00:01.000"), b.getForecast_end_time());
		assertTrue(a.getCreate_time().getTime() >= before && a.getCreate_time().getTime() <= System.currentTimeMillis());
		assertEquals(0, b.getCreate_time().getTime() % 1000);
	}

	@Test
	public void queryFailuresCarryTheirMessage() throws Exception {
		// Clients aimed at an unresolvable .invalid host throw the same request-failure message,
		// for project and version queries alike.
		FIDBAccess nowhere = new FIDBAccessImpl();
		nowhere.setProxyIp("nohost.invalid");
		try {
			nowhere.queryForFutureProjectList();
			fail();
		} catch (NRDataAccessException e) {
			assertEquals("服务请求失败！", e.getMessage());
		}
		VIDBAccess lost = new VIDBAccessImpl();
		lost.setProxyIp("nohost.invalid");
		try {
			lost.queryForVersionList();
			fail();
		} catch (NRDataAccessException e) {
			assertEquals("服务请求失败！", e.getMessage());
		}
		// An unknown version id and an empty id list each throw their own message.
		try {
			vi.queryForVersion(Arrays.asList("no-such-version"));
			fail();
		} catch (NRDataAccessException e) {
			assertEquals("版本no-such-version不存在", e.getMessage());
		}
		try {
			vi.queryForVersion(new ArrayList<String>());
			fail();
		} catch (NRDataAccessException e) {
			assertEquals("传入版本id为空", e.getMessage());
		}
	}
}
