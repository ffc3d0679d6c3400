package support;

import android.app.Activity;

/** The scan screen's Activity base: everything the screen calls comes from android.app.Activity. */
public class MenuChoiceListener extends Activity {
}
