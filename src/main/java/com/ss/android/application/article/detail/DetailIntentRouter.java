/*
 * The new-versus-old choice is read once, in the private constructor, so it holds for the life of
 * the single instance.
 */
package com.ss.android.application.article.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ss.android.application.app.appdata.AppData;

/**
 * This class is a singleton, which mainly be used to route the Intent to either new News Detail or old News Detail,
 * based on an app setting
 */
public class DetailIntentRouter {
    /**
     * volatile is needed for the double-checked locking in getInstance, so that no thread can see
     * a partly built instance.
     */
    private static volatile DetailIntentRouter instance;
    private boolean useNewDetail = false;
    private DetailIntentRouter(){
        useNewDetail = AppData.getInstance().isArticleHeaderVisible();
    }

    public static DetailIntentRouter getInstance(){
        if(instance == null){
            synchronized (DetailIntentRouter.class){
                if(instance == null)
                    instance = new DetailIntentRouter();
            }
        }
        return instance;
    }

    public Intent getDetailIntent(Context context){
        Class detailActivity = useNewDetail ? NewDetailActivity.class : DetailActivity.class;
        return new Intent(context, detailActivity);
    }

    public void openDetail(Context context, long groupId, long itemId, int aggrType,
                           String source, boolean showComment){
        Intent intent = getDetailIntent(context);
        // Opens one item by its group and item ids. is_jump_comment carries the showComment flag.
        intent.putExtra("view_single_id", true);
        intent.putExtra("group_id", groupId);
        intent.putExtra("item_id", itemId);
        intent.putExtra("aggr_type", aggrType);
        intent.putExtra("detail_source", source);
        intent.putExtra("is_jump_comment", showComment);
        // Starting an activity from a context that isn't an Activity needs FLAG_ACTIVITY_NEW_TASK.
        if(!(context instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Applies the same setting to choose between the new and old video detail screens.
     */
    public Intent getVideoDetailIntent(Context context){
        Class detailActivity = useNewDetail ? NewVideoDetailActivity.class : VideoDetailActivity.class;
        return new Intent(context, detailActivity);
    }
}
