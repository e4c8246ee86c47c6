package com.mivefen.app.event;

/**
 * A change of the balance; state 1 = a recharge finished. StateHolder, which the recharge screens
 * post, is one, so FundsActivity hears those posts.
 */
public interface FundsChangeEvent {
    int getState();
}
