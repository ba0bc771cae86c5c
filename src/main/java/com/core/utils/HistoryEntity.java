package com.core.utils;

/**
 * One history row: the format's name, the encoded text and when it was made.
 */
public class HistoryEntity {
    private final String format;
    private final String code;
    private final String date;

    public HistoryEntity(String format, String code, String date) {
        this.format = format;
        this.code = code;
        this.date = date;
    }

    public String getFormat() {
        return format;
    }

    public String getCode() {
        return code;
    }

    public String getDate() {
        return date;
    }
}
