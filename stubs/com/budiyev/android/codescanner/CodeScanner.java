/*
 * Stand-in for the com.budiyev code scanner library (com.budiyev.android.codescanner), which is
 * not served here. The camera is a device: this stand-in takes its frames from
 * feedCameraFrame(Bitmap) (a test, or a host's camera bridge, plays the camera) and decodes them
 * with the served zxing core for the formats asked, handing each code to the DecodeCallback.
 */
package com.budiyev.android.codescanner;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Drives the camera preview of a CodeScannerView and decodes the codes it sees. */
public class CodeScanner {

    public static final int CAMERA_BACK = -1;
    public static final int CAMERA_FRONT = -2;
    public static final List<BarcodeFormat> ALL_FORMATS = Collections.unmodifiableList(Arrays.asList(BarcodeFormat.values()));
    public static final List<BarcodeFormat> TWO_DIMENSIONAL_FORMATS = Collections.unmodifiableList(Arrays.asList(
            BarcodeFormat.AZTEC, BarcodeFormat.DATA_MATRIX, BarcodeFormat.MAXICODE, BarcodeFormat.PDF_417, BarcodeFormat.QR_CODE));

    /** The scanners whose preview runs: the frames of the camera stand-in go to them. */
    private static final List<CodeScanner> sPreviewing = new CopyOnWriteArrayList<>();

    private final Context mContext;
    private final CodeScannerView mView;
    private final ExecutorService mDecoder = Executors.newSingleThreadExecutor();
    private int mCamera = CAMERA_BACK;
    private List<BarcodeFormat> mFormats = ALL_FORMATS;
    private ScanMode mScanMode = ScanMode.SINGLE;
    private boolean mAutoFocusEnabled = true;
    private boolean mTouchFocusEnabled = true;
    private long mAutoFocusInterval = 2000L;
    private DecodeCallback mDecodeCallback;
    private volatile boolean mPreviewActive;

    public CodeScanner(Context context, CodeScannerView view) {
        mContext = context;
        mView = view;
    }

    /**
     * The camera stand-in: hands one camera frame to every scanner whose preview runs. Returns
     * the number of scanners that decoded a code from it.
     */
    public static int feedCameraFrame(Bitmap frame) {
        int decoded = 0;
        for (CodeScanner scanner : sPreviewing) {
            if (scanner.decode(frame)) {
                decoded++;
            }
        }
        return decoded;
    }

    public void setCamera(int cameraId) {
        mCamera = cameraId;
    }

    public int getCamera() {
        return mCamera;
    }

    public void setFormats(List<BarcodeFormat> formats) {
        mFormats = new ArrayList<>(formats);
    }

    public void setScanMode(ScanMode scanMode) {
        mScanMode = scanMode;
    }

    public void setAutoFocusEnabled(boolean enabled) {
        mAutoFocusEnabled = enabled;
    }

    public boolean isAutoFocusEnabled() {
        return mAutoFocusEnabled;
    }

    public void setTouchFocusEnabled(boolean enabled) {
        mTouchFocusEnabled = enabled;
    }

    public boolean isTouchFocusEnabled() {
        return mTouchFocusEnabled;
    }

    public void setAutoFocusInterval(long intervalMillis) {
        mAutoFocusInterval = intervalMillis;
    }

    public void setDecodeCallback(DecodeCallback callback) {
        mDecodeCallback = callback;
    }

    public void startPreview() {
        mPreviewActive = true;
        if (!sPreviewing.contains(this)) {
            sPreviewing.add(this);
        }
    }

    public void stopPreview() {
        mPreviewActive = false;
        sPreviewing.remove(this);
    }

    public boolean isPreviewActive() {
        return mPreviewActive;
    }

    public void releaseResources() {
        stopPreview();
    }

    private boolean decode(Bitmap frame) {
        if (!mPreviewActive) {
            return false;
        }
        mView.showFrame(frame);
        if (mScanMode == ScanMode.PREVIEW) {
            return false;
        }
        int[] pixels = new int[frame.getWidth() * frame.getHeight()];
        frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, mFormats);
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        Result result;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(frame.getWidth(), frame.getHeight(), pixels))));
        } catch (NotFoundException e) {
            return false;
        }
        if (mScanMode == ScanMode.SINGLE) {
            stopPreview();
        }
        DecodeCallback callback = mDecodeCallback;
        if (callback != null) {
            mDecoder.execute(() -> callback.onDecoded(result));
        }
        return true;
    }
}
