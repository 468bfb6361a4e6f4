/*
 * Mutable holder for a week number and its start and end; toString prints both as yyyy-MM-dd and
 * throws if either date is null.
 */
package com.just.epractice.model;

import org.joda.time.DateTime;

public class WeekRange {
    public int weekNumber;
    public DateTime startDate;
    public DateTime endDate;

    @Override
    public String toString() {
        return String.format("第%d周 %s至%s", weekNumber, startDate.toString("yyyy-MM-dd"), endDate.toString("yyyy-MM-dd"));
    }

}
