/*
 * For each listed R class, reads every int field of each nested type by reflection. It asks the
 * app's Resources for that id's type and entry name, which must equal the nested class name and
 * the field name. styleable is skipped because its fields are arrays and attribute indexes, not
 * resource ids. R writes the dots of style names as underscores, so those are turned back before
 * comparing. The count check fails the test unless more than 800 ids were compared.
 */
package lorvavik.remote.win.lite;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The committed R classes keep their ids: each id names the same resource in the app's resource table. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePinningTest {

    private static final String[] COMMITTED = {"com.lorvavik.file.R", "com.lorvavik.homescreen.R", "com.lorvavik.image.R",
            "com.lorvavik.medialib.R", "com.lorvavik.server.R", "com.lorvavik.util.R", "lorvavik.remote.winput.lite.R",
            "com.example.homemedialib.R"};

    @Test
    public void committedIdsNameTheirResources() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        int checked = 0;
        for (String r : COMMITTED) {
            for (Class<?> type : Class.forName(r).getClasses()) {
                if (type.getSimpleName().equals("styleable")) continue;
                for (Field field : type.getFields()) {
                    int id = field.getInt(null);
                    // Example: a field Theme_Dark in R.style must name style/Theme.Dark.
                    String name = type.getSimpleName().equals("style") ? field.getName().replace('_', '.') : field.getName();
                    assertEquals(r + "." + type.getSimpleName(), type.getSimpleName() + "/" + name,
                            resources.getResourceTypeName(id) + "/" + resources.getResourceEntryName(id));
                    checked++;
                }
            }
        }
        assertEquals(true, checked > 800);
    }
}
