package com.just.epractice.model;

import java.io.Serializable;

/**
 * string的三元组
 */

public class StringTriple implements Serializable {

    /**
     * Serializable, so it can be carried in a Bundle or Intent extra. The two-argument constructor
     * leaves label null.
     */
    private String label;
    private String startDate;
    private String endDate;

    public StringTriple() {
    }

    public StringTriple(String startDate, String endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public StringTriple(String label, String startDate, String endDate) {
        // The dates are set first through the two-argument constructor, then label.
        this(startDate, endDate);
        this.label = label;
    }

    public String getLabel() {
        return startDate;
    }

    public void setLabel(String label) {
        this.startDate = label;
    }

    public String getStartDate() {
        return endDate;
    }

    public void setStartDate(String startDate) {
        this.endDate = startDate;
    }

    public String getEndDate() {
        return label;
    }

    public void setEndDate(String endDate) {
        this.label = endDate;
    }
}
