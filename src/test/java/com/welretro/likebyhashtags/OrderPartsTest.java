/*
 * Robolectric tests of the post-grid adapters (AppLPstAdapter and AppWLPstAdapter) and the
 * PopupCusBinding data-binding class. Each adapter runs in a plain activity's 3-column grid.
 * Tapping a tile opens a dialog of modes, and choosing likes or views stores the post's code in
 * AppConData.or_sel_pst_code and starts a screen whose "or_act_mode" extra holds the mode. The
 * likes intent then opens AppPstLvOrActivity, whose services come from AppConData.fetchServices.
 * Layout helpers, toasts and texts come from OrdersTest.
 */
package com.welretro.likebyhashtags;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welretro.likebyhashtags.Activity.AppPstLvOrActivity;
import com.welretro.likebyhashtags.Adapter.AppLPstAdapter;
import com.welretro.likebyhashtags.Adapter.AppWLPstAdapter;
import com.welretro.likebyhashtags.Helper.AppConData;
import com.welretro.likebyhashtags.databinding.PopupCusBinding;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Parts that nothing in the app constructs: the post lists and the popup_cus binding. */
@RunWith(RobolectricTestRunner.class)
public class OrderPartsTest {

    static Intent pick(Activity host, RecyclerView grid, int i, int mode) {
        // findViewHolderForAdapterPosition returns null for rows not laid out, so the grid must be
        // laid out before this.
        grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.main_med_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(mode).performClick();
        // Returns null when the chosen mode starts nothing, as for views on a non-video post.
        return shadowOf(host).getNextStartedActivity();
    }

    // A post list -> or_dg_lay -> likes (AppPstLvOrActivity with the likes services) or views.
    @Test
    public void postLists() throws Exception {
        OrdersTest.start("0d0e000000000011");
        // Clearing the field first lets the wait below detect the asynchronous refill by
        // fetchServices.
        AppConData.app_pre_lk_ser = "";
        AppConData.fetchServices();
        assertTrue(TestSupport.waitFor(() -> !AppConData.app_pre_lk_ser.isEmpty()));
        String img = TestSupport.backend().baseUrl() + "img/post_";
        // org.json accepts unquoted keys and single quotes. Post m0 has media_type 1 and one
        // image; m1 has media_type 2, view_count 40 and a carousel whose first item has two
        // candidates.
        JSONArray posts = new JSONArray("[{id:'m0',code:'CODE0',comment_count:'1',like_count:'5',media_type:'1',"
                + "image_versions2:{candidates:[{url:'" + img + "CODE0.png'}]}},"
                + "{id:'m1',code:'CODE1',comment_count:'2',like_count:'9',media_type:'2',view_count:40,"
                + "carousel_media:[{image_versions2:{candidates:[{url:'" + img + "big.png'},{url:'" + img + "CODE1.png'}]}}]}]");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView grid = new RecyclerView(host);
        grid.setLayoutManager(new GridLayoutManager(host, 3));
        AppLPstAdapter adapter = new AppLPstAdapter(posts, host);
        // A one-element array lets the lambda record the position it receives.
        int[] end = {-1};
        adapter.btmReachLst(position -> end[0] = position);
        grid.setAdapter(adapter);
        host.setContentView(grid);
        OrdersTest.layout(grid.getRootView());
        // After layout, the bottom-reached callback got position 1, the last of the two posts.
        assertEquals(1, end[0]);
        // The media-type icon shows on the second post, whose media_type is 2.
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.med_type_img).getVisibility());

        // View mode on post 0 (media_type 1) starts nothing and toasts instead.
        assertEquals("Post must be video", OrdersTest.toastAfter(() -> assertNull(pick(host, grid, 0, R.id.cus_sel_mode_vw))));
        Intent likes = pick(host, grid, 0, R.id.cus_sel_mode_lk);
        assertEquals("lk", likes.getStringExtra("or_act_mode"));
        assertEquals("CODE0", AppConData.or_sel_pst_code);
        assertEquals("vw", pick(host, grid, 1, R.id.cus_sel_mode_vw).getStringExtra("or_act_mode"));
        // A tile rebound to a video without view_count keeps no tap of its old post.
        posts.put(0, new JSONObject("{id:'m2',code:'CODE2',comment_count:'0',like_count:'0',media_type:'2',"
                + "image_versions2:{candidates:[{url:'" + img + "CODE2.png'}]}}"));
        // The payload makes the adapter rebind tile 0 in place to post m2, which has media_type 2
        // but no view_count.
        adapter.notifyItemChanged(0, "rebind");
        OrdersTest.layout(grid.getRootView());
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.main_med_img).performClick();
        // The code is still CODE1 from the last view pick, so the tap selected neither CODE0 nor
        // CODE2.
        assertEquals("CODE1", AppConData.or_sel_pst_code);

        // The likes intent from the pick opens the order screen in "lk" mode.
        AppPstLvOrActivity list = OrdersTest.open(AppPstLvOrActivity.class, likes);
        assertEquals("Likes Campaign", OrdersTest.text(list, R.id.textView4));
        View service = OrdersTest.row(list, R.id.ser_lk_lt, 0);
        assertEquals("Post Likes", OrdersTest.text(service, R.id.usr_ser_title));
        service.performClick();
        // Tapping a service opens a dialog of packages, which is laid out before its texts are
        // read.
        View packages = OrdersTest.view(ShadowDialog.getLatestDialog());
        OrdersTest.layout(packages);
        assertTrue(OrdersTest.texts(packages, new ArrayList<>()).containsAll(java.util.List.of("Package 10", "20 Credits")));

        // This adapter marks videos with is_video instead of media_type and takes the code from
        // "code".
        grid.setAdapter(new AppWLPstAdapter(new JSONArray("[{thumb:'" + img + "w0.png',media_id:'w0',code:'W0',is_video:false},"
                + "{thumb:'" + img + "w1.png',media_id:'w1',code:'W1',is_video:true}]"), host));
        OrdersTest.layout(grid.getRootView());
        assertEquals("Post must be video", OrdersTest.toastAfter(() -> assertNull(pick(host, grid, 0, R.id.cus_sel_mode_vw))));
        assertEquals("vw", pick(host, grid, 1, R.id.cus_sel_mode_vw).getStringExtra("or_act_mode"));
        assertEquals("W1", AppConData.or_sel_pst_code);
    }

    // popup_cus through its binding classes and the data-binding runtime.
    @Test
    public void popupBinding() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PopupCusBinding binding = PopupCusBinding.inflate(host.getLayoutInflater());
        assertTrue(binding.getRoot() instanceof LinearLayout);
        // The ids are listed in the same order as the binding's fields, so each field must hold
        // its own view.
        assertArrayEquals(new int[]{R.id.popText, R.id.lt_order_input, R.id.popTextIntro, R.id.btncountinue, R.id.btndec, R.id.btndisable},
                new int[]{binding.popText.getId(), binding.ltOrderInput.getId(), binding.popTextIntro.getId(),
                        binding.btncountinue.getId(), binding.btndec.getId(), binding.btndisable.getId()});
        // getBinding on the root returns the binding that inflated it, the same instance.
        assertSame(binding, DataBindingUtil.getBinding(binding.getRoot()));
    }
}
