/*
 * Holds one immutable int state and is typed as a FundsChangeEvent.
 */
package com.mivefen.app.event;

public class StateHolder implements FundsChangeEvent {

    private int state;

    public StateHolder(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
