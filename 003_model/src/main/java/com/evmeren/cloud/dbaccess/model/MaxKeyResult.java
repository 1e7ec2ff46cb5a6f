/*
 * Holds one value, max_key_seq, kept as a String rather than a number and null until set.
 */
package com.evmeren.cloud.dbaccess.model;

public class MaxKeyResult {
    private String max_key_seq;

    public String getMax_key_seq() {
        return max_key_seq;
    }

    public void setMax_key_seq(String max_key_seq) {
        this.max_key_seq = max_key_seq;
    }
}
