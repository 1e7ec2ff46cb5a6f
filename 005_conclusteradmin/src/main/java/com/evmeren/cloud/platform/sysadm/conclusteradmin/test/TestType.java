/*
 * Tries numeric conversions: a long cast to int and boxed to Integer, and an Integer unboxed and
 * widened to long.
 */
package com.evmeren.cloud.platform.sysadm.conclusteradmin.test;

public class TestType {
    public static void main(String[]args){
        TestInteger ti = new TestInteger();
        ti.setEmployId(12);

        TestLong tl= new TestLong();
        long a = 2;
        int b =(int) a;
        Integer c = Integer.valueOf(b);
        System.out.println("nhao"+b);
        ti.setId(ti.getEmployId());
        tl.setMacId(123);
        // getMacId returns 123 here; a null value would throw NullPointerException on unboxing.
        tl.setGroupId(tl.getMacId());
    }
}
