/*
 * Runs as a started service for each incoming push message. It reads the message bean from the
 * intent and, only for message type 3, turns the body's article list into text. It then stores
 * that text with the receive time in the push database and sends an in-app broadcast. Binding is
 * not supported, and the service is not restarted after being killed.
 */
package com.just.epractice.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import timber.log.Timber;
import com.just.epractice.util.Broadcasts;
import com.just.mqtt.bean.Article;
import com.just.mqtt.bean.MessageBean;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.b.a.f;
import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class PushMessageServiceHandler extends Service {
	
	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * 处理实时推送消息
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		intent.getStringExtra("bundle_receive_topic");
		// The intent must carry a MessageBean under this key; without one, the toString call below
		// fails.
		MessageBean msg = (MessageBean) intent.getSerializableExtra("bundle_receive_msg_bean");
		Timber.d("收到消息内容：" + msg.toString());
	
		if (msg.getHeader().getMsgType() == 3) {	//仅当消息类型为3时，才执行存储
			String content = buildContent(msg);
			
			if(!TextUtils.isEmpty(content)){
				Message item = new Message();
				item.setMessageType(msg.getHeader().getMsgType());
				item.setContent(content);
				item.setRecTime(DateTime.now().toString("yyyy-MM-dd HH:mm:ss"));
				
				// A failed save is only printed, and the broadcast below is still sent.
				try {
					DbManager dbManager = PushMessageDatabase.getInstance().getDb();
					dbManager.save(item);
					Timber.d("total size="+ dbManager.findAll(Message.class).size());
				} catch (DbException e) {
					e.printStackTrace();
				}
	
				// Sent only when a message was saved; an empty article list saves nothing.
				Intent newMessageIntent = new Intent(Broadcasts.getNewMessageAction(this));
				LocalBroadcastManager.getInstance(this).sendBroadcast(newMessageIntent);
			}
		}
	
		return START_NOT_STICKY;
	}
	
	private String buildContent(MessageBean msg) {
		
		ArrayList<Article> items = msg.getBody().getArticles();
		
		f list = new f(items);
		
		// Null makes onStartCommand skip both the save and the broadcast.
		return list.a() > 0 ? list.toString() : null;
	}
}
