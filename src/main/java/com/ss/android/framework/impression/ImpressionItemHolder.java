package com.ss.android.framework.impression;

/**
 * A list row that can be seen: the adapter binds the shown item's impression to it, and starts and
 * ends the impression as the row comes on and goes off screen.
 */
public class ImpressionItemHolder {
    /** The kind of list the item is seen in (1 feed, 2 comments); 0 when nothing is bound. */
    public int impressionType;
    /** The seen item's id; null when nothing is bound. */
    public String impressionId;
    /** The item's value and label, when the list gives them (the feed: the group id). */
    public String impressionValue;
    public String impressionLabel;
    /** A JSON object sent with the impression, or null. */
    public String impressionExtras;

    public void bindImpression(int type, String id, String extras) {
        bindImpression(type, id, null, null, extras);
    }

    public void bindImpression(int type, String id, String value, String label, String extras) {
        impressionType = type;
        impressionId = id;
        impressionValue = value;
        impressionLabel = label;
        impressionExtras = extras;
    }

    public boolean hasImpression() {
        return impressionId != null && impressionId.length() > 0;
    }
}
