/*
 * Seeds the column table from local data, checks the user's tabs, then feeds a server column list
 * through insertColumnSetting and checks how ColumnLoadUtil splits it. The seeded list gives 15
 * tabs and an empty "more" list. After the insert the tabs are PKCL2000, PKCL3000 and the server
 * column with user flag "1", in that order, and the column with user flag "0" is the only entry in
 * "more", read back with its name and flag.
 */
package com.dradelor.tables;

import static org.junit.Assert.assertEquals;

import com.dradelor.domain.Column;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ColumnLoadUtilTest {

	/**
	 * Seeded columns go to the user's tabs; a column list from the server is split into tabs and
	 * "more" by the raw where clauses on column_user_flag, read back from the app's database.
	 */
	@Test
	public void seededAndServerColumnsSplitByUserFlag() {
		ColumnLoadUtil.loadLocalColumn(RuntimeEnvironment.getApplication());
		List<Column> custom = ColumnLoadUtil.getCustomColumnList();
		// Index 2 carries customizationFlag "1" and index 14 carries "0"; both are tabs, so the
		// seeded split does not depend on that flag.
		assertEquals(15, custom.size());
		assertEquals("PKCL2000", custom.get(0).getColumnId());
		assertEquals("推荐", custom.get(0).getColumnName());
		assertEquals("1", custom.get(2).getCustomizationFlag());
		assertEquals("PKCL2001", custom.get(14).getColumnId());
		assertEquals("0", custom.get(14).getCustomizationFlag());
		assertEquals(0, ColumnLoadUtil.getMoreColumnList().size());

		// Two server columns: PKCL3006 with user flag "1" and PKCL3012 with user flag "0", neither
		// forced.
		ColumnLoadUtil.insertColumnSetting(Arrays.asList(column("PKCL3006", "体育", "1", "0"),
				column("PKCL3012", "美食", "0", "0")));

		assertEquals(Arrays.asList("PKCL2000", "PKCL3000", "PKCL3006"), ids(ColumnLoadUtil.getCustomColumnList()));
		List<Column> more = ColumnLoadUtil.getMoreColumnList();
		assertEquals(Arrays.asList("PKCL3012"), ids(more));
		assertEquals("美食", more.get(0).getColumnName());
		assertEquals("0", more.get(0).getUserCustomizationFlag());
	}

	/**
	 * userFlag goes to userCustomizationFlag, which decides tab ("1") or "more" ("0"), and
	 * forceFlag goes to customizationFlag.
	 */
	private static Column column(String id, String name, String userFlag, String forceFlag) {
		Column column = new Column();
		column.setColumnId(id);
		column.setColumnName(name);
		column.setUserCustomizationFlag(userFlag);
		column.setCustomizationFlag(forceFlag);
		return column;
	}

	/**
	 * Keeps the query's order, so the list comparisons check the display order as well as
	 * membership.
	 */
	private static List<String> ids(List<Column> columns) {
		List<String> ids = new ArrayList<String>();
		for (Column column : columns) {
			ids.add(column.getColumnId());
		}
		return ids;
	}
}
