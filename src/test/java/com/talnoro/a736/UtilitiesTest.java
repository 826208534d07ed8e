/*
 * Worked values: the timer shows minutes and two-digit seconds, so 125000 ms gives 2:05.
 */
package com.talnoro.a736;

import com.talnoro.a736.util.Utilities;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The conversions between playback time, time labels and the player's progress bar.
 */
public class UtilitiesTest {

    private final Utilities utilities = new Utilities();

    @Test
    public void timerShowsMinutesAndPaddedSeconds() {
        assertEquals("2:05", utilities.milliSecondsToTimer(125000));
        assertEquals("12:30", utilities.milliSecondsToTimer(750000));
    }

    @Test
    public void progressCountsWholeSeconds() {
        // Whole seconds: 30500 of 120000 ms is 30 of 120 s, or 25%; 25% of 125 s is 31.25 s, kept
        // as 31000 ms.
        assertEquals(25, utilities.getProgressPercentage(30500, 120000));
        assertEquals(31000, utilities.progressToTimer(25, 125500));
    }
}
