/*
 * Checks that ContentSensitivityController finds a view by its id in the host activity and
 * registers itself on the CallStateUtils host when it is constructed. The controller reads and
 * writes that view's content sensitivity. Setting a value invalidates the view only when the value
 * actually changes. A view id that is not in the layout raises IllegalArgumentException on both
 * get and set.
 */
package app.sensitivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import call.CallStateUtils;
import activity.HostActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentSensitivityControllerTest {
    /**
     * The activity is fully set up so that setContentView can attach the test view.
     */
    private final HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    private final CallStateUtils host = new CallStateUtils();

    @Test
    public void getsAndSetsTheViewsSensitivity() {
        View view = new View(activity);
        view.setId(42);
        activity.setContentView(view);
        ContentSensitivityController controller = new ContentSensitivityController(42, activity, host);
        // The constructor alone stores the controller on the host; no other call is needed.
        assertSame(controller, host.sensitivityController);

        assertEquals(View.CONTENT_SENSITIVITY_AUTO, controller.getContentSensitivity());
        // Clears the flag so that the next assertion sees only the invalidation caused by this set
        // call.
        shadowOf(view).clearWasInvalidated();
        controller.setContentSensitivity(View.CONTENT_SENSITIVITY_SENSITIVE);
        assertEquals(View.CONTENT_SENSITIVITY_SENSITIVE, view.getContentSensitivity());
        assertTrue(shadowOf(view).wasInvalidated());

        // Setting the value that is already in place must not invalidate the view again.
        shadowOf(view).clearWasInvalidated();
        controller.setContentSensitivity(View.CONTENT_SENSITIVITY_SENSITIVE);
        assertFalse(shadowOf(view).wasInvalidated());
    }

    @Test
    public void missingViewIsAnError() {
        // Construction succeeds without a view with id 7; the lookup only fails when get or set is
        // called.
        ContentSensitivityController controller = new ContentSensitivityController(7, activity, host);
        assertEquals("FlutterView with ID 7 not found",
                assertThrows(IllegalArgumentException.class, controller::getContentSensitivity).getMessage());
        assertThrows(IllegalArgumentException.class, () -> controller.setContentSensitivity(View.CONTENT_SENSITIVITY_SENSITIVE));
    }
}
