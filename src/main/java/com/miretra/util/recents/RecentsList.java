package com.miretra.util.recents;

import com.miretra.util.properties.Preferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Recently used items, most recent first, at most a given number. Once loaded from a preferences
 * store, the list is written back there on every change, under the node named by its id (keys
 * "0", "1", ...). Subclasses turn items into text and back.
 */
public class RecentsList {

	private final int maxSize;

	private final String id;

	private final List<Object> items = new ArrayList<>();

	private Preferences store;

	public RecentsList(int maxSize, String id) {
		this.maxSize = maxSize;
		this.id = id;
	}

	/**
	 * Puts the item first (moving it if already listed). Returns false for a null item.
	 */
	public boolean add(Object item) {
		if (item == null)
			return false;
		String key = itemToString(item);
		items.removeIf(o -> o.equals(item) || (key != null && key.equals(itemToString(o))));
		items.add(0, item);
		while (items.size() > maxSize)
			items.remove(items.size() - 1);
		save();
		return true;
	}

	public int size() {
		return items.size();
	}

	public Object get(int i) {
		return items.get(i);
	}

	/**
	 * Returns the most recent item, or null if the list is empty.
	 */
	public Object getMostRecent() {
		return items.isEmpty() ? null : items.get(0);
	}

	protected String itemToString(Object item) {
		return item.toString();
	}

	protected Object itemFromString(String text) {
		return text;
	}

	/**
	 * Replaces the items with those kept in the store, which later changes are written to. Items
	 * that cannot be read back are skipped.
	 */
	public void load(Preferences props) {
		items.clear();
		Preferences node = props.getNode(id);
		for (int i = 0; i < maxSize; i++) {
			String s = node.getString(String.valueOf(i));
			Object item = s == null ? null : itemFromString(s);
			if (item != null)
				items.add(item);
		}
		store = props;
	}

	private void save() {
		if (store == null)
			return;
		Preferences node = store.getNode(id);
		for (int i = 0; i < maxSize; i++)
			node.putString(String.valueOf(i), i < items.size() ? itemToString(items.get(i)) : null);
	}
}
