/*
 * Holds a query result as one flat list of byte cells, row after row, with a parallel list of null
 * flags, and reads it like a forward-only cursor. The cursor starts before the first row, and each
 * next() moves it one row. Every getter reads the cell at returnRowNumber*columnCount+index for
 * the current row. Name-based getters resolve the index through findColumn, then call the index
 * overload. Text is decoded with dbcode, numbers are parsed from decimal text in the platform
 * default charset, and getObject picks the getter from the column's type code.
 */
package com.evmeren.cloud.dbaccess.core;

import com.google.protobuf.ByteString;
import com.evmeren.cloud.dbaccess.model.DefineHeader;
import com.evmeren.cloud.dbaccess.tool.NRDataAccessException;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.List;

import javax.sql.rowset.serial.SerialBlob;
import javax.sql.rowset.serial.SerialClob;

public class NRResultSet {
	private  NRColumnInfo fields[];// 列数组
	private  int columnCount;//列的个数
	/**
	 * Cells are stored row-major, so with 3 columns the cell for row 1, column 2 is element 5.
	 */
	private  List<ByteString> rowData;//行数据数组，数据是用ByteString表示
	/**
	 * Holds one flag per cell, indexed the same way as rowData.
	 */
	private  List<Boolean> row_is_null;//行数据是否为NULL，ture表示为NULL
	private  int rowCount;//结果集行个数
	private  String dbcode;//数据库编码
	/**
	 * This is the 0-based current row. -1 means before the first row, so getters need a prior
	 * next() that returned true.
	 */
	private  int returnRowNumber;//返回结果集的行号
	/**
	 * 功能描述：      判断是否有下一条，同时移动标识到下一条
	 *
	 * @return TRUE:有下一条，FALSE:无下一条
	 */
	public boolean next() {
		// With rowCount 3 the cursor moves -1, 0, 1, 2 and the call at 2 returns false, so each
		// row is visited once. With rowCount 0 the first call returns false.
		if (this.returnRowNumber >= this.rowCount-1) {
			return false;
		}
		 	this.returnRowNumber++;
		 	return true;

	}
	public  String  getDbcode() {
		return dbcode;
	}


	public void setDbcode(String dbcode) {
		this.dbcode = dbcode;
	}




	public NRResultSet(NRColumnInfo[] fields, List<ByteString> rowData, String dbcode,List<Boolean> row_is_null) {
		this.fields = fields;
		this.rowData = rowData;
		// Integer division gives the row count, for example 6 cells over 3 columns is 2 rows.
		// fields must not be empty, because a zero length throws ArithmeticException here.
		this.rowCount = this.rowData.size()/fields.length;
		this.dbcode = dbcode;
		this.columnCount = fields.length;
		// The cursor starts before the first row, as next() expects.
		this.returnRowNumber =-1;
		this.row_is_null = row_is_null;
	}

	/**
	 * 功能描述： 返回fields
	 *
	 * @return fields
	 */
	public NRColumnInfo[] getFields() {
		return fields;
	}

	/**
	 * 功能描述：                   设置fields值
	 *
	 * @param fields 要设置的 fields
	 */
	public void setFields(NRColumnInfo[] fields) {
		// columnCount keeps its old value, and findColumn indexes the new array with it.
		this.fields = fields;
	}

	/**
	 * 功能描述：                   返回rowData
	 *
	 * @return rowData
	 */
	public List<ByteString> getRowData() {
		return rowData;
	}

	/**
	 * 功能描述：                   设置rowData值
	 *
	 * @param rowData 要设置的 rowData
	 */
	public void setRowData(List<ByteString> rowData) {
		// Only the list is replaced. rowCount and columnCount keep their values, and the getters
		// index the new list with them.
		this.rowData = rowData;
	}

	/**
	 * 功能描述：                   返回rowCount
	 *
	 * @return rowCount
	 */
	public int getRowCount() {
		return rowCount;
	}

	/**
	 * 功能描述：                   设置rowCount值
	 *
	 * @param rowCount 要设置的 rowCount
	 */
	public void setRowCount(int rowCount) {
		// Only next() reads rowCount, and setting it leaves rowData unchanged.
		this.rowCount = rowCount;
	}

	/**
	 * 功能描述：                   返回columnCount
	 *
	 * @return columnCount
	 */
	public int getColumnCount() {
		return columnCount;
	}

    //获取结果集的MataData,即列描述信息
	public NRResultSetMetaData getMetaData(){
		// Each call builds a new metadata object over the same fields array.
		return new NRResultSetMetaData(fields);
	}

	/**
	 * 功能描述：获取列所在的索引 列索引从0开始
	 *
	 * @param columnName
	 * @return
	 */
	public int findColumn(String columnName) throws NRDataAccessException, UnsupportedEncodingException {
        //循环遍历column名，并进行与columnName匹配
		for (int i = 0; i < this.columnCount; i++) {
			// Stored names are bytes, decoded with dbcode before the case-insensitive compare. The
			// first match wins, and no current row is needed.
			String name = new String(fields[i].getColumnName().toByteArray(),dbcode);
			if (name.equalsIgnoreCase(columnName)) {
				return i;
			}
		}
		// Thrown when no column matches, which includes a null name.
		throw new NRDataAccessException("未找到匹配域" + columnName);
	}
	/**
	 * 功能描述：根据列名获取列内容
	 *
	 * @param columnName
	 * @return
	 * @throws UnsupportedEncodingException
	 * @throws SQLException
     * @throws NRDataAccessException
	 */
	public String getString(String columnName) throws UnsupportedEncodingException, SQLException, NRDataAccessException {
		return this.getString(findColumn(columnName));

	}

	/**
	 * 功能描述：     根据列索引获取列内容
	 *
	 * @param index
	 * @return
	 * @throws SQLException
	 * @throws UnsupportedEncodingException
	 */
	public String getString(int index) throws SQLException, UnsupportedEncodingException {
		// Before the first next() the offset is negative, because index is less than columnCount,
		// so List.get throws IndexOutOfBoundsException.
		ByteString inputString = this.rowData.get(this.returnRowNumber*this.columnCount+index) ;
		return new String(inputString.toByteArray(),this.dbcode);//此处将字节内容转成字符串，再返回
	}

	public  boolean getBoolean(String columnName) throws SQLException, NRDataAccessException, UnsupportedEncodingException {
		return getBoolean(findColumn(columnName));
	}

	public boolean getBoolean(int index) throws SQLException {
		long tmp_long =getLong(index);
		// Any positive value is true, while "0" and negative values are false. Non-numeric text
		// throws NumberFormatException from getLong.
		if (tmp_long > 0)
			return true;
		else
			return false;
	}

	public  byte getByte(String columnName) throws SQLException, NRDataAccessException, UnsupportedEncodingException {
		return this.getByte(this.findColumn(columnName));
	}

	public byte getByte(int index) throws SQLException {
		ByteString inputString = this.rowData.get(this.returnRowNumber*this.columnCount+index) ;
		// Byte.valueOf parses decimal text, so "127" gives 127 and "128" throws
		// NumberFormatException as out of range.
		return Byte.valueOf(new String(inputString.toByteArray()));

	}

	public  short getShort(String columnName) throws SQLException, NRDataAccessException, UnsupportedEncodingException {
		return this.getShort(this.findColumn(columnName));


	}

	public short getShort(int index) throws SQLException {
		ByteString inputString = this.rowData.get(this.returnRowNumber*this.columnCount+index) ;

		return Short.valueOf(new String(inputString.toByteArray()));

	}

	public  int getInt(String columnName) throws SQLException, NRDataAccessException, UnsupportedEncodingException {
		return this.getInt(this.findColumn(columnName));


	}

	public  int getInt(int index) throws SQLException {
		ByteString inputString = this.rowData.get(this.returnRowNumber*this.columnCount+index) ;
		return Integer.valueOf(new String(inputString.toByteArray()));//此处将字节内容转成字符串，再返回

	}


	public  long getLong(String columnName) throws SQLException, NRDataAccessException, UnsupportedEncodingException {
		return this.getLong(this.findColumn(columnName));


	}

	public  long getLong(int index) throws SQLException {
		ByteString inputString = this.rowData.get(this.returnRowNumber*this.columnCount+index) ;
		return Long.valueOf(new String(inputString.toByteArray()));

	}

	public  float getFloat(String columnName) throws SQLException, NRDataAccessException, UnsupportedEncodingException {
		return this.getFloat(this.findColumn(columnName));

	}

	public  float getFloat(int index) throws SQLException {
		ByteString inputString = this.rowData.get(this.returnRowNumber*this.columnCount+index) ;
		return Float.valueOf(new String(inputString.toByteArray()));

	}

	public  double getDouble(String columnName) throws SQLException, NRDataAccessException, UnsupportedEncodingException {
		return this.getDouble(this.findColumn(columnName));


	}

	public  double getDouble(int index) throws SQLException {
		ByteString inputString = this.rowData.get(this.returnRowNumber*this.columnCount+index) ;
		return Double.valueOf(new String(inputString.toByteArray()));
	}

	public BigDecimal getBigDecimal(String columnName) throws SQLException, NRDataAccessException, UnsupportedEncodingException {
		return this.getBigDecimal(this.findColumn(columnName));


	}

	public BigDecimal getBigDecimal(int index) throws SQLException {
		ByteString inputString = this.rowData.get(this.returnRowNumber*this.columnCount+index) ;

		// The BigDecimal keeps the scale of the text, so "1.50" has scale 2.
		return new BigDecimal(new String(inputString.toByteArray()));

	}

    public  byte[] getBytes(String columnName) throws SQLException, NRDataAccessException, UnsupportedEncodingException {
        return this.getBytes(this.findColumn(columnName));


    }

    public byte[] getBytes(int index) throws SQLException {
        ByteString inputString = this.rowData.get(this.returnRowNumber*this.columnCount+index) ;

        // The raw cell bytes are returned without any decoding.
        return inputString.toByteArray();

    }


    public Date getDate(String columnName) throws SQLException, NRDataAccessException, UnsupportedEncodingException {
    	return this.getDate(this.findColumn(columnName));


    }

	public Date getDate(int index) throws SQLException {
		// The cell holds whole seconds, so "86400" becomes 86400000 ms, one day after the epoch.
		return new Date(getLong(index)*1000);//change seconds to millis

	}

    public Time getTime(String columnName) throws SQLException, NRDataAccessException, UnsupportedEncodingException {
        return this.getTime(this.findColumn(columnName));


    }

    public Time getTime(int index) throws SQLException {
        return new Time(getLong(index)*1000);//change seconds to millis

    }

    public Timestamp getTimestamp(String columnName) throws SQLException, NRDataAccessException, UnsupportedEncodingException {
        return this.getTimestamp(this.findColumn(columnName));


    }

    public Timestamp getTimestamp(int index) throws SQLException {
        return new Timestamp(getLong(index)*1000);//change seconds to millis
    }

    public Blob getBlob(String columnName) throws SQLException, NRDataAccessException, UnsupportedEncodingException {
        return this.getBlob(this.findColumn(columnName));


    }

    public Blob getBlob(int index) throws SQLException {
        ByteString inputString = this.rowData.get(this.returnRowNumber*this.columnCount+index) ;
        return new SerialBlob(inputString.toByteArray());

    }

    public Clob getClob(String columnName) throws SQLException, NRDataAccessException, UnsupportedEncodingException {
        return this.getClob(this.findColumn(columnName));


    }

    public Clob getClob(int index) throws SQLException {
        ByteString inputString = this.rowData.get(this.returnRowNumber*this.columnCount+index) ;
        // Text is decoded with the database charset, as getString does.
        return new SerialClob(new String(inputString.toByteArray(), Charset.forName(this.dbcode)).toCharArray());

    }



	public  Object getObject(String columnName) throws SQLException, NRDataAccessException, UnsupportedEncodingException {
		return this.getObject(this.findColumn(columnName));


	}

	/**
	 * 功能描述：根据列类型获取列内容
	 *
	 * @param index
	 * @return
	 */
	public  Object getObject(int index) throws SQLException, NRDataAccessException, UnsupportedEncodingException {
		// The null flag is checked before the type, so a NULL cell yields null for every column
		// type without being parsed.
		if (isRowNull(index))
			return null;
		// DATETIME yields a java.sql.Date built from seconds, TEXT yields a Clob, and UCHAR yields
		// a Byte. Any code not listed throws NRDataAccessException.
		switch (fields[index].getColumnType()) {
			case DefineHeader.JDBC_DATATYPE_UNKNOWN:
				// An unknown type is reported on standard output and decoded as text.
				System.out.println("unknown type ");
				return this.getString(index);
			case DefineHeader.JDBC_DATATYPE_STRING:
				return this.getString(index);
			case DefineHeader.JDBC_DATATYPE_UCHAR:
				return this.getByte(index);
			case DefineHeader.JDBC_DATATYPE_SHORT:
				return this.getShort(index);
			case DefineHeader.JDBC_DATATYPE_INT:
				return this.getInt(index);
			case DefineHeader.JDBC_DATATYPE_DATETIME:
				return this.getDate(index);
			case DefineHeader.JDBC_DATATYPE_FLOAT:
				return this.getFloat(index);
			case DefineHeader.JDBC_DATATYPE_DOUBLE:
				return this.getDouble(index);
			case DefineHeader.JDBC_DATATYPE_LONG:
				return this.getLong(index);
			case DefineHeader.JDBC_DATATYPE_TEXT:
				return this.getClob(index);
			default :
				throw new NRDataAccessException("can't get column type ");
		}

	}

	// 行数据是否为NULL，NULL返回ture；否则返回false
	public boolean isRowNull(int index) {
		// Uses the same row-major offset as the getters, so it also needs a current row.
		return this.row_is_null.get(this.returnRowNumber*this.columnCount+index);
	}
	// 行数据是否为NULL，NULL返回ture；否则返回false
	public boolean isRowNull(String columnName) throws UnsupportedEncodingException, NRDataAccessException {
		return this.isRowNull(this.findColumn(columnName));
	}

	

	@SuppressWarnings("unchecked")
	public  <T> T getObject(int index, Class<?> requiredType) throws NRDataAccessException {
		// The cell is read first, so a bad index or a missing current row throws
		// IndexOutOfBoundsException. Otherwise every call ends in NRDataAccessException naming the
		// requested type.
		ByteString inputString = this.rowData.get(this.returnRowNumber*this.columnCount+index) ;
		throw new NRDataAccessException("no support type" + requiredType);


	}


	public  boolean wasNull(){
    // Reports whether the whole result has no cells, not whether the last value read was NULL. Use
    // isRowNull to check a single cell.
    if (this.rowData.size()==0)
		return true;
	else
		return false;
	}

	public int getReturnRowNumber(){
		// Returns the current 0-based row, which is -1 before the first next().
		return this.returnRowNumber;
	}
}
