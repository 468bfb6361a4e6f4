/*
 * Tests the push module's rules one piece at a time, under the plain Robolectric runner rather
 * than AppTestBase. The pieces are MessageParser, the storing done by PushMessageServiceHandler,
 * the alarm for the push window, the client id topics, stopping and starting, and notifications.
 * The tests share the PushManager instance and reuse the PushChainTest helpers that fill the
 * message list, drain started service intents and close the list. After each test, closeList
 * destroys any list host so its broadcast receiver does not reach into the next test.
 */
package com.just.epractice;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.just.epractice.contacts.PushMessageFragment;
import com.just.epractice.push.Message;
import com.just.epractice.push.PushMessageDatabase;
import com.just.epractice.push.PushMessageServiceHandler;
import com.just.mqtt.PushManager;
import com.just.mqtt.bean.Article;
import com.just.mqtt.bean.MessageBean;
import com.just.mqtt.service.PushService;
import com.just.mqtt.util.ClientIdStore;
import com.just.mqtt.util.MessageParser;
import com.just.mqtt.util.PushConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the push job rests on: message format, what is stored, the push window, client-id topics, start/stop. */
@RunWith(RobolectricTestRunner.class)
public class PushRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PushManager push = PushManager.getInstance();

    @After
    public void close() {
        PushChainTest.closeList();
    }

    @Test
    public void parsesArticlesAsArrayOrStringAndRejectsOtherText() {
        // The shared chain payload parses to msgtype 3, its text and one article with title, url
        // and content.
        MessageBean bean = MessageParser.parse(PushChainTest.PAYLOAD);
        assertEquals(3, bean.getHeader().getMsgType());
        assertEquals("实习通知", bean.getBody().getText());
        Article article = bean.getBody().getArticles().get(0);
        assertEquals("周报提醒|http://127.0.0.1/a/1|请按时提交周报", article.getTitle() + "|" + article.getUrl() + "|" + article.getContent());
        // Here msgtype is the string "3" and articles is a JSON array encoded as a string; the
        // parser accepts both forms and gives the same fields.
        bean = MessageParser.parse("{\"header\":{\"msgtype\":\"3\"},\"body\":{\"articles\":\"[{\\\"title\\\":\\\"t2\\\"}]\"}}");
        assertEquals(3, bean.getHeader().getMsgType());
        assertEquals("t2", bean.getBody().getArticles().get(0).getTitle());
        // A message without articles yields an empty list rather than null.
        assertTrue(MessageParser.parse("{\"header\":{\"msgtype\":1},\"body\":{\"text\":\"x\"}}").getBody().getArticles().isEmpty());
        // Text that is not JSON, and JSON without a header, both parse to null.
        assertNull(MessageParser.parse("plain text"));
        assertNull(MessageParser.parse("{\"body\":{\"text\":\"x\"}}"));
    }

    @Test
    public void onlyType3WithArticlesIsStoredAndCountedUnread() throws Exception {
        // Opens the list over 10 stored rows so the unread badge can be watched.
        PushMessageFragment fragment = PushChainTest.showListScrolledUp(10);
        // Type 3 without articles and type 1 with articles are both ignored: the count stays at 10
        // and no badge shows.
        handle("{\"header\":{\"msgtype\":3},\"body\":{\"text\":\"无文章\"}}");
        handle("{\"header\":{\"msgtype\":1},\"body\":{\"articles\":[{\"title\":\"t\"}]}}");
        View badge = fragment.getView().findViewById(R.id.tv_message_number);
        assertEquals(10, stored());
        assertEquals(View.GONE, badge.getVisibility());
        // Only a type 3 message with an article is stored, taking the count to 11, and counted
        // unread, giving a badge of 1.
        handle(PushChainTest.PAYLOAD);
        assertEquals(11, stored());
        assertEquals("1", AppTestBase.screenText(badge).trim());
    }

    private static int stored() throws Exception {
        List<Message> rows = PushMessageDatabase.getInstance().getDb().findAll(Message.class);
        return rows.size();
    }

    /**
     * Starts the handler service with the parsed bean as its extra, then idles the main looper so
     * work it posted there has run before the asserts.
     */
    private void handle(String payload) {
        Intent intent = new Intent(app, PushMessageServiceHandler.class).putExtra("bundle_receive_msg_bean", MessageParser.parse(payload));
        Robolectric.buildService(PushMessageServiceHandler.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushWindowSchedulesStartAndStopsServiceOutsideIt() {
        // The window is chosen so that now is always outside it. Before noon (minute < 720) it
        // runs from five minutes ahead to 1440; from noon on, from 0 to five minutes ago. At
        // 09:00, minute 540, that gives 545 to 1440; at 15:00, minute 900, it gives 0 to 895.
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int start = minute < 720 ? minute + 5 : 0;
        int stop = minute < 720 ? 1440 : minute - 5;
        push.setStartTime(start).setStopTime(stop).setPushEnabled(true).applySettings();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // The next alarm fires at the start minute on the current day and targets PushService.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(start, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
        assertEquals(now.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(PushService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // A start outside the window makes the service stop itself without starting a client, so
        // its state stays STATE_CREATED.
        ServiceController<PushService> service = Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(PushService.STATE_CREATED, PushService.serviceState); // no client was started
        service.destroy();

        // Disabling push clears the flag and removes the scheduled alarm.
        push.setPushEnabled(false);
        assertFalse(push.isPushEnabled());
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void clientIdGivesTopicsAndSurvivesLostSettings() {
        String id = push.getClientId();
        // The topics are the shared A013 topic plus one topic for this client id.
        assertEquals(Arrays.asList("A013", "A013/" + id), push.getTopics());
        push.setClientId("pushrules-8612");
        assertEquals(Arrays.asList("A013", "A013/pushrules-8612"), push.getTopics());
        // A 24-character id is rejected, so the earlier id stays and ClientIdStore still returns
        // it.
        push.setClientId("abcdefghijklmnopqrstuvwx"); // 24 characters: refused
        assertEquals("pushrules-8612", push.getClientId());
        assertEquals("pushrules-8612", ClientIdStore.read());
        // After the preferences are wiped, init still restores the same client id topics.
        app.getSharedPreferences("mqtt_sharedpreferences", 0).edit().clear().commit();
        push.init(app);
        assertEquals(Arrays.asList("A013", "A013/pushrules-8612"), push.getTopics());
    }

    @Test
    public void stopPushEndsServiceAndKeepsItOffUntilStartPush() {
        // The service is created but not started; stopPush makes it stop itself and sets
        // STATE_EXITED.
        ServiceController<PushService> running = Robolectric.buildService(PushService.class).create();
        push.stopPush();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(running.get()).isStoppedBySelf());
        assertEquals(PushService.STATE_EXITED, PushService.serviceState);
        // A new start while stopped also stops itself at once, so the stop holds until startPush.
        ServiceController<PushService> again = Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        assertTrue(shadowOf(again.get()).isStoppedBySelf());
        again.destroy();
        running.destroy();

        // Drains earlier started service intents so the next assert sees the one startPush makes.
        PushChainTest.startedService(PushService.class);
        push.startPush();
        assertFalse(PushConfig.isExit(app));
        assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void eachNotificationOpensWithItsOwnMessage() {
        ServiceController<PushService> service = Robolectric.buildService(PushService.class).create();
        for (String text : new String[] {"第一条通知", "第二条通知"}) {
            MessageBean bean = MessageParser.parse("{\"header\":{\"msgtype\":1},\"body\":{\"text\":\"" + text + "\"}}");
            // sendBroadcastSync delivers at once, so both receive_msg broadcasts have produced
            // notifications before the service is destroyed.
            LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("com.just.mqtt.pust.action")
                    .putExtra("config", "receive_msg").putExtra("bundle_receive_msg_bean", bean));
        }
        service.destroy();
        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(2, shown.size());
        // Each notification's content intent must carry its own bean, whose text matches that
        // notification, not the last one sent.
        for (Notification notification : shown) {
            MessageBean opened = (MessageBean) shadowOf(notification.contentIntent).getSavedIntent()
                    .getSerializableExtra("bundle_receive_msg_bean");
            assertEquals(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString(), opened.getBody().getText());
        }
    }
}
