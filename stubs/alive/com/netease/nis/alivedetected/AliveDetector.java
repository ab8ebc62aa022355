// Stands in for the liveness SDK, a camera-and-server SDK: once started it plays a script through the listener on
// the main thread, one step at a time (ready, the action commands, each action's tip and its pass, then passed with
// a token), or ends in an error, or in a time-out after the first two actions, when told to. It judges no face itself.
package com.netease.nis.alivedetected;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import java.util.Arrays;
import java.util.UUID;

public class AliveDetector {
    public enum Outcome { PASSED, NOT_PASSED, ERROR, OVERTIME }

    /** The script of the next detections: the actions asked for, and how they end. */
    public static ActionType[] actions = {ActionType.ACTION_STRAIGHT_AHEAD, ActionType.ACTION_BLINK_EYES,
            ActionType.ACTION_OPEN_MOUTH, ActionType.ACTION_TURN_HEAD_TO_LEFT, ActionType.ACTION_TURN_HEAD_TO_RIGHT};
    public static Outcome outcome = Outcome.PASSED;
    public static final long STEP = 800;

    private static final AliveDetector INSTANCE = new AliveDetector();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DetectedListener listener;
    private long timeOut = 30000;

    public static AliveDetector getInstance() { return INSTANCE; }

    public void init(Context context, SurfaceView preview, String businessId) {}

    public void setDebugMode(boolean debug) {}

    public void setSensitivity(int sensitivity) {}

    public void setDetectedListener(DetectedListener listener) { this.listener = listener; }

    public long getTimeOut() { return timeOut; }

    public void setTimeOut(long timeOut) { this.timeOut = timeOut; }

    public void startDetect() {
        stopDetect();
        DetectedListener l = listener;
        ActionType[] script = actions.clone();
        Outcome end = outcome;
        handler.post(() -> { l.onReady(true); l.onActionCommands(script); });
        long t = 0;
        for (ActionType a : end == Outcome.OVERTIME ? Arrays.copyOf(script, Math.min(2, script.length)) : script) {
            handler.postDelayed(() -> l.onStateTipChanged(a, a.getActionTip()), t += STEP);
            handler.postDelayed(() -> l.onStateTipChanged(ActionType.ACTION_PASSED, ""), t += STEP);
        }
        if (end == Outcome.OVERTIME) {
            handler.postDelayed(l::onOverTime, timeOut);
            return;
        }
        String token = UUID.randomUUID().toString();
        handler.postDelayed(() -> {
            l.onCheck();
            if (end == Outcome.ERROR) l.onError(1, "检测出错", token);
            else l.onPassed(end == Outcome.PASSED, token);
        }, t + STEP);
    }

    public void stopDetect() { handler.removeCallbacksAndMessages(null); }

    public void destroy() {
        stopDetect();
        listener = null;
    }
}
