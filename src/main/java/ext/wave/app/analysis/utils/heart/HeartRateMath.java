package ext.wave.app.analysis.utils.heart;

/**
 * The heart rate from the smoothed red levels: their spectrum (discrete Fourier transform, mean
 * removed) and the strongest frequency in the range of a human pulse.
 */
public class HeartRateMath {

    /** Lowest and highest pulse looked for, in beats per minute. */
    public static final double MIN_BPM = 40;
    public static final double MAX_BPM = 200;

    /**
     * The magnitude of each frequency bin k (0 to n-1) of the samples, after the mean is taken
     * off; bin k is k / (n * period) cycles per time unit.
     */
    public static double[] transform(double[] samples) {
        int n = samples.length;
        double mean = 0;
        for (double s : samples) mean += s;
        mean = n == 0 ? 0 : mean / n;
        double[] magnitude = new double[n];
        for (int k = 0; k < n; k++) {
            double re = 0, im = 0;
            for (int t = 0; t < n; t++) {
                double angle = 2 * Math.PI * k * t / n;
                re += (samples[t] - mean) * Math.cos(angle);
                im -= (samples[t] - mean) * Math.sin(angle);
            }
            magnitude[k] = Math.sqrt(re * re + im * im);
        }
        return magnitude;
    }

    /**
     * Beats per minute of the strongest bin between MIN_BPM and MAX_BPM of a spectrum from
     * transform, for samples taken every periodMillis ms; the peak is refined between its
     * neighbours (parabola). 0 when no bin lies in the range.
     */
    public static int computeRate(double[] spectrum, int periodMillis) {
        int n = spectrum.length;
        if (n < 3 || periodMillis <= 0) return 0;
        double binBpm = 60000.0 / ((double) n * periodMillis);
        int best = -1;
        for (int k = 1; k <= n / 2; k++) {
            double bpm = k * binBpm;
            if (bpm < MIN_BPM || bpm > MAX_BPM) continue;
            if (best < 0 || spectrum[k] > spectrum[best]) best = k;
        }
        if (best < 0) return 0;
        double offset = 0;
        if (best > 0 && best + 1 < n) {
            double a = spectrum[best - 1], b = spectrum[best], c = spectrum[best + 1];
            double denom = a - 2 * b + c;
            if (denom != 0) offset = 0.5 * (a - c) / denom;
        }
        return (int) Math.round((best + offset) * binBpm);
    }
}
