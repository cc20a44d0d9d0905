package com.pelranor.parents.utils;

/**
 * EventBus message: a name, with an optional text or number value. A value that was not given
 * reads as null or 0.
 */
public class MessageEvent {

    private final String name;
    private final String strValue;
    private final int value;

    public MessageEvent(String name) {
        this(name, null, 0);
    }

    public MessageEvent(String name, String strValue) {
        this(name, strValue, 0);
    }

    public MessageEvent(String name, int value) {
        this(name, null, value);
    }

    private MessageEvent(String name, String strValue, int value) {
        this.name = name;
        this.strValue = strValue;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getStrValue() {
        return strValue;
    }

    public int getValue() {
        return value;
    }
}
