/*
 * Runs the three command-line programs through their main methods and checks what they print, with
 * stdout and stderr captured together. The printed helper swaps both streams for one buffer, runs
 * the code, and restores the streams in a finally block, so a program that throws does not leave
 * later tests writing into a dead buffer. The output is split into lines, lines with a given
 * prefix are counted, and the last line is parsed so its two counters can be checked against the
 * number of rounds played.
 */
package com.talrevex.rcmd.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class ProgramsTest {
    /**
     * Relative path, so the tests expect to run from the project root.
     */
    private static final String DATA = "src/main/resources/material2.json";
    /**
     * The spacing differs on purpose: a space on each side of the first "=", none around the
     * second. matches() needs the whole line to fit.
     */
    private static final Pattern COUNTS = Pattern.compile("cnt1 = (\\d+) cnt2=(\\d+)");

    /** Runs the code with System.out and System.err captured and returns what it printed. */
    static String printed(Runnable code) {
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PrintStream capture = new PrintStream(buffer, true);
        System.setOut(capture);
        System.setErr(capture);
        try {
            code.run();
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    private static List<String> lines(String out) {
        // \R matches any line break, so this works whatever the platform separator is. split also
        // drops trailing empty strings, so the last element is the last printed line, not an empty
        // one.
        return Arrays.asList(out.split("\\R"));
    }

    private static int count(List<String> lines, String prefix) {
        int n = 0;
        for (String line : lines) {
            if (line.startsWith(prefix)) {
                n++;
            }
        }
        return n;
    }

    private static void assertCountsSum(List<String> lines, int total) {
        // Relies on the counts line being the very last thing the program prints.
        Matcher m = COUNTS.matcher(lines.get(lines.size() - 1));
        assertTrue(lines.get(lines.size() - 1), m.matches());
        assertEquals(total, Integer.parseInt(m.group(1)) + Integer.parseInt(m.group(2)));
    }

    @Test
    public void materialInfoTestSimulatesThousandRounds() {
        List<String> lines = lines(printed(() -> MaterialInfoTest.main(new String[0])));
        // A thousand rounds are expected to print 2000 "materialId=" lines, and cnt1 plus cnt2
        // must total 1000.
        assertEquals(2000, count(lines, "materialId="));
        assertCountsSum(lines, 1000);
    }

    @Test
    public void testMABReplaysEveryRecordOfTheFile() {
        List<String> lines = lines(printed(() -> testMAB.main(new String[]{DATA})));
        // The data file is expected to hold five records, each giving one separator and one reward
        // line, and its first record's history sits on the second and third lines.
        assertEquals(5, count(lines, "-----------------"));
        assertEquals(5, count(lines, "reward="));
        assertEquals("his_click=0.03 0.056", lines.get(1));
        assertEquals("his_exposures=1.0 1.0", lines.get(2));
        assertCountsSum(lines, 5);
    }

    @Test
    public void testSelectorPrintsRewardsInFileOrder() {
        List<String> rewards = new ArrayList<>();
        for (String line : lines(printed(() -> testSelector.main(new String[]{DATA})))) {
            // Separator lines are dropped, leaving only the ten reward lines in the order printed.
            if (!line.equals("-----------------")) {
                rewards.add(line);
            }
        }
        assertEquals(Arrays.asList("reward=0.2", "reward=0.3", "reward=0.25", "reward=0.35", "reward=0.15",
                "reward=0.4", "reward=0.22", "reward=0.38", "reward=0.18", "reward=0.42"), rewards);
    }

    @Test
    public void programsReportAMissingFileThemselves() {
        String[] missing = {"target/no-such-material.json"};
        // main must catch the error and print it itself. If it threw, the test would fail. The
        // counts line must also not appear.
        String mab = printed(() -> testMAB.main(missing));
        assertTrue(mab, mab.startsWith("java.io.FileNotFoundException"));
        assertFalse(mab.contains("cnt1"));
        assertTrue(printed(() -> testSelector.main(missing)).startsWith("java.io.FileNotFoundException"));
    }
}
