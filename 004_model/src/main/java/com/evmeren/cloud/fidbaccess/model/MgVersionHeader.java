package com.evmeren.cloud.fidbaccess.model;

/**
 * Version type strings and version status codes; MG_VERSION_UNKNOWN is negative so it can never
 * clash with a real status.
 */
public class MgVersionHeader {
	
	public final static String MG_VERSION_FUTURE = "2";                //未来电网
							
	public final static String MG_VERSION_HISTORY = "1"; 				//历史
	
	public final static String MG_VERSION_CURRENT = "0";				//实时
	
	/**
	 * 版本变更流程中的各个ending 状态下的数字  初始化->版本创建成功->版本报审成功
	 * 0 初始化
	 * 10 成功
	 * 20 拟定通过版本 “已报审” 带使用状态 (报审未通过 回到 0 重新编辑)
	 */
	
	public final static int MG_VERSION_INIT            = 0;           //初始化
	
	public final static int MG_VERSION_ENDING          = 10;          //结束
	
	/**
	 * A rejected submission returns to MG_VERSION_INIT (0) for editing again.
	 */
	public final static int MG_VERSION_IN_USING        = 20;          //拟定通过   未 建模
	
	public final static int MG_VERSION_UNKNOWN         = -100;        //未知
	
	public final static int MG_VERSION_DELETE       =   1001;         //版本删除 等价于 已报审已建模 版本
	
	public final static int MG_VERSION_DELETE_FORCE =   1002;         //版本强制删除 等价于 未报审 版本
}
