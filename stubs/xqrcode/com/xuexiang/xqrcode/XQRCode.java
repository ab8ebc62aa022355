// Stands in for XQRCode's entry points: image decoding (real, with ZXing) and the torch (a device: nothing to switch).
package com.xuexiang.xqrcode;

import com.xuexiang.xqrcode.util.QRCodeAnalyzeUtils;

public class XQRCode {
    public static void analyzeQRCode(String path, QRCodeAnalyzeUtils.AnalyzeCallback callback) {
        QRCodeAnalyzeUtils.analyzeQRCode(path, callback);
    }

    /**
     * Does nothing in this stub, unlike XQRCode, which switches the camera's torch.
     */
    public static void switchFlashLight(boolean open) {}
}
