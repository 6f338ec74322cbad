/*
 * The glib rules whose results the jobs show: amounts multiplied to the cent (the red packet's
 * title) and the dates the pickers write into the forms.
 */
package com.jalvotec.wec;

import com.obvotra.glib.utils.MoneyUtils;
import com.obvotra.glib.utils.TimeUtil;

import org.junit.Test;

import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;

public class RulesTest {

    @Test
    public void redPacketTotalIsCountTimesAmountToTheCent() {
        assertEquals("0.30", MoneyUtils.Algorithm.multiply("3", "0.1"));
    }

    @Test
    public void pickedDatesAreWrittenInTheFormsFormat() {
        assertEquals("2026-12-18 09:05", TimeUtil.formatData(new GregorianCalendar(2026, 11, 18, 9, 5).getTime(), "yyyy-MM-dd HH:mm"));
    }
}
