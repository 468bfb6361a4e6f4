package com.just.epractice.model;

import org.a.a.c_2;

public class WeekRange {
    public int weekNumber;
    public c_2 startDate;
    public c_2 endDate;

    @Override
    public String toString() {
        // Both dates must be set, since a null one throws here. Each date is printed as
        // yyyy-MM-dd.
        return String.format("第%d周 %s至%s", weekNumber, startDate.b("yyyy-MM-dd"), endDate.b("yyyy-MM-dd"));
    }

}
