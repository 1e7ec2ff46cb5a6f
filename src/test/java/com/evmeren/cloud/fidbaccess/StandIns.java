package com.evmeren.cloud.fidbaccess;

import static org.junit.Assert.assertTrue;

import com.evmeren.cloud.dbaccess.impl.IDBAccessImpl;
import com.evmeren.cloud.dbaccess.model.RecordColumnInfo;
import com.evmeren.cloud.dbaccess.model.RecordInfo;
import com.evmeren.cloud.dbaccess.model.RecordModifyResult;
import com.evmeren.cloud.dbaccess.model.UserInfo;
import com.evmeren.cloud.dbaccess.wrapper.IDBAccess;
import com.evmeren.cloud.fidbaccess.core.FIDBAccessImpl;
import com.evmeren.cloud.fidbaccess.core.VIDBAccessImpl;
import com.evmeren.cloud.fidbaccess.model.CreateUserInfo;
import com.evmeren.cloud.fidbaccess.model.EquipInfo;
import com.evmeren.cloud.fidbaccess.model.FuncReturn;
import com.evmeren.cloud.fidbaccess.model.FutureProjectInfo;
import com.evmeren.cloud.fidbaccess.wrapper.FIDBAccess;
import com.evmeren.cloud.fidbaccess.wrapper.VIDBAccess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;

import stubs.VersionServer;

/**
 * Starts the version-management and data-access stand-ins (once per JVM) and gives the tests their
 * clients, pointed at 127.0.0.1 as a caller would, plus a few shortcuts to make projects and edits.
 */
public abstract class StandIns {
	/**
	 * Shared by all subclasses; set in startStandIns before any test runs.
	 */
	static FIDBAccess fi;
	static VIDBAccess vi;
	static IDBAccess db;
	private static int serial;

	@BeforeClass
	public static void startStandIns() throws Exception {
		VersionServer.start();
		fi = new FIDBAccessImpl();
		fi.setProxyIp("127.0.0.1");
		vi = new VIDBAccessImpl();
		vi.setProxyIp("127.0.0.1");
		db = new IDBAccessImpl();
		db.setProxyIp("127.0.0.1");
	}

	static CreateUserInfo user() {
		CreateUserInfo u = new CreateUserInfo();
		u.setUserId("u1");
		u.setUserName("张三");
		return u;
	}

	/** A unique name, so that the classes sharing the database do not meet. */
	static synchronized String unique(String prefix) {
		// The counter keeps names apart when nanoTime repeats, and synchronized guards it; e.g.
		// unique("工程") gives 工程7_ followed by the nanoTime.
		return prefix + (++serial) + "_" + System.nanoTime();
	}

	static FutureProjectInfo newProject(String type, int reform, String area) {
		FutureProjectInfo p = new FutureProjectInfo();
		p.setProject_name(unique("工程"));
		p.setForecast_start_time(new Date());
		p.setArea_code(area);
		p.setProject_type(type);
		p.setIs_reform(reform);
		p.setCreateUserInfo(user());
		return p;
	}

	/** Inserts a project through FIDBAccess and returns its id. */
	static String project(String type, int reform) throws Exception {
		// Fails with the service's message on refusal, so callers only ever get a real id.
		FuncReturn r = fi.InsertFutureProject(Arrays.asList(newProject(type, reform, "江苏"))).get(0);
		assertTrue(r.getFuncErrMsg(), r.isRetCode());
		return r.getProjectId();
	}

	static int sql(String sql, Object... args) {
		return db.executeSqlUpdate(sql, args);
	}

	/**
	 * Changes one record of a model table inside a future project, as an editor does: op I, U or D,
	 * the key id, then column/value pairs.
	 */
	static void edit(String projectId, char op, String table, String id, String... columnValues) {
		List<RecordColumnInfo> cols = new ArrayList<RecordColumnInfo>();
		// ID goes first and is the only key column; every value is sent as column type 1.
		cols.add(column("ID", id, true));
		// Values are read in pairs; an odd count throws ArrayIndexOutOfBoundsException on the last
		// name.
		for (int i = 0; i < columnValues.length; i += 2)
			cols.add(column(columnValues[i], columnValues[i + 1], false));
		RecordInfo record = new RecordInfo();
		record.setRegion_id("1");
		record.setRecordColumnInfo(cols);
		UserInfo u = new UserInfo();
		u.setUser_id("u1");
		u.setUser_name("张三");
		// A fresh client per call, so the project binding never reaches the shared db client.
		IDBAccess n = new IDBAccessImpl();
		n.setProxyIp("127.0.0.1");
		n.setProjectId(4, projectId, u);
		List<RecordModifyResult> r = op == 'I' ? n.InsertRecord(table, Arrays.asList(record))
				: op == 'U' ? n.UpdateRecord(table, Arrays.asList(record)) : n.DeleteRecord(table, Arrays.asList(record));
		n.clearProjectId();
		// One record is sent, so only the first result is checked.
		assertTrue(r.get(0).getErr_msg(), r.get(0).isIs_success());
	}

	private static RecordColumnInfo column(String name, String value, boolean key) {
		RecordColumnInfo c = new RecordColumnInfo();
		c.setColumn_name(name);
		c.setColumn_type(1);
		c.setColumn_value(value);
		c.setIs_key(key);
		return c;
	}

	static EquipInfo equip(String table, String... ids) {
		EquipInfo e = new EquipInfo();
		e.setEquipTableName(table);
		e.setKeyId(new ArrayList<String>(Arrays.asList(ids)));
		return e;
	}
}
