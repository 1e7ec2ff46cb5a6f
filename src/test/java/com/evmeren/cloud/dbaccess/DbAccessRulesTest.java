/*
 * Builds accessors and statement objects directly and checks exact text or outcomes. One test
 * binds values into SQL for each database type, another pages the same query by page number and
 * size, and a third shows how one error reply reaches each call style. The outcome may be null, a
 * negative count, an empty list or an NRDataAccessException with a fixed or server-given message.
 */
package com.evmeren.cloud.dbaccess;

import static com.evmeren.cloud.dbaccess.DbAccessSupport.idb;
import static com.evmeren.cloud.dbaccess.DbAccessSupport.key;
import static com.evmeren.cloud.dbaccess.DbAccessSupport.list;
import static com.evmeren.cloud.dbaccess.DbAccessSupport.nr;
import static com.evmeren.cloud.dbaccess.DbAccessSupport.rec;
import static com.evmeren.cloud.dbaccess.DbAccessSupport.recs;
import static com.evmeren.cloud.dbaccess.DbAccessSupport.table;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import com.evmeren.cloud.dbaccess.connect.NRConnection;
import com.evmeren.cloud.dbaccess.core.NRObjectRowMapper;
import com.evmeren.cloud.dbaccess.core.NRPreparedStatementInformation;
import com.evmeren.cloud.dbaccess.impl.IDBAccessImpl;
import com.evmeren.cloud.dbaccess.impl.NRDBAccessImpl;
import com.evmeren.cloud.dbaccess.tool.NRDataAccessException;

/** The rules the jobs rest on: literal binding, paging per database type, error replies. */
public class DbAccessRulesTest {

	@Test
	public void bindsValuesAsLiteralsForTheDatabaseType() throws Exception {
		Date day = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-01-02 03:04:05");
		// Eight placeholders lie outside quotes; the quoted '?' is copied without using up a
		// position.
		String sql = "select ?, ?, ?, '?', ?, ?, ?, ? from t where a = ?";
		Object[] values = { null, 42, 1.5, "it's", Boolean.TRUE, day, null, 7L };
		String[] types = { "oracle", "gbase", "mysql", null };
		// Values go to positions 1 to 8 except 7, so the seventh unquoted placeholder stays ? and
		// the eighth, a = ?, gets 7. The apostrophe in it's belongs to a bound value, so it does
		// not flip quote tracking and comes out doubled.
		String[] expected = {
				"select NULL, 42, 1.5, '?', 'it''s', true, to_date('2024-01-02 03:04:05','yyyy-mm-dd hh24:mi:ss'), ? from t where a = 7",
				"select NULL, 42, 1.5, '?', 'it''s', 't', '2024-01-02 03:04:05', ? from t where a = 7",
				"select NULL, 42, 1.5, '?', 'it''s', true, '2024-01-02 03:04:05', ? from t where a = 7",
				"select NULL, 42, 1.5, '?', 'it''s', true, '2024-01-02 03:04:05', ? from t where a = 7" };
		for (int t = 0; t < types.length; t++) {
			NRPreparedStatementInformation p = new NRPreparedStatementInformation(sql, types[t]);
			for (int i = 0; i < values.length; i++)
				if (i != 6) // the seventh placeholder and the last are left without a value
					p.setParameterValue(i + 1, values[i]);
			assertEquals(expected[t], p.getSqlWithValues());
		}
		try {
			new NRPreparedStatementInformation(null, "oracle");
			fail("null sql");
		} catch (NRDataAccessException e) {
			assertEquals("传入SQL不得为空", e.getMessage());
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void pagesPerDatabaseType() throws Exception {
		String t = table("tpage");
		// system_range fills ids 1 to 12 in one statement.
		nr(true).batchUpdate(new String[] { "insert into " + t + " (id) select x from system_range(1, 12)" });
		List<Long> ids = new ArrayList<Long>();
		// Page 2 of size 5 skips the first five rows and yields ids 6 to 10; the id sits at index
		// 1 of each row.
		for (Object[] row : idb(true).<Object[]> executeSqlQuery("select id from " + t + " order by id", 2, 5))
			ids.add((Long) row[1]);
		assertEquals(list(6L, 7L, 8L, 9L, 10L), ids); // oracle: two rownum layers
		// Page 0 turns paging off, so all 12 rows come back.
		assertEquals(12, idb(true).executeSqlQuery("select id from " + t, 0, 5).size()); // page 0: no paging
		// the stand-in is Oracle; other types' paging text comes back in its syntax error (keyword in mixed case)
		String[][] others = { { "gbase", "skip 5 first 5" }, { "mysql", "limit 5 offset 5" } };
		for (final String[] other : others) {
			// Overriding only the reported type makes the accessor write gbase or MySQL paging
			// text while it keeps talking to the same server; the inherited getDb_type still runs
			// first.
			IDBAccessImpl a = new IDBAccessImpl() {
				@Override
				public String getDb_type() {
					super.getDb_type();
					return other[0];
				}
			};
			a.setProxyIp("127.0.0.1");
			try {
				// With page 2 and size 5 the offset is (2 - 1) * 5 = 5, so the error text must
				// contain skip 5 first 5 or limit 5 offset 5.
				a.executeSqlQuery("Select id from " + t, null, new NRObjectRowMapper<Object>(), 2, 5);
				fail(other[0]);
			} catch (NRDataAccessException e) {
				assertTrue(e.getMessage(), e.getMessage().contains(other[1]));
			}
		}
	}

	@Test
	public void errorRepliesBecomeExceptionsOrErrorResults() throws Exception {
		String bad = "select nope from sg_area_ems_ip";
		IDBAccessImpl a = idb(true);
		NRDBAccessImpl n = nr(true);
		// IDBAccess turns a query error into null and an update error into a negative count, while
		// NRDBAccess throws with the server's message, which names the column in upper case.
		assertNull(a.executeSqlQuery(bad));
		assertTrue(a.executeSqlUpdate("delete from no_such_table") < 0);
		try {
			n.queryForList(bad, null);
			fail("query error");
		} catch (NRDataAccessException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("NOPE"));
		}
		// a fatal answer to a record change (a table name the server refuses) gives no results
		assertTrue(n.InsertRecord("no table", recs(rec("r1", key("1")))).isEmpty());
		// a bus-level error reply: the version port serves no plain database info
		NRConnection c = new NRConnection();
		// The connection is pointed at a port whose service answers this request with an error,
		// which NRConnection reports with a fixed message.
		c.setProxy_ip("127.0.0.1");
		c.setServicePort(11174);
		try {
			c.getDb_type();
			fail("wrong port");
		} catch (NRDataAccessException e) {
			assertEquals("服务请求失败！", e.getMessage());
		}
	}
}
