package ext.wave.app.analysis.utils.heart;

/**
 * Reads one camera preview frame (NV21, the camera's default YUV420SP) for the heart-rate
 * measure. A fingertip pressed on the lens with the torch on turns the picture deep red; the red
 * level then rises and falls with the pulse.
 */
public class ImageProcessor {

    /**
     * Returns {red level, red dominance}: the mean red value of the frame divided by 50 (so a lit
     * fingertip, red 200 to 250, gives 4 to 5), and the mean red value over the mean of green and
     * blue (far above 5 only when red fills the frame). A frame shorter than width * height * 3 / 2
     * bytes gives {0, 0}.
     */
    public static double[] analyzeFrame(byte[] yuv420sp, int width, int height) {
        int frameSize = width * height;
        if (yuv420sp == null || width <= 0 || height <= 0 || yuv420sp.length < frameSize * 3 / 2) {
            return new double[]{0, 0};
        }
        long red = 0, green = 0, blue = 0;
        for (int j = 0, yp = 0; j < height; j++) {
            int uvp = frameSize + (j >> 1) * width, u = 0, v = 0;
            for (int i = 0; i < width; i++, yp++) {
                int y = (0xff & yuv420sp[yp]) - 16;
                if (y < 0) y = 0;
                if ((i & 1) == 0) {
                    v = (0xff & yuv420sp[uvp++]) - 128;
                    u = (0xff & yuv420sp[uvp++]) - 128;
                }
                int y1192 = 1192 * y;
                red += clamp(y1192 + 1634 * v);
                green += clamp(y1192 - 833 * v - 400 * u);
                blue += clamp(y1192 + 2066 * u);
            }
        }
        double r = (double) red / frameSize;
        double gb = ((double) green + blue) / 2 / frameSize;
        return new double[]{r / 50.0, r / Math.max(gb, 1.0)};
    }

    /** One channel of the fixed-point YUV to RGB conversion, as 0 to 255. */
    private static int clamp(int value) {
        if (value < 0) return 0;
        if (value > 262143) return 255;
        return value >> 10;
    }
}
