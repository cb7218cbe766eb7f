/*
 * Posts comments and repin, digg or bury actions for the stored ArticleItem through a CommentTask
 * and reports the outcome as toasts. handleAction maps codes 1005, 1004 and 1006 to postComment,
 * which needs a logged-in account, at least one enabled channel and a network connection before it
 * starts the task with messageHandler. Results reach handleMsg: what 1009 shows a success toast
 * listing the enabled channel names. What 1010 maps the error code in arg1 to a message and may
 * log out or start login. Nothing is handled while the host view is detached.
 */
package com.ss.android.application.article.share;

import android.content.Context;
import android.os.Message;

import com.ss.android.application.app.appdata.AccountManager;
import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.article.comment.Comment;
import com.ss.android.application.article.comment.CommentTask;
import com.ss.android.application.article.model.ArticleItem;
import com.ss.android.application.social.PlatformAccount;
import com.ss.android.article.base.R;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.handler.WeakHandler;
import com.ss.android.framework.host.HostView;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommentSendHandler implements MessageHandler {
    /**
     * Passed to each CommentTask as its handler and delivers messages to handleMsg.
     */
    final WeakHandler messageHandler = new WeakHandler(this);
    final Context context;
    final HostView hostView;
    final AccountManager shareManager;
    /**
     * A snapshot taken in the constructor. getEnabledChannels reads this copy, while postComment
     * re-reads shareManager.getChannels().
     */
    PlatformAccount[] channels;
    final AppData appSettings;
    final boolean showSuccessToast;
    /**
     * Must be set before handleAction, which returns false while it is null.
     */
    ArticleItem comment;
    long itemId;

    public CommentSendHandler(Context context, HostView anchorView, AppData appData, boolean cfgShowSuccessToast) {
        this.context = context;
        this.hostView = anchorView;
        this.appSettings = appData;
        this.showSuccessToast = cfgShowSuccessToast;
        this.shareManager = AccountManager.getInstance();
        setChannels(shareManager.getChannels());
    }

    /**
     * Copies the array, so later writes to the source array leave channels unchanged. The account
     * objects are shared, so their enabled flags stay live.
     */
    private void setChannels(PlatformAccount[] accounts) {
        ArrayList<PlatformAccount> list=new ArrayList<PlatformAccount>(Arrays.asList(accounts));

        channels=new PlatformAccount[list.size()];
        channels=list.toArray(channels);
    }

    ArrayList<String> getEnabledChannels() {
        ArrayList<String> list=new ArrayList<String>();
        for (PlatformAccount platformAccount: channels) {
            if (platformAccount.enabled) {
                // The names are localized from nameResId and kept in channel order.
                String platform = context.getString(platformAccount.nameResId);
                list.add(platform);
            }
        }
        return list;
    }

    void showToast(int icon, int resID) {
        ViewUtils.showToast(context, resID);
    }

    /**
     * arg1 selects the message: 15 network error, 105 logs out and reports session expiry, 108
     * starts login and also reports expiry, 12 no connection, 14 timeout, anything else unknown.
     * The logout and login side effects happen even when no toast is shown.
     */
    void handleSendFailure(Message m, boolean sharing) {
        int msgResID=R.string.ss_send_fail_unknown;
        switch (m.arg1) {
            case 15: {
                msgResID=R.string.ss_send_fail_network_error;
                break;
            }

            case 105: {
                if (shareManager != null)
                    shareManager.logout();
                msgResID = R.string.ss_send_fail_session_expire;
                break;
            }

            case 108: {
                if (shareManager != null) {
                    shareManager.startLogin(context);
                    // When obj is a String, a second startLogin call also receives that string.
                    if(m.obj!=null && m.obj instanceof String) {
                        shareManager.startLogin((String)m.obj,context);
                    }
                }
                msgResID = R.string.ss_send_fail_session_expire;
                break;
            }

            case 12: {
                msgResID=R.string.ss_send_fail_no_connection;
                break;
            }
            case 14: {
                msgResID=R.string.ss_send_fail_network_timeout;
                break;
            }
        }
        // handleMsg passes its first-post flag (arg2 of 101) as sharing, so those failures show no
        // toast.
        if (hostView.isActive() && !sharing) {
            int iconRes=R.drawable.ic_toast_post_fail;
            showToast(iconRes, msgResID);
        }
    }

    void postComment(ArticleItem ad, long itemId, boolean repin, boolean digg) {
        if(ad==null || shareManager==null || !shareManager.isLoggedIn())return;
        List<String> channelList=new ArrayList<String>();

        for(PlatformAccount pa: shareManager.getChannels()) {
            if(pa.enabled) {
                channelList.add(pa.key);
            }
        }

        if(channelList.isEmpty())return;
        // repin takes precedence over digg, and a digg becomes "bury" when userBury is set.
        String itemType=repin?"repin":digg?ad.userBury?"bury":"digg":"comment";
        // Without a network, actions (repin, digg or bury) return quietly, and only plain comments
        // show the no-connection toast.
        boolean isAction=repin||digg;

        if(!NetworkUtils.isNetworkAvailable(context)) {
            if(!isAction)showToast(R.drawable.ic_toast_post_fail,R.string.ss_send_fail_no_connection);
            return;
        }

        // Actions use flags of 101 and comments use 0. 101 is also the arg2 value that handleMsg
        // treats as the first-post flag.
        int flags=isAction?101:0;

        CommentTask task=new CommentTask(context,messageHandler,null,ad,itemId,itemType,true,flags,0L);
        task.start();
    }

    void showSendSuccess(boolean firstPostSuccess) {
        if (hostView==null || !hostView.isActive()) {
            return;
        }
        ArrayList<String> nameList=getEnabledChannels();
        // When the first-post flag is set and showSuccessToast is false, no toast appears.
        if (firstPostSuccess && !showSuccessToast) {
            return;
        }
        if (nameList.isEmpty()) {
            int msgResId=R.string.ss_send_success;
            ViewUtils.showToast(context,msgResId);
        } else {
            // Names are joined with the delimiter string, e.g. two enabled channels A and B give
            // A, the delimiter, then B, which is then formatted into ss_send_success_pattern.
            StringBuffer sb=new StringBuffer();
            sb.append(nameList.get(0));
            for (int i=1;i<nameList.size();i++) {
                sb.append(context.getString(R.string.ss_send_success_delimiter));
                sb.append(nameList.get(i));
            }
            String s1 = String.format(context.getString(R.string.ss_send_success_pattern), sb);
            ViewUtils.showToast(context,s1);
        }
    }

    /**
     * 1005 posts a comment, 1004 a repin and 1006 a digg or bury; any other code returns false
     * without posting. A handled code returns true even when postComment then returns early.
     */
    public boolean handleAction(int type) {
        boolean result=true;
        if (comment==null) return false;
        if (type==1005) {
            postComment(comment, itemId,false,false);
        } else if (type==1004) {
            postComment(comment, itemId,true,false);
        } else if (type==1006) {
            postComment(comment, itemId,false,true);
        } else {
            result=false;
        }
        return result;
    }

    @Override
    public void handleMsg(Message msg) {
        // Messages that arrive after the host detaches are dropped before any toast or login.
        if (!hostView.isAttached()) return;

        boolean firstPostSuccess=(msg.arg2==101);
        Comment c=null;

        switch(msg.what) {

            case 1009:{

                if(!hostView.isActive()) return;

                showSendSuccess(firstPostSuccess);


                if (msg.obj instanceof Comment) {
                    c = (Comment) msg.obj;
                }
                // A success carrying arg1 of 108 and a Comment in obj still starts login for that
                // comment's sourceName.
                if (c!=null && shareManager!=null && msg.arg1==108) {
                    shareManager.startLogin(c.sourceName,context);
                }

                break;
            }
            case 1010:{
                handleSendFailure(msg,firstPostSuccess);
                break;
            }
        }
    }


}
