/*
 * Callback whose methods are all empty, so subclasses override only the events they handle.
 */
package com.prilevex.marchand.listener;

public class StatusListener {
    public void onSuccess(String msg){}
    public void onFailure(String msg){}
    public void onProgress(String msg){}
}
