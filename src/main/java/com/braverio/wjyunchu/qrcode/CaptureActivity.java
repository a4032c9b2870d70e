package com.braverio.wjyunchu.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.braverio.wjyunchu.events.ErWeiMaCodeEventShop;
import com.google.zxing.Result;

import de.greenrobot.event.EventBus;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * The code scanner. The first code read is returned as the result extra "Code"; when started
 * for the shop (extra code 88) it is also posted as ErWeiMaCodeEventShop.
 */
public class CaptureActivity extends Activity implements ZXingScannerView.ResultHandler {

    private ZXingScannerView scannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scannerView = new ZXingScannerView(this);
        setContentView(scannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        scannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        String code = rawResult.getText();
        if (getIntent().getIntExtra("code", 0) == 88) {
            EventBus.getDefault().post(new ErWeiMaCodeEventShop(code));
        }
        setResult(RESULT_OK, new Intent().putExtra("Code", code));
        finish();
    }
}
