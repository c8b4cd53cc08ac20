package ext.wave.app.analysis.utils.heart;

/**
 * Smooths the sampled red levels before the spectrum is taken: the series is convolved with a
 * small window a number of times (edge samples repeat beyond the ends).
 */
public class SmoothingFilter {

    private final int windowSize;
    private final int iterations;

    public SmoothingFilter(int windowSize, int iterations) {
        this.windowSize = windowSize;
        this.iterations = iterations;
    }

    /**
     * A window of {@code size} weights, {@code edge} at both ends and {@code centre} in the middle
     * (linear in between), scaled to sum to 1: (3, 3, 5) gives 3/11, 5/11, 3/11.
     */
    public static double[] coefficients(int size, int edge, int centre) {
        double[] w = new double[size];
        int half = size / 2;
        double sum = 0;
        for (int i = 0; i < size; i++) {
            int d = Math.abs(i - half);
            w[i] = half == 0 ? centre : centre + (edge - centre) * (double) d / half;
            sum += w[i];
        }
        for (int i = 0; i < size; i++) w[i] /= sum;
        return w;
    }

    /** The values convolved iterations times with the first windowSize weights of window. */
    public double[] apply(double[] values, double[] window) {
        int size = Math.min(windowSize, window.length);
        int half = size / 2;
        double[] current = values.clone();
        for (int it = 0; it < iterations; it++) {
            double[] next = new double[current.length];
            for (int i = 0; i < current.length; i++) {
                double s = 0;
                for (int k = 0; k < size; k++) {
                    int j = Math.min(current.length - 1, Math.max(0, i + k - half));
                    s += window[k] * current[j];
                }
                next[i] = s;
            }
            current = next;
        }
        return current;
    }
}
