/*
 * Serializes an object by reflection. toJsonObject is the entry point, and toJson walks the class
 * chain collecting field values. toValue converts each value and calls back into toJson for nested
 * objects, so whole graphs are written. Keys come from JSONParse.keyOf, the same helper the
 * reading side uses, which keeps both directions on one naming rule.
 */
package org.quavenor.json;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.quavenor.mapping.JSONObjectStr;
import org.quavenor.mapping.NotJSONField;

/**
 * 对象 -> JSON，与 {@link JSONParse} 互逆.
 * <p>
 * Field values (read from the fields, not the getters) go under the same keys JSONParse reads:
 * the {@link org.quavenor.mapping.JSONField} value or the field name; static and
 * {@link NotJSONField} fields are left out, and so are null values. Numbers, booleans and strings
 * stay as they are, a Collection becomes a JSONArray and any other object a nested JSONObject.
 * Where several fields share a key, the first non-null one, subclass first, is kept.
 */
public class JSONFactory {

	public JSONFactory() {
	}

	public JSONObject toJsonObject(Object obj) {
		try {
			JSONObject json = toJson(obj);
			// 类上标注了 JSONObjectStr 时包在该键下，与 JSONParse 对应
			JSONObjectStr wrap = obj.getClass().getAnnotation(JSONObjectStr.class);
			if (wrap != null)
				json = new JSONObject().put(wrap.value(), json);
			return json;
		} catch (Exception e) {
			// Any failure, including a null obj whose getClass throws, surfaces as
			// IllegalArgumentException carrying the object's text.
			throw new IllegalArgumentException("无法转换为 JSON: " + obj, e);
		}
	}

	private JSONObject toJson(Object obj) throws Exception {
		JSONObject json = new JSONObject();
		for (Class<?> c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				// Synthetic fields, such as an inner class's link to its outer instance, never
				// reach the JSON.
				if (Modifier.isStatic(mod) || field.isSynthetic()
						|| field.isAnnotationPresent(NotJSONField.class))
					continue;
				String key = JSONParse.keyOf(field);
				if (json.has(key))
					continue;
				// setAccessible lets private fields be read without getters.
				field.setAccessible(true);
				Object value = field.get(obj);
				if (value != null)
					json.put(key, toValue(value));
			}
		}
		return json;
	}

	private Object toValue(Object value) throws Exception {
		if (value == null)
			return JSONObject.NULL;
		if (value instanceof String || value instanceof Number || value instanceof Boolean
				|| value instanceof JSONObject || value instanceof JSONArray)
			return value;
		if (value instanceof Collection) {
			JSONArray array = new JSONArray();
			for (Object element : (Collection<?>) value)
				array.put(toValue(element));
			return array;
		}
		// Any other type is written as an object of its own declared fields.
		return toJson(value);
	}
}
