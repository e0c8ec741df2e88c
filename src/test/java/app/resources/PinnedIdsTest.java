/*
 * Reflects over classes that hold int id constants and checks each constant against the app's
 * resource table: its resource type, the entry name derived from the field name, and the lookup
 * from that name back to an id. A final count of every checked field fails the test when holders
 * or fields are added or dropped.
 */
package app.resources;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Every numeric id the code holds comes out of aapt as the resource that public.xml pins it to. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // resources only: the app's own start is not needed
public class PinnedIdsTest {

    @Test
    public void everyHeldIdIsItsPinnedResource() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // Each row gives the holder class, the resource type its ids must have, and a prefix put
        // before the derived entry name.
        Object[][] holders = {
            {AttrIds.class, "array", ""}, {StyleIds.class, "style", ""}, {ColorIds.class, "bool", ""},
            {DimenIds.class, "color", ""}, {StringIds.class, "dimen", ""}, {DrawableIds.class, "drawable", ""},
            {MenuIds.class, "font", ""}, {ViewIds.class, "id", ""}, {LayoutIds.class, "integer", ""},
            {ResourceIdGroupP.class, "layout", "group_p_"}, {ResourceIdGroupQ.class, "mipmap", "group_q_"},
            {ResourceIdGroupS.class, "plurals", "group_s_"}, {ResourceIdGroupT.class, "string", "group_t_"},
        };
        int checked = 0;
        for (Object[] holder : holders) {
            for (Field field : ((Class<?>) holder[0]).getDeclaredFields()) {
                // Only static int fields are checked and counted; the rest are skipped.
                if (!Modifier.isStatic(field.getModifiers()) || field.getType() != int.class) continue;
                // A null receiver works because the field is static.
                int id = field.getInt(null);
                // Puts an underscore before each uppercase letter that follows a lowercase letter
                // or a digit, then lowercases the whole name: mapPinIcon becomes map_pin_icon, and
                // with prefix group_p_ it becomes group_p_map_pin_icon.
                String name = holder[2] + field.getName().replaceAll("(?<=[a-z0-9])([A-Z])", "_$1").toLowerCase();
                // Used as the assertion message, so a failure names both the holder class and the
                // field.
                String where = holder[0] + "." + field.getName();
                // An id that has no resource makes getResourceTypeName throw, which also fails the
                // test.
                assertEquals(where, holder[1], res.getResourceTypeName(id));
                assertEquals(where, name, res.getResourceEntryName(id));
                // getIdentifier returns 0 for an unknown name, so a match proves that the name
                // resolves back to this same id in the app's package.
                assertEquals(where, id, res.getIdentifier(name, (String) holder[1], "com.welrebex.android"));
                checked++;
            }
        }
        // The total across all holders: adding or removing a pinned field means changing this
        // number.
        assertEquals(929, checked);
    }
}
