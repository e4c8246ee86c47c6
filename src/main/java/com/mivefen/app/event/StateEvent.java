/*
 * Event carrying an int state plus at most one payload: info text, a Message, a Download or a
 * CustomFile. Each constructor sets state and its one payload. The rest stay null, and requestCode
 * stays 0 unless given.
 */
package com.mivefen.app.event;

import com.mivefen.app.bean.CustomFile;
import com.mivefen.app.bean.Download;
import com.mivefen.app.bean.Message;

public class StateEvent {
    public Download download;
    public int state;
    public int requestCode;
    public String info;
    public Message message;
    public CustomFile file;

    public StateEvent(int state) {
        this.state = state;
    }

    public StateEvent(int state, String info) {
        this.state = state;
        this.info = info;
    }

    /**
     * requestCode comes first here, so the arguments (1, 2, msg) mean request 1 with state 2.
     */
    public StateEvent(int requestCode, int state, Message message) {
        this.requestCode = requestCode;
        this.state = state;
        this.message = message;
    }

    public StateEvent(int state, Download download) {
        this.state = state;
        this.download = download;
    }

    public StateEvent(int requestCode, int state, CustomFile file) {
        this.requestCode = requestCode;
        this.state = state;
        this.file = file;
    }

}
