package com.mivefen.app.widget;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Animates added, moved and removed chat rows, but changes a row in place without the cross-fade,
 * so rows updated with a payload don't flash.
 */
public class ChatItemAnimator extends DefaultItemAnimator {
    public ChatItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
