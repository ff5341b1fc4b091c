/*
 * Checks the grade and subject picker. Radio buttons are found by their label anywhere in the two
 * groups and clicked. Pressing OK is expected either to broadcast the choice and close, or to warn
 * and stay open when no grade has been picked. The broadcast carries bank ids as a comma-separated
 * string, along with the grade and subject names joined together.
 */
package com.callalio.askmodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.callalio.enet2.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Grade and subject pick: the choice goes out as bank ids. */
@RunWith(RobolectricTestRunner.class)
public class XkNjDialogActivityTest {

    /**
     * A depth-first search of the view tree that returns the first RadioButton whose label equals
     * the text, or null if there is none, so a changed label fails at the caller.
     */
    private static RadioButton button(View group, String text) {
        if (group instanceof RadioButton && ((RadioButton) group).getText().toString().equals(text)) return (RadioButton) group;
        if (group instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) group).getChildCount(); i++) {
                RadioButton b = button(((ViewGroup) group).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    @Test
    public void gradeAndSubjectSendTheirBankId() {
        XkNjDialogActivity a = Robolectric.buildActivity(XkNjDialogActivity.class).setup().get();
        View grades = a.findViewById(R.id.rg_js_nj);
        View subjects = a.findViewById(R.id.rg_js_km);
        button(grades, "全部").performClick();
        button(grades, "初中").performClick();
        // Clicking a second grade must leave the first unchecked, so the grades act as a single
        // choice.
        assertFalse(button(grades, "全部").isChecked());
        button(subjects, "物理").performClick();
        a.findViewById(R.id.btn_ok).performClick();
        // Only the last broadcast sent in the application is taken as the picker's.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent choice = sent.get(sent.size() - 1);
        assertEquals("choose.broadcast.action", choice.getAction());
        // A junior grade with physics maps to the single bank 4, and bank joins the grade and
        // subject labels.
        assertEquals("4", choice.getStringExtra("bankids"));
        assertEquals("初中物理", choice.getStringExtra("bank"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void allGradesOfOneSubjectSendBothBanks() {
        XkNjDialogActivity a = Robolectric.buildActivity(XkNjDialogActivity.class).setup().get();
        button(a.findViewById(R.id.rg_js_nj), "全部").performClick();
        button(a.findViewById(R.id.rg_js_km), "数学").performClick();
        a.findViewById(R.id.btn_ok).performClick();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // All grades with maths gives two banks, 2 and 11, joined by a comma with no space.
        assertEquals("2,11", sent.get(sent.size() - 1).getStringExtra("bankids"));
    }

    @Test
    public void okWithoutAGradeAsksForOne() {
        XkNjDialogActivity a = Robolectric.buildActivity(XkNjDialogActivity.class).setup().get();
        // With no grade picked, the toast appears at once and the picker does not finish.
        a.findViewById(R.id.btn_ok).performClick();
        assertEquals("请选择年级", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
