/*
 * Checks DataHelper's className-driven JSON decoding against one envelope. ENVELOPE is a
 * PDataResponse holding three items: a login result with a nested user and avatar, an item naming
 * java.lang.String, and an item naming a class that does not exist. The first test expects the
 * login bean fully decoded and the other two turned into PDeserializeFail placeholders. The second
 * test expects toJson output to decode back into the same class. The third expects malformed input
 * to throw DataDeserializeException.
 */
package com.lenovo.legc.protocolv3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lenovo.legc.protocolv3.login.PLoginResult;

import org.junit.Test;

public class DataHelperTest {

	private static final String ENVELOPE = "{\"className\":\"com.lenovo.legc.protocolv3.PDataResponse\","
			+ "\"statusCode\":201,\"maxId\":42,\"data\":["
			+ "{\"className\":\"com.lenovo.legc.protocolv3.login.PLoginResult\",\"success\":true,"
			+ "\"sessionId\":\"s-1\",\"newUser\":true,\"hasEasemob\":0,\"upItcodeFlag\":\"0\","
			+ "\"user\":{\"className\":\"com.lenovo.legc.protocolv3.user.PUser\",\"userId\":1001,"
			+ "\"userName\":\"alice\",\"nickname\":\"Alice\",\"level\":\"normal\","
			+ "\"avatar\":{\"className\":\"com.lenovo.legc.protocolv3.resource.PImage\",\"fileName\":\"a.png\"}}},"
			+ "{\"className\":\"java.lang.String\"},"
			+ "{\"className\":\"com.lenovo.legc.protocolv3.NoSuchBean\"}]}";

	@Test
	public void envelopeDecodesIntoBeansAndBadItemsIntoPlaceholders() throws Exception {
		PDataResponse response = (PDataResponse) DataHelper.fromData(ENVELOPE);
		assertEquals(201, response.getStatusCode());
		assertEquals(Long.valueOf(42), response.getMaxId());
		// The envelope has no pageIndex, so the expected 1 comes from the decoding side, not from
		// the JSON.
		assertEquals(1, response.getPageIndex());
		assertEquals(3, response.getData().size());

		PLoginResult result = (PLoginResult) response.getData().get(0);
		assertTrue(result.isSuccess());
		assertTrue(result.isNewUser());
		assertEquals("s-1", result.getSessionId());
		assertEquals("Alice", result.getUser().getNickname());
		assertEquals(1001, result.getUser().getUserId());
		assertEquals("a.png", result.getUser().getAvatar().getFileName());

		// a class that is no IData, and one that does not exist, become placeholders
		assertTrue(response.getData().get(1) instanceof PDeserializeFail);
		PDeserializeFail fail = (PDeserializeFail) response.getData().get(2);
		assertTrue(fail.getJsonData().contains("NoSuchBean"));
	}

	@Test
	public void beanWrittenByToJsonReadsBackAsItsClass() throws Exception {
		PDataResponse response = (PDataResponse) DataHelper.fromData(ENVELOPE);
		// Round trip: fromData can choose PLoginResult again only if toJson writes the className
		// field.
		IData again = DataHelper.fromData(DataHelper.toJson(response.getData().get(0)));
		assertEquals("alice", ((PLoginResult) again).getUser().getUserName());
	}

	@Test(expected = DataDeserializeException.class)
	public void malformedJsonThrows() throws Exception {
		DataHelper.fromDataList("{not a list");
	}
}
