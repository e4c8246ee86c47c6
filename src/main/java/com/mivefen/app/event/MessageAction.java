/*
 * Event pairing a message id with either a Task or a Pay. The other one stays null, and neither
 * constructor sets status.
 */
package com.mivefen.app.event;

import com.mivefen.app.bean.Pay;
import com.mivefen.app.bean.Task;

public class MessageAction {

    public String msgId;
    public String status;
    public Task task;
    public Pay pay;

    public MessageAction(String msgId, Task task) {
        this.msgId = msgId;
        this.task = task;
    }

    public MessageAction(String msgId, Pay pay) {
        this.msgId = msgId;
        this.pay = pay;
    }
}
