package promo.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VisibilityTrackerTest {

    @Test
    public void reportsAttachAndDetachOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        View view = new View(activity);
        List<Boolean> reports = new ArrayList<>();
        VisibilityTracker tracker = new VisibilityTracker(view);
        tracker.setListener(reports::add);

        root.addView(view);
        root.removeView(view);
        root.addView(view);

        assertEquals(List.of(true, false, true), reports);
    }
}
