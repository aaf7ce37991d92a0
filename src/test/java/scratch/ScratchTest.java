package scratch;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.lorvavik.homescreen.MainActivity;
import com.lorvavik.homescreen.db.HSDBAdapter;
import com.lorvavik.homescreen.db.HomeItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
	@Test
	public void main() {
		android.content.res.Resources r = RuntimeEnvironment.getApplication().getResources();
		String[] u = r.getStringArray(com.lorvavik.win.base.R.array.home_misc_uri);
		System.out.println("URI0=[" + u[0] + "] len=" + u.length);
		String[] c = r.getStringArray(lorvavik.remote.win.lite.R.array.home_fm_class);
		System.out.println("CLS2=[" + c[2] + "]");
		HSDBAdapter db = new HSDBAdapter(RuntimeEnvironment.getApplication());
		db.addGlobal(new HomeItem("Tile A", 0, 0, "android.intent.action.MAIN", "", "x.Y", "a\tb", 0, 1, false, "", ""));
		db.addLocalKeys(1);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		GridView g = (GridView) a.findViewById(com.lorvavik.homescreen.R.id.grid_layout);
		System.out.println("GRID " + g.getAdapter().getCount() + " children " + g.getChildCount());
		dump(a.getWindow().getDecorView(), "");
	}
	static void dump(View v, String p) {
		System.out.println(p + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight() + " vis=" + v.getVisibility()
				+ (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), p + "  ");
	}
}
