package com.just.epractice.push;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A stored push message. content holds the message's article list as JSON text.
 */
@Table(name = "push_message")
public class Message {

    @Column(name = "id", isId = true, autoGen = true)
    private long id;

    @Column(name = "messageType")
    private int messageType;

    @Column(name = "content")
    private String content;

    @Column(name = "recTime")
    private String recTime;

    public Message() {
    }

    public long getId() {
        return id;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRecTime() {
        return recTime;
    }

    public void setRecTime(String recTime) {
        this.recTime = recTime;
    }
}
