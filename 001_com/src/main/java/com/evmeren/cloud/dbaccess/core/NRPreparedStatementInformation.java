package com.evmeren.cloud.dbaccess.core;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import com.evmeren.cloud.dbaccess.tool.NRDataAccessException;

/**
 * Binds values into the '?' placeholders of an SQL text as literals for the database type
 * ("gbase", "oracle" or any other), since the server takes finished SQL text. Placeholders inside
 * quoted text are left alone; a placeholder with no value stays '?'.
 */
public class NRPreparedStatementInformation {
	private String sql;
	private String dbtype;
	private Map<Integer, Object> values = new HashMap<Integer, Object>();

	public NRPreparedStatementInformation(String sql, String dbtype) throws NRDataAccessException {
		if (sql == null)
			throw new NRDataAccessException("传入SQL不得为空");
		this.sql = sql;
		// Lowercased once so toLiteral can compare with "gbase" and "oracle" in any case. A null
		// type becomes "", which gets the generic literals.
		this.dbtype = dbtype == null ? "" : dbtype.toLowerCase();
	}

	// Positions are 1-based, as in JDBC.
	public void setParameterValue(int position, Object value) {
		values.put(position, value);
	}

	public String getSqlWithValues() {
		StringBuilder sb = new StringBuilder();
		boolean quoted = false;
		int position = 0;
		for (int i = 0; i < sql.length(); i++) {
			char c = sql.charAt(i);
			// Every quote flips the state, so a doubled quote ('') flips twice and leaves it
			// unchanged.
			if (c == '\'')
				quoted = !quoted;
			// The counter moves for every unquoted '?', bound or not, so later values keep their
			// JDBC positions. In "?, '?', ?" the last mark is position 2.
			if (c == '?' && !quoted && values.containsKey(++position))
				sb.append(toLiteral(values.get(position)));
			else
				sb.append(c);
		}
		return sb.toString();
	}

	private String toLiteral(Object value) {
		if (value == null)
			return "NULL";
		if (value instanceof Number)
			return value.toString();
		if (value instanceof Boolean) {
			if (dbtype.equals("gbase"))
				return ((Boolean) value) ? "'t'" : "'f'";
			return value.toString();
		}
		if (value instanceof Date) {
			// Formatted in the JVM default time zone, to whole seconds; milliseconds are dropped.
			String text = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value);
			if (dbtype.equals("oracle"))
				return "to_date('" + text + "','yyyy-mm-dd hh24:mi:ss')";
			return "'" + text + "'";
		}
		// Strings and any other type are quoted with inner quotes doubled: it's becomes 'it''s'.
		return "'" + value.toString().replace("'", "''") + "'";
	}
}
