/*
 * Runs eight jobs through the shared fi client and checks the results both through fi and by
 * reading tables with db. Each test makes its own projects and uniquely named records with
 * project, unique, sql and edit from the base class, so no test relies on another's rows. ids,
 * keys and set reduce results to id lists and key sets for comparison; keys first asserts that the
 * equipment call itself succeeded. part builds split and merge pieces, dev builds device links,
 * and notInherited gathers what queryForNotInheritEquip still lists for one project.
 */
package com.evmeren.cloud.fidbaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evmeren.cloud.dbaccess.tool.NRDataAccessException;
import com.evmeren.cloud.fidbaccess.model.EquipInfo;
import com.evmeren.cloud.fidbaccess.model.EquipListInfo;
import com.evmeren.cloud.fidbaccess.model.FuncReturn;
import com.evmeren.cloud.fidbaccess.model.FutureProjectEquipList;
import com.evmeren.cloud.fidbaccess.model.FutureProjectInfo;
import com.evmeren.cloud.fidbaccess.model.FutureProjectUpdateInfo;
import com.evmeren.cloud.fidbaccess.model.InheritProjectInfo;
import com.evmeren.cloud.fidbaccess.model.ProRelateDevInfo;
import com.evmeren.cloud.fidbaccess.model.SplitProjectInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/** Jobs 1-8: future projects through FIDBAccessImpl against the version-management and data-access stand-ins. */
public class FIDBAccessJobsTest extends StandIns {

	/**
	 * Keeps the input order, so a test can check the order a query answers in.
	 */
	private static List<String> ids(List<FutureProjectInfo> projects) {
		List<String> ids = new ArrayList<String>();
		for (FutureProjectInfo p : projects)
			ids.add(p.getProject_id());
		return ids;
	}

	/** The key ids an equipment list holds for one table. */
	private static Set<String> keys(EquipListInfo list, String table) {
		// A failed call fails the test with its own error message, so it is never mistaken for an
		// empty set.
		assertTrue(list.getFuncReturn().getFuncErrMsg(), list.getFuncReturn().isRetCode());
		Set<String> keys = new HashSet<String>();
		// Only entries whose table name equals the argument exactly count; several entries for one
		// table merge into one set.
		for (EquipInfo e : list.getEquipInfo())
			if (e.getEquipTableName().equals(table))
				keys.addAll(e.getKeyId());
		return keys;
	}

	private static Set<String> set(String... s) {
		return new HashSet<String>(Arrays.asList(s));
	}

	/**
	 * Split parts pass a null project id and merge parts the existing child id; each part gets a
	 * fresh name from unique.
	 */
	private static SplitProjectInfo part(String projectId, EquipInfo... equipment) {
		SplitProjectInfo s = new SplitProjectInfo();
		s.setProject_id(projectId);
		s.setProject_name(unique("子工程"));
		s.setArea_code("江苏");
		s.setForecast_start_time(new Date());
		s.setCreateUserInfo(user());
		s.setEquipList(new ArrayList<EquipInfo>(Arrays.asList(equipment)));
		return s;
	}

	@Test
	public void job1ReadsProjectsAllByAreaByIdAndByList() throws Exception {
		// An empty prefix gives a fresh code; the dcc row's abbreviation is used as project a's
		// area, so the query filtered by that code must return a alone.
		String dcc = unique("");
		sql("insert into sg_org_dcc_b (id, name, name_abbreviation) values (?, ?, ?)", "0001" + dcc, "华东", "苏" + dcc);
		FutureProjectInfo a = newProject("1", 1, "苏" + dcc), b = newProject("2", 2, "浙江");
		// Results come back in input order: index 0 is a's id, index 1 is b's.
		List<FuncReturn> r = fi.InsertFutureProject(Arrays.asList(a, b));
		String ida = r.get(0).getProjectId(), idb = r.get(1).getProjectId();

		assertTrue(ids(fi.queryForFutureProjectList()).containsAll(Arrays.asList(ida, idb)));
		assertEquals(Arrays.asList(ida), ids(fi.queryForFutureProjectList(dcc)));
		FutureProjectInfo got = fi.queryForFutureProject(ida);
		assertEquals(a.getProject_name(), got.getProject_name());
		assertEquals("苏" + dcc, got.getArea_code());
		assertEquals("1", got.getProject_type());
		assertEquals(1, got.getIs_reform());
		// A fresh project starts at status 0.
		assertEquals(0, got.getStatus_flag());
		assertEquals("张三", got.getCreateUserInfo().getUserName());
		// The by-list query answers in request order, b before a.
		assertEquals(Arrays.asList(idb, ida), ids(fi.queryForFutureProject(Arrays.asList(idb, ida))));
		// An unknown id throws, with the id inside the message, rather than returning null.
		try {
			fi.queryForFutureProject("no-such-project");
			fail();
		} catch (NRDataAccessException e) {
			assertEquals("工程no-such-project不存在", e.getMessage());
		}
	}

	@Test
	public void job2InsertsUpdatesAndDeletesProjects() throws Exception {
		FutureProjectInfo a = newProject("1", 0, "江苏"), b = newProject("2", 2, "浙江");
		List<FuncReturn> r = fi.InsertFutureProject(Arrays.asList(a, b));
		String ida = r.get(0).getProjectId(), idb = r.get(1).getProjectId();
		assertTrue(r.get(0).isRetCode() && r.get(1).isRetCode());
		// Inserting a again, with the same name in the same month, is refused in the returned
		// FuncReturn, not by an exception.
		FuncReturn twin = fi.InsertFutureProject(Arrays.asList(a)).get(0);
		assertFalse(twin.isRetCode());
		assertEquals("同一月份下工程名称不得相同", twin.getFuncErrMsg());

		// u renames a and sets status 1; v leaves the name null, and b's name comes back
		// unchanged, so a null name means no change.
		FutureProjectUpdateInfo u = new FutureProjectUpdateInfo();
		u.setProject_id(ida);
		u.setProject_name(unique("新名"));
		u.setDesc("扩建");
		u.setStatus_flag(1);
		u.setCreateUserInfo(user());
		FutureProjectUpdateInfo v = new FutureProjectUpdateInfo();
		v.setProject_id(idb);
		v.setDesc("改造");
		v.setCreateUserInfo(user());
		List<FuncReturn> up = fi.UpdateFutureProject(Arrays.asList(u, v));
		assertTrue(up.get(0).isRetCode() && up.get(1).isRetCode());
		assertEquals(u.getProject_name(), up.get(0).getProject_info().getProject_name());
		assertEquals(b.getProject_name(), up.get(1).getProject_info().getProject_name());
		FutureProjectInfo got = fi.queryForFutureProject(ida);
		assertEquals("扩建", got.getDesc());
		assertEquals(1, got.getStatus_flag());
		assertEquals("改造", fi.queryForFutureProject(idb).getDesc());
		// An empty description clears the stored one to null, while status 1000 leaves the flag at
		// 1.
		u.setDesc("");
		u.setStatus_flag(1000);
		fi.UpdateFutureProject(Arrays.asList(u));
		assertNull(fi.queryForFutureProject(ida).getDesc());
		assertEquals(1, fi.queryForFutureProject(ida).getStatus_flag());

		// a project with edits goes only by force (222); a plain one by a normal delete (111)
		edit(idb, 'I', "SG_DEV_BREAKER_B", unique("DB"), "NAME", "开关");
		// b has a logged edit, so mode 111 fails; 222 succeeds and also removes b's edit-log rows
		// and its breaker _mg rows, checked directly with db.
		assertFalse(fi.DeleteFutureProject(Arrays.asList(idb), 111).get(0).isRetCode());
		assertTrue(fi.DeleteFutureProject(Arrays.asList(idb), 222).get(0).isRetCode());
		assertEquals(0, db.queryForIntWithSql("select count(*) from future_project_model_edit_log where project_id = ?", new Object[] { idb }).intValue());
		assertEquals(0, db.queryForIntWithSql("select count(*) from sg_dev_breaker_b_mg where future_project_id = ?", new Object[] { idb }).intValue());
		// a has no edits, so the normal mode removes it and it leaves the full list.
		assertTrue(fi.DeleteFutureProject(Arrays.asList(ida), 111).get(0).isRetCode());
		assertFalse(ids(fi.queryForFutureProjectList()).contains(ida));
	}

	@Test
	public void job3ListsEditedEquipmentBeforeAndAfterPublishing() throws Exception {
		// p gets an insert, an update and a delete of breakers plus one line; q gets only a line,
		// so q's breaker set must be empty.
		String p = project("1", 0), q = project("1", 0), kept = unique("BK"), added = unique("BA"), gone = unique("BG"), line = unique("L");
		// kept and gone must already exist in the base table, since the project updates and
		// deletes them rather than inserting them.
		sql("insert into sg_dev_breaker_b (id, name) values (?, ?)", kept, "旧名");
		sql("insert into sg_dev_breaker_b (id, name) values (?, ?)", gone, "拆除");
		edit(p, 'I', "SG_DEV_BREAKER_B", added, "NAME", "新开关");
		edit(p, 'U', "SG_DEV_BREAKER_B", kept, "NAME", "新名");
		edit(p, 'D', "SG_DEV_BREAKER_B", gone);
		edit(p, 'I', "SG_DEV_ACLINE_B", line, "NAME", "线路");
		edit(q, 'I', "SG_DEV_ACLINE_B", unique("L"), "NAME", "线路");

		// The same assertions run before and after PublishToCurrent, so the lists must come out
		// the same on both sides of publishing.
		for (int published = 0; published < 2; published++) {
			// One EquipListInfo per requested project, in request order.
			List<EquipListInfo> both = fi.QueryProjectEquipInfoProject(Arrays.asList(p, q));
			assertEquals(set(kept, added, gone), keys(both.get(0), "SG_DEV_BREAKER_B"));
			assertEquals(set(line), keys(both.get(0), "SG_DEV_ACLINE_B"));
			assertEquals(set(), keys(both.get(1), "SG_DEV_BREAKER_B"));
			assertEquals(set(kept, added, gone), keys(fi.QueryForFuturePorjectDevList(p, "SG_DEV_BREAKER_B"), "SG_DEV_BREAKER_B"));
			// The third argument filters by edit type: I, U and D each give exactly one of the
			// three breakers.
			assertEquals(set(added), keys(fi.QueryForFuturePorjectDevList(p, "SG_DEV_BREAKER_B", "I"), "SG_DEV_BREAKER_B"));
			assertEquals(set(kept), keys(fi.QueryForFuturePorjectDevList(p, "SG_DEV_BREAKER_B", "U"), "SG_DEV_BREAKER_B"));
			assertEquals(set(gone), keys(fi.QueryForFuturePorjectDevList(p, "SG_DEV_BREAKER_B", "D"), "SG_DEV_BREAKER_B"));
			// A table the project never edited gives a successful, empty result.
			assertEquals(set(), keys(fi.QueryForFuturePorjectDevList(p, "SG_DEV_DCLINE_B"), "SG_DEV_DCLINE_B"));
			if (published == 0)
				assertTrue(fi.PublishToCurrent(p).isRetCode());
		}
		try {
			fi.QueryForFuturePorjectDevList("no-such-project", "SG_DEV_BREAKER_B");
			fail();
		} catch (NRDataAccessException e) {
			assertEquals("工程no-such-project不存在", e.getMessage());
		}
	}

	@Test
	public void job4SplitsAndMergesProjects() throws Exception {
		// p is a reform project with three inserted breakers; b1 and b2 are split off, one per
		// part, and b3 stays.
		String p = project("1", 1), b1 = unique("S"), b2 = unique("S"), b3 = unique("S");
		for (String b : new String[] { b1, b2, b3 })
			edit(p, 'I', "SG_DEV_BREAKER_B", b, "NAME", "开关");
		FuncReturn r = fi.SplitProject(p, Arrays.asList(part(null, equip("SG_DEV_BREAKER_B", b1)), part(null, equip("SG_DEV_BREAKER_B", b2))));
		assertTrue(r.getFuncErrMsg(), r.isRetCode());
		List<String> children = new ArrayList<String>();
		for (FutureProjectInfo f : fi.queryForFutureProjectList())
			if (p.equals(f.getParent_project_id())) {
				children.add(f.getProject_id());
				assertEquals(1, f.getIs_reform());
				assertEquals(fi.queryForFutureProject(p).getForecast_end_time(), f.getForecast_end_time());
			}
		assertEquals(2, children.size());
		// The parent keeps only b3, and the children, in the order found, hold b1 and b2.
		List<EquipListInfo> lists = fi.QueryProjectEquipInfoProject(Arrays.asList(p, children.get(0), children.get(1)));
		assertEquals(set(b3), keys(lists.get(0), "SG_DEV_BREAKER_B"));
		assertEquals(set(b1), keys(lists.get(1), "SG_DEV_BREAKER_B"));
		assertEquals(set(b2), keys(lists.get(2), "SG_DEV_BREAKER_B"));

		// Merging names the existing children and the breakers to take back; p then lists all
		// three and holds three _mg rows.
		r = fi.MergeProject(p, Arrays.asList(part(children.get(0), equip("SG_DEV_BREAKER_B", b1)), part(children.get(1), equip("SG_DEV_BREAKER_B", b2))));
		assertTrue(r.getFuncErrMsg(), r.isRetCode());
		assertEquals(set(b1, b2, b3), keys(fi.QueryForFuturePorjectDevList(p, "SG_DEV_BREAKER_B"), "SG_DEV_BREAKER_B"));
		assertEquals(3, db.queryForIntWithSql("select count(*) from sg_dev_breaker_b_mg where future_project_id = ?", new Object[] { p }).intValue());

		// the harmless mistake: equipment the project does not have
		r = fi.SplitProject(p, Arrays.asList(part(null, equip("SG_DEV_BREAKER_B", "no-such-breaker"))));
		// Equipment p lacks gives a failed FuncReturn that names the key, not an exception.
		assertFalse(r.isRetCode());
		assertTrue(r.getFuncErrMsg(), r.getFuncErrMsg().contains("no-such-breaker"));
	}

	@Test
	public void job5PublishesAProjectToTheCurrentModel() throws Exception {
		// kept and gone exist beforehand; added carries a station id as well as a name, so
		// publishing must copy more than the name.
		String p = project("1", 0), kept = unique("PK"), added = unique("PA"), gone = unique("PG");
		sql("insert into sg_dev_breaker_b (id, name) values (?, ?)", kept, "旧名");
		sql("insert into sg_dev_breaker_b (id, name) values (?, ?)", gone, "拆除");
		edit(p, 'U', "SG_DEV_BREAKER_B", kept, "NAME", "新名");
		edit(p, 'I', "SG_DEV_BREAKER_B", added, "NAME", "新开关", "ST_ID", "01120001");
		edit(p, 'D', "SG_DEV_BREAKER_B", gone);
		// Before publishing the base table still holds the old name; edits reach it only by
		// publishing.
		assertEquals("旧名", db.executeSqlQuery("select name from sg_dev_breaker_b where id = ?", new Object[] { kept }).get(0));

		assertTrue(fi.PublishToCurrent(p).isRetCode());
		assertEquals("新名", db.executeSqlQuery("select name from sg_dev_breaker_b where id = ?", new Object[] { kept }).get(0));
		assertEquals("01120001", db.executeSqlQuery("select st_id from sg_dev_breaker_b where id = ?", new Object[] { added }).get(0));
		assertEquals(0, db.queryForIntWithSql("select count(*) from sg_dev_breaker_b where id = ?", new Object[] { gone }).intValue());
		// Publishing sets status 30, and a second publish is refused with the project id in the
		// message.
		assertEquals(30, fi.queryForFutureProject(p).getStatus_flag());
		FuncReturn again = fi.PublishToCurrent(p);
		assertFalse(again.isRetCode());
		assertEquals("工程" + p + "已投运", again.getFuncErrMsg());
	}

	@Test
	public void job6RelatesAndUnrelatesStations() throws Exception {
		// sub and plant get different fixed prefixes on fresh codes; both rows go in
		// sg_con_commonsubstation_b, and the breaker sits under sub.
		String p = project("1", 1), sub = "0112" + unique(""), plant = "0111" + unique(""), breaker = unique("RB");
		sql("insert into sg_con_commonsubstation_b (id, name) values (?, ?)", sub, "变电站");
		sql("insert into sg_con_commonsubstation_b (id, name) values (?, ?)", plant, "电厂");
		sql("insert into sg_dev_breaker_b (id, name, st_id) values (?, ?, ?)", breaker, "开关", sub);
		assertTrue(fi.ProjectRelateSt(p, sub, user()).isRetCode());
		assertTrue(fi.ProjectRelateSt(p, plant, user()).isRetCode());
		// Relating the same station twice is refused in the FuncReturn, as is an id with no row.
		assertEquals("该工程已关联该厂站", fi.ProjectRelateSt(p, sub, user()).getFuncErrMsg());
		assertFalse(fi.ProjectRelateSt(p, "0112-none", user()).isRetCode());
		assertEquals(set(sub, plant), new HashSet<String>(fi.ProjectRelatedSTs(p)));

		// Unrelating removes plant alone, and a second unrelate of it is refused.
		assertTrue(fi.ProjectIrrelateSt(p, plant, user()).isRetCode());
		assertEquals(Arrays.asList(sub), fi.ProjectRelatedSTs(p));
		assertEquals("该工程下未关联该厂站！", fi.ProjectIrrelateSt(p, plant, user()).getFuncErrMsg());
		// Once a device under sub has an edit in p, sub can no longer be unrelated.
		edit(p, 'U', "SG_DEV_BREAKER_B", breaker, "NAME", "新开关");
		assertEquals("该工程下该厂站下设备有维护信息！", fi.ProjectIrrelateSt(p, sub, user()).getFuncErrMsg());
		// A type-2 project makes ProjectRelateSt throw instead of returning a failure.
		try {
			fi.ProjectRelateSt(project("2", 2), sub, user());
			fail();
		} catch (NRDataAccessException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("参数维护工程"));
		}
	}

	/** A reform project's queries see the records it inserted itself. */
	@Test
	public void job6SeesTheProjectsOwnStationsAndDevices() throws Exception {
		// The station exists only as p's own insert, not in the base table; p can relate it, but
		// another project cannot.
		String p = project("1", 1), st = "0112" + unique("");
		edit(p, 'I', "SG_CON_COMMONSUBSTATION_B", st, "NAME", "新站");
		assertTrue(fi.ProjectRelateSt(p, st, user()).isRetCode());
		assertFalse(fi.ProjectRelateSt(project("1", 1), st, user()).isRetCode());
		// A breaker p inserts under that station then blocks unrelating it.
		edit(p, 'I', "SG_DEV_BREAKER_B", unique("NB"), "NAME", "新开关", "ST_ID", st);
		assertEquals("该工程下该厂站下设备有维护信息！", fi.ProjectIrrelateSt(p, st, user()).getFuncErrMsg());
	}

	/**
	 * The table name goes in as given; callers pass it in both lower and upper case.
	 */
	private static ProRelateDevInfo dev(String project, String id, String table) {
		ProRelateDevInfo d = new ProRelateDevInfo();
		d.setProject_id(project);
		d.setDev_id(id);
		d.setDev_type(table);
		d.setCreateUserInfo(user());
		return d;
	}

	@Test
	public void job7RelatesAndUnrelatesDevices() throws Exception {
		String p = project("2", 2), free = unique("FB"), edited = unique("EB"), line = unique("FL");
		sql("insert into sg_dev_breaker_b (id, name) values (?, ?)", free, "开关");
		sql("insert into sg_dev_breaker_b (id, name) values (?, ?)", edited, "开关");
		sql("insert into sg_dev_acline_b (id, name) values (?, ?)", line, "线路");
		// A lower-case table name is accepted, and ProjectRelatedDevs reports the group under the
		// upper-case name.
		assertTrue(fi.ProjectRelateDev(dev(p, free, "sg_dev_breaker_b")).isRetCode());
		assertTrue(fi.ProjectRelateDev(dev(p, line, "SG_DEV_ACLINE_B")).isRetCode());
		// Relating a device twice, or one with no row, fails in the FuncReturn.
		assertFalse(fi.ProjectRelateDev(dev(p, line, "SG_DEV_ACLINE_B")).isRetCode());
		assertFalse(fi.ProjectRelateDev(dev(p, "no-such-line", "SG_DEV_ACLINE_B")).isRetCode());
		List<EquipInfo> related = fi.ProjectRelatedDevs(p);
		assertEquals(2, related.size());
		// Two groups, one per table, each holding its single id.
		for (EquipInfo e : related)
			assertEquals(e.getEquipTableName().equals("SG_DEV_BREAKER_B") ? Arrays.asList(free) : Arrays.asList(line), e.getKeyId());

		// Mode 1001 unlinks a device without edits; once edited it fails, and 1002 unlinks it and
		// removes its _mg rows, leaving p with none.
		assertTrue(fi.ProjectIrrelateDev(dev(p, free, "SG_DEV_BREAKER_B"), 1001).isRetCode());
		assertTrue(fi.ProjectRelateDev(dev(p, edited, "SG_DEV_BREAKER_B")).isRetCode());
		edit(p, 'U', "SG_DEV_BREAKER_B", edited, "NAME", "新开关");
		assertFalse(fi.ProjectIrrelateDev(dev(p, edited, "SG_DEV_BREAKER_B"), 1001).isRetCode());
		assertTrue(fi.ProjectIrrelateDev(dev(p, edited, "SG_DEV_BREAKER_B"), 1002).isRetCode());
		assertEquals(0, db.queryForIntWithSql("select count(*) from sg_dev_breaker_b_mg where future_project_id = ?", new Object[] { p }).intValue());
		assertEquals(Arrays.asList(line), fi.ProjectRelatedDevs(p).get(0).getKeyId());
		try {
			// Any other mode, such as 1003, throws.
			fi.ProjectIrrelateDev(dev(p, line, "SG_DEV_ACLINE_B"), 1003);
			fail();
		} catch (NRDataAccessException e) {
			assertEquals("unknown type of project irrealte dev!", e.getMessage());
		}
	}

	/** Breakers whose ids extend one another: one group of the type, and each unlink weighs only its own edits. */
	@Test
	public void job7TellsDevicesWithSimilarIdsApart() throws Exception {
		// b is a plus one character and c is a minus its last one, so each id is a prefix of
		// another, yet all three must stay distinct.
		String p = project("2", 2), a = unique("SB"), b = a + "0", c = a.substring(0, a.length() - 1);
		for (String id : new String[] { a, b, c }) {
			sql("insert into sg_dev_breaker_b (id, name) values (?, ?)", id, "开关");
			assertTrue(fi.ProjectRelateDev(dev(p, id, "SG_DEV_BREAKER_B")).isRetCode());
		}
		edit(p, 'U', "SG_DEV_BREAKER_B", a, "NAME", "新开关");
		edit(p, 'U', "SG_DEV_BREAKER_B", b, "NAME", "新开关");
		List<EquipInfo> related = fi.ProjectRelatedDevs(p);
		// All three fall into a single group for the breaker table.
		assertEquals(1, related.size());
		assertEquals(set(a, b, c), new HashSet<String>(related.get(0).getKeyId()));
		// c has no edit, so 1001 unlinks it; a has one, so it needs 1002; b's edit is then the
		// only breaker left in p's list.
		assertTrue(fi.ProjectIrrelateDev(dev(p, c, "SG_DEV_BREAKER_B"), 1001).isRetCode());
		assertTrue(fi.ProjectIrrelateDev(dev(p, a, "SG_DEV_BREAKER_B"), 1002).isRetCode());
		assertEquals(set(b), keys(fi.QueryForFuturePorjectDevList(p, "SG_DEV_BREAKER_B"), "SG_DEV_BREAKER_B"));
	}

	/** The keys queryForNotInheritEquip lists for one project, over all its groups. */
	private static Set<String> notInherited(String project) throws Exception {
		// Every group of the matching project is merged; other projects are skipped.
		Set<String> keys = new HashSet<String>();
		for (FutureProjectEquipList f : fi.queryForNotInheritEquip())
			if (f.getProject_id().equals(project))
				for (EquipInfo e : f.getEquip_list())
					keys.addAll(e.getKeyId());
		return keys;
	}

	@Test
	public void job8InheritsEquipmentFromTypeOneToTypeTwo() throws Exception {
		// old is type 1 and young type 2; both of old's breakers start out uninherited.
		String old = project("1", 0), young = project("2", 0), b1 = unique("IB"), b2 = unique("IB");
		edit(old, 'I', "SG_DEV_BREAKER_B", b1, "NAME", "开关");
		edit(old, 'I', "SG_DEV_BREAKER_B", b2, "NAME", "开关");
		assertEquals(set(b1, b2), notInherited(old));

		InheritProjectInfo in = new InheritProjectInfo();
		in.setOld_project_id(old);
		in.setNew_project_id(young);
		in.setCreateUserInfo(user());
		// Only b1 is handed on: b2 stays listed for old, and young gets b1 with one _mg row.
		in.setEquip_list(Arrays.asList(equip("SG_DEV_BREAKER_B", b1)));
		FuncReturn r = fi.InheritProject(in);
		assertTrue(r.getFuncErrMsg(), r.isRetCode());
		assertEquals(set(b2), notInherited(old));
		assertEquals(set(b1), keys(fi.QueryForFuturePorjectDevList(young, "SG_DEV_BREAKER_B"), "SG_DEV_BREAKER_B"));
		assertEquals(1, db.queryForIntWithSql("select count(*) from sg_dev_breaker_b_mg where future_project_id = ?", new Object[] { young }).intValue());

		// The reverse direction, from the type-2 project to the type-1 one, is refused.
		in.setOld_project_id(young);
		in.setNew_project_id(old);
		assertFalse(fi.InheritProject(in).isRetCode());
	}
}
