// Stands in for XQRCode's capture screen. The camera is a device: its preview is a plain stand-in that starts and
// decodes no frames; subclasses get the same hooks and the theme passed in the start intent.
package com.xuexiang.xqrcode.ui;

import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public abstract class CaptureActivity extends FragmentActivity {
    public static final String KEY_CAPTURE_THEME = "com.xuexiang.xqrcode.ui.KEY_CAPTURE_THEME";

    protected abstract int getCaptureLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(KEY_CAPTURE_THEME, 0);
        if (theme != 0) setTheme(theme);
        super.onCreate(savedInstanceState);
        setContentView(getCaptureLayoutId());
        beforeCapture();
        // This stub reports success although no camera opens and no frame is decoded, so the
        // analyze hooks never fire; XQRCode opens the camera.
        onCameraInitSuccess();
    }

    protected void beforeCapture() {}

    protected void onCameraInitSuccess() {}

    protected void onCameraInitFailed() {}

    protected void handleAnalyzeSuccess(Bitmap bitmap, String result) {}

    protected void handleAnalyzeFailed() {}
}
