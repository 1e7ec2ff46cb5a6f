/*
 * Runs each job once per value in PROXY_AND_DIRECT and checks every result by reading data back
 * through the same accessors. Table and device names carry a p or d suffix per pass, so rows from
 * the proxy pass don't meet the direct pass. Setup rows are written through idb(true). Records,
 * keys, changes and files come from the imported helpers rec, key, col, mod and file, and
 * user(...) yields a UserInfo. Most jobs end with refused or failing inputs and check whether each
 * call style answers with null, an empty list, a negative count, a failed result or an exception.
 */
package com.evmeren.cloud.dbaccess;

import static com.evmeren.cloud.dbaccess.DbAccessSupport.PROXY_AND_DIRECT;
import static com.evmeren.cloud.dbaccess.DbAccessSupport.col;
import static com.evmeren.cloud.dbaccess.DbAccessSupport.file;
import static com.evmeren.cloud.dbaccess.DbAccessSupport.idb;
import static com.evmeren.cloud.dbaccess.DbAccessSupport.key;
import static com.evmeren.cloud.dbaccess.DbAccessSupport.keys;
import static com.evmeren.cloud.dbaccess.DbAccessSupport.list;
import static com.evmeren.cloud.dbaccess.DbAccessSupport.mod;
import static com.evmeren.cloud.dbaccess.DbAccessSupport.nr;
import static com.evmeren.cloud.dbaccess.DbAccessSupport.rec;
import static com.evmeren.cloud.dbaccess.DbAccessSupport.recs;
import static com.evmeren.cloud.dbaccess.DbAccessSupport.table;
import static com.evmeren.cloud.dbaccess.DbAccessSupport.user;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.evmeren.cloud.dbaccess.connect.NRConnection_dlong;
import com.evmeren.cloud.dbaccess.core.NRResultSet;
import com.evmeren.cloud.dbaccess.impl.IDBAccessImpl;
import com.evmeren.cloud.dbaccess.impl.NRDBAccessImpl;
import com.evmeren.cloud.dbaccess.model.FileInfo;
import com.evmeren.cloud.dbaccess.model.ModifyRecordInfo;
import com.evmeren.cloud.dbaccess.model.RecordModifyResult;
import com.evmeren.cloud.dbaccess.model.UserInfo;
import com.evmeren.cloud.dbaccess.tool.NRDataAccessException;
import com.evmeren.cloud.dbaccess.wrapper.NRRowMapper;

/** The nine IDBAccess/NRDBAccess jobs, each in proxy and in direct mode, against the data-access stand-in. */
public class DbAccessJobsTest {
	/**
	 * Reads the session variables behind a request as one row, so a test can see project, version,
	 * user, model set and mode by column alias; a variable that was not set reads back null.
	 */
	private static final String CONTEXT = "select @current_project_id as cur, @future_project_id as fut, @version_id as ver,"
			+ " @user_id as uid, @user_name as uname, @model_set_id as ms, @db_mode_name as mode from dual";

	@Test
	public void job1ChoosesTheServer() throws Exception {
		// Area A1 has one effective address among two and A2 has two effective ones, while A9 has
		// no rows; these three cases drive the switch below.
		String insert = "insert into sg_area_ems_ip (area_code, ip_address, effective_flag) values (?, ?, ?)";
		idb(true).batchUpdate(insert, list(new Object[] { "A1", "127.0.0.1", true }, new Object[] { "A1", "127.0.0.2", false },
				new Object[] { "A2", "127.0.0.1", true }, new Object[] { "A2", "127.0.0.2", true }));
		for (boolean proxy : PROXY_AND_DIRECT) {
			IDBAccessImpl a = idb(proxy);
			a.setMode_name("OSP");
			// A name given to setMode_name shows up as @db_mode_name on the next query, for both
			// accessor kinds.
			assertEquals("OSP", a.queryForMapWithSql(CONTEXT).get("mode"));
			NRDBAccessImpl n = nr(proxy);
			n.setMode_name("oms");
			assertEquals("oms", n.queryForMap(CONTEXT, null).get("mode"));
			// one effective address for the area: switch to it as proxy, in mode d5000
			IDBAccessImpl area = idb(proxy);
			// The single effective address for A1 becomes the proxy address, and the mode turns to
			// d5000 in both passes.
			area.setAreaEMSProxyIp("A1");
			assertEquals("127.0.0.1", area.getProxy_ip());
			assertEquals("d5000", area.queryForMapWithSql(CONTEXT).get("mode"));
			// several or no addresses: stay where it was
			for (String code : new String[] { "A2", "A9" }) {
				IDBAccessImpl stay = idb(proxy);
				stay.setAreaEMSProxyIp(code);
				// In the proxy pass the address stays the one the accessor was built with; in the
				// direct pass there was none, so it stays null, and no mode is set.
				assertEquals(proxy ? "127.0.0.1" : null, stay.getProxy_ip());
				assertNull(stay.queryForMapWithSql(CONTEXT).get("mode"));
			}
		}
		// the area lookup fails (its table is gone): stay where it was
		idb(true).executeSqlUpdate("alter table sg_area_ems_ip rename to sg_area_ems_ip_x");
		IDBAccessImpl lost = idb(true);
		// Renaming the table makes the area lookup fail; the finally block restores the name even
		// if setAreaEMSProxyIp throws, so later tests still find the table.
		try {
			lost.setAreaEMSProxyIp("A1");
		} finally {
			idb(true).executeSqlUpdate("alter table sg_area_ems_ip_x rename to sg_area_ems_ip");
		}
		// The failed lookup leaves the accessor without a mode instead of throwing.
		assertNull(lost.queryForMapWithSql(CONTEXT).get("mode"));
	}

	@Test
	public void job2ReportsDatabaseTypeAndEncoding() throws Exception {
		for (boolean proxy : PROXY_AND_DIRECT) {
			IDBAccessImpl a = idb(proxy);
			// A fresh accessor fetches type and encoding from the server; the expected values are
			// what this test server reports.
			assertEquals("oracle", a.getDb_type());
			assertEquals("UTF-8", a.getDbencode());
			assertEquals("oracle", nr(proxy).getDb_type());
			a.setVersionId("V2", user("u2", "n2"));
			// Entering a version does not change the reported database type.
			assertEquals("oracle", a.getDb_type());
			// harmless mistake: an empty version id is refused by the server
			IDBAccessImpl noVersion = idb(proxy);
			noVersion.setVersionId("", user("u2", "n2"));
			// With the refused version set, the type request fails and yields null instead of an
			// exception.
			assertNull(noVersion.getDb_type());
		}
	}

	@Test
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void job3QueriesWithSql() throws Exception {
		Date day = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-01-02 03:04:05");
		// NRResultSet columns are 0-based: column 0 is read as a long and column 1 as raw bytes
		// decoded as UTF-8, giving for example 1/甲.
		NRRowMapper<String> idAndName = (rs, rowNum) -> rs.getLong(0) + "/" + new String(rs.getBytes(1), StandardCharsets.UTF_8);
		for (boolean proxy : PROXY_AND_DIRECT) {
			String t = table("t3" + (proxy ? "p" : "d"));
			IDBAccessImpl a = idb(proxy);
			// Row 2 holds a quote inside its text, and rows 2 and 3 hold NULLs; these exercise
			// literal binding and null decoding.
			a.batchUpdate("insert into " + t + " values (?, ?, ?, ?)", list(new Object[] { 1, "甲", 1.5, day },
					new Object[] { 2, "b'x", 2.25, null }, new Object[] { 3, "c", null, null }));
			assertEquals(list("甲"), a.executeSqlQuery("select name from " + t + " where id = ?", new Object[] { 1 }));
			// The id comes back as a Long, and the match on b'x works because the quote inside the
			// bound value is doubled.
			assertEquals(list(2L), a.executeSqlQuery("select id from " + t + " where name = ?", new Object[] { "b'x" }));
			// Page 2 of size 1 is the second row by id, and the id is read from index 1 of the
			// paged row rather than index 0.
			List<Object[]> page = a.executeSqlQuery("select id from " + t + " order by id", 2, 1);
			assertEquals(1, page.size());
			assertEquals(2L, page.get(0)[1]);
			// Only the volts 1.5 and 2.25 exceed 1; row 3 has a NULL volt and is not counted.
			assertEquals(Integer.valueOf(2), a.queryForIntWithSql("select count(*) from " + t + " where volt > ?", new Object[] { 1 }));
			assertEquals(Integer.valueOf(3), a.queryForIntWithSql("select count(*) from " + t));
			List<Map> rows = a.queryForListWithSql("select id, volt, op_time from " + t + " where id < ? order by id", new Object[] { 3 });
			assertEquals(1.5, rows.get(0).get("volt"));
			// A date column comes back as java.util.Date with the exact time kept, and a NULL date
			// comes back as null.
			assertEquals(day.getTime(), ((Date) rows.get(0).get("op_time")).getTime());
			assertNull(rows.get(1).get("op_time"));
			assertEquals("b'x", a.queryForMapWithSql("select name from " + t + " where id = ?", new Object[] { 2 }).get("name"));
			// harmless mistakes: more than one row for a map, an unknown column
			assertNull(a.queryForMapWithSql("select name from " + t));
			assertNull(a.executeSqlQuery("select nope from " + t));
			// a failed query or several rows give no number; a NULL gives 0
			assertNull(a.queryForIntWithSql("select nope from " + t));
			assertNull(a.queryForIntWithSql("select id from " + t));
			assertEquals(Integer.valueOf(0), a.queryForIntWithSql("select max(id) from " + t + " where id < 0"));
			// the connection without the impl fetches its charset before decoding
			NRConnection_dlong d = new NRConnection_dlong();
			if (proxy)
				d.setProxy_ip("127.0.0.1");
			NRResultSet rs = d.executeQuery("select name from " + t + " where id = 1");
			assertTrue(rs.next());
			assertEquals("甲", rs.getString(0));

			// The NRDBAccess calls take the parameter array separately, and null stands for no
			// parameters.
			NRDBAccessImpl n = nr(proxy);
			assertEquals(list("1/甲", "2/b'x"), n.query("select id, name from " + t + " where id in (?, ?) order by id", new Object[] { 1, 2 }, idAndName));
			assertEquals("3/c", n.queryForObject("select id, name from " + t + " where id = ?", new Object[] { 3 }, idAndName));
			// queryForInt returns a primitive int; max(id) over ids 1 to 3 is 3.
			assertEquals(3, n.queryForInt("select max(id) from " + t, null));
			assertEquals(2, n.queryForList("select * from " + t + " where volt is not null", null).size());
			assertEquals(2.25, n.queryForMap("select volt from " + t + " where id = ?", new Object[] { 2 }).get("volt"));
			assertEquals(list(1L, 2L, 3L), n.executeSqlQuery("select id from " + t + " order by id"));
			assertEquals(list("甲"), n.executeSqlQuery("select name from " + t + " where id = ?", new Object[] { 1 }));
			assertEquals(list("3/c"), n.executeSqlQuery("select id, name from " + t + " where id = ?", new Object[] { 3 }, idAndName));
			// The two more-than-one-row messages differ: the queryForObject text has no trailing
			// full-width exclamation mark and the queryForInt text has one, so each assertion must
			// match its own text exactly.
			try {
				n.queryForObject("select id, name from " + t, null, idAndName);
				fail("more than one row");
			} catch (NRDataAccessException e) {
				assertEquals("返回超过一行数据", e.getMessage());
			}
			try {
				n.queryForInt("select id from " + t, null);
				fail("more than one row");
			} catch (NRDataAccessException e) {
				assertEquals("返回超过一行数据！", e.getMessage());
			}
			// Row 3 has a NULL volt, so max is NULL and queryForInt gives 0 rather than throwing.
			assertEquals(0, n.queryForInt("select max(volt) from " + t + " where id = 3", null));
			// a text cell read as a Clob and as a Blob; a mapping error keeps its message
			NRRowMapper<String> lobs = (r, i) -> r.getClob(0).getSubString(1, 1) + new String(r.getBlob(0).getBytes(1, 3), StandardCharsets.UTF_8);
			assertEquals(list("甲甲"), n.query("select name from " + t + " where id = 1", null, lobs));
			try {
				// Parsing 甲 as a date fails inside the mapper; the NRDataAccessException that
				// reaches the caller still carries the offending text in its message.
				n.query("select name from " + t + " where id = 1", null, (r, i) -> new SimpleDateFormat("yyyy-MM-dd").parse(new String(r.getBytes(0), StandardCharsets.UTF_8)));
				fail("not a date");
			} catch (NRDataAccessException e) {
				assertTrue(e.getMessage(), e.getMessage().contains("甲"));
			}
		}
	}

	@Test
	public void job4ChangesDataWithSql() throws Exception {
		for (boolean proxy : PROXY_AND_DIRECT) {
			String t = table("t4" + (proxy ? "p" : "d"));
			IDBAccessImpl a = idb(proxy);
			NRDBAccessImpl n = nr(proxy);
			// The bound form and the literal form of the insert each report one row.
			assertEquals(1, a.executeSqlUpdate("insert into " + t + " (id, name) values (?, ?)", new Object[] { 1, "a" }));
			assertEquals(1, a.executeSqlUpdate("insert into " + t + " (id, name) values (2, 'b')"));
			// Two parameter sets, each updating one row, make this batch return 2.
			assertEquals(2, a.batchUpdate("update " + t + " set volt = ? where id = ?", list(new Object[] { 1.5, 1 }, new Object[] { 2.5, 2 })));
			// NRDBAccess batchUpdate returns one count per statement: the insert adds id 3, and
			// the update then matches ids 2 and 3, giving 1 and 2.
			assertArrayEquals(new int[] { 1, 2 }, n.batchUpdate(new String[] { "insert into " + t + " (id) values (3)",
					"update " + t + " set name = 'x' where id > 1" }));
			// Removing id 3 again leaves ids 1 and 2 for the reads below.
			n.execute("delete from " + t + " where id = 3");
			assertEquals(list(1.5, 2.5), n.executeSqlQuery("select volt from " + t + " order by id"));
			assertEquals(list("a", "x"), n.executeSqlQuery("select name from " + t + " order by id"));
			// harmless mistakes: the server answers an error per statement, the client refuses a null statement
			assertTrue(a.executeSqlUpdate("insert into " + t + " (id) values (?)", new Object[] { 1 }) < 0);
			// A failing statement does not stop the batch: the first update still counts 1, and
			// only the second count is negative.
			int[] counts = n.batchUpdate(new String[] { "update " + t + " set name = 'y' where id = 1", "insert into no_such_table values (1)" });
			assertEquals(1, counts[0]);
			assertTrue(counts[1] < 0);
			try {
				// A null statement rejects the whole batch before anything runs; the delete ahead
				// of it has no effect, so both rows remain.
				n.batchUpdate(new String[] { "delete from " + t, null });
				fail("null statement");
			} catch (NRDataAccessException e) {
				assertEquals(2, n.queryForInt("select count(*) from " + t, null));
			}
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void job5ChangesRecordsByKey() throws Exception {
		Date day = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-01-02 03:04:05");
		for (boolean proxy : PROXY_AND_DIRECT) {
			String t = table("t5" + (proxy ? "p" : "d"));
			IDBAccessImpl a = idb(proxy);
			NRDBAccessImpl n = nr(proxy);
			// The first record brings key 7; the second has no key and gets 8, one past the
			// highest.
			List<RecordModifyResult> done = a.InsertRecord(t, recs(rec("r1", key("7"), col("name", 1, "甲"), col("op_time", 5, "2024-01-02 03:04:05")),
					rec("r1", col("name", 1, "b"), col("volt", 7, "2.5"))));
			assertTrue(done.get(0).isIs_success() && done.get(1).isIs_success());
			assertEquals(list("7"), done.get(0).getKeyColumns());
			assertEquals(list("8"), done.get(1).getKeyColumns());
			// The op_time text is stored as a date and reads back at the same instant as day.
			assertEquals(day.getTime(), ((Date) n.queryForMap("select op_time from " + t + " where id = 7", null).get("op_time")).getTime());
			// A null value clears op_time, and the second record renames key 8.
			done = n.UpdateRecord(t, recs(rec("r1", key("7"), col("volt", 7, "1.5"), col("op_time", 5, null)), rec("r1", key("8"), col("name", 1, "c"))));
			assertTrue(done.get(0).isIs_success() && done.get(1).isIs_success());
			// Key 9 goes in under region r2 and is deleted below, in one call together with an r1
			// record.
			assertTrue(n.InsertRecord(t, recs(rec("r2", key("9"), col("name", 1, "d")))).get(0).isIs_success());
			done = a.DeleteRecord(t, recs(rec("r1", key("8")), rec("r2", key("9"))));
			assertTrue(done.get(0).isIs_success() && done.get(1).isIs_success());
			List<Object[]> rows = n.executeSqlQuery("select id, name, volt, op_time from " + t);
			assertEquals(1, rows.size());
			// Only key 7 is left, with its original name, the updated volt and the cleared time.
			assertArrayEquals(new Object[] { 7L, "甲", 1.5, null }, rows.get(0));
			// harmless mistakes: a record without region is refused by the client, a duplicate key fails at the server
			assertTrue(a.InsertRecord(t, recs(rec("", key("10")))).isEmpty());
			try {
				n.DeleteRecord(t, recs(rec(null, key("7"))));
				fail("no region");
			} catch (NRDataAccessException e) {
				assertEquals("No 1 recordInfo's region_id is empty", e.getMessage());
			}
			// Key 7 already exists, so the insert fails at the server and the result carries the
			// error text.
			done = n.InsertRecord(t, recs(rec("r1", key("7"))));
			assertFalse(done.get(0).isIs_success());
			assertNotNull(done.get(0).getErr_msg());
		}
	}

	@Test
	public void job6CommitsMultiTableChanges() throws Exception {
		for (boolean proxy : PROXY_AND_DIRECT) {
			String t = table("t6" + (proxy ? "p" : "d")), u = table("t6" + (proxy ? "p" : "d") + "_b");
			IDBAccessImpl a = idb(proxy);
			// Starts the table with ids 1 and 2.
			a.batchUpdate("insert into " + t + " (id, name) values (?, ?)", list(new Object[] { 1, "a" }, new Object[] { 2, "b" }));
			// Judging by the effects checked below, kind 0 inserts (key 5, then a keyless record
			// that gets 6), kind 2 updates key 1 and kind 1 deletes key 2; the last entry inserts
			// into the second table.
			List<ModifyRecordInfo> change = list(mod(t, 0, rec("r1", key("5"), col("name", 1, "e")), rec("r1", col("name", 1, "f"))),
					mod(t, 2, rec("r1", key("1"), col("name", 1, "a2"))), mod(t, 1, rec("r1", key("2"))), mod(u, 0, rec("r1", col("name", 1, "g"))));
			// harmless mistake: outside a project or version the client refuses
			assertFalse(a.MaintainRecord(change, false).isIs_success());
			a.setProjectId(3, "P6", user("u6", "n6"));
			RecordModifyResult done = a.MaintainRecord(change, false);
			assertTrue(done.isIs_success());
			// The first key entry belongs to the first table and lists its two inserted keys in
			// order.
			assertEquals(t, done.getKeyInfo().get(0).getTable_name_eng());
			assertEquals(list("5", "6"), done.getKeyInfo().get(0).getId());
			assertEquals(list("1"), done.getKeyInfo().get(1).getId());
			// Ordered by id: 1 was renamed a2, 5 and 6 were inserted, and 2 was deleted.
			assertEquals(list("a2", "e", "f"), a.executeSqlQuery("select name from " + t + " order by id"));
			a.clearProjectId();
			a.setVersionId("V6", user("u6", "n6"));
			// Inside a version the same call is accepted, here deleting key 5.
			assertTrue(a.MaintainRecord(list(mod(t, 1, rec("r1", key("5")))), true).isIs_success());
			a.clearVersionId();

			NRDBAccessImpl n = nr(proxy);
			try {
				// NRDBAccess throws instead of returning a failed result when no project is set.
				n.ModifyRecord(change, false);
				fail("no project");
			} catch (NRDataAccessException e) {
				assertEquals("当前模型维护不支持该功能!", e.getMessage());
			}
			n.setProjectId(4, "F6", user("u6", "n6"));
			done = n.ModifyRecord(list(mod(t, 0, rec("r1", key("7"), col("name", 1, "h")))), false);
			assertTrue(done.isIs_success());
			assertEquals(list("7"), done.getKeyInfo().get(0).getId());
			// a failing record (duplicate key 7) rolls the whole commit back
			assertFalse(n.MaintainRecord(list(mod(t, 0, rec("r1", key("8"))), mod(t, 0, rec("r1", key("7")))), false).isIs_success());
			// Id 1 comes from setup, 6 from the keyless insert and 7 from ModifyRecord; 5 was
			// deleted in the version step.
			assertEquals(list(1L, 6L, 7L), n.executeSqlQuery("select id from " + t + " order by id"));
		}
	}

	@Test
	public void job7AllocatesKeys() throws Exception {
		for (boolean proxy : PROXY_AND_DIRECT) {
			String t = table("t7" + (proxy ? "p" : "d"));
			IDBAccessImpl a = idb(proxy);
			NRDBAccessImpl n = nr(proxy);
			// Seeds the highest id at 9, so allocation starts at 10.
			a.executeSqlUpdate("insert into " + t + " (id) values (9)");
			// Each call continues from the last key handed out: 3 keys give 10 to 12, then 2 keys
			// give 13 and 14.
			assertEquals(list("10", "11", "12"), keys(a.ApplyForMaxKey(t, 3, "r1")));
			assertEquals(list("13", "14"), keys(n.ApplyForMaxKey(t, 2, "r1")));
			// Another region still continues the same sequence and gets 15.
			assertEquals(list("15"), keys(a.ApplyForMaxKey(t, 1, "r2")));
			// harmless mistakes: no table name is refused by the client, an unknown table by the server
			assertTrue(a.ApplyForMaxKey("", 1, "r1").isEmpty());
			assertTrue(n.ApplyForMaxKey("no_such_table", 1, "r1").isEmpty());
		}
	}

	@Test
	@SuppressWarnings("rawtypes")
	public void job8CarriesProjectVersionAndUser() throws Exception {
		for (boolean proxy : PROXY_AND_DIRECT) {
			IDBAccessImpl a = idb(proxy);
			// Type 3 fills the current project, so cur is P8 while fut and ver stay null; the
			// model set id keeps its empty default, and ms reads null.
			a.setProjectId(3, "P8", user("u8", "张三")); // model_set_id never set
			Map m = a.queryForMapWithSql(CONTEXT);
			assertEquals(list("P8", null, null, "u8", "张三", null), list(m.get("cur"), m.get("fut"), m.get("ver"), m.get("uid"), m.get("uname"), m.get("ms")));
			// Clearing the project also drops the user that came with it.
			a.clearProjectId();
			m = a.queryForMapWithSql(CONTEXT);
			assertEquals(list(null, null), list(m.get("cur"), m.get("uid")));
			UserInfo u = user("u9", "李四");
			u.setModel_set_id("M9");
			// setUserInfo alone supplies the user and the model set without any project.
			a.setUserInfo(u);
			m = a.queryForMapWithSql(CONTEXT);
			assertEquals(list("u9", "M9"), list(m.get("uid"), m.get("ms")));
			a.clearUserInfo();
			assertNull(a.queryForMapWithSql(CONTEXT).get("uid"));
			// setVersionId carries the user as setProjectId does, and clearVersionId drops both.
			a.setVersionId("V8", u);
			m = a.queryForMapWithSql(CONTEXT);
			assertEquals(list("V8", "u9"), list(m.get("ver"), m.get("uid")));
			a.clearVersionId();
			m = a.queryForMapWithSql(CONTEXT);
			assertEquals(list(null, null), list(m.get("ver"), m.get("uid")));

			NRDBAccessImpl n = nr(proxy);
			// Type 4 fills the future project instead, leaving cur null.
			n.setProjectId(4, "F8", u);
			Map<String, Object> nm = n.queryForMap(CONTEXT, null);
			assertEquals(list(null, "F8", "u9", "M9"), list(nm.get("cur"), nm.get("fut"), nm.get("uid"), nm.get("ms")));
			n.clearProjectId();
			assertNull(n.queryForMap(CONTEXT, null).get("fut"));
			// harmless mistake: an unknown project type is refused on the requests that follow
			a.setProjectId(5, "P8", u);
			assertNull(a.queryForMapWithSql(CONTEXT));
			a.clearProjectId();
			assertNotNull(a.queryForMapWithSql(CONTEXT));
			n.setProjectId(5, "P8", u);
			try {
				n.queryForMap(CONTEXT, null);
				fail("project type 5");
			} catch (NRDataAccessException e) {
				assertEquals("工程类型错误！", e.getMessage());
			}
		}
	}

	/** In future-project mode a caller reads back the record it inserted or changed; without the project, or in another, it is not there or unchanged. */
	@Test
	public void job8FutureProjectReadsItsOwnRecords() throws Exception {
		// Uses a fixed table instead of a per-pass one, with a nanoTime-based id so record ids,
		// project ids and the model row differ on every run.
		IDBAccessImpl a = idb(true);
		String id = String.valueOf(System.nanoTime()), count = "select count(*) from sg_dev_breaker_b where id = ?";
		a.setProjectId(4, "F" + id, user("u8", "张三"));
		// The row is inserted inside project F plus id, so only that project sees it.
		assertTrue(a.InsertRecord("sg_dev_breaker_b", recs(rec("r1", key(id), col("name", 1, "新开关")))).get(0).isIs_success());
		assertEquals(1, a.queryForIntWithSql(count, new Object[] { id }).intValue());
		// A different future project does not see the row, and neither does plain access after
		// clearing.
		a.setProjectId(4, "G" + id, user("u8", "张三"));
		assertEquals(0, a.queryForIntWithSql(count, new Object[] { id }).intValue());
		a.clearProjectId();
		assertEquals(0, a.queryForIntWithSql(count, new Object[] { id }).intValue());
		// a SQL change in the project is kept for it, with the changed column logged; the model row stays
		String named = count + " and name = ?", model = "M" + id;
		// Written with no project set, this row is the model row that both views start from.
		assertEquals(1, a.executeSqlUpdate("insert into sg_dev_breaker_b (id, name) values (?, ?)", new Object[] { model, "旧名" }));
		a.setProjectId(4, "F" + id, user("u8", "张三"));
		// Inside the project the update reports one row but changes only the project's view.
		assertEquals(1, a.executeSqlUpdate("update sg_dev_breaker_b set name = ? where id = ?", new Object[] { "新名", model }));
		assertEquals(1, a.queryForIntWithSql(named, new Object[] { model, "新名" }).intValue());
		// The edit log keeps the column name in upper case along with the new value, keyed by
		// project id.
		assertEquals(1, a.queryForIntWithSql("select count(*) from future_project_model_edit_log where project_id = ? and edit_col_name = 'NAME'"
				+ " and col_new_value = ?", new Object[] { "F" + id, "新名" }).intValue());
		a.clearProjectId();
		// Outside the project the model row still has its old name.
		assertEquals(1, a.queryForIntWithSql(named, new Object[] { model, "旧名" }).intValue());
	}

	@Test
	public void job9KeepsFiles() throws Exception {
		for (boolean proxy : PROXY_AND_DIRECT) {
			// Device ids differ per pass, so proxy and direct files stay apart.
			String dev = "dev" + (proxy ? "p" : "d");
			IDBAccessImpl a = idb(proxy);
			NRDBAccessImpl n = nr(proxy);
			// An entry names its device either by table and device id or by a path list, and its
			// trailing arguments are the file names written.
			List<FileInfo> done = a.setFileContent(list(file("t9", dev, null, "a.txt", "b.txt"), file(null, null, list("x", dev, "z"), "c.txt")));
			assertTrue(done.get(0).getFunc_result() && done.get(1).getFunc_result());
			done = n.getFileList(list(file("t9", dev, null), file(null, null, list("x", dev, "z"))));
			assertTrue(done.get(0).getFunc_result() && done.get(1).getFunc_result());
			assertEquals(list("a.txt", "b.txt"), done.get(0).getFilename_list());
			// The list result keeps the table name and device id of the request.
			assertEquals(list("t9", dev), list(done.get(0).getTable_name(), done.get(0).getDev_id()));
			assertEquals(list("c.txt"), done.get(1).getFilename_list());
			done = a.getFileContent(list(file("t9", dev, null, "b.txt"), file(null, null, list("x", dev, "z"), "c.txt")));
			assertTrue(done.get(0).getFunc_result() && done.get(1).getFunc_result());
			// Contents read back equal what setFileContent stored under that name.
			assertArrayEquals("content of b.txt".getBytes(), done.get(0).getFilecontent_list().get(0));
			assertArrayEquals("content of c.txt".getBytes(), done.get(1).getFilecontent_list().get(0));
			assertTrue(n.deleteFile(list(file("t9", dev, null, "a.txt"))).get(0).getFunc_result());
			// After a.txt is deleted, only b.txt is listed.
			assertEquals(list("b.txt"), a.getFileList(list(file("t9", dev, null))).get(0).getFilename_list());
			// harmless mistake: a file that is not there comes back failed, with the reason
			FileInfo missing = n.getFileContent(list(file("t9", dev, null, "a.txt"))).get(0);
			assertFalse(missing.getFunc_result());
			assertTrue(missing.getFunc_error().contains("a.txt"));
			// an entry without its device id is refused; a failed request or entry comes back failed
			try {
				n.getFileList(list(file("t9", null, list("x"))));
				fail("no device id");
			} catch (NRDataAccessException e) {
				assertEquals("第 1条 设备ID为空！", e.getMessage());
			}
			// IDBAccess gives an empty list for a null device id, and also for a content request
			// without a file name.
			assertTrue(a.getFileList(list(file("t9", null, null))).isEmpty());
			assertTrue(a.getFileContent(list(file("t9", dev, null))).isEmpty()); // no file name
			// An empty device id passes the client and comes back as a failed entry from both
			// accessors.
			assertFalse(n.getFileList(list(file("t9", "", null))).get(0).getFunc_result());
			assertFalse(a.getFileList(list(file("t9", "", null))).get(0).getFunc_result());
		}
	}
}
