/*
 * Lets the user scan a QR code with the back camera and submit it to punch a loyalty punch card.
 * onCreate reads the section id and punch card from the launch extras, builds the themed UI, then
 * either starts a CodeScanner, requests the camera permission, or shows an inactive-section view.
 * Continuous decoding keeps the latest non-empty text in mLastTextReaded. The scan button
 * validates that text against the reward's validation URL and sends a punch request through
 * LoyaltyManager with this activity as listener. Success finishes with a broadcast carrying result
 * code 3, the card and the text; back navigation broadcasts code 2; failures toast and resume the
 * preview after 1.5 seconds.
 */
package com.obvizo.v2.core.loyalty.punch.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.DecodeCallback;
import com.budiyev.android.codescanner.ScanMode;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtilsExtKt;
import com.obvizo.v2.core.common.views.CustomInactiveSectionView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBPunchCard;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.data.Settings;
import com.google.zxing.Result;

import java.util.List;

/**
 * Serves as the scanner's decode callback, the scan button's click listener and the listener for
 * loyalty API responses, so all three flows meet in this one object.
 */
public class LoyaltyQRCodeReaderActivity
    extends GBNavbarActivity
    implements DecodeCallback, View.OnClickListener, LoyaltyManager.GBLoyaltyApiListener {
  private static final String TAG = "LoyaltyQRCodeReaderActivity";
  /**
   * Extra and action keys are prefixed with the class name, so they cannot collide with keys from
   * other screens.
   */
  public static final String EXTRA_SECTION_ID = LoyaltyQRCodeReaderActivity.class.getName() + ".EXTRA_SECTION_ID";
  public static final String EXTRA_PUNCHARD_OBJ = LoyaltyQRCodeReaderActivity.class.getName() + ".EXTRA_PUNCHARD_OBJ";
  public static final String RECEIVER_RESULT_QRCODE_ACTION = LoyaltyQRCodeReaderActivity.class.getName() + ".RECEIVER_RESULT_QRCODE_ACTION";
  public static final String RECEIVER_RESULT_EXTRA_KEY = LoyaltyQRCodeReaderActivity.class.getName() + ".RECEIVER_RESULT_EXTRA_KEY";
  /**
   * The punched card in the result broadcast uses the same key string as the launch extra, so
   * receivers can read it with either constant.
   */
  public static final String RECEIVER_RESULT_EXTRA_PUNCH_CARD_OBJ = EXTRA_PUNCHARD_OBJ;

  private TextView mTextViewInfo;
  private ImageButton mButtonScan;
  private ImageView mImageViewCenterFrame;
  /**
   * Null until initializeCamera runs and null again after onDestroy, which is why every use checks
   * for null first.
   */
  private CodeScanner mCodeScanner;
  private CodeScannerView mCodeScannerView;
  private CustomInactiveSectionView mCustomInactiveSectionView;
  /**
   * Holds the most recent non-empty decoded text and is only ever overwritten, never cleared, so a
   * press after an earlier decode submits that earlier text.
   */
  private String mLastTextReaded;
  private String mSectionId;
  private GBPunchCard mGBPunchCard;
  private static final int LAYOUT_ID = R.layout.loyalty_qrcode_reader_activity;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Expects the extras put by startActivity, which only launches when both the section id and
    // the card are non-null.
    Bundle bundle = getIntent().getExtras();
    mSectionId = bundle.getString(EXTRA_SECTION_ID);
    mGBPunchCard = (GBPunchCard) bundle.getSerializable(EXTRA_PUNCHARD_OBJ);

    // Inflates the screen into the content container provided by the parent navbar activity.
    getLayoutInflater().inflate(LAYOUT_ID, mContent, true);
    mNavBar.setTitle(Languages.getQRCodeScan(), true);

    CommonNavbarButton commonNavbarButton = CommonNavbarButton.createBackButton(getBaseContext(), mSectionId);
    mNavBar.addLeftButton(commonNavbarButton, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Code 2 marks a back navigation, so no URL or card is attached to the broadcast.
        finishWithResult(2, null, null);
        // Called right after finish so the exit uses the top-to-bottom swipe animation.
        overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
      }
    });

    mTextViewInfo = (TextView) findViewById(R.id.tvLoyaltyQRCodeReaderTextInfo);
    mButtonScan = (ImageButton) findViewById(R.id.ibLoyaltyQRCodeReaderScanButton);
    mCodeScannerView = findViewById(R.id.code_scanner_view);
    mCustomInactiveSectionView = findViewById(R.id.customInactiveSectionContainer);
    RelativeLayout scannerViewContainer = findViewById(R.id.scanner_view_container);

    // Pads the scanner area below the navbar, while the observer below re-applies the button's
    // bottom margin (inset plus a fixed dimension) each time the insets LiveData changes during
    // this activity's lifecycle.
    UiUtilsExtKt.applyNavbarHeightAsPaddingTop(scannerViewContainer, getNavbarView());
    GBApplication.getSystemAndCutoutInsetsLiveData().observe(this, gbWindowInsets ->
        UiUtilsExtKt.setBottomMargin(mButtonScan, gbWindowInsets.getBottom()
            + GBApplication.getAppResources().getDimensionPixelOffset(R.dimen.qr_code_reader_button_margin_bottom))
    );

    mImageViewCenterFrame = (ImageView) findViewById(R.id.ivLoyaltyQRCodeReaderFrameImage);

    mCustomInactiveSectionView.setIsRtl(Settings.getGbsettingsSectionsIsrtl(mSectionId));

    // The center frame is a faint guide: 40% opacity at 60% scale.
    mImageViewCenterFrame.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.bt_qr_code_reader_drawing));
    mImageViewCenterFrame.setAlpha(0.4f);
    mImageViewCenterFrame.setScaleY(0.6f);
    mImageViewCenterFrame.setScaleX(0.6f);

    // Scan button
    mButtonScan.setEnabled(true);
    mButtonScan.setContentDescription(Languages.getAccessibilityLoyaltyScanButton());
    final int scanButtonBgColor = Settings.getGbsettingsSectionsActionscreensQrcodeButtonbackgroundcolor(this.mSectionId);
    final GBSettingsGradient scanButtonBgGradient = Settings.getGbsettingsSectionsActionscreensQrcodeButtonbackgroundcolorgradient(this.mSectionId);
    final int scanButtonColor = Settings.getGbsettingsSectionsActionscreensQrcodeButtoncolor(this.mSectionId);
    // An enabled gradient takes precedence over the solid background color.
    if(scanButtonBgGradient.isEnabled()) {
      mButtonScan.setBackground(scanButtonBgGradient.generateOvalDrawable());
    } else {
      mButtonScan.setBackground(UiUtils.createOvalBackground(scanButtonBgColor));
    }
    mButtonScan.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.bt_qr_code_reader_drawing));
    mButtonScan.setColorFilter(scanButtonColor, PorterDuff.Mode.SRC_IN);

    // Only scales the button up to 1.2 on press and back to 1 on release; returning false lets the
    // event continue so the click listener still fires.
    mButtonScan.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
          case MotionEvent.ACTION_DOWN: {
            mButtonScan.setScaleX(1.2f);
            mButtonScan.setScaleY(1.2f);
            break;
          }

          case MotionEvent.ACTION_UP: {
            mButtonScan.setScaleX(1f);
            mButtonScan.setScaleY(1f);
            break;
          }
        }
        return false;
      }
    });
    mButtonScan.setOnClickListener(this);

    // With no camera ids or on CameraAccessException, a plain no-camera message is shown. If
    // CAMERA is not declared in the manifest, the detailed variant appears; if it is granted, the
    // scanner starts. Otherwise a runtime request is made and its answer handled in
    // onRequestPermissionsResult.
    CameraManager manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
    try {
      if (manager.getCameraIdList().length > 0) {
        if (PermissionsUtils.isPermissionDeclaredInManifest(Manifest.permission.CAMERA)) {

          if (PermissionsUtils.isCameraPermissionGranted()) {
            setupQRCodeReaderCameraLayout(true);
          } else {
            PermissionsUtils.requestCameraPermissionFromActivity(this);
          }
        } else {
          initializeNoCameraAvailable(false, true);
        }
      } else {
        initializeNoCameraAvailable(false, false);
      }
    } catch (CameraAccessException cae) {
      initializeNoCameraAvailable(false, false);
    }
  }

  @Override
  public void onStart() {
    // Counts this screen in the app-wide activity counter and starts global stats tracking if it
    // is not already running.
    GBApplication.incrementCounter();
    if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
      StatsManager.getInstance().startTracking();
    }
    StatsManager.getInstance().startTrackingExternStats(this);

    super.onStart();
  }

  @Override
  public void onStop() {
    GBApplication.decrementCounter();
    // Global tracking stops only when the counter state reads 0, so moving between app screens
    // keeps it running.
    if (GBApplication.getCounterStateForBackground() == 0) {
      StatsManager.getInstance().stopTracking();
    }
    StatsManager.getInstance().stopTrackingExternStats(this);

    super.onStop();
  }

  @Override
  public void onClick(View v) {
    // The button submits the last decoded text rather than triggering a decode. The preview is
    // stopped first; on a valid URL it stays stopped while the request runs, then success finishes
    // the screen and failure resumes it.
    if (v.getId() == R.id.ibLoyaltyQRCodeReaderScanButton) {
      // Stop preview while the scanned text is handled
      if (mCodeScanner != null){
        mCodeScanner.stopPreview();
      }

      if (mLastTextReaded != null && !mLastTextReaded.isEmpty()) {
        if(validateUrlReaded(mLastTextReaded)) {
          LoyaltyManager.instance().doPunchRequest(this.getBaseContext(), this, mGBPunchCard, mLastTextReaded, this.mSectionId);
        } else {
          Toast.makeText(this.getBaseContext(), Languages.getQRCodeIsInvalid(), Toast.LENGTH_SHORT).show();
          // Invalid and empty reads both wait 1.5 seconds before scanning resumes, leaving time to
          // read the toast.
          this.resumePreviewWithDelay(1500);
        }
      } else {
        Toast.makeText(this.getBaseContext(), Languages.getNoQrCodeFound(), Toast.LENGTH_SHORT).show();
        this.resumePreviewWithDelay(1500);
      }
    }
  }

  private boolean validateUrlReaded(String url) {
    if (url != null && mGBPunchCard.getGBReward().getQrcodeValidationUrl() != null) {
      String qrcodeValidationUrl = mGBPunchCard.getGBReward().getQrcodeValidationUrl();
      String punchUrl = url;
      if (qrcodeValidationUrl.startsWith("http") && punchUrl.startsWith("http")) {
        qrcodeValidationUrl = qrcodeValidationUrl.replaceAll("([hH][tT][tT][pP][sS]?):\\/\\/", "");
        punchUrl = punchUrl.replaceAll("([hH][tT][tT][pP][sS]?):\\/\\/", "");
        qrcodeValidationUrl = qrcodeValidationUrl.replace(".obvizo.com", "").replace(".obvizo.app", "");
        punchUrl = punchUrl.replace(".obvizo.com", "").replace(".obvizo.app", "");
      }
      return punchUrl.equalsIgnoreCase(qrcodeValidationUrl);
    }

    return false;
  }

  /**
   * Fallback message used when a punch fails without a server message.
   */
  private void responseWithNoPunchCardAvailable() {
    Toast.makeText(this.getBaseContext(), Languages.getNoPunchCardAvailable(), Toast.LENGTH_SHORT).show();
    resumePreviewWithDelay(1500);
  }

  @Override
  public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, GBBaseModel result, boolean isInStore) {
    // Only punch responses are handled; other request types and result types are ignored here.
    if (requestType == LoyaltyManager.GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH) {
      if (result instanceof GBPunchCard) {
        GBPunchCard punchCard = (GBPunchCard) result;
        // Code 3 marks a successful punch and carries the scanned text and the updated card
        // returned by the server.
        this.finishWithResult(3, mLastTextReaded, punchCard);
      }
    }
  }

  /**
   * The punch flow only expects single-model responses, so list results are ignored.
   */
  @Override
  public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, List<GBBaseModel> result, boolean isInStore) {

  }

  @Override
  public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType requestType, String errorMessage) {
    if (requestType == LoyaltyManager.GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH) {
      GBLog.e(TAG, "Error Message: " + errorMessage);
      // A message Utils accepts as non-null is shown as is and scanning resumes; otherwise the
      // generic no-punch-card message is used, which also resumes scanning.
      if (Utils.isStringNonNull(errorMessage)) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
        this.resumePreviewWithDelay(1500);
      } else {
        // No error message: show the no PunchCard available string
        responseWithNoPunchCardAvailable();
      }
    }
  }

  /**
   * Stops the preview, then restarts it after the delay through a Handler bound to the calling
   * thread's looper. The runnable re-checks mCodeScanner because onDestroy may have nulled it
   * before the delay elapsed, and startPreview failures are logged instead of thrown.
   */
  private void resumePreviewWithDelay(long delayMillis) {
    // Stop preview before resuming after delay
    if (mCodeScanner != null){
      mCodeScanner.stopPreview();
    }

    Handler mHandler = new Handler();
    mHandler.postDelayed(new Runnable() {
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
    }, delayMillis);
  }

  /**
   * False only arrives here from a denied permission request, so the no-camera view shows the
   * permission text.
   */
  private void setupQRCodeReaderCameraLayout(boolean hasCamera) {
    if (hasCamera) {
      initializeCamera();
    } else {
      initializeNoCameraAvailable(true, true);
    }
  }

  private void initializeCamera() {
    mTextViewInfo.setVisibility(View.GONE);
    mCustomInactiveSectionView.setVisibility(View.GONE);

    // The back camera decodes two-dimensional formats continuously, so every successful frame
    // calls onDecoded. Autofocus is off and tap-to-focus is on.
    mCodeScanner = new CodeScanner(this, mCodeScannerView);
    mCodeScanner.setCamera(CodeScanner.CAMERA_BACK);
    mCodeScanner.setFormats(CodeScanner.TWO_DIMENSIONAL_FORMATS);
    mCodeScanner.setScanMode(ScanMode.CONTINUOUS);
    mCodeScanner.setAutoFocusEnabled(false);
    mCodeScanner.setTouchFocusEnabled(true);
    mCodeScanner.setDecodeCallback(this);
    mCodeScanner.startPreview();
  }

  /**
   * The flag pairs select the text: (false,false) shows the no-camera title with no subtitle;
   * (false,true) keeps the view's existing title and shows the come-back-later subtitle;
   * (true,true) shows the camera-authorization title with no subtitle. Fonts, icon and texts are
   * set after refreshUI.
   */
  private void initializeNoCameraAvailable(Boolean isPermissionDenied, Boolean showDetails) {
    // Camera unusable: show the inactive section view instead of the scanner
    mTextViewInfo.setVisibility(View.GONE);
    mButtonScan.setVisibility(View.GONE);
    mCodeScannerView.setVisibility(View.GONE);
    mCustomInactiveSectionView.setVisibility(View.VISIBLE);
    mCustomInactiveSectionView.refreshUI(this.mSectionId);
    final GBSettingsFont confirmationFont = Settings.getGbsettingsSectionsActionscreensConfirmationTextfont(this.mSectionId);
    mCustomInactiveSectionView.getCustomInactiveSectionTitle().setGBSettingsFont(confirmationFont);
    mCustomInactiveSectionView.getCustomInactiveSectionSubTitle().setGBSettingsFont(Settings.getGbsettingsSectionsActionscreensQrcodeTitleFont(mSectionId));
    mCustomInactiveSectionView.getCustomInactiveSectionIcon().setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.qr_code_icon));
    // The icon is tinted with the confirmation font's color so it matches the title.
    mCustomInactiveSectionView.getCustomInactiveSectionIcon().setColorFilter(confirmationFont.getColor());
    if (showDetails) {
      mCustomInactiveSectionView.getCustomInactiveSectionTitle().setText(isPermissionDenied ? Languages.getQRCodeNoCameraAuthorization() : mCustomInactiveSectionView.getCustomInactiveSectionTitle().getText().toString());
      mCustomInactiveSectionView.getCustomInactiveSectionSubTitle().setVisibility(isPermissionDenied ? View.GONE : View.VISIBLE);
      mCustomInactiveSectionView.getCustomInactiveSectionSubTitle().setText(Languages.getComeBackLaterCameraUnavailable());
    } else {
      mCustomInactiveSectionView.getCustomInactiveSectionTitle().setText(Languages.getQRCodeNoCamera());
      mCustomInactiveSectionView.getCustomInactiveSectionSubTitle().setVisibility(View.GONE);
    }
  }

  @Override
  public void onDecoded(final Result result) {
    // Null or empty decodes are skipped, so a blank frame cannot erase the last good value.
    if (result.getText() != null && !result.getText().isEmpty()) {
      mLastTextReaded = result.getText();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode) {
      case 0: {
        // Counts as granted only with exactly one grant result equal to PERMISSION_GRANTED, so an
        // empty array from a cancelled request counts as a denial.
        setupQRCodeReaderCameraLayout(grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        break;
      }
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  // Use this method when closing the QRCodeReader activity to stop it and broadcast the result code.
  private void finishWithResult(int result, String scanResult, GBPunchCard punchCard) {
    // Stop activity
    finish();

    // Broadcast result
    Intent intent = new Intent(RECEIVER_RESULT_QRCODE_ACTION);
    // Limits delivery to receivers in this app's own package.
    intent.setPackage(GBApplication.getApplicationPackageName());
    // The int result code tells receivers what happened: 2 for back, 3 for a successful punch.
    intent.putExtra(RECEIVER_RESULT_EXTRA_KEY, result);

    // On a successful punch, send the punched card and QR code url
    if (result == 3) {
      // The URL uses the literal key "RESULT_URL_KEY", not a class-prefixed constant, so receivers
      // must use that exact string.
      intent.putExtra("RESULT_URL_KEY", scanResult);
      intent.putExtra(RECEIVER_RESULT_EXTRA_PUNCH_CARD_OBJ, punchCard);
    }
    // Still runs after finish(), which only schedules the activity's teardown.
    this.getBaseContext().sendBroadcast(intent);
  }

  @Override
  protected void onResume() {
    // CodeScanner is only instantiated once the camera is initialized
    if (mCodeScanner != null){
      // Restarts the camera preview after returning from the background, but only when the scanner
      // was set up.
      mCodeScanner.startPreview();
    }
    super.onResume();
  }

  @Override
  protected void onPause() {
    if (mCodeScanner != null) {
      // Frees the scanner's camera resources while paused; onResume's startPreview brings the
      // preview back.
      mCodeScanner.releaseResources();
    }
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    if (mCodeScanner != null) {
      mCodeScanner.releaseResources();
      // Nulling the scanner makes pending delayed resumes and later clicks skip it.
      mCodeScanner = null;
    }
    super.onDestroy();
  }

  /**
   * Does nothing unless both arguments are non-null, which matches what onCreate reads from the
   * extras.
   */
  public static void startActivity(Activity activity, String sectionId, GBPunchCard punchCard) {
    if (sectionId != null && punchCard != null) {
      Intent intent = new Intent(activity, LoyaltyQRCodeReaderActivity.class);
      intent.putExtra(LoyaltyQRCodeReaderActivity.EXTRA_SECTION_ID, sectionId);
      intent.putExtra(LoyaltyQRCodeReaderActivity.EXTRA_PUNCHARD_OBJ, punchCard);
      // FLAG_ACTIVITY_NEW_TASK is set on the launch intent before starting.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      activity.startActivity(intent);
    }
  }

  @Override
  public boolean isNavbarCollapsed() {
    // Keeps the navbar collapsed on this screen.
    return true;
  }

}
