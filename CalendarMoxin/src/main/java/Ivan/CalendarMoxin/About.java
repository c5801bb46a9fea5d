package Ivan.CalendarMoxin;

import android.app.Activity;
import android.os.Bundle;

/**
 * 关于: the app's title and version.
 */
public class About extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
