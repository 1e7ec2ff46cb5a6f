package com.evmeren.cloud.platform.sysadm.conclusteradmin.entity;

/**
 * @ClassName: CSpec 
 * @Description: Specification 
 *
 */
public class CSpec {

}
