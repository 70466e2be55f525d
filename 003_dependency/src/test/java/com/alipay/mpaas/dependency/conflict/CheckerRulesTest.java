/*
 * Checks ConfigChecker's train-and-ticket rule with a Shift whose train is okio and whose tickets
 * are given per call. Coordinates are parsed from group:artifact:version strings. The tests expect
 * a train or a ticket alone to pass, both together to fail, and an empty tickets list to throw
 * IllegalStateException.
 */
package com.alipay.mpaas.dependency.conflict;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alipay.mpaas.dependency.conflict.bean.DependencyCheckElement;
import com.alipay.mpaas.dependency.conflict.bean.GA;
import com.alipay.mpaas.dependency.conflict.bean.Shift;
import com.alipay.mpaas.dependency.conflict.bean.check.CheckGradleCoordinate;
import com.alipay.mpaas.dependency.conflict.bean.check.CheckResult;
import com.alipay.mpaas.dependency.conflict.checker.ConfigChecker;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

public class CheckerRulesTest {

    /**
     * Wraps one group and artifact in a one-element immutable list, the shape that Shift takes for
     * both trains and tickets.
     */
    private static List<GA> ga(String group, String artifact) {
        GA ga = new GA();
        ga.setGroup(group);
        ga.setArtifact(artifact);
        return Collections.singletonList(ga);
    }

    private static CheckResult check(List<GA> tickets, String... gavs) {
        Shift shift = new Shift();
        shift.setTrains(ga("com.squareup.okio", "okio"));
        shift.setTickets(tickets);
        // Each element is keyed by its coordinate's hash code, so two strings that give equal
        // coordinates collapse into one entry.
        HashMap<Integer, DependencyCheckElement> coordinates = new HashMap<>();
        for (String gav : gavs) {
            DependencyCheckElement element = DependencyCheckElement.create(CheckGradleCoordinate.form(gav));
            coordinates.put(element.getCoordinate().hashCode(), element);
        }
        return ConfigChecker.create(shift).check(coordinates);
    }

    @Test
    public void trainOrTicketAlonePassesBothFail() {
        List<GA> ticket = ga("com.alipay.android.phone.thirdparty", "okio-build");
        assertTrue(check(ticket, "com.squareup.okio:okio:1.13.0").isSuccess());
        assertTrue(check(ticket, "com.alipay.android.phone.thirdparty:okio-build:1.0.0").isSuccess());
        // Only this call holds both the train and the ticket, so it alone is expected to fail.
        assertFalse(check(ticket, "com.squareup.okio:okio:1.13.0", "com.alipay.android.phone.thirdparty:okio-build:1.0.0").isSuccess());
    }

    @Test(expected = IllegalStateException.class)
    public void trainWithEmptyTicketsThrows() {
        check(Collections.emptyList(), "com.squareup.okio:okio:1.13.0");
    }
}
