package com.norrevik.callcenter.listener;

/**
 * Declares a single no-argument refresh() callback for implementers.
 */
public interface Refreshable {
    void refresh();
}
