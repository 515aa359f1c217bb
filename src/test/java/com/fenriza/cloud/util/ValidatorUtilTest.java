/*
 * Checks that isMobile accepts eleven-digit numbers starting 13, 15, 17 and 19, and refuses null,
 * empty, a wrong prefix, ten or twelve digits, a letter and a country-code prefix.
 */
package com.fenriza.cloud.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidatorUtilTest {

    @Test
    public void isMobileTakesOnlyMainlandMobileNumbers() {
        for (String ok : new String[]{"13800138000", "15912345678", "17012345678", "19987654321"}) {
            assertTrue(ok, ValidatorUtil.isMobile(ok));
        }
        for (String bad : new String[]{null, "", "12800138000", "1380013800", "138001380001", "23800138000", "1380013800a", "+8613800138000"}) {
            // String.valueOf prints the null case as "null" in the failure message.
            assertFalse(String.valueOf(bad), ValidatorUtil.isMobile(bad));
        }
    }
}
