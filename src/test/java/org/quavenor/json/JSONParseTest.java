/*
 * Tests for JSONParse.parse, which turns a JSON text into an instance of the response class it is
 * given. The first test checks that nested objects and lists are filled, down to objects inside
 * list elements, including fields declared in a parent class. The second checks that JSON numbers,
 * strings and booleans are converted to whatever type the target field has. The third checks that
 * any body that is not a JSON object gives null rather than an exception. It also checks that an
 * empty string where a list is expected still gives an object, with that list left null.
 */
package org.quavenor.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dradelor.domain.FeatrueColumn;
import com.dradelor.domain.NewsLink;
import com.dradelor.response.FeatureLinkListResponse;
import com.dradelor.response.NotificationListResponse;
import com.dradelor.response.PersonalCenterInfoResponse;
import com.dradelor.response.live.IsGoodResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONParseTest {

	@Test
	public void nestedListsAreBuiltFromTheGenericElementType() {
		// rtn_cd is a JSON number here, but the getter returns the string "0", so numbers are
		// converted into String fields. The second notification has only ntf_id and is still added
		// to the list, so missing keys just leave fields unset.
		NotificationListResponse resp = JSONParse.parse("{\"rtn_cd\":0,\"rtn_msg\":\"ok\",\"ntf_lst\":["
				+ "{\"ntf_id\":\"N1\",\"ntf_ttl\":\"停水\",\"read_flg\":\"0\"},{\"ntf_id\":\"N2\"}]}",
				NotificationListResponse.class);
		// 父类 DSBResponse 的私有字段
		assertEquals("0", resp.getReturnCode());
		assertEquals("ok", resp.getReturnMessage());
		assertEquals(2, resp.getNotificationLinkList().size());
		assertEquals("停水", resp.getNotificationLinkList().get(0).getNotificationTitle());
		assertEquals("N2", resp.getNotificationLinkList().get(1).getNotificationId());

		// The two news links give news_id as the number 9 and as the string "10", and only the
		// first has live_info. This covers number-to-string conversion and an absent nested object
		// in the same list.
		FeatureLinkListResponse link = JSONParse.parse("{\"rtn_cd\":\"0\",\"ftr_clm_lst\":[{\"ftr_clm_ttl\":\"专题\",\"news_lnk_lst\":["
				+ "{\"news_id\":9,\"news_ttl\":null,\"live_info\":{\"team_name1\":\"A\",\"live_stt\":\"1\"}},"
				+ "{\"news_id\":\"10\"}]}]}", FeatureLinkListResponse.class);
		// The body has no news detail key, so that field stays null instead of being an empty
		// instance.
		assertNull(link.getNewsDetail());
		FeatrueColumn column = link.getFeatureColumnList().get(0);
		assertEquals("专题", column.getFeatureColumnTitle());
		NewsLink live = column.getNewsLinkList().get(0);
		assertEquals("9", live.getNewsId());
		// null goes through the setter, which stores ""
		assertEquals("", live.getNewsTitle());
		assertEquals("A", live.getLiveInfo().getTeamName1());
		// live_stt fills both fields that share the key
		assertEquals("1", live.getLiveInfo().getLiveStt());
		assertEquals("1", live.getLiveInfo().getShowStt());
		// The second link has no live_info key, so its nested object is null and not an empty
		// LiveInfo.
		assertNull(column.getNewsLinkList().get(1).getLiveInfo());
	}

	@Test
	public void numbersStringsAndBooleansAreCoercedToTheFieldType() {
		// This checks conversion both ways: rtn_cd 2 becomes the String "2", user_urd_cnt "3"
		// becomes the int 3, and crdt_cnt 10 inside user_info becomes the String "10" behind
		// getAccountIntegral.
		PersonalCenterInfoResponse resp = JSONParse.parse("{\"rtn_cd\":2,\"user_urd_cnt\":\"3\","
				+ "\"user_info\":{\"user_nknm\":\"x\",\"crdt_cnt\":10}}", PersonalCenterInfoResponse.class);
		assertEquals("2", resp.getReturnCode());
		assertEquals(3, resp.getUserUnreadMessageCount());
		assertEquals("10", resp.getUserInfo().getAccountIntegral());

		// An empty string for an int field gives 0, and the parse as a whole still succeeds
		// instead of returning null.
		resp = JSONParse.parse("{\"rtn_cd\":\"0\",\"user_urd_cnt\":\"\"}", PersonalCenterInfoResponse.class);
		assertEquals("0", resp.getReturnCode());
		assertEquals(0, resp.getUserUnreadMessageCount());

		// is_good has no setIsGood (the setter is setGood), so the field is written directly
		assertTrue(JSONParse.parse("{\"is_good\":\"1\"}", IsGoodResponse.class).isGood());
		// A JSON true sets the boolean just as the string "1" does.
		assertTrue(JSONParse.parse("{\"is_good\":true}", IsGoodResponse.class).isGood());
		// The string "0" gives false, so a string is read by its value and not by whether it is
		// non-empty.
		assertFalse(JSONParse.parse("{\"is_good\":\"0\"}", IsGoodResponse.class).isGood());
	}

	@Test
	public void emptyOrMalformedBodyGivesNull() {
		// The bodies are: null, empty, blank, the JSON literal null, truncated JSON, an HTML error
		// page, and a top-level array instead of an object. Each must give null. The body is
		// passed as the assertion message, so a failure names the input that broke.
		String[] bodies = { null, "", " ", "null", "{\"rtn_cd\":", "<html>502</html>", "[1,2]" };
		for (String body : bodies)
			assertNull(body, JSONParse.parse(body, NotificationListResponse.class));

		// ntf_lst is an empty string where a list is expected. The object is still returned, and
		// only that list is left null.
		NotificationListResponse resp = JSONParse.parse("{\"rtn_cd\":\"0\",\"ntf_lst\":\"\"}",
				NotificationListResponse.class);
		assertNotNull(resp);
		assertNull(resp.getNotificationLinkList());
	}
}
