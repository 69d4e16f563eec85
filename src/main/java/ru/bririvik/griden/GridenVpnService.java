/*
 * The VPN service. A start with a "config" extra goes foreground, establishes the tun interface and
 * runs the Xray core on it, with a Protector that keeps the core's own sockets outside the tunnel;
 * the action ru.bririvik.griden.STOP, or a revoke, stops the core and the service. The shared
 * state that the channel reads (state, error, log, traffic) is kept in the static Companion.
 */
package ru.bririvik.griden;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.TrafficStats;
import android.net.VpnService;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

import ru.bririvik.griden.xraylib.Xraylib;

public final class GridenVpnService extends VpnService {

    public static final Companion Companion = new Companion();
    private static final String ACTION_STOP = "ru.bririvik.griden.STOP";
    private static final String CHANNEL_ID = "griden";
    /**
     * The tun interface while the core runs on it, otherwise null.
     */
    private ParcelFileDescriptor tun;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || ACTION_STOP.equals(intent.getAction())) {
            stopCore();
            return START_NOT_STICKY;
        }
        goForeground();
        try {
            tun = new Builder().setSession("Griden").addAddress(InetAddress.getByName("10.8.0.2"), 32)
                    .addRoute(InetAddress.getByName("0.0.0.0"), 0).addDnsServer(InetAddress.getByName("1.1.1.1"))
                    .establish();
            if (tun == null) {
                throw new IllegalStateException("Не удалось создать VPN-интерфейс");
            }
            // The core calls the protector for each socket it opens, so its own traffic bypasses the
            // tunnel.
            Xraylib.start(intent.getStringExtra("config"), tun.getFd(), socketFd -> protect((int) socketFd));
            Companion.setState("running");
            Companion.addLog("Ядро запущено: " + Xraylib.version());
        } catch (Throwable e) {
            String message = String.valueOf(e.getMessage());
            closeCore();
            Companion.setError(message);
            Companion.setState("error");
            Companion.addLog("Ошибка запуска: " + message);
            stopForeground(true);
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onRevoke() {
        stopCore();
    }

    private void goForeground() {
        Notification.Builder builder = new Notification.Builder(this);
        if (Build.VERSION.SDK_INT >= 26) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "VPN", NotificationManager.IMPORTANCE_LOW));
            builder.setChannelId(CHANNEL_ID);
        }
        startForeground(1, builder.setSmallIcon(R.drawable.ic_stat_griden).setContentTitle("Griden")
                .setContentText("VPN подключён").setOngoing(true).build());
    }

    private void closeCore() {
        Xraylib.stop();
        if (tun != null) {
            try {
                tun.close();
            } catch (IOException ignored) {
                // The interface is gone either way.
            }
            tun = null;
        }
    }

    private void stopCore() {
        closeCore();
        Companion.setState("stopped");
        Companion.addLog("Ядро остановлено");
        stopForeground(true);
        stopSelf();
    }

    /**
     * The state that the channel reads: "stopped", "starting", "running" or "error", the last
     * error, the recent log lines and the traffic of a uid.
     */
    public static final class Companion {
        private static final int LOG_LINES = 200;
        private final ArrayDeque<String> lines = new ArrayDeque<>();
        private volatile String state = "stopped";
        private volatile String error = "";

        private Companion() {
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }

        public synchronized void addLog(String line) {
            if (lines.size() == LOG_LINES) {
                lines.removeFirst();
            }
            lines.addLast(line);
        }

        /**
         * The recent log lines, oldest first, one a line.
         */
        public synchronized String log() {
            return String.join("\n", lines);
        }

        /**
         * Bytes received ("rx") and sent ("tx") by the uid.
         */
        public Map<String, Long> traffic(int uid) {
            Map<String, Long> traffic = new HashMap<>();
            traffic.put("rx", TrafficStats.getUidRxBytes(uid));
            traffic.put("tx", TrafficStats.getUidTxBytes(uid));
            return traffic;
        }
    }
}
