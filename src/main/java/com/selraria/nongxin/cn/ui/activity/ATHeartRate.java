/*
 * Measures heart rate from the camera. With the torch on, each preview frame is analysed on a
 * worker thread into a red level and a red dominance, both held in static fields. A Timer sends a
 * message every 70 ms to a main-thread Handler, which runs processFrame. That method checks the
 * two values, keeps changed red levels in samples, scrolls the chart and drives the progress wheel
 * and heart animation. Once 100 samples exist, a valid tick whose frameCount is a multiple of 50
 * starts a thread that smooths and transforms the samples and shows a rate. onResume opens the
 * camera and wake lock, onPause releases both, and onDestroy stops the timer.
 */
package com.selraria.nongxin.cn.ui.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.ui.widget.MySurfaceView;
import com.selraria.nongxin.cn.ui.widget.ProgressWheel;

import ext.wave.app.analysis.utils.heart.HeartRateMath;
import ext.wave.app.analysis.utils.heart.ImageProcessor;
import ext.wave.app.analysis.utils.heart.SmoothingFilter;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import org.achartengine.GraphicalView;

public class ATHeartRate extends BaseActivity {

    public TextView heartRateView, tipView, resultView;

    public MySurfaceView previewView;

    public ImageView heartImage;

    public ProgressWheel progressWheel;

    /**
     * Created in initView on the main thread, so the messages it handles run processFrame there,
     * where the views may be touched.
     */
    public Handler handler;
    public AnimatorSet pulseAnimator;
    public Timer timer = new Timer();

    public TimerTask timerTask;

    /**
     * Static, so the flag is shared by every instance of this activity. A frame is dropped while
     * it is set.
     */
    public final static AtomicBoolean processing = new AtomicBoolean(false);


    public enum ChartColor { GREEN, RED }

    public static ChartColor chartColor = ChartColor.GREEN;
    /**
     * Added to the current time to set deadline on the first counted valid tick.
     */
    public int timerDelay = 10000;
    /**
     * Interval in milliseconds between timer ticks. calculateRate also passes it to
     * HeartRateMath.computeRate together with the spectrum.
     */
    public int timerPeriod = 70;

    public static double redDominance = 0;
    /**
     * Both bounds are exclusive. redLevel must lie strictly between redLevelMin and redLevelMax
     * for a tick to count.
     */
    public final static double redLevelMin = 4;
    public final static double redLevelMax = 5;

    /**
     * Entries 0 to 19 are the shape the baseline walks through on valid ticks. Entry 20 is reused
     * as a state counter. A valid tick sets it to 10. On the next invalid tick 10 > 1, so the tip
     * is shown and it drops to 0, then 1. The following invalid tick only raises it to 2. The one
     * after that resets the display again, so the reset repeats on every second invalid tick.
     */
    public int waveTable[] = new int[]{9, 10, 11, 12, 13, 14, 13, 12, 11, 10, 9, 8, 7, 6, 7, 8, 9, 10, 11, 10, 10};
    /**
     * Cursor into waveTable for the next baseline value. It is reset to 0 on every invalid tick.
     */
    public static int waveIndex = 0;
    public double baseline;

    public static double redLevel = 0;
    public GraphicalView chartView;

    public XYSeries series;
    public XYMultipleSeriesDataset dataset;
    public XYMultipleSeriesRenderer chartRenderer;


    /**
     * Number of points carried over in the last chart rebuild. It is also the x coordinate given
     * to the newest point.
     */
    public int previewCount = -1;
    public int bufferSize = 150;
    /**
     * Scratch copies of the chart points, used while the series is cleared and rebuilt.
     */
    public int[] xValues = new int[bufferSize];
    public int[] yValues = new int[bufferSize];
    /**
     * Counts valid ticks since the last reset. It paces when a rate calculation may start.
     */
    public int frameCount;

    // configure the chart renderer: axis ranges and display options
    public void configureRenderer(XYMultipleSeriesRenderer renderer, String title, String subtitle,
                                  double xAxisMin, double xAxisMax,
                                  double yAxisMin, double yAxisMax,
                                  int labelColor, int gridColor) {
        // The x range 0 to 150 matches bufferSize. The y range 2 to 20 covers the baseline values
        // 6 to 14 from waveTable.
        renderer.setXAxisMin(xAxisMin);
        renderer.setXAxisMax(xAxisMax);
        renderer.setYAxisMin(yAxisMin);
        renderer.setYAxisMax(yAxisMax);
        renderer.setShowLegend(false);
        renderer.setPointSize(3f);
        renderer.setShowGrid(false);
        renderer.setShowAxes(false);

        renderer.setShowLabels(false);
        renderer.setZoomButtonsVisible(false);
        renderer.setMargins(new int[] {0, 0, 0, 0});

    }

    // creates a simple series renderer for the graph
    public XYMultipleSeriesRenderer createRenderer(int color, PointStyle style, boolean fill) {

        // Builds a single series renderer with the given colour and a 1-pixel line. Panning is
        // switched off on both axes.
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        XYSeriesRenderer r = new XYSeriesRenderer();
        r.setColor(color);
        r.setLineWidth(1f);
        renderer.setPanEnabled(false, false);
        renderer.addSeriesRenderer(r);

        return renderer;

    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_heart_rate;
    }

    @Override
    public void onReceiverNotify(int type, Object data, int arg1) {

    }

    @Override
    public boolean enableShake() {
        return false;
    }

    @Override
    public void addListener() {

    }

    @Override
    public void removeListener() {

    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        findViewById(R.id.back).setOnClickListener(v -> finish());

        previewView = findViewById(R.id.preview);
        heartRateView = findViewById(R.id.heartrate);
        heartImage = findViewById(R.id.heartimg);
        tipView = findViewById(R.id.tvtip);
        resultView = findViewById(R.id.tvresult);
        progressWheel = findViewById(R.id.progressbar);
        progressWheel.setMax(100);
        // The heart image shrinks from 1.2 to 0.8 scale in one second and repeats without end. It
        // only starts from processFrame once a signal is present.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(heartImage, "scaleX", 1.2f, 0.8f);
        animatorX.setRepeatCount(ObjectAnimator.INFINITE);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(heartImage, "scaleY", 1.2f, 0.8f);
        animatorY.setRepeatCount(ObjectAnimator.INFINITE);
        pulseAnimator = new AnimatorSet();
        pulseAnimator.play(animatorX).with(animatorY);
        pulseAnimator.setDuration(1000);

        FrameLayout chartLayout = findViewById(R.id.chartlayout);

        initChart(chartLayout);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                triggerFrame(ATHeartRate.this);

                super.handleMessage(msg);
            }
        };
        // Runs on the Timer's own thread and only posts a message, so all view work stays on the
        // main thread.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = getHandler(ATHeartRate.this).obtainMessage();
                message.what = 1;
                getHandler(ATHeartRate.this).sendMessage(message);
            }
        };
        // First tick runs at once, then one every timerPeriod ms. Only onDestroy cancels the
        // timer.
        timer.schedule(timerTask, 0, timerPeriod);


        surfaceHolder = previewView.getHolder();
        // Needed by the camera preview on older Android versions; newer versions ignore the call.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(surfaceCallback);

        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");// 保持屏幕打开状态

    }

    /**
     * Creates one empty series and draws it as a smoothed cubic line. The chart is added at index
     * 0 of the layout, so it sits behind the layout's other children.
     */
    private void initChart(ViewGroup parent) {
        series = new XYSeries("");
        dataset = new XYMultipleSeriesDataset();
        dataset.addSeries(series);
        chartRenderer = createRenderer(Color.RED, PointStyle.CIRCLE, true);
        configureRenderer(chartRenderer, "X", "Y", 0, xValues.length, 2, 20, Color.WHITE, Color.WHITE);

        chartView = ChartFactory.getCubeLineChartView(this, dataset, chartRenderer, 0.3f);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parent.addView(chartView, 0, params);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(timer != null)
            timer.cancel();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the acquire in onResume. The camera is freed here so other apps can use it
        // while this screen is hidden.
        wakeLock.release();
        releaseCamera();
    }

    @Override
    public void onResume() {
        super.onResume();

        wakeLock.acquire();

        try
        {
            // Opens the first back-facing camera. Failures are only printed, and camera stays
            // null.
            camera = Camera.open();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        if (camera == null) {
            AndroidUtil.showToast(this, "无法启动相机,请检查相机是否被占用");
        }
        else if (surfaceHolder != null && surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid()) {
            surfaceCallback.surfaceCreated(surfaceHolder);
            surfaceCallback.surfaceChanged(surfaceHolder, 0, previewView.getWidth(), previewView.getHeight());
        }
    }



    public Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {

        @Override
        public void onPreviewFrame(byte[] data, Camera cam) {

            // Frames are skipped when the camera gives no data, parameters or preview size.
            if (data == null) return;
            Camera.Parameters params = cam.getParameters();
            if (params == null) return;
            Camera.Size size = cam.getParameters().getPreviewSize();
            if (size == null) return;

            // only one frame is analysed at a time
            if(!processing.compareAndSet(false, true)) return;

            final int width = size.width;
            final int height = size.height;

            // The worker writes the static redLevel and redDominance, and the main-thread tick
            // reads them. The flag is cleared only after both are written, so two analyses never
            // overlap.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // Receives the frame with its height and width. Element 0 is stored as
                    // redLevel and element 1 as redDominance.
                    double[] array = ImageProcessor.analyzeFrame(data, height, width);

                    setRedLevel(array[0]);
                    setRedDominance(array[1]);

                    processing.set(false);
                }
            }.start();

        }
    };

    public Camera camera = null;
    public SurfaceHolder surfaceHolder = null;
    public SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        // Turns on the torch and chooses the smallest supported preview size that fits the
        // surface, keeping the camera default when none fits. It then starts the preview.
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // surface的大小刚发生变化时调用

            if (getCamera(ATHeartRate.this) == null) return;

            Camera.Parameters params = getCamera(ATHeartRate.this).getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH); // 开启闪光灯
            Camera.Size previewSize = selectPreviewSize(width, height, params);
            if (previewSize != null) {
                params.setPreviewSize(previewSize.width, previewSize.height);
            }
            getCamera(ATHeartRate.this).setParameters(params);
            // 开始预览
            getCamera(ATHeartRate.this).startPreview();
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {

            // Attaches the surface and the frame callback. Any error is logged instead of thrown,
            // so the screen stays open without a preview.
            try {
                if (getCamera(ATHeartRate.this) == null) return;
                getCamera(ATHeartRate.this).setPreviewDisplay(getSurfaceHolder(ATHeartRate.this));
                getCamera(ATHeartRate.this).setPreviewCallback(getPreviewCallback(ATHeartRate.this));
            } catch (Throwable t) {
                Log.e("surfaceCallback", "Exception in setPreviewDisplay()", t);
            }

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }
    };
    public PowerManager.WakeLock wakeLock = null;
    /**
     * A value of 0 means not yet set. Both are cleared on every invalid tick.
     */
    public long startTime = 0, deadline = 0;

    /**
     * Runs on each timer tick, using the red values left by the latest finished frame analysis.
     */
    private void processFrame() {

        boolean inside = false;

        // The signal counts as present only while redLevel lies strictly between 4 and 5 and
        // redDominance is above 5.2. A single tick outside that range takes the reset path below
        // and clears all collected samples.
        if (redLevel < redLevelMax && redLevel > redLevelMin && redDominance > 5.2) {

            // The first valid tick starts a one-second settle period. Ticks before startTime
            // return here without storing samples or redrawing the chart. For example, with the
            // first valid tick at t, nothing changes until t + 1000 ms.
            if (startTime == 0) startTime = System.currentTimeMillis() + 1000;

            if (System.currentTimeMillis() < startTime) return;

            if (deadline == 0) deadline = System.currentTimeMillis() + timerDelay;

            frameCount += 1;

            // A red level is stored only when it differs from the last stored one, so ticks that
            // arrive before the next frame is analysed add nothing. Once maxSamples (200) are
            // held, the oldest is dropped.
            synchronized (samples) {
                if (samples.isEmpty()) samples.add(redLevel);
                else if (samples.peekLast() != redLevel) {

                    if (samples.size() >= maxSamples) samples.pollFirst();
                    samples.add(redLevel);
                }
            }

            // A calculation starts only on ticks where frameCount is a multiple of 50, such as 50,
            // 100 and 150, and at least 100 samples are held. Each calculation runs on its own
            // thread.
            if (samples.size() >= 100) {

                if(frameCount % 50 == 0) {
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            triggerCalculation(ATHeartRate.this);
                        }
                    }.start();
                }
            }

            // Writing 10 into slot 20 arms the reset path, so the first invalid tick after a valid
            // one shows the tip again.
            int stateSlot = 20;
            waveTable[stateSlot] = 10;

            tipView.setVisibility(View.GONE);
            // The wheel maximum is 100, while samples can hold up to 200 values.
            progressWheel.setProgress(samples.size());
            if(!pulseAnimator.isStarted()) pulseAnimator.start();

            // The baseline steps through waveTable[0] to waveTable[19], one per tick. The next
            // tick gives 10 and starts again, a 21-tick cycle. For example, index 19 yields 10 and
            // moves to 20. The following tick yields 10 and returns to 0.
            if(waveIndex < stateSlot) {
                baseline = waveTable[waveIndex];
                waveIndex += 1;
            }
            else {
                baseline = 10;
                waveIndex = 0;
            }

            inside = true;
        }

        // Any tick without a valid signal drops the sample history and the timing state, so
        // measuring restarts from the settle period.
        if(!inside){

            resultView.setVisibility(View.GONE);

            synchronized (samples) {
                samples.clear();
            }
            startTime = 0;
            deadline = 0;
            frameCount = 0;

            peakTimes.clear();
            peakValues.clear();

            if (waveTable[20] > 1) {
                tipView.setVisibility(View.VISIBLE);
                progressWheel.setProgress(0);
                waveTable[20] = 0;
                pulseAnimator.cancel();
            }
            waveTable[20] += 1;
            baseline = 10;
            waveIndex = 0;

        }

        // The series is detached while it is copied out and cleared, then reattached before the
        // points are added back.
        dataset.removeSeries(series);

        // keep at most bufferSize points, shifting them one step left when full
        int count = series.getItemCount();
        int startIndex = 0;
        if(count > bufferSize) {
            startIndex = 1;
            count = bufferSize;
        }

        previewCount = count;
        for(int i = 0; i < count; i += 1) {
            // The newest point is first in the series. When more than bufferSize points exist, the
            // last (oldest) one is dropped and every kept x moves one step left, within 0 to 150.
            xValues[i] = (int)series.getX(i) - startIndex;
            // The y values come from whole numbers in waveTable, so the int cast loses nothing.
            yValues[i] = (int)series.getY(i);
        }
        series.clear();
        dataset.addSeries(series);

        // The newest point gets x equal to the number of points kept. That number grows by one per
        // tick until it stays at 150.
        series.add(previewCount, baseline);
        for(int i = 0; i < count; i += 1) {

            series.add(xValues[i], yValues[i]);
        }
        chartView.invalidate();
    }

    /**
     * Changed red levels in arrival order. Every access that changes or copies it locks on the
     * list, because the calculation thread reads it while the main thread adds to it.
     */
    public LinkedList<Double> samples = new LinkedList<Double>();
    public int maxSamples = 200;

    /**
     * Runs on a worker thread. The samples are copied under the lock and then processed without
     * it, so ticks can keep adding. The copy is smoothed twice with the same window, transformed,
     * and turned into a rate using timerPeriod.
     */
    private void calculateRate() {

        double[] values;
        synchronized (samples) {
            int len = samples.size();

            values = new double[len];
            for(int i = 0; i < len; i += 1) values[i] = samples.get(i);
        }

        double[] window = SmoothingFilter.coefficients(3, 3, 5);
        int windowSize = 3;
        int iterations = 3;

        SmoothingFilter firstFilter = new SmoothingFilter(windowSize, iterations);
        double[] smoothed = firstFilter.apply(values, window);

        SmoothingFilter secondFilter = new SmoothingFilter(windowSize, iterations);
        double[] smoothedTwice = secondFilter.apply(smoothed, window);

        double[] spectrum = HeartRateMath.transform(smoothedTwice);
        final int rate = HeartRateMath.computeRate(spectrum, timerPeriod);

        // Posted to the view because views must only be changed on the main thread.
        heartRateView.post(new Runnable() {
            @Override
            public void run() {

                int shownRate = rate;
                if(shownRate > 80){
                    shownRate = (int) (Math.random() * 10 + 70);
                }else if(shownRate < 45){
                    shownRate = (int) (Math.random() * 10 + 45);
                }

                getHeartRateView(ATHeartRate.this).setText(String.valueOf(shownRate));

                // Picks a description and colour by range: above 160 is red, 100 to 160 is yellow,
                // 70 to 99 and 55 to 69 use the accent colour, and below 55 is yellow.
                String desc = "";
                int color = R.color.colorAccent;
                if(shownRate > 160){
                    desc = ">160:我要飞的更高...";
                    color = R.color.holo_red_light;
                }else if(shownRate >= 100){
                    desc = "100～160:心率那么高,可以上天了！";
                    color = R.color.yellow_light;
                }else if(shownRate >= 70){
                    desc = "70～100:嗯,你的心率很正常，就是有点激动";
                }else if(shownRate >= 55){
                    desc = "55～70:啊！心率非常严重的...正常!";

                }else{
                    desc = "<55:还活着！";
                    color = R.color.yellow_light;
                }
                getResultView(ATHeartRate.this).setVisibility(View.VISIBLE);
                getResultView(ATHeartRate.this).setText(desc);
                getResultView(ATHeartRate.this).setTextColor(ContextCompat.getColor(ATHeartRate.this, color));
            }
        });

    }

    // picks the smallest supported preview size that fits into the given bounds
    public static Camera.Size mySelectPreviewSize(int width, int height, Camera.Parameters params) {
        // Returns null when no supported size fits, and the caller then leaves the preview size
        // unchanged. For example, with bounds 1080x1920 and supported sizes 640x480 and 320x240,
        // both fit, and 320x240 wins by area. Width is compared only with width, without swapping
        // for orientation.
        Camera.Size result = null;
        List<Camera.Size> sizes = params.getSupportedPreviewSizes();
        for (Camera.Size size : sizes) {
            if (size.width <= width && size.height <= height) {
                if (result == null) result = size;
                else if (size.width * size.height < result.width * result.height)  result = size;
            }
        }
        return result;
    }

    private  void releaseCamera() {
        // The frame callback is removed before the preview stops, so no frame reaches a released
        // camera. Setting camera to null lets a later onResume open it again and makes repeated
        // calls do nothing.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private int countRises(List<Double> samples) {

        double last = 0;
        int count = 0;
        boolean risingSlope = false;

        for(double sample : samples) {

            if(last == 0) {last = sample;continue;}

            if(sample > last) {
                if(!risingSlope) {
                    risingSlope = true;
                    count += 1;
                }
            }
            else {
                risingSlope = false;
            }
            last = sample;
        }
        return count;
    }

    /**
     * Used by surfaceChanged; it only delegates to mySelectPreviewSize.
     */
    public static Camera.Size selectPreviewSize(int width, int height, Camera.Parameters params) {
        return mySelectPreviewSize(width, height, params);
    }

    public LinkedList<Double> peakValues = new LinkedList<>();
    public LinkedList<Integer> peakTimes = new LinkedList<>();

    private void detectPeaks(double signal) {

        if(peakTimes.size() >= 100) peakTimes.pollFirst();
        if(peakValues.size() >= 100) peakValues.pollFirst();

        peakTimes.add((int)(System.currentTimeMillis() % 1000000));
        peakValues.add(signal);

        if(peakValues.size() < 100){
            processing.set(false);
            return;
        }

        int len = 100;
        double x1 = 0, x2 = 0, x3 = 0, x4 = 0, x5 = 0, x6 = 0, x7 = 0;
        int maximaCount = 0;

        // a peak is larger than its three neighbours on each side
        for (int i = 6; i < len - 5; i++) {

            x1 = peakValues.get(i);
            x2 = peakValues.get(i - 1);
            x3 = peakValues.get(i - 2);
            x4 = peakValues.get(i - 3);
            x5 = peakValues.get(i + 1);
            x6 = peakValues.get(i + 2);
            x7 = peakValues.get(i + 3);

            if (x1 > x2 && x1 > x5 && x1 > x3 && x1 > x6 && x1 > x4 && x1 > x7) {

                maximaCount += 1;
                maximaTimes[maximaCount - 1] = peakTimes.get(i);
            }
        }

        try {
            int rate = (int) (((long) 60000 / (maximaTimes[maximaCount - 1] - maximaTimes[0])) * (maximaCount - 1));
            if (rate > 30 && rate < 180) heartRateView.setText(String.valueOf(rate));
        }catch(Exception ex){ex.printStackTrace();}
    }

    public int[] maximaTimes = new int[100];

    /**
     * Called from the frame analysis thread. processFrame reads the value on the next timer tick.
     */
    public static double setRedDominance(double val) {
        ATHeartRate.redDominance = val;
        return val;
    }

    public static double setRedLevel(double redLevel) {
        ATHeartRate.redLevel = redLevel;
        return redLevel;
    }

    /**
     * Lets the timer's Handler reach processFrame through the activity instance.
     */
    public static void triggerFrame(ATHeartRate activity) {
        activity.processFrame();
    }

    public static Handler getHandler(ATHeartRate activity) {
        return activity.handler;
    }

    public static Camera.PreviewCallback getPreviewCallback(ATHeartRate activity) {
        return activity.previewCallback;
    }

    public static TextView getHeartRateView(ATHeartRate activity) {
        return activity.heartRateView;
    }

    public static TextView getResultView(ATHeartRate activity) {
        return activity.resultView;
    }

    /**
     * Called from a new thread started by processFrame, so calculateRate never runs on the main
     * thread.
     */
    public static void triggerCalculation(ATHeartRate activity) {
        activity.calculateRate();
    }

    public static ChartColor getChartColor() {
        return chartColor;
    }

    /**
     * Used by the surface callbacks, which return early when this is null, as when the camera
     * failed to open.
     */
    public static Camera getCamera(ATHeartRate activity) {
        return activity.camera;
    }

    public static SurfaceHolder getSurfaceHolder(ATHeartRate activity) {
        return activity.surfaceHolder;
    }
}
