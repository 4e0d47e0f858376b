package com.jalrivo.free_advanceddatabase;

/**
 * A row of the history list: the topic's id (code), its name, and whether it is ticked.
 */
public class States {
    private String code;
    private String name;
    private boolean selected;

    public States(String code, String name, boolean selected) {
        this.code = code;
        this.name = name;
        this.selected = selected;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
