package com.just.epractice;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.just.epractice.contacts.PushMessageFragment;
import com.just.epractice.push.Message;
import com.just.epractice.push.PushMessageDatabase;
import com.just.epractice.push.PushMessageServiceHandler;
import com.just.mqtt.MqttConsumer;
import com.just.mqtt.PushManager;
import com.just.mqtt.service.PushService;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.DbManager;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The push job: the app connects to the local broker at start (EPApplication → PushService), a message
 * published to its own topic A013/<clientId> shows a notification, is stored, raises the unread badge of the
 * message list scrolled up, and a tap on the badge shows it.
 */
public class PushChainTest extends AppTestBase {
    static final String PAYLOAD = "{\"header\":{\"msgtype\":3,\"sender\":\"server\"},\"body\":{\"text\":\"实习通知\","
            + "\"articles\":[{\"title\":\"周报提醒\",\"icon\":\"\",\"url\":\"http://127.0.0.1/a/1\",\"content\":\"请按时提交周报\"}]},\"custom\":\"\"}";

    /** Publishes retained at QoS 1 (an empty payload clears the retained message). */
    static void publish(String topic, String payload) throws Exception {
        MqttClient client = new MqttClient("tcp://127.0.0.1:1883", MqttClient.generateClientId(), new MemoryPersistence());
        client.connect();
        client.publish(topic, payload.getBytes(StandardCharsets.UTF_8), 1, true);
        client.disconnect();
        client.close();
    }

    /** The next service intent for cls the app asked to start, or null (others are dropped). */
    static Intent startedService(Class<?> cls) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (cls.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    static ActivityController<FragmentActivity> host;

    /**
     * Opens the message list over `older` stored messages, scrolled up to the oldest, so a new one arrives
     * below the visible rows. The database is emptied first: xUtils keeps the first test's application.
     */
    static PushMessageFragment showListScrolledUp(int older) throws Exception {
        DbManager db = PushMessageDatabase.getInstance().getDb();
        db.delete(Message.class);
        for (int k = 0; k < older; k++) {
            Message old = new Message();
            old.setMessageType(3);
            old.setContent("[{\"title\":\"旧消息" + k + "\",\"content\":\"内容\"}]");
            old.setRecTime("2024-03-01 08:00:00");
            db.save(old);
        }
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        PushMessageFragment fragment = new PushMessageFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ((RecyclerView) fragment.getView().findViewById(R.id.rv_message)).scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return fragment;
    }

    /** The list's receiver stays registered in the process-wide LocalBroadcastManager until the screen is destroyed. */
    static void closeList() {
        if (host != null) {
            host.destroy();
            host = null;
        }
    }

    @After
    public void close() {
        closeList();
    }

    @Test
    public void publishedMessageIsNotifiedStoredAndListed() throws Exception {
        PushMessageFragment fragment = showListScrolledUp(10);
        Intent start = startedService(PushService.class); // EPApplication started it
        assertNotNull(start);
        ServiceController<PushService> push = Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);
        String topic = "A013/" + PushManager.getInstance().getClientId();
        Intent[] handler = new Intent[1];
        publish(topic, PAYLOAD);
        try {
            waitFor(() -> (handler[0] = startedService(PushMessageServiceHandler.class)) != null);
        } finally {
            publish(topic, "");
            push.destroy();
        }
        Thread loop = ReflectionHelpers.getField(push.get(), "pushThread");
        loop.join(5000);
        MqttConsumer client = ReflectionHelpers.getField(push.get(), "mqttClient");
        assertFalse("the push loop and its client end with the service", loop.isAlive() || client.isConnected());
        Robolectric.buildService(PushMessageServiceHandler.class, handler[0]).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("实习通知", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        List<Message> rows = PushMessageDatabase.getInstance().getDb().findAll(Message.class);
        assertEquals(11, rows.size());
        Message row = rows.get(10);
        assertEquals(3, row.getMessageType());
        assertTrue(row.getContent(), row.getContent().contains("周报提醒"));
        TextView badge = fragment.getView().findViewById(R.id.tv_message_number);
        assertEquals("1", screenText(badge).trim());
        String shown = screenText(fragment.getView());
        assertFalse(shown, shown.contains("周报提醒"));

        assertTrue(badge.performClick()); // jumps to the new message
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shown = screenText(fragment.getView());
        assertTrue(shown, shown.endsWith(row.getRecTime() + "\n周报提醒\n请按时提交周报\n"));
        assertEquals(View.GONE, badge.getVisibility());
    }
}
