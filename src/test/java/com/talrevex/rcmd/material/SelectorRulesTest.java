/*
 * Checks the arithmetic of the two Bayesian selectors, and the Beta sampler, against hand-worked
 * numbers. Each test builds materials with click and exposure lists, runs selectActivity, then
 * reads back the fields the selector wrote. A material whose two lists differ in length is
 * expected to keep its preset fields untouched. Presetting it to alpha 1000 and beta 1 makes its
 * draw almost surely the largest, which pins down which material is returned. The output of
 * BayesianMaterialUpdateInit is captured through ProgramsTest.printed.
 */
package com.talrevex.rcmd.material;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SelectorRulesTest {
    /**
     * Tolerance for the floating comparisons of computed fields.
     */
    private static final double EPS = 1e-9;

    private static Materialnfo material(long id, List<Long> click, List<Long> exposure) {
        Materialnfo m = new Materialnfo();
        m.setMaterialnfo(id);
        m.setClick(click);
        m.setExposure(exposure);
        return m;
    }

    /** A material whose lists differ in length keeps its parameters, here a near-certain winner. */
    private static Materialnfo skippedFavourite() {
        // Two clicks against one exposure, so the lengths differ.
        Materialnfo m = material(2, Arrays.asList(1L, 2L), Arrays.asList(10L));
        m.setCount(7);
        m.setReword(1);
        // Beta(1000, 1) has mean 1000/1001, so its draw sits near 1.
        m.setAlpha(1000);
        m.setBeta(1);
        return m;
    }

    @Test
    public void bayesianMaterialUpdatesEachMaterialAndReturnsTheHighestDraw() {
        Materialnfo fresh = material(1, Arrays.asList(50L), Arrays.asList(100L));
        Materialnfo skipped = skippedFavourite();
        ArrayList<Materialnfo> list = new ArrayList<>(Arrays.asList(fresh, skipped));

        assertSame(skipped, new BayesianMaterial().selectActivity(list));

        // 50 clicks over 100 exposures gives a history of 0.5 and 1. The expected numbers keep
        // alpha = reward + 1 (3.675) and beta = count - reward + 1 (6.82 - 2.675 + 1 = 5.145).
        assertEquals(0.5, fresh.getHisClick(), EPS);
        assertEquals(1, fresh.getHisExposures(), EPS);
        assertEquals(2.675, fresh.getReward(), EPS);
        assertEquals(6.82, fresh.getCount(), EPS);
        assertEquals(3.675, fresh.getAlpha(), EPS);
        assertEquals(5.145, fresh.getBeta(), EPS);

        assertEquals(1, skipped.getHisExposures(), EPS);
        assertEquals(7, skipped.getCount(), EPS);
        assertEquals(1, skipped.getReward(), EPS);
        assertEquals(1000, skipped.getAlpha(), EPS);
        assertEquals(1, skipped.getBeta(), EPS);
    }

    @Test
    public void totalsDefaultWhenEmptyAndZeroWhenLengthsDiffer() {
        BayesianMaterial selector = new BayesianMaterial();
        // Equal-length all-null lists are expected to give 183, 95 and a ratio of 0.
        assertArrayEquals(new double[]{183, 95, 0},
                selector.getTotalCtrAndExpAndClick(Arrays.asList(null, null), Arrays.asList(null, null)), EPS);
        // A zero first total is expected to fall back to 183, while the second total stays 5 and
        // the ratio is 5/183.
        assertArrayEquals(new double[]{183, 5, 5 / 183.0},
                selector.getTotalCtrAndExpAndClick(Arrays.asList(0L), Arrays.asList(5L)), EPS);
        // Nulls are skipped: 60 + 40 = 100, 20 + 30 = 50, and 50 / 100 = 0.5.
        assertArrayEquals(new double[]{100, 50, 0.5},
                selector.getTotalCtrAndExpAndClick(Arrays.asList(60L, null, 40L), Arrays.asList(20L, 30L, null)), EPS);
        // Lists of different lengths are expected to give all zeros.
        assertArrayEquals(new double[]{0, 0, 0},
                selector.getTotalCtrAndExpAndClick(Arrays.asList(1L), Arrays.asList(1L, 2L)), EPS);
    }

    @Test
    public void updateInitDecaysSlowerHalvesLargeHistoryAndPrintsHisCtr() {
        Materialnfo fresh = material(1, Arrays.asList(50L), Arrays.asList(100L));
        Materialnfo old = material(3, Arrays.asList(50L), Arrays.asList(100L));
        // A history above a thousand, expected to come back as 501 and 1002.
        old.setHisClick(1001);
        old.setHisExposures(2002);
        Materialnfo skipped = skippedFavourite();
        ArrayList<Materialnfo> list = new ArrayList<>(Arrays.asList(fresh, old, skipped));

        // The assertion runs inside the capture so the selector's printing is collected in out.
        String out = ProgramsTest.printed(() -> assertSame(skipped, new BayesianMaterialUpdateInit().selectActivity(list)));

        // These are larger than the 2.675 and 6.82 that BayesianMaterial gives for the same input.
        assertEquals(2.725, fresh.getReward(), EPS);
        assertEquals(6.94, fresh.getCount(), EPS);
        assertEquals(501, old.getHisClick(), EPS);
        assertEquals(1002, old.getHisExposures(), EPS);
        assertEquals(1000, skipped.getAlpha(), EPS);
        // Lines are expected in list order, with hisCtr being 50/100 for the first material and
        // 501/1002 for the second.
        assertTrue(out, out.startsWith("materialId=1 hisCtr=0.5" + System.lineSeparator()
                + "materialId=3 hisCtr=" + (501 / 1002.0)));
    }

    @Test
    public void betaDrawsLieInTheUnitIntervalWithTheRightMean() {
        // One pair below 1, with mean 0.5/1.3, and one above 1, with mean 3/10.
        double[][] params = {{0.5, 0.8}, {3, 7}};
        for (double[] p : params) {
            double sum = 0;
            int n = 20000;
            for (int i = 0; i < n; i++) {
                double x = BetaDistributionMaterial.BetaDist(p[0], p[1]);
                assertTrue(x >= 0 && x <= 1);
                sum += x;
            }
            // The tolerance of 0.02 leaves room for sampling noise over 20000 draws.
            assertEquals(p[0] / (p[0] + p[1]), sum / n, 0.02);
        }
    }
}
