/*
 * Stacks three ShipWaveView layers and one ShipWaveViewSecond ship layer inside a RelativeLayout.
 * Every constructor builds and adds the same four children. The three layers get rising speed,
 * height and width values, and are started and stopped from this view's attach and detach
 * callbacks. The ship layer is kept out of waveViews, so its animation follows only its own attach
 * and detach handling.
 */
package com.selraria.nongxin.cn.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.selraria.nongxin.cn.base.utils.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

public class WaveMoveView extends RelativeLayout {

    public ShipWaveView fastWave, mediumWave, slowWave;
    public ShipWaveViewSecond shipWave;
    public List<ShipWaveView> waveViews;
    private void setupWaves(Context context) {

        waveViews = new ArrayList<>();
        slowWave = new ShipWaveView(context);
        mediumWave = new ShipWaveView(context);
        fastWave = new ShipWaveView(context);
        shipWave = new ShipWaveViewSecond(context);

        slowWave.setSpeed(1);
        mediumWave.setSpeed(3);
        fastWave.setSpeed(5);

        slowWave.setColor(Color.parseColor("#8800a9ff"));
        mediumWave.setColor(Color.parseColor("#8800a9ff"));
        fastWave.setColor(Color.parseColor("#10a1ea"));

        // Sizes are given in dp and converted through AndroidUtil.dp2px. The ship's height is set
        // here, before it is added, so it is in place when the ship builds its points on first
        // layout.
        slowWave.setWaveHeight(AndroidUtil.dp2px(getContext(),15));
        mediumWave.setWaveHeight(AndroidUtil.dp2px(getContext(),18));
        fastWave.setWaveHeight(AndroidUtil.dp2px(getContext(),20));
        shipWave.setWaveHeight(AndroidUtil.dp2px(getContext(),2));

        slowWave.setWaveWidth(AndroidUtil.dp2px(getContext(),250));
        mediumWave.setWaveWidth(AndroidUtil.dp2px(getContext(),300));
        fastWave.setWaveWidth(AndroidUtil.dp2px(getContext(),350));

        waveViews.add(slowWave);
        waveViews.add(mediumWave);
        waveViews.add(fastWave);

        // The layers are added from slow to fast and the ship last. RelativeLayout draws later
        // children on top, so the ship is painted over all the waves.
        for (ShipWaveView shipWaveView : waveViews) {
            addView(shipWaveView);
        }

        // The ship view measures with plain View rules, where WRAP_CONTENT takes the whole
        // available size. It therefore fills this layout apart from the 90 dp bottom margin.
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0,0,0, AndroidUtil.dp2px(getContext(),90));
        shipWave.setLayoutParams(layoutParams);
        addView(shipWave, layoutParams);
    }

    public WaveMoveView(Context context) {
        super(context);
        setupWaves(context);
    }

    public WaveMoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupWaves(context);
    }

    public WaveMoveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupWaves(context);
    }

    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (waveViews != null) {
            for (ShipWaveView shipView : waveViews) {
                shipView.startAnimation();
            }
        }
    }

    /**
     * The wave animations are stopped before the superclass detach runs.
     */
    public void onDetachedFromWindow() {
        if (waveViews != null) {
            for (ShipWaveView shipView : waveViews) {
                shipView.stopAnimation();
            }
        }
        super.onDetachedFromWindow();
    }
}
