package com.fenriza.cloud.domain;

/**
 * One row of an ActionSheetDialog: an id and the text shown (operName).
 */
public class DialogMenuItem {
    public int id;
    public String operName;

    public DialogMenuItem(int id, String operName) {
        this.id = id;
        this.operName = operName;
    }
}
