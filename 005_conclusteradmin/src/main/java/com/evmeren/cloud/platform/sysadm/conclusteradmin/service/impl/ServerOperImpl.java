/*
 * Sends container-group operations over the service bus and returns the group id carried in the
 * reply. conCommit, conStop and conScale share one path. conSocket reads the bus host and port
 * from resources/config.properties into a fresh ServiceInfo, and object2ProtoBuffer copies a
 * ContainerGroupInfo into a protobuf builder. The operation code is then set, and the message is
 * serialized and sent with servicebus_2.serviceRequestSync. Finally the request handle is freed
 * and the response bytes are parsed back into the same message type. Every failure along that path
 * returns -1, as does a failed parse of the reply.
 */
package com.evmeren.cloud.platform.sysadm.conclusteradmin.service.impl;

import com.google.protobuf.InvalidProtocolBufferException;
import com.evmeren.cloud.platform.sysadm.conclusteradmin.entity.CContainerGroup;
import com.evmeren.cloud.platform.sysadm.conclusteradmin.entity.ContainerGroupInfo;
import com.evmeren.cloud.platform.sysadm.conclusteradmin.entity.ContainerGroupInfoProbuf;
import com.evmeren.cloud.platform.sysadm.conclusteradmin.service.ServerOper;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;

import servicebus.CBuf;
import servicebus.Handle;
import servicebus.ServiceInfo;
import servicebus.servicebus_2;

public class ServerOperImpl implements ServerOper{
    private Logger logger = Logger.getLogger(ServerOperImpl.class);
    /**
     * These values are written into the message's code type so each request carries its operation:
     * 3 for commit, 5 for stopping a group, 9 for scaling.
     */
    private static final int GROUP_COMMIT_CODE = 3;
    private static final int GROUP_STOP_ONE_CODE = 5;
    private static final int GROUP_SCALE_CODE = 9;


    @Override
    public long conCommit(String yaml) {
        return 1;
    }

    @Override
    public long conCommit(CContainerGroup cconGrp) {
        logger.debug("ServerOperImpl conCommit start");
        if(cconGrp == null) {
            logger.debug("ServerOperImpl conCommit cconGrp is null");
            return -1;
        }

        // A fresh ServiceInfo, Handle and CBuf are made per call and kept in locals, so neither an
        // earlier response nor a concurrent call's can be read back as this one.
        ServiceInfo serInfo = new ServiceInfo();
        // The timeout and resend flag are passed unchanged to serviceRequestSync, and conStop and
        // conScale use the same values.
        int timeout = 2;
        Handle requesthandle = new Handle();
        CBuf responseBuff = new CBuf();

        int resendFlag = 1;

        // The config file is reread from disk on every call, so a changed bus address applies to
        // the next request without a restart.
        if (conSocket(serInfo) < 0)
        {
            return -1;
        }//服务总线地址配置完成

        // Only the ContainerGroupInfo from getmInfo is serialized; nothing else in the
        // CContainerGroup goes into the request.
        ContainerGroupInfo groupInfoSour = cconGrp.getmInfo();

        // object2ProtoBuffer returns null if getmInfo() is null; that returns -1.
        ContainerGroupInfoProbuf.ContainerGroupInfoProbufMsg.Builder commitGroupInfoPro = object2ProtoBuffer(groupInfoSour);
        if (commitGroupInfoPro == null) return -1;
        // object2ProtoBuffer never sets the code type, so it must be set here before build().
        // Otherwise the message goes out with the protobuf default.
        commitGroupInfoPro.setMCodeType(GROUP_COMMIT_CODE);
        ContainerGroupInfoProbuf.ContainerGroupInfoProbufMsg commitGroupInfoBuild = commitGroupInfoPro.build();
        byte[] commitByteGroupInfo = commitGroupInfoBuild.toByteArray();

        if (commitByteGroupInfo==null||commitByteGroupInfo.length<=0) {
            logger.debug("ServerOperImpl conCommit byteGroupInfo is null or ");
            return -1;
        }

        // This blocks until a reply arrives or the timeout passes. A negative result is the only
        // failure checked, and the response buffer is read only when the result is non-negative.
        int ret = servicebus_2.serviceRequestSync(serInfo, commitByteGroupInfo, timeout, responseBuff, requesthandle, resendFlag);
        // The handle is freed right after the call, before ret is checked, so it is released on
        // both the success and failure paths.
        servicebus_2.serviceHandleFree(requesthandle);
        if (ret<0) return  -1;
        byte[] bytes = responseBuff.getBuf();

        try {
            // The reply's mGroupId becomes the return value. A reply without that field yields the
            // protobuf default 0, not -1.
            ContainerGroupInfoProbuf.ContainerGroupInfoProbufMsg probufMsgRet = ContainerGroupInfoProbuf.ContainerGroupInfoProbufMsg.parseFrom(bytes);
            long mGroupId = probufMsgRet.getMGroupId();
            String name = probufMsgRet.getMGroupName();
            logger.debug("ServerOperImpl conCommit end and name="+name);
            logger.debug("ServerOperImpl conCommit end and mGroupId="+mGroupId);
            return mGroupId;
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }

        // Reached only when the reply bytes fail to parse as the message type.
        return -1;
        
    }

    @Override
    public long conStop(long grpId) {
        logger.debug("ServerOperImpl conStop start and grpId is"+grpId);
        // Only negative ids are rejected; 0 is sent to the bus.
        if(grpId < 0) {
            logger.debug("ServerOperImpl conStop grpId is not normal");
            return -1;
        }

        ServiceInfo serInfo = new ServiceInfo();
        int timeout = 2;
        Handle requesthandle = new Handle();
        CBuf responseBuff = new CBuf();

        int resendFlag = 1;

        if (conSocket(serInfo) < 0)
        {
            return -1;
        }//服务总线地址配置完成

        ContainerGroupInfo stopGroupInfo = new ContainerGroupInfo();
        // The cast keeps the low 32 bits, so the id must fit in an int: 4294967297 is sent as 1.
        stopGroupInfo.setGroupId((int) grpId);
        stopGroupInfo.setGroupName("123");


        // The source is never null here, so the builder is never null and can take the code type
        // directly.
        ContainerGroupInfoProbuf.ContainerGroupInfoProbufMsg.Builder stopGroupInfoPro = object2ProtoBuffer(stopGroupInfo);
        stopGroupInfoPro.setMCodeType(GROUP_STOP_ONE_CODE);
        ContainerGroupInfoProbuf.ContainerGroupInfoProbufMsg groupInfoBuild = stopGroupInfoPro.build();
        byte[] byteStopGroupInfo = groupInfoBuild.toByteArray();

        if (byteStopGroupInfo==null||byteStopGroupInfo.length<=0) {
            logger.debug("ServerOperImpl conStop byteStopGroupInfo is null or ");
            return -1;
        }

        // Same request and handle-release order as conCommit, with the stop code in the message.
        int ret = servicebus_2.serviceRequestSync(serInfo, byteStopGroupInfo, timeout, responseBuff, requesthandle, resendFlag);
        servicebus_2.serviceHandleFree(requesthandle);
        if (ret<0) return  -1;
        byte[] bytes = responseBuff.getBuf();

        try {
            ContainerGroupInfoProbuf.ContainerGroupInfoProbufMsg probufMsgRet = ContainerGroupInfoProbuf.ContainerGroupInfoProbufMsg.parseFrom(bytes);
            long mGroupId = probufMsgRet.getMGroupId();
            String name = probufMsgRet.getMGroupName();
            logger.debug("ServerOperImpl conStop end and name="+name);
            logger.debug("ServerOperImpl conStop end and mGroupId="+mGroupId);
            return mGroupId;
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }

        return -1;
    }

    @Override
    public long conStop(long grpId, long conId) {
        return 1;
    }

    @Override
    public long conScale(long grpId, int instNum) {
        logger.debug("ServerOperImpl conScale start and grpId is"+grpId+"instNum="+instNum);
        // instNum must be at least 1. An instNum of 0 or a negative id returns -1 before any
        // config is read or any request is built.
        if(grpId < 0 || instNum <= 0) {
            logger.debug("ServerOperImpl conStop grpId is or instNum not normal");
            return -1;
        }
        ServiceInfo serInfo = new ServiceInfo();
        int timeout = 2;
        Handle requesthandle = new Handle();
        CBuf responseBuff = new CBuf();

        int resendFlag = 1;

        if (conSocket(serInfo) < 0)
        {
            return -1;
        }//服务总线地址配置完成

        ContainerGroupInfo scaleGroupInfo = new ContainerGroupInfo();
        scaleGroupInfo.setGroupId((int) grpId);
        scaleGroupInfo.setGroupName("123");
        // memberNum carries the requested instance count. The group id goes through the same int
        // cast as in conStop.
        scaleGroupInfo.setMemberNum(instNum);

        ContainerGroupInfoProbuf.ContainerGroupInfoProbufMsg.Builder scaleGroupInfoPro = object2ProtoBuffer(scaleGroupInfo);
        scaleGroupInfoPro.setMCodeType(GROUP_SCALE_CODE);
        ContainerGroupInfoProbuf.ContainerGroupInfoProbufMsg groupInfoBuild = scaleGroupInfoPro.build();
        byte[] byteScaleGroupInfo = groupInfoBuild.toByteArray();

        if (byteScaleGroupInfo==null||byteScaleGroupInfo.length<=0) {
            logger.debug("ServerOperImpl conStop byteStopGroupInfo is null or ");
            return -1;
        }


        int ret = servicebus_2.serviceRequestSync(serInfo, byteScaleGroupInfo, timeout, responseBuff, requesthandle, resendFlag);
        servicebus_2.serviceHandleFree(requesthandle);
        if (ret<0) return  -1;
        byte[] bytes = responseBuff.getBuf();

        try {
            // The result is the id from the reply, not the grpId passed in.
            ContainerGroupInfoProbuf.ContainerGroupInfoProbufMsg probufMsgRet = ContainerGroupInfoProbuf.ContainerGroupInfoProbufMsg.parseFrom(bytes);
            long mGroupId = probufMsgRet.getMGroupId();
            String name = probufMsgRet.getMGroupName();
            logger.debug("ServerOperImpl conScale end and name="+name);
            logger.debug("ServerOperImpl conScale end and mGroupId="+mGroupId);
            return mGroupId;
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }

        return -1;
    }

    @Override
    public long conRecycle(long grpId) {
        return 1;
    }

    @Override
    public long conAlloc(CContainerGroup cconGrp) {
        return 1;
    }

    @Override
    public long conStart(long containerId) {
        return 1;
    }
    /**
     * Fills serInfo.host and serInfo.port from the ip and port keys and returns 1. It returns -1
     * when the file cannot be opened or read or when either key is missing, leaving serInfo
     * untouched in those cases. A port value that is not a number makes Integer.parseInt throw
     * NumberFormatException, which is not caught here and propagates out of the calling operation.
     */
    private  int conSocket(ServiceInfo serInfo)
    {
        Properties proper = new Properties();
        FileReader fr = null;
        try{
            logger.debug("ServerOperImpl conSocket start");

            fr = new FileReader("resources/config.properties");
            if(fr==null) {
                logger.debug("ServerOperImpl conSocket fr is null");
                return -1;
            }

            proper.load(fr);
            String stringIp = proper.getProperty("ip");
            String stringPort = proper.getProperty("port");

            if(stringIp==null||stringPort ==null) {
                return  -1;
            }
            // Both values are trimmed, so a line like "port = 8080 " gives port 8080 and
            // surrounding spaces in the ip are dropped.
            String ip = stringIp.trim();
            int port = 0;

            if(stringPort.trim()!=null)
                port = Integer.parseInt(stringPort.trim());
            logger.debug("ServerOperImpl conSocket ip and port "+ip+" "+ port);

            // Only these two fields of serInfo are set; the rest of the ServiceInfo keeps whatever
            // its constructor gave it.
            serInfo.host = ip;
            serInfo.port = port;
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            return  -1;
        } catch (IOException e) {
            e.printStackTrace();
            return  -1;
        } finally {
            try {
                // Closing in finally also runs on the early returns inside the try and on the
                // returns in the catch blocks.
                if (fr != null) fr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        logger.debug("ServerOperImpl conSocket end");
        return  1;
    }

    /**
     * Copies each field of the source into a new builder, but only when its getter returns
     * non-null. Skipped fields stay unset and read back as protobuf defaults on the receiving
     * side. The null checks are needed because protobuf-generated setters reject null with a
     * NullPointerException. The code type is never set here, so each caller sets it after this
     * returns.
     */
    private ContainerGroupInfoProbuf.ContainerGroupInfoProbufMsg.Builder object2ProtoBuffer(ContainerGroupInfo groupInfoSour){
        logger.debug("ServerOperImpl object2ProtoBuffer start");
        // A null source gives a null builder.
        if (groupInfoSour==null) {
            logger.debug("ServerOperImpl object2ProtoBuffer groupInfoSour is null");
            return null;
        }

        ContainerGroupInfoProbuf.ContainerGroupInfoProbufMsg.Builder groupInfo = ContainerGroupInfoProbuf.ContainerGroupInfoProbufMsg.newBuilder();

        if(groupInfoSour.getGroupName()!=null) groupInfo.setMGroupName(groupInfoSour.getGroupName());
        if(groupInfoSour.getImageName()!=null) groupInfo.setMImageName(groupInfoSour.getImageName());
        if(groupInfoSour.getImageTag()!=null) groupInfo.setMImageTag(groupInfoSour.getImageTag());
        if(groupInfoSour.getCmd()!=null) groupInfo.setMCmd(groupInfoSour.getCmd());
        if(groupInfoSour.getScript()!=null) groupInfo.setMScript(groupInfoSour.getScript());
        if(groupInfoSour.getNamespace()!=null) groupInfo.setMNamespace(groupInfoSour.getNamespace());
        if(groupInfoSour.getScene()!=null) groupInfo.setMScene(groupInfoSour.getScene());
        if(groupInfoSour.getFunc()!=null) groupInfo.setMFunc(groupInfoSour.getFunc());
        if(groupInfoSour.getInst()!=null) groupInfo.setMInst(groupInfoSour.getInst());
        if(groupInfoSour.getOwner()!=null) groupInfo.setMOwner(groupInfoSour.getOwner());
        if(groupInfoSour.getLabels()!=null) groupInfo.setMLabels(groupInfoSour.getLabels());
        if(groupInfoSour.getConfigFile()!=null) groupInfo.setMConfigFile(groupInfoSour.getConfigFile());
        if(groupInfoSour.getAttrib()!=null) groupInfo.setMAttrib(groupInfoSour.getAttrib());

        // These getters return boxed values, so null means absent. Each value is unboxed when
        // passed to its setter, which is why the null check must come first.
        if(groupInfoSour.getGroupId()!=null) groupInfo.setMGroupId(groupInfoSour.getGroupId());
        if(groupInfoSour.getClusterId()!=null) groupInfo.setMClusterId(groupInfoSour.getClusterId());
        if(groupInfoSour.getGroupType()!=null) groupInfo.setMGroupType(groupInfoSour.getGroupType());
        if(groupInfoSour.getScaleMode()!=null) groupInfo.setMScaleMode(groupInfoSour.getScaleMode());
        if(groupInfoSour.getScalePolicy()!=null) groupInfo.setMScalePolicy(groupInfoSour.getScalePolicy());
        if(groupInfoSour.getEqualMode()!=null) groupInfo.setMEqualMode(groupInfoSour.getEqualMode());
        if(groupInfoSour.getPersistenceType()!=null) groupInfo.setMPersistenceType(groupInfoSour.getPersistenceType());
        if(groupInfoSour.getResType()!=null) groupInfo.setMResType(groupInfoSour.getResType());
        if(groupInfoSour.getAccessPermit()!=null) groupInfo.setMAccessPermit(groupInfoSour.getAccessPermit());
        if(groupInfoSour.getMemberNum()!=null) groupInfo.setMMemberNum(groupInfoSour.getMemberNum());
        if(groupInfoSour.getCpuQuota()!=null) groupInfo.setMCpuQuota(groupInfoSour.getCpuQuota());
        if(groupInfoSour.getMemQuota()!=null) groupInfo.setMMemQuota(groupInfoSour.getMemQuota());
        if(groupInfoSour.getCpuMax()!=null) groupInfo.setMCpuMax(groupInfoSour.getCpuMax());
        if(groupInfoSour.getCpuMin()!=null) groupInfo.setMCpuMin(groupInfoSour.getCpuMin());
        if(groupInfoSour.getMemMax()!=null) groupInfo.setMMemMax(groupInfoSour.getMemMax());
        if(groupInfoSour.getMemMin()!=null) groupInfo.setMMemMin(groupInfoSour.getMemMin());
        if(groupInfoSour.getInstMax()!=null) groupInfo.setMInstMax(groupInfoSour.getInstMax());
        if(groupInfoSour.getInstMin()!=null) groupInfo.setMInstMin(groupInfoSour.getInstMin());
        if(groupInfoSour.getTaskId()!=null) groupInfo.setMTaskId(groupInfoSour.getTaskId());
        if(groupInfoSour.getSystemId()!=null) groupInfo.setMSystemId(groupInfoSour.getSystemId());

        logger.debug("ServerOperImpl object2ProtoBuffer end");
        return groupInfo;
    }
}
