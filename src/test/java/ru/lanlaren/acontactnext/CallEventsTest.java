package ru.lanlaren.acontactnext;

import android.app.Application;
import android.content.Intent;
import android.telecom.TelecomManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallEventsTest {

    @Test
    public void missedCallsNotificationForwardsItsCountToTheService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent shown = new Intent(TelecomManager.ACTION_SHOW_MISSED_CALLS_NOTIFICATION)
                .putExtra(TelecomManager.EXTRA_NOTIFICATION_COUNT, 3);
        new MissedCallNotificationReceiver().onReceive(app, shown);

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent event = sent.get(sent.size() - 1);
        assertEquals("ru.lanlaren.acontactnexttrial.DB_SERVICE_RECEIVER_EVENT", event.getAction());
        assertEquals("missedcallscounter", event.getStringExtra("command"));
        assertEquals(3, event.getIntExtra("counter", 0));
    }
}
