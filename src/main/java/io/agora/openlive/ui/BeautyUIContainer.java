/*
 * The constructor wires three seek bars and a done button found in the given view, and the dismiss
 * listener is the only state kept. A bar writes its level through BeautyHelper.setBeautyValue only
 * when the finger lifts, so dragging moves the bar but applies nothing until release.
 */
package io.agora.openlive.ui;

import android.content.Context;
import android.view.View;

import io.agora.openlive.R;
import io.agora.openlive.helper.BeautyHelper;

/**
 * The beauty panel's controls: each bar sets one BeautyHelper level (0-100), "done" asks to close the panel.
 */
public class BeautyUIContainer {
    private DismissListener dismissListener;

    public BeautyUIContainer(View view, Context context) {
        // findViewById infers BeautySeekBar from bind's parameter, so if the view under this id is
        // of another class, the call throws ClassCastException.
        bind(view.findViewById(R.id.beauty_lightening), BeautyHelper.LIGHTENING_KEY, BeautyHelper.lighteningLevel);
        bind(view.findViewById(R.id.beauty_smoothness), BeautyHelper.SMOOTHNESS_KEY, BeautyHelper.smoothnessLevel);
        bind(view.findViewById(R.id.beauty_redness), BeautyHelper.REDNESS_KEY, BeautyHelper.rednessLevel);
        view.findViewById(R.id.beauty_done).setOnClickListener(v -> {
            // With no listener set, a tap on done does nothing.
            if (dismissListener != null) dismissListener.onDismissRequested();
        });
    }

    private void bind(BeautySeekBar bar, final String key, float level) {
        // Scales the level by 100 and truncates rather than rounds: 0.555 gives 55.5, shown as 55.
        bar.setProgress((long) (level * 100), true);
        bar.setOnSeekBarChangeListener(new BeautySeekBar.ProgressListener() {
            @Override
            public void onStartTrackingTouch(BeautySeekBar seekBar, long progress) {
            }

            @Override
            public void onProgressChanged(BeautySeekBar seekBar, long progress, boolean fromUser) {
            }

            @Override
            public void onStopTrackingTouch(BeautySeekBar seekBar, long progress) {
                BeautyHelper.setBeautyValue(key, (int) progress);
            }
        });
    }

    public void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    public interface DismissListener {
        void onDismissRequested();
    }
}
