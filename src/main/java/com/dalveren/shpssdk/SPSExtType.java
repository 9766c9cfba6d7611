package com.dalveren.shpssdk;

/** An extended risk finding: its type, its level and what the core reported. */
public class SPSExtType {
    private final int type;
    private final int level;
    private final String detail;

    public SPSExtType(int type, int level, String detail) {
        this.type = type;
        this.level = level;
        this.detail = detail;
    }

    public int getType() {
        return type;
    }

    public int getLevel() {
        return level;
    }

    public String getDetail() {
        return detail;
    }
}
