/*
 * Converts an object to bytes with Java serialization and back, for the result column of
 * results_history. Both methods log IOException instead of throwing it.
 */
package com.galtevik.result;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.logging.Logger;

public class StreamUtil {

	static Logger log = Logger.getLogger(StreamUtil.class.getName());

	public static byte[] objectToBytes(Object obj) {
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		try {
			ObjectOutputStream outObj = new ObjectOutputStream(byteOut);
			outObj.writeObject(obj);
		} catch (IOException e) {
			log.warning(e.getMessage());
		}
		// After a write error this returns whatever bytes reached the buffer, possibly none.
		return byteOut.toByteArray();
	}

	public static Object bytesToObject(byte[] buff) {
		Object object = null;
		try {
			ObjectInputStream input = new ObjectInputStream(
					new BufferedInputStream(new ByteArrayInputStream(buff)));
			object = input.readObject();
		} catch (IOException e) {
			log.warning(e.getMessage());
		} catch (ClassNotFoundException e) {
			log.warning(e.getMessage());
		}
		// Null is returned when reading fails; a null buff throws a NullPointerException instead,
		// which the callers in ResultDBManager catch.
		return object;
	}
}
