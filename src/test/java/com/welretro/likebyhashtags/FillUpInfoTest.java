/*
 * Tests the name screen. A name made only of spaces is rejected: nothing is stored, no screen
 * opens and the screen stays. A padded name is stored trimmed, and home opens while this screen
 * finishes. Both steps use one screen instance, so the second press also shows that a rejected
 * first try leaves the screen usable.
 */
package com.welretro.likebyhashtags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.welretro.likebyhashtags.Activity.FillUpInfo;
import com.welretro.likebyhashtags.Activity.NewMainActivity;
import com.welretro.likebyhashtags.Helper.StAppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FillUpInfoTest {

    @Test
    public void blankNameDoesNothingAndANameIsStoredAndHomeOpens() {
        FillUpInfo fill = Robolectric.buildActivity(FillUpInfo.class).setup().get();
        TextView name = fill.findViewById(R.id.lg_et_usrname);
        name.setText("   ");
        fill.findViewById(R.id.btn_lg_acc_sub).performClick();
        assertNull(shadowOf(fill).getNextStartedActivity());
        assertFalse(fill.isFinishing());
        // An empty stored name shows that the blank input was not saved.
        assertEquals("", StAppData.getString("app_usr_name", ""));

        name.setText("  anna.grows ");
        fill.findViewById(R.id.btn_lg_acc_sub).performClick();
        assertEquals("anna.grows", StAppData.getString("app_usr_name", ""));
        assertEquals(NewMainActivity.class.getName(), shadowOf(fill).getNextStartedActivity().getComponent().getClassName());
        assertTrue(fill.isFinishing());
    }
}
