package com.zenraro.zy.entity;

/**
 * An EventBus message between screens: "login", "logout", "userinfo", "scrollto:&lt;x&gt;", "closeall".
 */
public class MessageEvent {
    private String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
