/*
 * Checks JSONFactory's object-to-JSON writing against JSONParse's reading. A transfer Message with
 * a nested FileInfo and Error round-trips with its null content left out. Responses are written
 * under their JSON field keys instead of their Java names, with static constants left out and a
 * field that hides a superclass field handled. keys gathers a JSONObject's keys so the tests
 * compare exact key sets.
 */
package org.quavenor.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import com.dradelor.domain.NotificationLink;
import com.dradelor.response.NotificationListResponse;
import com.dradelor.response.PersonalCenterInfoResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quavenor.transfer.entity.FileInfo;
import org.quavenor.transfer.entity.Message;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONFactoryTest {

	@Test
	public void transferMessageRoundTripsUnderItsFieldNames() throws Exception {
		Message message = new Message();
		message.setId("file1");
		message.setType("file");
		message.setTransferStatus(4);
		message.setClientKey("key1");
		message.setError(new org.quavenor.util.Error("服务器端拒绝"));
		FileInfo fileInfo = new FileInfo();
		fileInfo.setFilename("a.jpg");
		// 5000000000 is beyond the int range (2147483647), so the round trip shows the size stays
		// a long.
		fileInfo.setTotalSize(5000000000L);
		fileInfo.setElapsedTime(1500);
		message.setFileInfo(fileInfo);

		JSONObject json = new JSONFactory().toJsonObject(message);
		// content is null and left out
		assertEquals(new HashSet<String>(Arrays.asList("id", "type", "clientKey", "status",
				"transferStatus", "fileInfo", "error")), keys(json));
		// The nested Error is written as an object whose message sits under "msg".
		assertEquals("服务器端拒绝", json.getJSONObject("error").getString("msg"));

		Message back = JSONParse.parse(json.toString(), Message.class);
		assertEquals("file", back.getType());
		assertEquals(4, back.getTransferStatus());
		assertEquals("key1", back.getClientKey());
		assertEquals("a.jpg", back.getFileInfo().getFilename());
		assertEquals(5000000000L, back.getFileInfo().getTotalSize());
		assertEquals(1500, back.getFileInfo().getElapsedTime());
	}

	@Test
	public void responseGoesBackUnderItsJsonFieldKeys() throws Exception {
		NotificationListResponse resp = new NotificationListResponse();
		resp.setReturnCode("0");
		NotificationLink link = new NotificationLink();
		link.setNotificationId("N1");
		resp.setNotificationLinkList(Arrays.asList(link));

		JSONObject json = new JSONFactory().toJsonObject(resp);
		// static constants such as RETURN_CODE_SUCCESS stay out
		assertEquals(new HashSet<String>(Arrays.asList("rtn_cd", "ntf_lst")), keys(json));
		// Objects inside lists use JSON keys too: the notification id is written as "ntf_id".
		assertEquals("N1", json.getJSONArray("ntf_lst").getJSONObject(0).getString("ntf_id"));
		NotificationListResponse back = JSONParse.parse(json.toString(), NotificationListResponse.class);
		assertEquals("N1", back.getNotificationLinkList().get(0).getNotificationId());

		// the subclass field shadows DSBResponse's, whose null copy must not remove the key
		PersonalCenterInfoResponse center = new PersonalCenterInfoResponse();
		center.setReturnCode("2");
		json = new JSONFactory().toJsonObject(center);
		assertEquals("2", json.getString("rtn_cd"));
		// user_info, never set, is left out, while user_urd_cnt is present although this test
		// never sets it.
		assertFalse(json.has("user_info"));
		assertTrue(json.has("user_urd_cnt"));
	}

	private static Set<String> keys(JSONObject json) {
		Set<String> keys = new HashSet<String>();
		// JSONObject's keys() is an iterator, not a set, so it is copied into one for comparison.
		for (Iterator<String> it = json.keys(); it.hasNext();)
			keys.add(it.next());
		return keys;
	}
}
