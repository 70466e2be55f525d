package com.alipay.android.mpaas.dependencies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VersionRulesTest {

    @Test
    public void evaluatorsFollowTheVersionForm() {
        assertTrue(VersionEvaluators.getEvaluator("[1.0.0]", true).isCompatible("1.0.0"));
        assertFalse(VersionEvaluators.getEvaluator("[1.0.0]", true).isCompatible("1.0.1"));
        VersionEvaluator strict = VersionEvaluators.getEvaluator("1.4.0", true);
        assertTrue(strict.isCompatible("1.7.2"));
        assertFalse(strict.isCompatible("1.3.9"));
        assertFalse(strict.isCompatible("2.4.0"));
        assertTrue(VersionEvaluators.getEvaluator("1.4.0", false).isCompatible("2.4.0"));
        assertTrue(VersionEvaluators.getEvaluator("[1.0,2.0)", true).isCompatible("5.0.0"));
    }

    @Test
    public void semVerKeepsThreePartsAndDropsTheSuffix() {
        SemVerInfo info = SemVerInfo.parseString(" 1.2.3-beta ");
        assertEquals(1, info.getMajor());
        assertEquals(2, info.getMinor());
        assertEquals(3, info.getPatch());
    }

    @Test(expected = IllegalArgumentException.class)
    public void semVerRefusesTwoParts() {
        SemVerInfo.parseString("1.2");
    }
}
