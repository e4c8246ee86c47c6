/*
 * Serializable holder for a result's message, taken and finished times, pay, recall and task
 * status strings, chat id and recaller.
 */
package com.mivefen.app.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class SimpleData implements Serializable {

    public String message;
    public long takenAt;
    public long finishedAt;
    public String payStatus;
    public String recallStatus;
    public String chatId;
    public String taskStatus;
    public String recaller;

    @Override
    public String toString() {
        return "SimpleData{" +
                "message='" + message + '\'' +
                ", takenAt=" + takenAt +
                ", finishedAt=" + finishedAt +
                ", payStatus=" + payStatus +
                ", recallStatus=" + recallStatus +
                '}';
    }
}
