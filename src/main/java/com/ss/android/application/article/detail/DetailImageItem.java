/*
 * Turns a JSON array of objects, each holding an "image" object and an optional "description",
 * into a list of items. An entry is skipped when ImageInfo.fromJson returns null for it. A null or
 * empty array gives null rather than an empty list. Any exception, such as an element without
 * "image", discards the whole list and also returns null.
 */
package com.ss.android.application.article.detail;

import java.util.ArrayList;
import java.util.List;

import com.ss.android.framework.image.ImageInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailImageItem {
    public ImageInfo image;
    public String description;

    public static List<DetailImageItem> parseList(JSONArray images) {
        List<DetailImageItem> imageItems = null;

        try {
            if (images != null && images.length() > 0) {
                DetailImageItem item;
                ImageInfo img;
                JSONObject imageArray;

                imageItems = new ArrayList<DetailImageItem>();
                String description;
                int count = images.length();
                for (int i = 0; i < count; i++) {
                    imageArray = images.getJSONObject(i);
                    img = ImageInfo.fromJson(imageArray.getJSONObject("image"), true);
                    description = imageArray.optString("description");
                    if (img != null) {
                        item = new DetailImageItem();
                        item.image = img;
                        item.description = description;
                        imageItems.add(item);
                    }
                }
            }
        } catch (Exception e) {
            imageItems = null;
        }

        return imageItems;
    }

}
