/*
 * Launches the movugreat screen and checks the error dialog it shows when its config request
 * fails, along with the shared static lists that failure leaves behind. The dialog's title,
 * message and button text are also printed, so a run shows what it displayed.
 */
package com.talteno.movieonlinefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /** The start: the launcher's config request fails here, so its error dialog shows. */
    @Test
    public void launchShowsErrorDialogWhenConfigFails() {
        movugreat splash = Robolectric.buildActivity(movugreat.class).setup().get();
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog shown = shadowOf(dialog);
        System.out.println("movugreat shows: [" + shown.getTitle() + "] " + shown.getMessage()
                + " [" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "]");

        assertEquals(splash.getString(R.string.prob), shown.getTitle().toString());
        assertEquals(splash.getString(R.string.probdet), shown.getMessage().toString());
        // Because the dialog is not cancelable, only its button can close it.
        assertFalse(shown.isCancelable());
        // After the failure legalInfo is non-null, while the item and name lists stay empty.
        assertNotNull(movugreat.legalInfo);
        assertTrue(movugreat.itemList.isEmpty());
        assertTrue(movugreat.nameList.isEmpty());
    }
}
