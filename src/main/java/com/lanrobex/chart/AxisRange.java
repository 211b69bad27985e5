package com.lanrobex.chart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The extent of a value axis. */
public abstract class AxisRange {

    public abstract double max();

    public abstract double min();

    /**
     * The automatic scale of some data, with at least two ascending major values.
     * <p>
     * Linear (logBase null): the scale takes in 0 and the data (0 to 1 without data). The major
     * step is 1, 2 or 5 times a power of ten, the smallest that needs at most 8 steps; min and max
     * are the multiples of the step around the data. Minor positions are fifths of a step, so every
     * fifth is a major one. Values are built from whole decimals, so 0.3 is the double nearest 0.3.
     * <p>
     * Logarithmic: the majors are base^0, base^1, ... up to the first power that reaches the largest
     * value, at least base^1. The minors are 1, 2, ... times each power below the last, then the last.
     */
    public static final class DataValues extends AxisRange {

        public final List<Double> values;
        public final List<Double> positions;
        public final Double logBase;

        DataValues(double[][] data, Double logBase) {
            this.logBase = logBase;
            List<Double> major = new ArrayList<Double>();
            List<Double> minor = new ArrayList<Double>();
            double lo = 0;
            double hi = logBase != null ? 1 : 0;
            if (data != null) {
                for (double[] row : data) {
                    for (int j = 0; row != null && j < row.length; j++) {
                        double v = row[j];
                        if (!Double.isNaN(v) && !Double.isInfinite(v) && (logBase == null || v > 0)) {
                            lo = Math.min(lo, v);
                            hi = Math.max(hi, v);
                        }
                    }
                }
            }
            if (logBase != null) {
                double base = logBase;
                int top = Math.max(1, (int) Math.ceil(Math.log(hi) / Math.log(base) - 1e-9));
                for (int i = 0; i <= top; i++) {
                    double power = Math.pow(base, i);
                    major.add(power);
                    for (int m = 1; i < top && m < base; m++) {
                        minor.add(m * power);
                    }
                }
                minor.add(Math.pow(base, top));
            } else {
                if (hi == lo) {
                    hi = lo + 1;
                }
                int exp = (int) Math.floor(Math.log10(hi - lo)) - 1;
                int mant = 1;
                long from;
                long to;
                while (true) {
                    double step = decimal(mant, exp);
                    from = (long) Math.floor(lo / step + 1e-9);
                    to = (long) Math.ceil(hi / step - 1e-9);
                    if (to - from <= 8) {
                        break;
                    }
                    mant = mant == 1 ? 2 : mant == 2 ? 5 : 1;
                    exp += mant == 1 ? 1 : 0;
                }
                for (long k = from; k <= to; k++) {
                    major.add(decimal(k * mant, exp));
                }
                // A fifth of mant * 10^exp is 2 * mant * 10^(exp - 1).
                for (long k = from * 5; k <= to * 5; k++) {
                    minor.add(decimal(2 * k * mant, exp - 1));
                }
            }
            this.values = Collections.unmodifiableList(major);
            this.positions = Collections.unmodifiableList(minor);
        }

        /** The double nearest to digits * 10^exp. */
        private static double decimal(long digits, int exp) {
            return exp >= 0 ? digits * Math.pow(10, exp) : digits / Math.pow(10, -exp);
        }

        public double max() {
            return values.get(values.size() - 1);
        }

        public double min() {
            return values.get(0);
        }
    }
}
