package ru.bririvik.griden;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.bririvik.griden.xraylib.Xraylib;

@RunWith(RobolectricTestRunner.class)
public class GridenVpnServiceTest {
    @After
    public void stopCore() {
        Xraylib.stop();
    }

    @Test
    public void startWithConfigRunsTheCore() {
        Robolectric.buildService(GridenVpnService.class,
                new Intent().putExtra("config", "{\"outbounds\":[]}")).create().startCommand(0, 1);
        assertEquals(GridenVpnService.Companion.getError(), "running", GridenVpnService.Companion.getState());
    }
}
