/*
 * Groups int and String constants: three major codes, delete and force-delete codes for projects
 * and for device unlinking, project type codes and project split types. Every member is a static
 * final, so callers use them without an instance.
 */
package com.evmeren.cloud.fidbaccess.model;

public class MgDefineHeader {


	/**********维护常量****************/
	public final static  int AUTOMATE_MAJOR=1;//自动化大专业
	
	public final static  int RELAY_PROTECTION_MAJAR=2;//继电保护大专业
	
	public final static  int RUNNING_MODE_MAJOR=3;//运行方式大专业
	
	public final static int MG_PROJECT_DELETE = 111;           //  项目删除
	
	public final static int MG_PROJECT_DELETE_FORCE = 222;    //  项目强制删除
	
	
	public final static int MG_DEV_IRRELATE = 1001;           //  解除关联计划
	
	public final static int MG_DEV_IRRELATE_FORCE = 1002;    //  解除关联强制解除
	
	/**
	 * 项目类型 MG_PROJECT_FUTURE 未来电网 MG_PROJECT_OMS 生产电网
	 */
	public final static String MG_PROJECT_FUTURE = "1";
	/**
	 * Each int value mirrors its String code: "1" pairs with 1 here and "2" with 2 below, so
	 * either form can be compared.
	 */
	public final static int MG_PROJECT_FUTURE_VALUE = 1;
	
	public final static String MG_PROJECT_OMS = "2";
	public final static int MG_PROJECT_OMS_VALUE = 2;

	
	
	//项目拆分类型
	
    public final static int MG_PROJECT_FUTURE_NEW    = 0;                 // 规划
	
	/**
	 * The split types 0, 1 and 2 all differ from the -999 default of FutureProjectInfo.is_reform.
	 */
	public final static int MG_PROJECT_FUTURE_REFORM = 1;                   //  改造
	
	public final static int MG_PROJECT_FUTURE_PARAM  = 2;                        // 修复
	

	
}
