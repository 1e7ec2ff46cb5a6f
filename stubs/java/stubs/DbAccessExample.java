/*
 * Creates a table, inserts one row per allocated key, then prints the rows with the database type
 * and encoding.
 */
package stubs;

import java.util.List;
import java.util.Map;

import com.evmeren.cloud.dbaccess.impl.IDBAccessImpl;
import com.evmeren.cloud.dbaccess.impl.NRDBAccessImpl;
import com.evmeren.cloud.dbaccess.model.MaxKeyResult;

/**
 * Example, not a stand-in: a few calls of the data-access library against a running data-access
 * stand-in (stubs.DataAccessServer), in proxy mode on 127.0.0.1.
 */
public class DbAccessExample {
	public static void main(String[] args) throws Exception {
		NRDBAccessImpl db = new NRDBAccessImpl();
		db.setProxyIp("127.0.0.1");
		String type = db.getDb_type();
		db.batchUpdate(new String[] { "create table if not exists example_dev (id number(18) primary key, name varchar2(64))" });

		IDBAccessImpl idb = new IDBAccessImpl();
		idb.setProxyIp("127.0.0.1");
		for (MaxKeyResult key : idb.ApplyForMaxKey("example_dev", 2, "r1"))
			idb.executeSqlUpdate("insert into example_dev (id, name) values (?, ?)", new Object[] { Long.valueOf(key.getMax_key_seq()), "开关" + key.getMax_key_seq() });

		List<Map<String, Object>> rows = db.queryForList("select id, name from example_dev order by id", null);
		System.out.println("database " + type + ", encoding " + idb.getDbencode() + ", rows: " + rows);
	}
}
