/*
 * Keeps a small list of no-login records in the file "attention" under garbeto/Attention on
 * external storage, using Java serialization. saveNoLoginCustomerRecord and
 * removeLoginCustomerRecord each load the list through readNoLoginCustomerRecord, change it in
 * memory and rewrite the whole file. All three public methods are synchronized on the class, so
 * within one process a read-modify-write is not interleaved with another call. Errors are printed
 * and swallowed, and a failed read yields an empty list.
 */
package com.youku.youkulive.application.util;

import android.os.Environment;

import com.youku.youkulive.application.module.data.NoLoginRecordObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;

public class FileSaveUtils {

	public synchronized static void saveNoLoginCustomerRecord(NoLoginRecordObject object) {
		// If any field is null, nothing is written. This also guarantees a non-null id for the
		// comparison in exist.
		if (object.getFaceUrl() == null || object.getId() == null || object.getLevel() == null || object.getNickName() == null || object.getRoomid() == null || object.getTheme() == null)
			return;
		File folder = new File(Environment.getExternalStorageDirectory() + "/garbeto" + "/Attention");
		if (!folder.exists()) {
			if (!folder.mkdirs()) {
				return;
			}
		}
		final File salvageOrderFile = new File(folder, "attention");
		ArrayList<NoLoginRecordObject> recordObjectList = readNoLoginCustomerRecord();
		// The list is capped at three records. When it is full, a new id evicts the oldest entry
		// at index 0 and is appended, so A,B,C plus D gives B,C,D. An id already present leaves
		// the list unchanged, and the stored record is not replaced.
		if (recordObjectList.size() >= 3) {
			if (!exist(recordObjectList, object)) {
				recordObjectList.remove(0);
				recordObjectList.add(object);
			}

		} else {
			if (!exist(recordObjectList, object)) {
				recordObjectList.add(object);
			}

		}
		try {
			// false truncates the file, so the serialized list fully replaces the previous
			// content.
			FileOutputStream fis = new FileOutputStream(salvageOrderFile, false);
			ObjectOutputStream ois = new ObjectOutputStream(fis);
			ois.writeObject(recordObjectList);
			ois.flush();
			ois.close();
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matches by id only and skips null elements. Any exception, such as a stored record with a
	 * null id, is printed and treated as not found.
	 */
	private static boolean exist(ArrayList<NoLoginRecordObject> recordObjectList, NoLoginRecordObject object) {
		boolean isExist = false;
		try {
			for (int i = 0; i < recordObjectList.size(); i++) {
				NoLoginRecordObject noLoginRecordObject = recordObjectList.get(i);
				if (noLoginRecordObject != null && noLoginRecordObject.getId().equals(object.getId())) {
					isExist = true;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isExist;
	}

	public synchronized static ArrayList<NoLoginRecordObject> readNoLoginCustomerRecord() {
		ArrayList<NoLoginRecordObject> noLoginRecordObjectList = new ArrayList<>();
		try {
			File folder = new File(Environment.getExternalStorageDirectory() + "/garbeto" + "/Attention");
			if (!folder.exists()) {
				if (!folder.mkdirs()) {
					return noLoginRecordObjectList;
				}
			}
			final File salvageOrderFile = new File(folder, "attention");
			// On first use an empty file is created. ObjectInputStream then fails on it, and the
			// catch below leaves the returned list empty.
			if (!salvageOrderFile.exists()) {
				salvageOrderFile.createNewFile();
			}
			FileInputStream fileInputStream = new FileInputStream(salvageOrderFile);
			try {
				ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream) {
					// The file is in shared storage: only the record list and its records are read.
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
						String name = desc.getName();
						// Every class in the stream goes through this check. A file holding any
						// other type stops with InvalidClassException, and the method returns an
						// empty list.
						if (!name.equals(ArrayList.class.getName()) && !name.equals(NoLoginRecordObject.class.getName()) && !name.equals(String.class.getName())) {
							throw new InvalidClassException(name, "not a record");
						}
						return super.resolveClass(desc);
					}
				};
				noLoginRecordObjectList = (ArrayList<NoLoginRecordObject>) objectInputStream.readObject();
				objectInputStream.close();
			} finally {
				fileInputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return noLoginRecordObjectList;
	}

	/**
	 * Removes only the first record whose id equals mAnchorId, then rewrites the file even if
	 * nothing matched.
	 */
	public synchronized static void removeLoginCustomerRecord(String mAnchorId) {
		File folder = new File(Environment.getExternalStorageDirectory() + "/garbeto" + "/Attention");
		if (!folder.exists()) {
			folder.mkdirs();
		}
		final File salvageOrderFile = new File(folder, "attention");
		ArrayList<NoLoginRecordObject> recordObjectList = readNoLoginCustomerRecord();
		for (int i = 0; i < recordObjectList.size(); i++) {
			if (recordObjectList.get(i).getId().equals(mAnchorId)) {
				recordObjectList.remove(i);
				break;
			}
		}
		try {
			FileOutputStream fis = new FileOutputStream(salvageOrderFile, false);
			ObjectOutputStream ois = new ObjectOutputStream(fis);
			ois.writeObject(recordObjectList);
			ois.flush();
			ois.close();
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
