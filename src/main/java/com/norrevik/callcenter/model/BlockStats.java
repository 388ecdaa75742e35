/*
 * Groups five StatBlock sections of a statistics response, each bound by Gson to its own block_*
 * key: a total, the block_eat_1_time, block_eat_2_time and block_eat_over_3_time sections, and
 * visit frequency. Every getter creates an empty StatBlock for a missing section and stores it in
 * the field. Callers therefore never get null, and repeated calls return the same object.
 */
package com.norrevik.callcenter.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BlockStats implements Serializable {
    @SerializedName(value = "block_total")
    private StatBlock total;
    @SerializedName(value = "block_eat_1_time")
    private StatBlock eatOnce;
    @SerializedName(value = "block_eat_2_time")
    private StatBlock eatTwice;
    @SerializedName(value = "block_eat_over_3_time")
    private StatBlock eatOverThree;
    @SerializedName(value = "block_visit_frequency")
    private StatBlock visitFrequency;

    /**
     * A created StatBlock reports zero for every figure, because all its fields are primitives
     * left at their defaults.
     */
    public StatBlock getTotal() {
        if (this.total == null) {
            total = new StatBlock();
        }
        return total;
    }

    public StatBlock getEatOnce() {
        if (this.eatOnce == null) {
            this.eatOnce = new StatBlock();
        }
        return eatOnce;
    }

    public StatBlock getEatTwice() {
        if (this.eatTwice == null) {
            this.eatTwice = new StatBlock();
        }
        return eatTwice;
    }

    public StatBlock getEatOverThree() {
        if (this.eatOverThree == null) {
            this.eatOverThree = new StatBlock();
        }
        return eatOverThree;
    }

    public StatBlock getVisitFrequency() {
        if (this.visitFrequency == null) {
            this.visitFrequency = new StatBlock();
        }
        return visitFrequency;
    }
}
