/*
 * parse trims the text, unwraps an optional annotated key and hands the object to toObject.
 * toObject creates the instance through its no-arg constructor and fills fields one class level at
 * a time. Each present key goes through convert, which returns either the converted value or the
 * shared SKIP marker. convert calls back into toObject for nested objects and into itself for list
 * elements, and set then writes the value through a public setter or the field. Every exception
 * inside ends in parse, which logs it and returns null, so callers test for null instead of
 * catching.
 */
package org.quavenor.json;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.quavenor.mapping.JSONField;
import org.quavenor.mapping.JSONObjectStr;
import org.quavenor.mapping.NotJSONField;

/**
 * JSON 文本 -> 对象.
 * <p>
 * Every non-static field of the class and its superclasses is filled from the key named by its
 * {@link JSONField}, or from the field name when it has none; {@link NotJSONField} fields are
 * skipped. A present key goes through the setter set&lt;Field&gt;(fieldType) when there is one, else
 * straight into the field; an absent key leaves the field as it is. Numbers, strings and booleans
 * are converted to the field type; a value that cannot be converted leaves the field as it is.
 * Nested objects and List&lt;T&gt; (T from the field's generic type) are built recursively.
 * <p>
 * A null, empty or malformed text gives null; nothing is thrown.
 */
public class JSONParse {
	static final Logger log = Logger.getLogger(JSONParse.class.getCanonicalName());

	/** 无法转换时的标记，字段保持原值 */
	private static final Object SKIP = new Object();

	public static <T> T parse(String json, Class<T> clazz) {
		if (json == null || clazz == null)
			return null;
		json = json.trim();
		if (json.length() == 0)
			return null;
		try {
			JSONObject root = new JSONObject(json);
			// 类上标注了 JSONObjectStr 时，对象可能包在该键下
			JSONObjectStr wrap = clazz.getAnnotation(JSONObjectStr.class);
			// Unwrapped only when the key holds an object. With @JSONObjectStr("user"),
			// {"user":{"id":7}} is read from the inner object, while {"id":7} is read as it
			// stands.
			if (wrap != null && root.optJSONObject(wrap.value()) != null)
				root = root.getJSONObject(wrap.value());
			return toObject(root, clazz);
		} catch (Exception e) {
			log.warning("JSON 解析失败 >> " + clazz.getName() + " : " + e);
			return null;
		}
	}

	static <T> T toObject(JSONObject json, Class<T> clazz) throws Exception {
		// A class without a no-arg constructor throws here, so parse returns null.
		Constructor<T> constructor = clazz.getDeclaredConstructor();
		constructor.setAccessible(true);
		T obj = constructor.newInstance();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				// Final fields keep the values they were constructed with.
				if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || field.isSynthetic()
						|| field.isAnnotationPresent(NotJSONField.class))
					continue;
				String key = keyOf(field);
				// has is true for an explicit null too; convert then handles that case.
				if (!json.has(key))
					continue;
				Object value = convert(json.get(key), field.getType(), field.getGenericType());
				if (value != SKIP)
					set(obj, field, value);
			}
		}
		return obj;
	}

	/**
	 * Shared with JSONFactory, so both directions use the same key for a field.
	 */
	static String keyOf(Field field) {
		JSONField jf = field.getAnnotation(JSONField.class);
		return jf != null ? jf.value() : field.getName();
	}

	/** 先调用 setter，没有对应的 setter 时直接写字段 */
	private static void set(Object obj, Field field, Object value) throws Exception {
		String name = field.getName();
		// A field called name gives setName. getMethod finds only public methods, inherited ones
		// included, whose parameter is exactly the field type.
		String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
		Method method = null;
		try {
			method = obj.getClass().getMethod(setter, field.getType());
		} catch (NoSuchMethodException e) {
			// 例如 isGood 的 setter 是 setGood
		}
		if (method != null) {
			method.setAccessible(true);
			// invoke unboxes for primitive parameters; SKIP keeps null from ever reaching one.
			method.invoke(obj, value);
		} else {
			field.setAccessible(true);
			field.set(obj, value);
		}
	}

	private static Object convert(Object raw, Class<?> type, Type generic) throws Exception {
		if (raw == null || raw == JSONObject.NULL)
			return type.isPrimitive() ? SKIP : null;
		if (type == String.class)
			return raw.toString();
		if (type == int.class || type == Integer.class) {
			Number n = toNumber(raw);
			// Truncates and wraps as intValue does: "3.7" gives 3, and 3000000000 gives
			// -1294967296. Non-numeric text gives SKIP.
			return n == null ? SKIP : Integer.valueOf(n.intValue());
		}
		if (type == long.class || type == Long.class) {
			Number n = toNumber(raw);
			return n == null ? SKIP : Long.valueOf(n.longValue());
		}
		if (type == boolean.class || type == Boolean.class) {
			if (raw instanceof Boolean)
				return raw;
			String s = raw.toString().trim();
			// "1" and "0" also count as booleans; text such as "yes" leaves the field unchanged.
			if (s.equalsIgnoreCase("true") || s.equals("1"))
				return Boolean.TRUE;
			if (s.equalsIgnoreCase("false") || s.equals("0"))
				return Boolean.FALSE;
			return SKIP;
		}
		if (List.class.isAssignableFrom(type)) {
			if (!(raw instanceof JSONArray))
				return SKIP;
			Type elementType = Object.class;
			if (generic instanceof ParameterizedType)
				elementType = ((ParameterizedType) generic).getActualTypeArguments()[0];
			// A nested parameterized element type such as List<String> falls back to Object, so
			// inner arrays stay as JSONArray.
			Class<?> elementClass = elementType instanceof Class ? (Class<?>) elementType : Object.class;
			JSONArray array = (JSONArray) raw;
			List<Object> list = new ArrayList<Object>(array.length());
			for (int i = 0; i < array.length(); i++) {
				Object element = convert(array.get(i), elementClass, elementType);
				// Elements that cannot be converted become null, so indexes still match the JSON
				// array.
				list.add(element == SKIP ? null : element);
			}
			return list;
		}
		if (type.isInstance(raw))
			return raw;
		// Only classes outside java.* are built recursively; a JSONObject meant for a java.* type
		// such as Map gives SKIP.
		if (raw instanceof JSONObject && !type.isPrimitive() && !type.getName().startsWith("java."))
			return toObject((JSONObject) raw, type);
		return SKIP;
	}

	/** 数字或数字字符串；空串或非法字符串返回 null */
	private static Number toNumber(Object raw) {
		if (raw instanceof Number)
			return (Number) raw;
		String s = raw.toString().trim();
		try {
			// Whole numbers parse as Long first, so "12" keeps full precision. "1.5" falls through
			// to Double, and "" falls through to null.
			return Long.valueOf(s);
		} catch (NumberFormatException e) {
			try {
				return Double.valueOf(s);
			} catch (NumberFormatException e2) {
				return null;
			}
		}
	}
}
