/*
 * Serializable holder for a label and two date strings, with getters and setters. The two-argument
 * constructor leaves label null; the three-argument one first sets the dates through it, then the
 * label. Values are stored as given, with no parsing or checks.
 */
package com.just.epractice.model;

import java.io.Serializable;

/**
 * string的三元组
 */

public class StringTriple implements Serializable {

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
        this(startDate, endDate);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
