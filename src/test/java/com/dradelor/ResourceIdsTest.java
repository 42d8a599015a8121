/*
 * For every field of the listed R classes except styleable, looks the id up in the packaged
 * resource table and requires its full name to match the field's type and name under the
 * com.dradelor package. Ids missing from the table are skipped, and more than 900 matches are
 * required, so a nearly empty table cannot pass.
 */
package com.dradelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The committed R classes stay the app's ids: each resource of the packaged table must sit at the number they
 * give its name (tools/pin-ids.sh pins them; a resource added without it lands elsewhere).
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	@Test
	public void committedIdsNameTheSameResources() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int found = 0;
		for (Class<?> r : new Class<?>[] { com.dradelor.R.class, com.galtevik.R.class, com.company.individial.sdk.R.class })
			for (Class<?> type : r.getClasses()) {
				// styleable holds attribute arrays and indexes, not resource ids, so its fields
				// cannot be looked up.
				if (type.getSimpleName().equals("styleable"))
					continue;
				for (Field f : type.getFields()) {
					String name;
					try {
						// f.getInt(null) reads the static id; a NotFoundException means that no
						// resource sits at that number.
						name = res.getResourceName(f.getInt(null));
					} catch (Resources.NotFoundException holeInTheTable) {
						continue;
					}
					assertEquals(type.getName(), "com.dradelor:" + type.getSimpleName() + "/" + f.getName(), name);
					found++;
				}
			}
		assertTrue(found > 900);
	}
}
