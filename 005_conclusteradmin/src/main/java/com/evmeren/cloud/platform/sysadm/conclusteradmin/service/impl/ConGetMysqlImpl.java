package com.evmeren.cloud.platform.sysadm.conclusteradmin.service.impl;

import com.evmeren.cloud.platform.sysadm.conclusteradmin.service.ConGet;

import java.util.Vector;

/**
 * @description： 实现接口，从数据库中获取节点元数据的实现类
 **/
public class ConGetMysqlImpl implements ConGet {


    /**
     *
     * @param cconGrps 节点组元数据
     * @return return：0/1，成功/失败
     */
    @Override
    public long conGet(Vector<Object> cconGrps) {
        // Always reports 1, meaning failure under the 0/1 convention above, and leaves cconGrps
        // untouched.
        return 1;
    }

    /**
     *
     * @param grpId 节点组Id 号
     * @param ccons 节点元数据
     * @return return：0/1，成功/失败
     */
    @Override
    public long conGet(long grpId, Vector<Object> ccons) {
        return 1;
    }
}
