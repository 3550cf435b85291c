/*
 * Signs a user up, gives the device a camera and the camera permission, then starts the QR reader
 * for a punch card whose reward validation address is one shop's. Frames are pushed to the scanner
 * with CodeScanner.feedCameraFrame, and the reader's scan button then submits what was read.
 * StubServer's punch count for the user shows whether anything was sent. A code naming another
 * shop leaves the count at 0, while the card's own shop code raises it to 1 and the reader
 * finishes.
 */
package com.obvizo.v2.core.loyalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.budiyev.android.codescanner.CodeScanner;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obvizo.stubserver.StubServer;
import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.core.data.models.loyalty.GBPunchCard;
import com.obvizo.v2.core.loyalty.punch.activities.LoyaltyQRCodeReaderActivity;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v1.ClassicProfileApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Loyalty card: the shop's QR code, seen by the camera, punches the member's card; another shop's code is refused. */
@RunWith(AppTestRunner.class)
public class LoyaltyPunchTest {

    /**
     * The card below is bound to CAFE; PASTA is a different shop's address, used as the code to
     * refuse.
     */
    private static final String CAFE = "https://api.appbuilder.example/loyalty/shop/cafe-lumen";
    private static final String PASTA = "https://api.appbuilder.example/loyalty/shop/pasta-roma";

    /**
     * Polls up to 300 times, 25 ms apart, advancing the main looper's clock by 25 ms each round so
     * that delayed posts fire. The final assert fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            // the reader restarts its preview a moment after a refused code: the clock moves on
            ShadowLooper.idleMainLooper(25, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** What the camera sees: the QR code of a text. */
    private static Bitmap qrCode(String text) throws Exception {
        // Asks for a 240x240 matrix, and each matrix cell becomes one pixel: black where set,
        // white elsewhere.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    @Test
    public void shopCodePunchesTheCardAndAnotherShopsCodeIsRefused() throws Exception {
        ClassicProfileApp.signUp("Card Holder", "card@example.com", "pw-123");
        String userId = GBAppUser.instance().getUserId();

        // the device has a back camera the app may use
        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        // Camera id "0" with default characteristics.
        Shadows.shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        // The reward's qrcode_validation_url is the address the scanned codes are compared against
        // in the two cases below.
        GBPunchCard card = new GBPunchCard(new JSONObject().put("reward",
                new JSONObject().put("type", "gift").put("title", "Free coffee").put("qrcode_validation_url", CAFE)));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // startActivity only issues the intent from the host activity; the reader is then built
        // from that intent.
        LoyaltyQRCodeReaderActivity.startActivity(host, "loyalty", card);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        LoyaltyQRCodeReaderActivity reader = Robolectric.buildActivity(LoyaltyQRCodeReaderActivity.class, intent).setup().get();

        // another shop's code is refused on the device: nothing is sent, the card stays as it was
        assertEquals(1, CodeScanner.feedCameraFrame(qrCode(PASTA)));
        Thread.sleep(200);
        reader.findViewById(R.id.ibLoyaltyQRCodeReaderScanButton).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, StubServer.loyaltyPunches(userId, 1));

        // the café's code punches the café's card
        Bitmap cafeCode = qrCode(CAFE);
        // Frames keep being fed until one decodes again, which happens only once the reader has
        // resumed after the refusal.
        waitFor(() -> CodeScanner.feedCameraFrame(cafeCode) == 1);
        Thread.sleep(200);
        reader.findViewById(R.id.ibLoyaltyQRCodeReaderScanButton).performClick();
        // The reader finishes once the punch is accepted, and the server then shows exactly one
        // punch.
        waitFor(reader::isFinishing);
        assertEquals(1, StubServer.loyaltyPunches(userId, 1));
    }
}
