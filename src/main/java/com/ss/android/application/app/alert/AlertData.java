package com.ss.android.application.app.alert;

/**
 * A server alert parsed from an sslocal://alert URI: the texts, and per button an id (reported
 * on click) and an action URL (followed on click).
 */
public class AlertData {
    public String id;
    public String title;
    public String message;
    public String cancelId;
    public String cancelTitle;
    public String cancelAction;
    public String button0Id;
    public String button0Title;
    public String button0Action;
    public String button1Id;
    public String button1Title;
    public String button1Action;
    public String logExtra;
}
