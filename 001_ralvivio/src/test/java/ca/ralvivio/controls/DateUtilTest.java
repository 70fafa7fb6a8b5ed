package ca.ralvivio.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

class DateUtilTest {

    @Test
    void ageCountsOnlyBirthdaysReached() {
        Calendar dob = new GregorianCalendar(1938, Calendar.OCTOBER, 2);
        assertEquals(69, DateUtil.getAge(dob, new GregorianCalendar(2008, Calendar.OCTOBER, 1)));
        assertEquals(70, DateUtil.getAge(dob, new GregorianCalendar(2008, Calendar.OCTOBER, 2)));
    }

    @Test
    void datesGoBetweenTheirTextForms() {
        assertEquals("2008-10-01", DateUtil.dtoc(DateUtil.stod("20081001")));
        assertEquals("20080229", DateUtil.dtos(DateUtil.ctod("2008-02-29")));
        assertNull(DateUtil.ctod("2008-02-30"));
    }
}
