// Stand-in for the dm7 barcode scanner view (me.dm7.barcodescanner.zxing), a camera device that
// can't be had here. startCamera() "scans" the code given by the setting scanner.code (a JVM
// system property; none means nothing is in front of the camera) and hands it to the result
// handler on the main thread, as an EAN-13 zxing Result.
package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

public class ZXingScannerView extends FrameLayout {

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private ResultHandler resultHandler;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            String code = System.getProperty("scanner.code");
            if (!TextUtils.isEmpty(code) && resultHandler != null) {
                resultHandler.handleResult(new Result(code, null, null, BarcodeFormat.EAN_13));
            }
        }
    };

    public ZXingScannerView(Context context) {
        super(context);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void startCamera() {
        removeCallbacks(scan);
        post(scan);
    }

    public void stopCamera() {
        removeCallbacks(scan);
    }
}
