/*
 * Runs GridenVpnService under Robolectric with the Xraylib core and checks the shared state in
 * GridenVpnService.Companion after a good start, a stop and a failing start. start builds the
 * service with a config extra and delivers one start command to onStartCommand. The After method
 * stops the core so that no test leaves it running for the next.
 */
package ru.bririvik.griden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import ru.bririvik.griden.xraylib.Xraylib;

@RunWith(RobolectricTestRunner.class)
public class GridenVpnServiceTest {
    @After
    public void stopCore() {
        Xraylib.stop();
    }

    private static ServiceController<GridenVpnService> start(String config) {
        return Robolectric.buildService(GridenVpnService.class, new Intent().putExtra("config", config)).create().startCommand(0, 1);
    }

    @Test
    public void startWithConfigRunsTheCoreAndStopStopsIt() {
        // Cleared first, so the single entry checked below comes from this start.
        TunDevice.protectedSockets.clear();
        ServiceController<GridenVpnService> service = start("{\"outbounds\":[]}");
        // The error is the assertion message, so a failed start shows why the state is not
        // running.
        assertEquals(GridenVpnService.Companion.getError(), "running", GridenVpnService.Companion.getState());
        assertEquals(1, TunDevice.protectedSockets.size());
        assertEquals(R.drawable.ic_stat_griden, shadowOf(service.get()).getLastForegroundNotification().getSmallIcon().getResId());

        service.withIntent(new Intent("ru.bririvik.griden.STOP")).startCommand(0, 2);
        assertEquals("stopped", GridenVpnService.Companion.getState());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // A core left running would refuse the next start.
        start("{}");
        assertEquals(GridenVpnService.Companion.getError(), "running", GridenVpnService.Companion.getState());
    }

    @Test
    public void failingStartGivesError() {
        ServiceController<GridenVpnService> service = start("not json");
        assertEquals("error", GridenVpnService.Companion.getState());
        // The message is the core's own error text, stored unchanged by the service.
        assertEquals("invalid config: not a JSON object", GridenVpnService.Companion.getError());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
