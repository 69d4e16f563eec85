/*
 * Stand-in for the tun device, which Robolectric does not have: VpnService.Builder.establish answers
 * a pipe in place of the interface, and VpnService.protect keeps the descriptors that it is given.
 * Registered in robolectric.properties, so the tests and the start share it.
 */
package ru.bririvik.griden;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVpnService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class TunDevice {
    /**
     * The socket descriptors that the service protected, in order.
     */
    public static final List<Integer> protectedSockets = new ArrayList<>();

    private TunDevice() {
    }

    @Implements(VpnService.Builder.class)
    public static class ShadowBuilder {
        @Implementation
        protected ParcelFileDescriptor establish() throws IOException {
            return ParcelFileDescriptor.createPipe()[0];
        }
    }

    @Implements(VpnService.class)
    public static class ShadowService extends ShadowVpnService {
        @Implementation
        protected boolean protect(int socket) {
            protectedSockets.add(socket);
            return socket >= 0;
        }
    }
}
