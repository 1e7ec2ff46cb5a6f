/*
 * Reads a container group id and an instance count from the console and passes both to
 * CConClusterClient.conScale; a non-numeric entry makes the Scanner throw InputMismatchException.
 */
package com.evmeren.cloud.platform.sysadm.conclusteradmin.test;

import com.evmeren.cloud.platform.sysadm.conclusteradmin.service.CConClusterClient;

import java.util.Scanner;

public class TestScale {
    public static void main(String[]args){
        CConClusterClient cc = new CConClusterClient();
        System.out.println("请输入容器组id");
        Scanner in = new Scanner(System.in);
        long grpId = in.nextLong();
        System.out.println("请输入扩容数量");
        int instNum = in.nextInt();
        cc.conScale(grpId,instNum);
    }
}
