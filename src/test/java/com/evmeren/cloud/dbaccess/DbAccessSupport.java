package com.evmeren.cloud.dbaccess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.evmeren.cloud.dbaccess.impl.IDBAccessImpl;
import com.evmeren.cloud.dbaccess.impl.NRDBAccessImpl;
import com.evmeren.cloud.dbaccess.model.FileInfo;
import com.evmeren.cloud.dbaccess.model.MaxKeyResult;
import com.evmeren.cloud.dbaccess.model.ModifyRecordInfo;
import com.evmeren.cloud.dbaccess.model.RecordColumnInfo;
import com.evmeren.cloud.dbaccess.model.RecordInfo;
import com.evmeren.cloud.dbaccess.model.UserInfo;
import com.evmeren.cloud.dbaccess.tool.NRDataAccessException;

import stubs.DataAccessServer;

/** Accessors against the data-access stand-in, in proxy mode (setProxyIp) or direct mode (native lookup), and test data. */
final class DbAccessSupport {
	/**
	 * Both modes in order, so the same checks can run with proxy true and then false.
	 */
	static final boolean[] PROXY_AND_DIRECT = { true, false };

	static {
		// Runs once, on the class's first use, so the server is up before any accessor from this
		// class is returned.
		DataAccessServer.start();
	}

	static IDBAccessImpl idb(boolean proxy) {
		IDBAccessImpl a = new IDBAccessImpl();
		if (proxy)
			a.setProxyIp("127.0.0.1");
		return a;
	}

	static NRDBAccessImpl nr(boolean proxy) {
		NRDBAccessImpl a = new NRDBAccessImpl();
		if (proxy)
			a.setProxyIp("127.0.0.1");
		return a;
	}

	/** A fresh table, created through the library. */
	static String table(String name) throws NRDataAccessException {
		// Drops and then recreates the table in one batch; id is the primary key, the column key()
		// fills.
		int[] done = nr(true).batchUpdate(new String[] { "drop table if exists " + name,
				"create table " + name + " (id number(18) primary key, name varchar2(64), volt number(10,2), op_time date)" });
		// batchUpdate gives one count per statement in order; a negative entry for either the drop
		// or the create throws, so no name is returned.
		if (done[0] < 0 || done[1] < 0)
			throw new IllegalStateException("cannot create " + name);
		return name;
	}

	static UserInfo user(String id, String name) {
		UserInfo u = new UserInfo();
		u.setUser_id(id);
		u.setUser_name(name);
		return u;
	}

	/** A column: type is a JDBC_DATATYPE_* number. */
	static RecordColumnInfo col(String name, int type, String value) {
		RecordColumnInfo c = new RecordColumnInfo();
		c.setColumn_name(name);
		c.setColumn_type(type);
		c.setColumn_value(value);
		return c;
	}

	static RecordColumnInfo key(String id) {
		// The id column always gets type number 15 and is flagged as the record's key.
		RecordColumnInfo c = col("id", 15, id);
		c.setIs_key(true);
		return c;
	}

	static RecordInfo rec(String region, RecordColumnInfo... columns) {
		RecordInfo r = new RecordInfo();
		r.setRegion_id(region);
		// The fixed-size Arrays.asList view is copied into an ArrayList, so the list handed over
		// supports add and remove.
		r.setRecordColumnInfo(new ArrayList<RecordColumnInfo>(Arrays.asList(columns)));
		return r;
	}

	static List<RecordInfo> recs(RecordInfo... records) {
		return new ArrayList<RecordInfo>(Arrays.asList(records));
	}

	/** One table's change for MaintainRecord/ModifyRecord: type 0 insert, 1 delete, 2 update. */
	static ModifyRecordInfo mod(String table, int type, RecordInfo... records) {
		ModifyRecordInfo m = new ModifyRecordInfo();
		m.setTable_name_eng(table);
		m.setModify_type(type);
		// Any type other than 0 or 1, not only 2, lands in the update list; the records go into
		// exactly one of the three lists.
		if (type == 0)
			m.setInsertRecordInfo(recs(records));
		else if (type == 1)
			m.setDeleteRecordInfo(recs(records));
		else
			m.setUpdateRecordInfo(recs(records));
		return m;
	}

	static List<String> keys(List<MaxKeyResult> results) {
		List<String> keys = new ArrayList<String>();
		// One entry per result, in the results' order; a null sequence is added as it is.
		for (MaxKeyResult r : results)
			keys.add(r.getMax_key_seq());
		return keys;
	}

	/** A file entry by table and device (dirs null) or by directories. */
	static FileInfo file(String table, String dev, List<String> dirs, String... names) {
		FileInfo f = new FileInfo();
		f.setTable_name(table);
		f.setDev_id(dev);
		f.setDir_list(dirs);
		// Names and contents match by position: each name gets the bytes of "content of " plus the
		// name, in the platform default charset.
		f.setFilename_list(new ArrayList<String>(Arrays.asList(names)));
		List<byte[]> contents = new ArrayList<byte[]>();
		for (String n : names)
			contents.add(("content of " + n).getBytes());
		f.setFilecontent_list(contents);
		return f;
	}

	/**
	 * Unlike the bare Arrays.asList view, the returned list can grow, e.g. list("a", "b") still
	 * accepts add.
	 */
	static <T> List<T> list(T... items) {
		return new ArrayList<T>(Arrays.asList(items));
	}
}
