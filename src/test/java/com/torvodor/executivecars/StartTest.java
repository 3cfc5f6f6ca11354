/*
 * Checks MainActivity's first screen before any location arrives. The SelectLocation fragment's
 * view exists, its map is fully transparent and the window has FLAG_NOT_TOUCHABLE set. The
 * date-and-time button shows now plus 30 minutes, written as dd-MM-yyyy and HH:mm joined by one
 * space.
 */
package com.torvodor.executivecars;

import static org.junit.Assert.*;

import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startShowsSelectLocation() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        SelectLocation fragment = activity.selectLocation();
        assertNotNull(fragment.getView());
        assertEquals(0f, fragment.mapFragment.getView().getAlpha(), 0f);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        String shown = ((TextView) activity.findViewById(R.id.btn_select_date_and_time)).getText().toString();
        Calendar later = Calendar.getInstance();
        later.add(Calendar.MINUTE, 30);
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(later.getTime())
                + " " + new SimpleDateFormat("HH:mm").format(later.getTime()), shown);
    }
}
