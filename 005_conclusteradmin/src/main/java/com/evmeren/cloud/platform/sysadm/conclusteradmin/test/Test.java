/*
 * Builds a container group record from fixed values, with only the group name taken from the
 * console. It pairs the record with a resource object and submits both through
 * CConClusterClient.conCommit, then prints the returned number. The resource object carries only a
 * type and a version; its metadata, spec and status are set to null.
 */
package com.evmeren.cloud.platform.sysadm.conclusteradmin.test;

import com.evmeren.cloud.platform.sysadm.conclusteradmin.entity.CContainerGroup;
import com.evmeren.cloud.platform.sysadm.conclusteradmin.entity.CResObject;
import com.evmeren.cloud.platform.sysadm.conclusteradmin.entity.ContainerGroupInfo;
import com.evmeren.cloud.platform.sysadm.conclusteradmin.service.CConClusterClient;

import java.util.Date;
import java.util.Scanner;

public class Test {

    public static void main(String[] args) {
        //实体对象赋值
        CConClusterClient cc = new CConClusterClient();
        CContainerGroup cContainerGroup = new CContainerGroup();
        ContainerGroupInfo containerGroupInfo = new ContainerGroupInfo();
        containerGroupInfo.setAccessPermit(1);
        containerGroupInfo.setAppId(123);
        containerGroupInfo.setAttrib("a");
        // 100000000 ms is 100000 seconds, about 27.8 hours. The change, end, init, refresh and
        // start times therefore all fall just over a day ahead, each taken from its own
        // currentTimeMillis call, so they can differ by a few milliseconds.
        containerGroupInfo.setChangeTime(new Date(System.currentTimeMillis() + 100000000L));
        containerGroupInfo.setClusterId(123);
        containerGroupInfo.setCmd("proc_init_test01");
        containerGroupInfo.setConfigFile("s");
        containerGroupInfo.setContextId(1);
        containerGroupInfo.setCpuMax(2);
        containerGroupInfo.setCpuMin(1);
        containerGroupInfo.setCpuOccupy(1.0F);
        containerGroupInfo.setCpuQuota(1);
        containerGroupInfo.setEndTime(new Date(System.currentTimeMillis() + 100000000L));
        containerGroupInfo.setEqualMode(1);
        containerGroupInfo.setFunc("f");
        containerGroupInfo.setGroupId(123);
        System.out.println("老张请输入容器名");
        // nextLine reads the whole line, so the group name may contain spaces, and an empty line
        // gives an empty name.
        Scanner in =new Scanner(System.in);
        String groupName=in.nextLine();
        containerGroupInfo.setGroupName(groupName);
        containerGroupInfo.setGroupType(1);
        containerGroupInfo.setImageName("rocky_cloud");
        containerGroupInfo.setImageTag("latest");
        containerGroupInfo.setInitTime(new Date(System.currentTimeMillis() + 100000000L));
        containerGroupInfo.setInst("s");
        containerGroupInfo.setInstMax(1);
        containerGroupInfo.setInstMin(1);
        containerGroupInfo.setLabels("d");
        containerGroupInfo.setMemberNum(1);
        containerGroupInfo.setMemMax(2);
        containerGroupInfo.setMemMin(1);
        containerGroupInfo.setMemQuota(4);
        containerGroupInfo.setNamespace("n");
        containerGroupInfo.setOwner("demo_user");
        containerGroupInfo.setPersistenceType(1);
        containerGroupInfo.setRefreshTime(new Date(System.currentTimeMillis() + 100000000L));
        containerGroupInfo.setReserve(1);
        containerGroupInfo.setResType(1);
        containerGroupInfo.setRunStatus("run");
        containerGroupInfo.setScaleMode(1);
        containerGroupInfo.setScalePolicy(1);
        containerGroupInfo.setScene("f");
        containerGroupInfo.setScript("a");
        containerGroupInfo.setStartTime(new Date(System.currentTimeMillis() + 100000000L));
        containerGroupInfo.setSystemId(13);
        containerGroupInfo.setTaskId(1);
        // The info and the resource object both reach conCommit only through cContainerGroup.
        cContainerGroup.setmInfo(containerGroupInfo);
        CResObject co = new CResObject();
        co.setmMetadata(null);
        co.setmSpec(null);
        co.setmStatus(null);
        co.setmType("1");
        co.setmVersion("d");
        cContainerGroup.setmObj(co);
        // The long returned by conCommit is only printed here.
        long num = cc.conCommit(cContainerGroup);
        System.out.println(num);
    }
}
