package com.dalmeren.func.entity;

/**
 * Text animation templates; the renderer draws template 2 as typewriter text.
 */
public enum Template {
    /**
     * templateId is not the ordinal: TYPEWRITER has id 2 but ordinal 1.
     */
    FLASH(0, "快闪"),
    TYPEWRITER(2, "打字机");

    private final int templateId;
    private final String name;

    Template(int templateId, String name) {
        this.templateId = templateId;
        this.name = name;
    }

    public int getTemplateId() { return templateId; }
    public String getName() { return name; }
}
