/*
 * Checks how BannerMessageManager routes messages by banner id through LiveData. Each id passed to
 * attachBannerView gets its own MutableLiveData. showMessage sets the value for one id only,
 * hideMessage clears one id, and hideBanner clears both attached banners in the first test. A
 * banner attached as static keeps the same LiveData across detach and reattach, while a plain one
 * gets a new LiveData.
 */
package com.obvizo.v2.core.common.banner_message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.core.common.banner_message.BannerMessageManager.BannerMessageData;
import com.obvizo.v2.core.common.banner_message.BannerMessageManager.BannerMessageType;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class BannerMessageManagerTest {

    @Test
    public void messageShowsOnItsBannerAndHides() {
        // The manager is a shared singleton, so each test uses its own ids.
        BannerMessageManager manager = BannerMessageManager.getInstance();
        MutableLiveData<BannerMessageData> home = manager.attachBannerView("home");
        MutableLiveData<BannerMessageData> other = manager.attachBannerView("other");

        manager.showMessage("home", new BannerMessageData(BannerMessageType.ERROR, "No network", 0));
        assertEquals("No network", home.getValue().getMessage());
        // A message for home must not reach other, which has been shown nothing.
        assertNull(other.getValue());

        manager.hideMessage("home");
        assertNull(home.getValue());

        manager.showMessage("home", new BannerMessageData(BannerMessageType.SUCCESS, "Saved", 0));
        manager.showMessage("other", new BannerMessageData(BannerMessageType.WARNING, "Careful", 0));
        // hideBanner takes no id and clears both banners at once.
        manager.hideBanner();
        assertNull(home.getValue());
        assertNull(other.getValue());
    }

    @Test
    public void staticBannersOutliveTheirView() {
        BannerMessageManager manager = BannerMessageManager.getInstance();
        // The second argument, true, marks this banner static, while screen uses the one-argument
        // form.
        MutableLiveData<BannerMessageData> shared = manager.attachBannerView("shared", true);
        MutableLiveData<BannerMessageData> screen = manager.attachBannerView("screen");
        manager.detachBannerView("shared");
        manager.detachBannerView("screen");
        assertSame(shared, manager.attachBannerView("shared"));
        // After detaching, the plain id gets a fresh LiveData when it is attached again.
        assertNotSame(screen, manager.attachBannerView("screen"));
    }
}
