/*
 * Scans two-dimensional codes with the device camera and opens the decoded text as a link.
 * onCreateView reads section settings, styles the scan button, then checks for a camera and camera
 * permission, and either starts the scanner through initializeCamera or shows the inactive-section
 * view through initializeNoCameraAvailable; a permission request returns through
 * onRequestPermissionsResult with the same two outcomes. onDecoded accepts one result at a time,
 * guarded by mCaughtQr, and tries it as an internal link before opening it directly or after a
 * Yes/No dialog, depending on the popup setting. A null mCodeScanner means no scanner is running,
 * and the lifecycle methods check it before starting, stopping or releasing the preview.
 */
package com.obvizo.v2.core.qrcode;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.DecodeCallback;
import com.budiyev.android.codescanner.ScanMode;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtilsExtKt;
import com.obvizo.v2.core.common.views.CustomInactiveSectionView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;
import com.google.zxing.Result;

import java.lang.ref.WeakReference;

public class QRCodeReaderFragment extends SimpleNavbarFragment implements DecodeCallback {

    private static final String TAG = "QRCodeReaderFragment";

    private static final int ID = R.layout.qr_code_reader_fragment_layout;

    private CodeScannerView mCodeScannerView;
    private CodeScanner mCodeScanner;

    /**
     * True while the grow animation is applied, so repeated touch events during one press do not
     * restart it; the click handler clears it.
     */
    private Boolean mIsButtonPushed;
    /**
     * Set by the first accepted decode and cleared only by the dialog's No button or onResume;
     * while it is true, every further decode is ignored.
     */
    private Boolean mCaughtQr;
    private ImageButton mScanButton;
    private ScaleAnimation mButtonScaleAnimation;
    private ScaleAnimation mButtonScaleAnimationRevert;

    private ImageView mScreenDecoration;
    private CustomInactiveSectionView mCustomInactiveSectionView;

    private RelativeLayout scannerViewContainer;

    /**
     * The confirmation dialog currently shown, kept so it can be dismissed before a new one opens
     * and in onPause and onResume.
     */
    private AlertDialog mOpenPromptURL;

    /**
     * Set on each accepted decode and handed to openInternalBrowser.
     */
    private WeakReference<Activity> mActivityRef;


    private int mButtonColor;
    private int mButtonBackgroundColor;
    private GBSettingsGradient mButtonBackgroundColorGradient;
    private Boolean mIsPopupDisabled;
    private String mPopupText;


    public QRCodeReaderFragment() {
        mIsPopupDisabled = false;
        mIsButtonPushed = false;
        mOpenPromptURL = null;
        mCaughtQr = false;
        recoverBundle(this.getArguments());
    }

    public static QRCodeReaderFragment newInstance(String sectionId) {
        QRCodeReaderFragment fragment = new QRCodeReaderFragment();
        fragment.createBundle(sectionId, -1);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Button colors, gradient and popup behaviour are read from the section settings each time
        // the view is created.
        mButtonColor = Settings.getGbsettingsSectionsButtoncolor(mSectionId);
        mButtonBackgroundColor = Settings.getGbsettingsSectionsButtonbackgroundcolor(mSectionId);
        mButtonBackgroundColorGradient = Settings.getGbsettingsSectionsButtonbackgroundcolorgradient(mSectionId);
        mIsPopupDisabled = Settings.getGbsettingsSectionsPopupdisabled(mSectionId);
        mPopupText = Settings.getGbsettingsSectionsPopuptext(mSectionId);

        View v = super.onCreateView(inflater, container, savedInstanceState);

        // With attachToRoot true, inflate returns the content view, so the lookups below search
        // the whole content area, while v, the root from super, is what gets returned.
        View view = inflater.inflate(ID, getContentView(), true);

        view.setBackgroundColor(Color.BLACK);

        // A press grows the button to 1.2x around its center in 200 ms, and the click shrinks it
        // back in 100 ms; fillAfter keeps each end scale in place.
        mButtonScaleAnimation = new ScaleAnimation(1, 1.2f, 1, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mButtonScaleAnimation.setFillAfter(true);
        mButtonScaleAnimation.setDuration(200);
        mButtonScaleAnimationRevert = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mButtonScaleAnimationRevert.setFillAfter(true);
        mButtonScaleAnimationRevert.setDuration(100);

        mScanButton = (ImageButton) view.findViewById(R.id.qr_code_reader_fragment_layout_button);
        mScanButton.setEnabled(true);

        // An enabled gradient takes precedence over the plain background color.
        if (mButtonBackgroundColorGradient.isEnabled())
            mScanButton.setBackground(mButtonBackgroundColorGradient.generateOvalDrawable());
        else
            mScanButton.setBackground(UiUtils.createOvalBackground(mButtonBackgroundColor));

        mScanButton.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.bt_qr_code_reader_drawing));
        mScanButton.setColorFilter(mButtonColor, android.graphics.PorterDuff.Mode.SRC_IN);

        mScanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag lets the next touch play the grow animation again.
                mIsButtonPushed = false;
                mScanButton.startAnimation(mButtonScaleAnimationRevert);
            }
        });

        mScanButton.setOnTouchListener((view1, motionEvent) -> {
            if (!mIsButtonPushed) {
                mIsButtonPushed = true;
                mScanButton.startAnimation(mButtonScaleAnimation);
            }
            // Returning false leaves the touch unconsumed, so the click listener still fires.
            return false;
        });

        mScreenDecoration = (ImageView) view.findViewById(R.id.qr_code_reader_fragment_layout_decoration);
        mScreenDecoration.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.bt_qr_code_reader_drawing));
        mScreenDecoration.setAlpha(0.4f);
        mScreenDecoration.setScaleX(0.6f);
        mScreenDecoration.setScaleY(0.6f);

        mCodeScannerView = view.findViewById(R.id.code_scanner_view);

        scannerViewContainer = view.findViewById(R.id.scanner_view_container);
        // The navbar height becomes the container's top padding, so the preview starts below the
        // navbar.
        UiUtilsExtKt.applyNavbarHeightAsPaddingTop(scannerViewContainer, mNavbar);

        mCustomInactiveSectionView = (CustomInactiveSectionView) view.findViewById(R.id.qr_code_reader_inactive_section_container);
        mCustomInactiveSectionView.setIsRtl(Settings.getGbsettingsSectionsIsrtl(mSectionId));


        // check camera state when view created
        CameraManager camManager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
        try {
            // No camera, or a CameraAccessException, shows only the no-camera title; a camera
            // whose permission is not declared shows the detailed message; a granted permission
            // starts the scanner; otherwise permission is requested and the answer arrives in
            // onRequestPermissionsResult.
            if (camManager.getCameraIdList().length > 0) {

                // has camera, request permission if needed
                if (PermissionsUtils.isPermissionDeclaredInManifest(Manifest.permission.CAMERA)) {
                    if (PermissionsUtils.isCameraPermissionGranted()) {
                        initializeCamera();
                    } else {
                        // request permission and try again
                        PermissionsUtils.requestCameraPermissionFromFragment(this);
                    }
                } else {
                    // not declared in manifest, show no camera available view
                    initializeNoCameraAvailable(false, true);
                }
            } else {
                // there is no camera, show no camera available view
                initializeNoCameraAvailable(false, false);
            }

        } catch (CameraAccessException e) {

            // something wrong in camera, show no camera available view
            initializeNoCameraAvailable(false, false);
        }


        return v;
    }

    /**
     * initialize camera when camera permission has been granted
     */
    private void initializeCamera() {

        // The content view is passed only to supply a Context for the scanner.
        mCustomInactiveSectionView.setVisibility(View.INVISIBLE);

        initializeQRCodeReaderView(getContentView());

    }

    /**
     * show no camera available view
     * showDetails selects whether the detailed title and sub text are used,
     * isAuthorizationDenied shows the missing authorization message instead of the sub text
     */
    private void initializeNoCameraAvailable(Boolean isAuthorizationDenied, Boolean showDetails) {

        // The scanner, button and decoration are removed from layout so only the inactive-section
        // view remains.
        scannerViewContainer.setVisibility(View.GONE);
        mScanButton.setVisibility(View.GONE);
        mScreenDecoration.setVisibility(View.GONE);
        mCustomInactiveSectionView.setVisibility(View.VISIBLE);

        mCustomInactiveSectionView.refreshUI(mSectionId);

        mCustomInactiveSectionView.getCustomInactiveSectionSubTitle().setGBSettingsFont(Settings.getGbsettingsSectionsTitlefont(mSectionId));
        mCustomInactiveSectionView.getCustomInactiveSectionSubTitle().setTextSize(14);
        mCustomInactiveSectionView.getCustomInactiveSectionIcon().setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.qr_code_icon));

        // Worked cases: denied permission (true, true) sets the no-authorization title and hides
        // the subtitle; undeclared permission (false, true) keeps the title refreshUI set and
        // shows the come-back-later subtitle; no camera (false, false) sets the no-camera title
        // and hides the subtitle, since isAuthorizationDenied is ignored without details.
        if (showDetails) {
            // show main text and sub text

            mCustomInactiveSectionView.getCustomInactiveSectionTitle().setText(isAuthorizationDenied ?
                    Languages.getQRCodeNoCameraAuthorization() : mCustomInactiveSectionView.getCustomInactiveSectionTitle().getText().toString());

            mCustomInactiveSectionView.getCustomInactiveSectionSubTitle().setVisibility(isAuthorizationDenied ? View.GONE : View.VISIBLE);
            mCustomInactiveSectionView.getCustomInactiveSectionSubTitle().setText(Languages.getComeBackLaterCameraUnavailable());

        } else {
            // only show main text
            mCustomInactiveSectionView.getCustomInactiveSectionTitle().setText(Languages.getQRCodeNoCamera());

            mCustomInactiveSectionView.getCustomInactiveSectionSubTitle().setVisibility(View.GONE);
        }

        // Null tells the lifecycle methods and the delayed restart that there is no scanner to
        // drive.
        mCodeScanner = null;
    }


    /**
     * Returns early if a scanner already exists, so a second call on the same view does not create
     * another one.
     */
    private void initializeQRCodeReaderView(View view) {

        //scanner has been initialized
        if (mCodeScanner != null)
            return;

        mCodeScanner = new CodeScanner(view.getContext(), mCodeScannerView);

        mCodeScanner.setCamera(-1);


        // Continuous mode keeps decoding frames while the preview runs, which is why onDecoded
        // needs the mCaughtQr guard; focus comes from touch rather than autofocus.
        mCodeScanner.setFormats(CodeScanner.TWO_DIMENSIONAL_FORMATS);
        mCodeScanner.setScanMode(ScanMode.CONTINUOUS);
        mCodeScanner.setAutoFocusEnabled(false);
        mCodeScanner.setTouchFocusEnabled(true);
        mCodeScanner.setAutoFocusInterval(2000L);
        mCodeScanner.setDecodeCallback(this);

        mCodeScanner.startPreview();
    }

    @Override
    public void onDecoded(final Result result) {
        // Only the first non-empty result is handled; later calls return at once until the flag is
        // cleared.
        if (!mCaughtQr && result.getText() != null && !result.getText().isEmpty()) {
            String url = result.getText();
            mActivityRef = new WeakReference<>(getActivity());
            mCaughtQr = true;

            // The preview is stopped while the result is handled. In the internal-link and
            // popup-disabled paths it stays stopped, and the flag stays set, until onResume.
            mCodeScanner.stopPreview();

            try {
                if (GBLinksManager.instance().processInternalLink(result.getText(), GBLinkContextBundle.createWebviewContext(getActivity(), result.getText(), mSectionId))) {
                    // Handled as an internal link
                    GBLog.i(TAG, "Internal Link From QR");
                } else {
                    if (mIsPopupDisabled) {

                        if (!url.contains("://") && !url.matches("(?s)[a-zA-Z][a-zA-Z0-9+-]*:.*"))
                            url = "https://" + url;

                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            // Not HTTP or HTTPS Open in other apps
                            IntentUtils.doActionView(getActivity(), url);
                        } else {
                            // The section's open-external setting chooses between the in-app
                            // browser and the system action view.
                            if (!Settings.getGbsettingsSectionsOpenexternal(mSectionId)) {
                                IntentUtils.openInternalBrowser(mSectionId, url, mActivityRef);
                            } else {
                                IntentUtils.doActionView(getActivity(), url);
                            }
                        }


                    } else {
                        // The dialog is built inside a runnable posted to the activity's UI
                        // thread.
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {

                                // The "[URL]" placeholder is filled with the raw decoded text, not
                                // the normalized URL.
                                final String message = mPopupText.replace("[URL]", result.getText());
                                if (mOpenPromptURL != null)
                                    mOpenPromptURL.dismiss();
                                mOpenPromptURL = new AlertDialog.Builder(getActivity())
                                        .setIcon(null)
                                        .setMessage(message)
                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {

                                                // The same normalization as the popup-disabled
                                                // branch runs again, only once Yes is pressed.
                                                String url = result.getText();

                                                if (!url.contains("://") && !url.matches("(?s)[a-zA-Z][a-zA-Z0-9+-]*:.*"))
                                                    url = "https://" + url;

                                                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                                    // Not HTTP or HTTPS Open in other apps
                                                    IntentUtils.doActionView(getActivity(), url);
                                                } else {
                                                    // HTTP or HTTPS
                                                    if (!Settings.getGbsettingsSectionsOpenexternal(mSectionId)) {
                                                        IntentUtils.openInternalBrowser(mSectionId, url, mActivityRef);
                                                    } else {
                                                        IntentUtils.doActionView(getActivity(), url);
                                                    }
                                                }

                                                mOpenPromptURL.dismiss();
                                            }
                                        })
                                        .setNegativeButton("No", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // No clears the guard and restarts the preview so
                                                // scanning resumes.
                                                mCaughtQr = false;
                                                dialog.dismiss();
                                                mCodeScanner.startPreview();
                                            }
                                        })
                                        .setCancelable(false)
                                        .show();

                                // The preview restarts after 1.5 s while the dialog is still up,
                                // but mCaughtQr stays true, so any further decodes are ignored
                                // until No is pressed or onResume runs.
                                resumePreviewWithDelay(1500);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                GBLog.e(TAG, e.toString());
            }
        }
    }

    /**
     * Stops the preview now and restarts it after the delay on a Handler bound to the calling
     * thread's looper. The null check inside the runnable skips the restart if onDestroyView
     * cleared the scanner in the meantime.
     */
    private void resumePreviewWithDelay(long delay) {
        if (mCodeScanner != null) {
            mCodeScanner.stopPreview();
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mCodeScanner != null) {
                        mCodeScanner.startPreview();
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, e.getMessage(), e);
                }
            }
        }, delay);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returning to the screen restarts scanning, clears the guard and drops any stale dialog.
        if (mCodeScanner != null) {
            mCodeScanner.startPreview();
            mCaughtQr = false;

            if (mOpenPromptURL != null) {
                mOpenPromptURL.dismiss();
            }

        }
    }

    @Override
    public void onPause() {
        if (mCodeScanner != null) {
            // Camera resources are released while the fragment is paused; the scanner object is
            // kept, so onResume can start the preview again.
            mCodeScanner.releaseResources();

            if (mOpenPromptURL != null)
                mOpenPromptURL.dismiss();
        }

        super.onPause();
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState state) {
        // The scan button sits above the bottom inset plus a fixed margin from resources.
        int bottomInset = InsetsManager.INSTANCE.getInsetValue(getInsetsId(), true, true, false, false);
        UiUtilsExtKt.setBottomMargin(mScanButton, bottomInset + GBApplication.getAppResources().getDimensionPixelOffset(R.dimen.qr_code_reader_button_margin_bottom));
    }

    @Override
    public void onDestroyView() {
        // Nulling the scanner after release makes any pending delayed restart and later lifecycle
        // calls skip it.
        if (mCodeScanner != null) {
            mCodeScanner.releaseResources();
            mCodeScanner = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only request code 0 is handled here, and it counts as granted only with exactly one
        // result equal to PERMISSION_GRANTED; any other code goes to super.
        if (requestCode == 0) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // user accept this permission
                initializeCamera();
            } else {
                // user denied
                initializeNoCameraAvailable(true, true);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
