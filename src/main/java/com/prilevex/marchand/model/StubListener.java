package com.prilevex.marchand.model;

/**
 * Both callbacks do nothing, so a subclass overrides only the ones it needs.
 */
public class StubListener {
    public void onStringEvent(String info) {
    }

    public void onIntEvent(int infoCode) {
    }
}
