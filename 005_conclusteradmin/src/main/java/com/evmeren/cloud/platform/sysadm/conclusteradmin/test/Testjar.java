/*
 * Prints one fixed line and exits.
 */
package com.evmeren.cloud.platform.sysadm.conclusteradmin.test;

public class Testjar {
    public static void main(String[]args){
        System.out.println("jar hello");
    }
}
