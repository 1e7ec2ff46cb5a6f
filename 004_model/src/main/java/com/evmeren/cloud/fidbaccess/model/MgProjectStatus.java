/*
 * Lists the int status codes a project moves through, from -1 for initialization up to 2 when
 * audited, plus ending codes 19 and 29 and 100 for unknown.
 */
package com.evmeren.cloud.fidbaccess.model;

public class MgProjectStatus {
	
	public final static int MG_PROJECT_INIT          =   -1;                    //项目初始化 
	
	public final static int MG_PROJECT_EDIT          =   0;                    //项目编辑 create->0
	
	public final static int MG_PROJECT_AUDIT         =   1;                    //项目审核  submit->1
	
	public final static int MG_PROJECT_AUDITED       =   2;                    //项目审核通过 audit->2
	
	/**
	 * 19 and 29 share the units digit 9 and differ only in the tens digit, 1 against 2.
	 */
	public final static int MG_PROJECT_TYPE_1_ENDING =  19;                    //2LC未来电网电网项目结束标志向后端传递状态值 audited--> 将入库状态值置于十位，个位
	
	public final static int MG_PROJECT_TYPE_2_ENDING =  29;                    //2LC规划-改造-修复项目结束标志向后端传递状态值 audited
	
	public final static int MG_PROJECT_UNKNOWN       =  100;                   //未知
	

	
}
