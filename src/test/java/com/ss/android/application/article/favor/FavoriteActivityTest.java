package com.ss.android.application.article.favor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.android.application.app.appdata.TestApplication;
import com.ss.android.article.base.R;
import com.ss.android.network.StandInServer;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.stubserver.NewsData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class FavoriteActivityTest {
    @Rule
    public final StandInServer server = new StandInServer();

    /** The favourites list comes from the server; in edit mode a row's delete takes it off here and there. */
    @Test
    public void theListComesFromTheServerAndEditModeDeletesARow() throws Exception {
        // The device the app's requests name (none yet: the server then keys on "").
        String device = new NetworkUtils.DefaultParamsListener(RuntimeEnvironment.getApplication()).getParams().get("device_id");
        String owner = device != null ? device : "";
        NewsData.Article older = server.data().articles().get(3);
        NewsData.Article newer = server.data().articles().get(5);
        server.data().setRepin(owner, older, true, 1765800000L);
        server.data().setRepin(owner, newer, true, 1765800100L);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FavoriteActivity.class)
                .putExtra("detail_source", "{\"Source\":\"Drawer\"}");
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listview).findViewById(android.R.id.list);
        TextView edit = (TextView) activity.findViewById(R.id.right_text);
        for (int i = 0; i < 250 && titles(list).size() < 2; i++) {
            idle();
        }
        assertEquals("[" + newer.title + ", " + older.title + "]", titles(list).toString());
        assertTrue(edit.isEnabled());

        edit.performClick();
        idle();
        assertEquals(activity.getString(R.string.favorite_btn_cancel), edit.getText().toString());
        View delete = list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        idle();
        assertEquals("[" + older.title + "]", titles(list).toString());

        for (int i = 0; i < 250 && server.data().repinsOf(owner).size() > 1; i++) {
            idle();
        }
        assertEquals(1, server.data().repinsOf(owner).size());
        assertEquals(older.groupId, server.data().repinsOf(owner).get(0).article.groupId);
    }

    private static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        Thread.sleep(20);
    }

    /** The titles of the rows on screen, top first. */
    private static List<String> titles(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.title);
            if (title != null && title.getVisibility() == View.VISIBLE) {
                out.add(title.getText().toString());
            }
        }
        return out;
    }
}
