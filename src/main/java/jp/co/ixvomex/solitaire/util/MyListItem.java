/*
 * Holds one list entry as a map of String keys to String values, read and written through typed
 * accessors. It can travel between Android components as a Parcelable: writeToParcel writes the
 * entry count followed by alternating key and value strings, and the private Parcel constructor,
 * reached through CREATOR, reads them back in that same order. Cloning gives the copy its own map,
 * so later puts on either item do not show in the other.
 */
package jp.co.ixvomex.solitaire.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 一項目(リストの要素1つ分）を扱うモデルクラス。
 */
public class MyListItem implements Parcelable, Cloneable {
	/**
	 * Filled only through putValue or the Parcel constructor, both of which store String keys and
	 * values, so the String casts on read and on parcel write hold.
	 */
	private HashMap values;

	/**
	 * マップを取得する。
	 * @param key
	 * @return
	 * @see HashMap#get(Object)
	 */
	public final String getValue(Object key) {
		return (String)values.get(key);
	}
	
	/**
	 * マップに値をセットする。
	 * @param key
	 * @param value
	 * @return
	 * @see HashMap#put(Object, Object)
	 */
	public final String putValue(String key, String value) {
		return (String)values.put(key, value);
	}
	
	public MyListItem() {
		values = new HashMap();
	}
	
	public int describeContents() {
		return 0;
	}
	
	public String toString() {
		return values.toString();
	}
	
	public static final Parcelable.Creator CREATOR
		= new Parcelable.Creator() {
		public MyListItem createFromParcel(Parcel in) {
			return new MyListItem(in);
		}
		
		public MyListItem[] newArray(int size) {
			return new MyListItem[size];
		}
	};
	
	public void writeToParcel(Parcel out, int flags) {
		//mapをParcelable化
		//Set => [Key, Value] => String, String
		Set set = values.entrySet();
		Iterator it = set.iterator();
		
		// The count goes first so the reading constructor knows how many key and value pairs
		// follow.
		out.writeInt(set.size());
		while(it.hasNext()) {
			Map.Entry me = (Map.Entry)it.next();
			String key = (String)me.getKey();
			String val = (String)me.getValue();
			out.writeString(key);
			out.writeString(val);
		}
		
	}
	
	public Object clone() {
		Object tmp;
		try {
			tmp = super.clone();
			((MyListItem)tmp).values = new HashMap(values);
		} catch (CloneNotSupportedException e) {
			//forget it
			return null;
		}
		return tmp;
	}
	
	private MyListItem(Parcel in) {
		this();
		
		int size = in.readInt();
		for (int i = 0; i < size; i++) {
			String key = in.readString();
			String val = in.readString();
			values.put(key, val);
		}
	}
}
