/*
 * Carries the flat record of one container group: identity and name, image and command, scaling
 * and persistence settings, resource quotas and limits, the owning cluster, task, context, app and
 * system ids, run state and lifecycle times. CContainerGroup pairs it with a CResObject, and
 * nothing here links the two, so namespace and labels are kept apart from the values in CMetaData.
 * Every member is a get/set pair that stores or returns the value unchanged, with no validation
 * and no defaults.
 */
package com.evmeren.cloud.platform.sysadm.conclusteradmin.entity;

import java.util.Date;

/**
 * @ClassName: ContainerGroupInfo 
 * @Description: 基础信息资源
 *
 */
public class ContainerGroupInfo {

	/**
	 * Ids and codes use Integer, so an unset field reads null and unboxing it, as in int id =
	 * info.getGroupId(), throws NullPointerException.
	 */
	private Integer groupId; 
	private String groupName;/*容器组名称*/
	/**
	 * groupType, scaleMode, scalePolicy, equalMode, persistenceType, resType and accessPermit are
	 * bare Integer codes; no constants or checks here give their meaning, so any value, null or
	 * negative included, is accepted.
	 */
	private Integer groupType;/*组类型*/
	private String imageName;/*镜像名称*/
	private String imageTag;/*镜像标签*/
	private String cmd;/*command*/
	private String script;/*脚本*/
	private String namespace;/*执行命名空间*/
	private String scene;/*所属场景*/
	private String func;/*所属功能*/
	/**
	 * inst is held as a String, unlike its bounds instMin and instMax, which are Integer.
	 */
	private String inst;/*单实例能力*/
	private Integer scaleMode;/*扩展类型*/
	private Integer scalePolicy;/*扩展策略*/
	private Integer equalMode;/*对等策略*/
	private Integer persistenceType;/*持久化类型*/
	private Integer resType;/*资源池类型*/
	private Integer accessPermit;/*访问权限*/
	private String owner;/*拥有者*/
	/**
	 * labels is one String, unlike the Map in CMetaData, so any key/value layout inside it is left
	 * to the code that writes and reads it.
	 */
	private String labels; /*标签*/
	private Integer memberNum;/*组中成员容器数量*/
	/**
	 * Quotas and the min/max pairs below carry no unit here and are not cross-checked: calling
	 * setCpuMin(8) after setCpuMax(4) stores both values as given.
	 */
	private Integer cpuQuota;/*cpu使用配额*/
	private Integer memQuota;/*内存使用配额*/
	private Integer cpuMax;/*最大cpu资源*/
	private Integer cpuMin;/*最小cpu资源*/
	private Integer memMax;/*最大mem资源*/
	private Integer memMin;/*最小mem资源*/
	/**
	 * instMin and instMax are likewise independent; nothing here keeps instMin at or below instMax
	 * or ties either one to memberNum.
	 */
	private Integer instMin;/*用户配置单实例能力的最小需求*/
	private Integer instMax;/*用户配置单实例能力的最大需求*/
	private String configFile;/*配置文件*/
	/**
	 * clusterId, taskId, contextId, appId and systemId refer to other records by number only; this
	 * class neither looks them up nor checks that they exist.
	 */
	private Integer clusterId;/*所属群集*/
	private Integer taskId;/*所属任务*/
	private Integer contextId;/*所属上下文*/
	private Integer appId;/*所属应用*/
	private Integer systemId;/*所属系统*/
	/**
	 * runStatus is free text; no set of allowed states is enforced here.
	 */
	private String runStatus;/*运行状态*/
	/**
	 * cpuOccupy is a primitive float, so unlike the Integer fields it is never null and reads 0.0
	 * until set.
	 */
	private float cpuOccupy;/*cpu占用资源*/
	/**
	 * Each Date is stored and returned as the same object, so a caller that mutates one, for
	 * example with setTime, changes this record too; no order such as initTime before endTime is
	 * checked.
	 */
	private Date initTime;/*初始化时间*/
	private Date startTime;/*开始时间*/
	private Date refreshTime;/*刷新时间*/
	private Date changeTime;/*变更时间*/
	private Date endTime;/*终止时间*/
	private String attrib;/*属性*/
	private Integer reserve;/*保留字段*/
	public Integer getGroupId() {
		return groupId;
	}
	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public Integer getGroupType() {
		return groupType;
	}
	public void setGroupType(Integer groupType) {
		this.groupType = groupType;
	}
	public String getImageName() {
		return imageName;
	}
	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
	public String getImageTag() {
		return imageTag;
	}
	public void setImageTag(String imageTag) {
		this.imageTag = imageTag;
	}
	public String getCmd() {
		return cmd;
	}
	public void setCmd(String cmd) {
		this.cmd = cmd;
	}
	public String getScript() {
		return script;
	}
	public void setScript(String script) {
		this.script = script;
	}
	public String getNamespace() {
		return namespace;
	}
	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}
	public String getScene() {
		return scene;
	}
	public void setScene(String scene) {
		this.scene = scene;
	}
	public String getFunc() {
		return func;
	}
	public void setFunc(String func) {
		this.func = func;
	}
	public String getInst() {
		return inst;
	}
	public void setInst(String inst) {
		this.inst = inst;
	}
	public Integer getScaleMode() {
		return scaleMode;
	}
	public void setScaleMode(Integer scaleMode) {
		this.scaleMode = scaleMode;
	}
	public Integer getScalePolicy() {
		return scalePolicy;
	}
	public void setScalePolicy(Integer scalePolicy) {
		this.scalePolicy = scalePolicy;
	}
	public Integer getEqualMode() {
		return equalMode;
	}
	public void setEqualMode(Integer equalMode) {
		this.equalMode = equalMode;
	}
	public Integer getPersistenceType() {
		return persistenceType;
	}
	public void setPersistenceType(Integer persistenceType) {
		this.persistenceType = persistenceType;
	}
	public Integer getResType() {
		return resType;
	}
	public void setResType(Integer resType) {
		this.resType = resType;
	}
	public Integer getAccessPermit() {
		return accessPermit;
	}
	public void setAccessPermit(Integer accessPermit) {
		this.accessPermit = accessPermit;
	}
	public String getOwner() {
		return owner;
	}
	public void setOwner(String owner) {
		this.owner = owner;
	}
	public String getLabels() {
		return labels;
	}
	public void setLabels(String labels) {
		this.labels = labels;
	}
	public Integer getMemberNum() {
		return memberNum;
	}
	public void setMemberNum(Integer memberNum) {
		this.memberNum = memberNum;
	}
	public Integer getCpuQuota() {
		return cpuQuota;
	}
	public void setCpuQuota(Integer cpuQuota) {
		this.cpuQuota = cpuQuota;
	}
	public Integer getMemQuota() {
		return memQuota;
	}
	public void setMemQuota(Integer memQuota) {
		this.memQuota = memQuota;
	}
	public Integer getCpuMax() {
		return cpuMax;
	}
	public void setCpuMax(Integer cpuMax) {
		this.cpuMax = cpuMax;
	}
	public Integer getCpuMin() {
		return cpuMin;
	}
	public void setCpuMin(Integer cpuMin) {
		this.cpuMin = cpuMin;
	}
	public Integer getMemMax() {
		return memMax;
	}
	public void setMemMax(Integer memMax) {
		this.memMax = memMax;
	}
	public Integer getMemMin() {
		return memMin;
	}
	public void setMemMin(Integer memMin) {
		this.memMin = memMin;
	}
	public Integer getInstMin() {
		return instMin;
	}
	public void setInstMin(Integer instMin) {
		this.instMin = instMin;
	}
	public Integer getInstMax() {
		return instMax;
	}
	public void setInstMax(Integer instMax) {
		this.instMax = instMax;
	}
	public String getConfigFile() {
		return configFile;
	}
	public void setConfigFile(String configFile) {
		this.configFile = configFile;
	}
	public Integer getClusterId() {
		return clusterId;
	}
	public void setClusterId(Integer clusterId) {
		this.clusterId = clusterId;
	}
	public Integer getTaskId() {
		return taskId;
	}
	public void setTaskId(Integer taskId) {
		this.taskId = taskId;
	}
	public Integer getContextId() {
		return contextId;
	}
	public void setContextId(Integer contextId) {
		this.contextId = contextId;
	}
	public Integer getAppId() {
		return appId;
	}
	public void setAppId(Integer appId) {
		this.appId = appId;
	}
	public Integer getSystemId() {
		return systemId;
	}
	public void setSystemId(Integer systemId) {
		this.systemId = systemId;
	}
	public String getRunStatus() {
		return runStatus;
	}
	public void setRunStatus(String runStatus) {
		this.runStatus = runStatus;
	}
	/**
	 * Returns 0.0f when cpuOccupy was never set, so a caller cannot tell an unset value from a
	 * real zero.
	 */
	public float getCpuOccupy() {
		return cpuOccupy;
	}
	public void setCpuOccupy(float cpuOccupy) {
		this.cpuOccupy = cpuOccupy;
	}
	public Date getInitTime() {
		return initTime;
	}
	public void setInitTime(Date initTime) {
		this.initTime = initTime;
	}
	public Date getStartTime() {
		return startTime;
	}
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
	public Date getRefreshTime() {
		return refreshTime;
	}
	public void setRefreshTime(Date refreshTime) {
		this.refreshTime = refreshTime;
	}
	public Date getChangeTime() {
		return changeTime;
	}
	public void setChangeTime(Date changeTime) {
		this.changeTime = changeTime;
	}
	public Date getEndTime() {
		return endTime;
	}
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
	public String getAttrib() {
		return attrib;
	}
	public void setAttrib(String attrib) {
		this.attrib = attrib;
	}
	public Integer getReserve() {
		return reserve;
	}
	public void setReserve(Integer reserve) {
		this.reserve = reserve;
	}

	
	
}
