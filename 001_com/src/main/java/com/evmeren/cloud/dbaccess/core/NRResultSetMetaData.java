/*
 * Reads column count, name bytes and type codes from an NRColumnInfo array by 0-based index. Names
 * stay undecoded, and an index outside the array throws ArrayIndexOutOfBoundsException.
 */
package com.evmeren.cloud.dbaccess.core;

import com.google.protobuf.ByteString;

import java.sql.SQLException;

public class NRResultSetMetaData {
	NRColumnInfo[] fields;

	public NRResultSetMetaData(NRColumnInfo[] fields){
		this.fields = fields;
	}
	public int getColumnCount()  throws SQLException{
		return this.fields.length;
	}
	//	获取指定列的名称
	public ByteString getColumnName (int column)
			throws SQLException{
		return getField(column).getColumnName();
	}

//	获取指定列的类型
public int getColumnType (int column)
		throws SQLException{
	return getField(column).getColumnType();
}


	protected NRColumnInfo getField(int columnIndex) throws SQLException {
		return fields[columnIndex];
	}
}
