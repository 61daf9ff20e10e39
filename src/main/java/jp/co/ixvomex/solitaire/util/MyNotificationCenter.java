/*
 * Routes notifications by string key from senders to registered receivers through one shared
 * instance created when the class loads. addReceiver appends a target object and a reflected
 * Method to the list kept for a key. postNotification invokes each listed method on its target
 * with the posted data, in registration order. removeReceiver strips a target from every key's
 * list. NotificationTask wraps a postNotification call as a Runnable.
 */
package jp.co.ixvomex.solitaire.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * オブジェクト間で通知を送るためのメッセージハブのような役割を担う。
 * 「メッセージの送り手」と「受け手」が関係を持たずにメッセージのやり取りを
 * 行うことができる。<br>
 * 通知は{@link String}型のkeyによって管理される。
 */
public class MyNotificationCenter {
	
	static MyNotificationCenter instance;
	
	/**
	 * シングルトン取得
	 * @return
	 */
	public static MyNotificationCenter getInstance() {
		return instance;
	}
	
	static {
		instance = new MyNotificationCenter();
	}
	
	/**
	 * キーを指定して、登録されているとメッセージを飛ばす相手を管理するハブ
	 */
	HashMap receivers;
	
	public MyNotificationCenter() {
		receivers = new HashMap();
	}
	
	/**
	 * 指定されたオブジェクトを受け手とする登録をハブからすべて削除する。
	 */
	public final void removeReceiver(Object target) {
		//hashmap(全)
		Collection mapEntries = receivers.values();
		
		//除去リスト
		ArrayList toRemove = new ArrayList();
		
		//すべてのメッセージ送付ターゲット
		Iterator it = mapEntries.iterator();
		while(it.hasNext()) {
			//キーひとつ
			ArrayList keyReceivers = (ArrayList)it.next();
			
			//項目のうち、外すべきもののみ除去リストに追加
			for (Iterator ij = keyReceivers.iterator(); ij.hasNext();) {
				Receiver receiver = (Receiver)ij.next();
				// Compared by reference, so a different object that merely equals the target is
				// kept; matches are gathered first because removing from the list while iterating
				// it would throw ConcurrentModificationException.
				if (receiver.target == target) {
					
					//ループ内で消さない(元の構造変えるから)
					toRemove.add(receiver);
				}
			}
			
			//キーから外す
			for (Iterator ij = toRemove.iterator(); ij.hasNext();) {
				Receiver receiver = (Receiver)ij.next();
				// Receiver does not override equals, so this removes that exact entry and no
				// other.
				keyReceivers.remove(receiver);
			}
			// Reset so each key's pass starts with an empty removal list.
			toRemove.clear();
		}
		
	}

	/**
	 * 指定されたオブジェクトを指定キーに受け手として登録する。
	 * @param target 受け取ったメッセージを渡す相手
	 * @param method メッセージを渡すときに呼び出すメソッド
	 * @param key 登録するメッセージのキー
	 */
	public final void addReceiver(Object target, Method method, String key) {
		Receiver receiver = new Receiver();
		receiver.target = target;
		receiver.method = method;
		
		//そのキーの登録先リスト
		ArrayList keyReceivers =
			(ArrayList)receivers.get(key);
		
		//なければ追加
		if (keyReceivers == null) {
			keyReceivers = new ArrayList();
			receivers.put(key, keyReceivers);	//登録
		}
		
		// Appended without a duplicate check, so registering the same target and method twice
		// under one key delivers each notification twice.
		keyReceivers.add(receiver);
		
		String strLog = String.format("key=%s,receiverCount=%d",
				key, keyReceivers.size());
	}

	/**
	 * 指定キーに登録されている受け手にメッセージを送付する。
	 * @param key 送付するメッセージのキー
	 */
	public final void postNotification(String key, Object data) {
		//そのキーを登録している人全員
		ArrayList keyReceivers = (ArrayList)receivers.get(key);	
		
		//いないなら何もしない
		if (keyReceivers == null) {
			return;
		}
		
		String strLog = String.format("key=%s,receiverCount=%d",
				key, keyReceivers.size());
				
		//メッセージを配信
		Iterator ij = keyReceivers.iterator();
		while(ij.hasNext()) {
			Receiver recv = (Receiver)ij.next();
			try {
				
				//メッセージ配信ログ
				String strNotificationLog = String.format(
						"key=%s,%s",
						key,
						recv.target.toString());
					
				// The method must accept exactly one argument compatible with data; a wrong
				// signature gives IllegalArgumentException and an exception thrown by the receiver
				// arrives wrapped as InvocationTargetException, and both are caught below so the
				// remaining receivers still run.
				recv.method.invoke(recv.target, data);
				// After a successful delivery, this skips the failure path below.
				continue;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			
			//失敗時のログ
			String strErrorLog = String.format("key=%s", key);
		}
		
	}
	
	/**
	 * 受け手が持つデータ
	 */
	static class Receiver {
		//通知を受けたら実行するメソッド
		public Method method;
		
		//受け手オブジェクト
		public Object target;
	}
	
	/**
	 * メッセージを非同期で通知する時に使うRunnable
	 */
	static class NotificationTask implements Runnable {
		private Object data;
		private String key;
		MyNotificationCenter center;
		public void run() {
			// Delivers synchronously on whatever thread calls run.
			center.postNotification(key, data);
		}
	}
}
