package com.xd.powersave.relaxed.speed;

import java.util.Locale;

/** Turns the test's KB/s into the MB/s the screens show and store. */
public final class FFSizeUtils {
    private FFSizeUtils() {
    }

    public static final class SizeEntry {
        public final double value;

        SizeEntry(double value) {
            this.value = value;
        }
    }

    public static SizeEntry formartkbSize(long kb) {
        return new SizeEntry(kb / 1024.0);
    }

    /** Two decimals with a dot in every locale, as the screens parse the text back to a float. */
    public static String formatDouble(double value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
