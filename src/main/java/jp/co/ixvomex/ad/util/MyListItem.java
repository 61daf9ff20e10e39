/*
 * A Parcelable map from string keys to string values, with get, put, size, and a clone that gives
 * the copy its own map. writeToParcel writes the entry count, then each key followed by its value,
 * and the private Parcel constructor reads them back in that same order for CREATOR.
 */
package jp.co.ixvomex.ad.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public class MyListItem implements Parcelable,Cloneable {
	
    public static final Parcelable.Creator  CREATOR = new Parcelable.Creator(){
    	
		@Override
		public MyListItem createFromParcel(Parcel src) {
			return new MyListItem(src);
		}
		@Override
		public Object[] newArray(int size) {
			return new MyListItem[size];
		}

    };

	public final int size() { return values.size(); }
	public final String getValue(Object key) {
		return (String) values.get(key);
	}
	
	public final String putValue(String key,String value) {
		return (String) values.put(key, value);
	}
	
	@Override
	public Object clone() {
		Object obj = null;	
		try{
		 obj = super.clone();
		 ((MyListItem) obj).values = new HashMap(values);
		} catch(CloneNotSupportedException e) {
			return null;
		}
		return obj;
	}
	
	public MyListItem() {
		super();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public String toString() {
		return values.toString();
	}
	
	private MyListItem(Parcel src) {
		// Relies on the values field initialiser, which runs before this body, so the map already
		// exists.
		int siz = src.readInt();

		for (int i=0;i<siz;i++) {
			values.put( src.readString(), src.readString());
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		Set ent = values.entrySet();
		dest.writeInt(ent.size());

		Iterator it = ent.iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			dest.writeString((String) entry.getKey());
			dest.writeString((String) entry.getValue());
		}
	}
	
	/**
	 * Filled only by putValue, the Parcel constructor and clone, so the String casts in getValue
	 * and writeToParcel hold.
	 */
	private HashMap values = new HashMap();

}
