/*
 * Reads a container group id from the console and passes it to CConClusterClient.conStop; a
 * non-numeric entry throws InputMismatchException before the call.
 */
package com.evmeren.cloud.platform.sysadm.conclusteradmin.test;

import com.evmeren.cloud.platform.sysadm.conclusteradmin.service.CConClusterClient;

import java.util.Scanner;

public class TestStop {
    public static void main(String[]args){
        CConClusterClient cc = new CConClusterClient();
        System.out.println("请输入容器组id");
        Scanner in = new Scanner(System.in);
        long grpId = in.nextLong();
        cc.conStop(grpId);
    }
}
