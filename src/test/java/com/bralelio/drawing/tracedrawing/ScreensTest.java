/*
 * Checks the screens reached from Home, along with the push-message path. setUp resets and
 * launches the app before each test, so the values the launch stores are already in place. The
 * guide is paged through to its end, each settings entry is clicked and the intent it starts is
 * inspected, and a push message is handed to the messaging service to see the worker and the
 * notification it produces.
 */
package com.bralelio.drawing.tracedrawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.work.WorkManager;

import com.bralelio.drawing.tracedrawing.Activity.Home_Activity;
import com.bralelio.drawing.tracedrawing.Activity.HowToUse_Activity;
import com.bralelio.drawing.tracedrawing.Activity.Setting_Activity;
import com.bralelio.drawing.tracedrawing.Activity.Splash_Activity;
import com.easydraw.drawtrace.sketchline.R;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 6, 14, 19 and 20: settings, the guide, privacy policy, rate, share and push messages. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = App.reset();
        App.launch();
    }

    @Test
    public void guideTurnsFivePagesAndDoneLeaves() {
        HowToUse_Activity guide = Robolectric.buildActivity(HowToUse_Activity.class).setup().get();
        // The native ad slot is checked after App.idle(). A pager height above zero means the
        // layout gave the pager space.
        App.idle();
        assertTrue(((ViewGroup) guide.findViewById(R.id.container_native_item)).getChildAt(0) instanceof NativeAdView);
        assertEquals(5, guide.pagerAdapter.getCount());
        assertTrue(guide.pager.getHeight() > 0);
        // The pages are numbered 0 to 4. Each of the first four clicks shows next and moves one
        // page, for example from page 3 to page 4. On page 4, the last of five, the label reads
        // done and the click finishes the guide.
        for (int page = 1; page <= 4; page++) {
            assertEquals(guide.getString(R.string.next), guide.nextText.getText().toString());
            guide.nextButton.performClick();
            assertEquals(page, guide.pager.getCurrentItem());
        }
        assertEquals(guide.getString(R.string.done), guide.nextText.getText().toString());
        guide.nextButton.performClick();
        App.idle();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void settingsOpenTheGuidePolicyOnceRateShareAndBackToHome() {
        Setting_Activity settings = Robolectric.buildActivity(Setting_Activity.class).setup().get();
        settings.findViewById(R.id.txtHowToUse).performClick();
        App.follow(settings, HowToUse_Activity.class);

        settings.findViewById(R.id.txtPrivacy).performClick();
        // One click starts exactly one activity: the next started activity carries the policy URL,
        // and after it there is none.
        assertEquals("https://example.com/privacy", shadowOf(settings).getNextStartedActivity().getDataString());
        assertNull(shadowOf(settings).getNextStartedActivity());

        settings.findViewById(R.id.txtRate).performClick();
        // The rate link uses http. The started share intent wraps the real share intent under
        // EXTRA_INTENT, as Intent.createChooser does, and its text ends with the same details?id=
        // path.
        assertEquals("http://play.google.com/store/apps/details?id=com.easydraw.drawtrace.sketchline",
                shadowOf(settings).getNextStartedActivity().getDataString());
        settings.findViewById(R.id.txtShare).performClick();
        Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.easydraw.drawtrace.sketchline"));

        // Back from settings starts Home and finishes settings.
        settings.onBackPressed();
        App.follow(settings, Home_Activity.class);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void pushMessageSchedulesTheWorkerAndPostsANotificationThatOpensSplash() throws Exception {
        // Play services, the host, hands the message in.
        Bundle message = new Bundle();
        // gcm.n.body becomes the notification text. The notification is expected under id 0, and
        // its content intent opens Splash_Activity.
        message.putString("campaign", "1");
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.body", "New sketches");
        Robolectric.buildService(AdsManager.MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(message));
        // The worker is looked up by a tag equal to MyWorker's class name, and get() blocks until
        // WorkManager answers.
        assertTrue(WorkManager.getInstance(context).getWorkInfosByTag(AdsManager.MyWorker.class.getName()).get().size() > 0);
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(0);
        assertEquals("New sketches", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Splash_Activity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
