// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.lenovo.legc.protocolv3.IData;

import java.lang.reflect.Type;

/**
 * Writes the app's protocol beans as the app's DataHelper reads them. DataHelper.toJson itself
 * writes a value held in a field typed IData or List<IData> (PDataResponse.data,
 * PNotification.data, SimplePushObject.body) as "{}": its Gson has only a deserializer for IData,
 * so Gson falls back to IData's (empty) field list. Here such a value is written as its runtime
 * class, by plain field names, like everything else.
 */
public final class Json {
	private static final Gson GSON = new GsonBuilder().registerTypeAdapter(IData.class, new JsonSerializer<IData>() {
		@Override
		public JsonElement serialize(IData src, Type typeOfSrc, JsonSerializationContext context) {
			return context.serialize(src, src.getClass());
		}
	}).create();

	private Json() {
	}

	public static String toJson(Object object) {
		return GSON.toJson(object);
	}
}
