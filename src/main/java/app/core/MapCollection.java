/*
 * Supplies java.util Set and Collection views of keys, values and entries over index-addressed
 * key-value storage that a subclass implements through the abstract methods. Each view is created
 * on first request and cached. Every view reads and writes through the same abstract calls, so a
 * change made through one view shows in the backing storage and in the other views. Positions run
 * from 0 to size2() - 1. valueAt takes column 0 for a key and column 1 for a value, and a negative
 * indexOfKey or indexOfValue means absent. Iterators walk by position and step their counters back
 * after removeAt.
 */
package app.core;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.NoSuchElementException;
import java.util.Set;

public abstract class MapCollection<K, V> {
	/**
	 * Cached views, created lazily by entrySet, keySet and values and reused on later calls.
	 */
	public MapCollection<K, V>.EntrySet entrySetView;
	public MapCollection<K, V>.KeySet keySetView;
	public MapCollection<K, V>.ValueCollection valuesView;

	public abstract int size2();

	public abstract void removeAt(int index);

	public abstract void clear2();

	public abstract Map<K, V> getMap();

	public abstract void put(K key, V value);

	public abstract int indexOfKey(Object key);

	public abstract int indexOfValue(Object value);

	/**
	 * Used here with offset 0 for the key and 1 for the value at a position.
	 */
	public abstract Object valueAt(int index, int offset);

	public abstract V setValueAt(int index, V value);

	/**
	 * Two sets are equal when they have the same size and one contains all of the other. A
	 * NullPointerException or ClassCastException from containsAll counts as unequal.
	 */
	public static <T> boolean equalsSet(Set<T> set, Object object) {
		if (set == object) {
			return true;
		} else if (object instanceof Set) {
			Set<T> other = (Set) object;

			try {
				return set.size() == other.size() && set.containsAll(other);
			} catch (NullPointerException ex) {
				return false;
			} catch (ClassCastException ex) {
				return false;
			}
		} else {
			return false;
		}
	}

	public static <K, V> boolean containsAllKeys(Map<K, V> map, Collection<?> keys) {
		Iterator it = keys.iterator();

		Object key;
		// Returns true once the keys run out, so an empty collection gives true; returns false at
		// the first key the map lacks.
		do {
			if (!it.hasNext()) {
				return true;
			}

			key = it.next();
		} while (map.containsKey(key));

		return false;
	}

	public static <K, V> boolean removeAllKeys(Map<K, V> map, Collection<?> keys) {
		int oldSize = map.size();
		Iterator it = keys.iterator();

		while (it.hasNext()) {
			Object key = it.next();
			map.remove(key);
		}

		// A change is reported only through a size difference.
		return oldSize != map.size();
	}

	public static <K, V> boolean retainAllKeys(Map<K, V> map, Collection<?> keys) {
		int oldSize = map.size();
		// Removes through the key set's iterator, so the map returned by getMap must support
		// Iterator.remove.
		Iterator it = map.keySet().iterator();

		while (it.hasNext()) {
			K key = (K) it.next();

			if (!keys.contains(key)) {
				it.remove();
			}
		}

		return oldSize != map.size();
	}

	public Set<Entry<K, V>> entrySet() {
		if (entrySetView == null) {
			entrySetView = new EntrySet();
		}

		return entrySetView;
	}

	public Set<K> keySet() {
		if (keySetView == null) {
			keySetView = new KeySet();
		}

		return keySetView;
	}

	public Collection<V> values() {
		if (valuesView == null) {
			valuesView = new ValueCollection();
		}

		return valuesView;
	}

	/**
	 * column picks keys (0) or values (1), in position order.
	 */
	public Object[] copyToArray(int column) {
		int size = size2();
		Object[] array = new Object[size];

		for (int i = 0; i < size; ++i) {
			array[i] = valueAt(i, column);
		}

		return array;
	}

	public <T> T[] copyToTypedArray(T[] array, int column) {
		int resultSize = size2();
		// Reuses the caller's array when it is large enough; otherwise allocates one of the same
		// component type and exact size.
		Object[] out =
				(array.length >= resultSize ? array : (
						(Object[]) Array.newInstance(array.getClass().getComponentType(), resultSize)
				));

		for (int i = 0; i < resultSize; ++i) {
			out[i] = valueAt(i, column);
		}

		// A larger array gets null just after the last element: length 5 with 3 entries sets index
		// 3 and leaves index 4 untouched.
		if (out.length > resultSize) {
			out[resultSize] = null;
		}

		return (T[]) out;
	}

	/**
	 * Entry view: add throws through addEntry, and remove, removeAll, retainAll and both toArray
	 * methods throw UnsupportedOperationException.
	 */
	public final class EntrySet implements Set {
		public boolean addEntry(Entry<K, V> entry) {
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean add(Object object) {
			addEntry((Entry) object);
			return false;
		}

		/**
		 * Goes through put; only additions that change size2() count as a change.
		 */
		@Override
		public boolean addAll(Collection coll) {
			int oldSize = size2();
			Iterator it = coll.iterator();

			while (it.hasNext()) {
				Entry entry = (Entry) it.next();
				put((K) entry.getKey(), (V) entry.getValue());
			}

			return oldSize != size2();
		}

		@Override
		public void clear() {
			clear2();
		}

		@Override
		public boolean contains(Object object) {
			if (!(object instanceof Entry)) {
				return false;
			} else {
				Entry entry = (Entry) object;
				int index = indexOfKey(entry.getKey());
				// Matches the key's position, then compares the stored value with Objects.equals,
				// so null values compare equal.
				return index < 0 ? false : java.util.Objects.equals(valueAt(index, 1), entry.getValue());
			}
		}

		@Override
		public boolean containsAll(Collection coll) {
			Iterator it = coll.iterator();

			Object obj;
			do {
				if (!it.hasNext()) {
					return true;
				}

				obj = it.next();
			} while (contains(obj));

			return false;
		}

		@Override
		public boolean equals(Object object) {
			return equalsSet(this, object);
		}

		@Override
		public int hashCode() {
			// Sums key hash XOR value hash for each entry, with null hashing as 0.
			int h = 0;

			for (int i = size2() - 1; i >= 0; --i) {
				Object obj = valueAt(i, 0);
				Object value = valueAt(i, 1);
				h += (obj == null ? 0 : obj.hashCode()) ^ (value == null ? 0 : value.hashCode());
			}

			return h;
		}

		@Override
		public boolean isEmpty() {
			return size2() == 0;
		}

		@Override
		public Iterator<Entry<K, V>> iterator() {
			return new EntryIterator();
		}

		@Override
		public boolean remove(Object object) {
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean removeAll(Collection coll) {
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean retainAll(Collection coll) {
			throw new UnsupportedOperationException();
		}

		@Override
		public int size() {
			return size2();
		}

		@Override
		public Object[] toArray() {
			throw new UnsupportedOperationException();
		}

		@Override
		public Object[] toArray(Object[] array) {
			throw new UnsupportedOperationException();
		}
	}

	public final class KeySet implements Set<K> {
		@Override
		public boolean add(K elem) {
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean addAll(Collection<? extends K> coll) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void clear() {
			clear2();
		}

		@Override
		public boolean contains(Object object) {
			return indexOfKey(object) >= 0;
		}

		@Override
		public boolean containsAll(Collection<?> coll) {
			// Delegates to the map returned by getMap rather than to indexOfKey.
			return containsAllKeys(getMap(), coll);
		}

		@Override
		public boolean equals(Object object) {
			return equalsSet(this, object);
		}

		@Override
		public int hashCode() {
			int h = 0;

			for (int i = size2() - 1; i >= 0; --i) {
				Object obj = valueAt(i, 0);
				h += obj == null ? 0 : obj.hashCode();
			}

			return h;
		}

		@Override
		public boolean isEmpty() {
			return size2() == 0;
		}

		@Override
		public Iterator<K> iterator() {
			// Column 0 yields keys; values() uses the same iterator with column 1.
			return new ArrayIterator<>(0);
		}

		@Override
		public boolean remove(Object object) {
			// Removes only the first matching position.
			int index = indexOfKey(object);

			if (index >= 0) {
				removeAt(index);
				return true;
			} else {
				return false;
			}
		}

		@Override
		public boolean removeAll(Collection<?> coll) {
			return removeAllKeys(getMap(), coll);
		}

		@Override
		public boolean retainAll(Collection<?> coll) {
			return retainAllKeys(getMap(), coll);
		}

		@Override
		public int size() {
			return size2();
		}

		@Override
		public Object[] toArray() {
			return copyToArray(0);
		}

		@Override
		public <T> T[] toArray(T[] array) {
			return copyToTypedArray(array, 0);
		}
	}

	public final class ValueCollection implements Collection<V> {
		@Override
		public boolean add(V value) {
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean addAll(Collection<? extends V> coll) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void clear() {
			clear2();
		}

		@Override
		public boolean contains(Object object) {
			return indexOfValue(object) >= 0;
		}

		@Override
		public boolean containsAll(Collection<?> collection) {
			Iterator it = collection.iterator();

			Object object;
			do {
				if (!it.hasNext()) {
					return true;
				}

				object = it.next();
			} while (contains(object));

			return false;
		}

		@Override
		public boolean isEmpty() {
			return size2() == 0;
		}

		@Override
		public Iterator<V> iterator() {
			return new ArrayIterator<>(1);
		}

		@Override
		public boolean remove(Object object) {
			int index = indexOfValue(object);

			if (index >= 0) {
				removeAt(index);
				return true;
			} else {
				return false;
			}
		}

		/**
		 * After removeAt, i and size both drop by one, so position i is checked again. This suits
		 * storage where later entries move down by one. For example, removing b from [a,b,c] at i
		 * = 1 leaves c at position 1, which is checked next.
		 */
		@Override
		public boolean removeAll(Collection<?> coll) {
			int size = size2();
			boolean changed = false;

			for (int i = 0; i < size; ++i) {
				if (coll.contains(valueAt(i, 1))) {
					removeAt(i);
					--i;
					--size;
					changed = true;
				}
			}

			return changed;
		}

		@Override
		public boolean retainAll(Collection<?> coll) {
			int size = size2();
			boolean changed = false;

			for (int i = 0; i < size; ++i) {
				if (!coll.contains(valueAt(i, 1))) {
					removeAt(i);
					--i;
					--size;
					changed = true;
				}
			}

			return changed;
		}

		@Override
		public int size() {
			return size2();
		}

		@Override
		public Object[] toArray() {
			return copyToArray(1);
		}

		@Override
		public <T> T[] toArray(T[] array) {
			return copyToTypedArray(array, 1);
		}
	}

	/**
	 * The iterator returns itself as the current entry, so an entry read after the next advance
	 * reports the new position.
	 */
	public final class EntryIterator implements Iterator, Entry<K, V> {
		public int endIndex;
		public int index;
		public boolean canRemove;

		public EntryIterator() {
			this.canRemove = false;
			// Fixed at construction; hasNext compares index with it, so entries added during
			// iteration are not visited.
			this.endIndex = size2() - 1;
			this.index = -1;
		}

		@Override
		public boolean hasNext() {
			return index < endIndex;
		}

		@Override
		public Object next() {
			return advance();
		}

		@Override
		public void remove() {
			if (!canRemove) {
				throw new IllegalStateException();
			} else {
				// Steps both counters back, so the next advance reaches the entry that moves into
				// the freed position.
				removeAt(index);
				--index;
				--endIndex;
				canRemove = false;
			}
		}

		public Entry<K, V> advance() {
			if (!hasNext()) {
				throw new NoSuchElementException();
			} else {
				++index;
				canRemove = true;
				return this;
			}
		}

		@Override
		public K getKey() {
			// Valid only between advance and remove; otherwise it throws, as do setValue, equals,
			// hashCode and toString.
			if (canRemove) {
				return (K) valueAt(index, 0);
			} else {
				throw new IllegalStateException(
						"This container does not support retaining Map.Entry objects");
			}
		}

		@Override
		public V getValue() {
			if (canRemove) {
				return (V) valueAt(index, 1);
			} else {
				throw new IllegalStateException(
						"This container does not support retaining Map.Entry objects");

			}
		}

		@Override
		public V setValue(V value) {
			if (canRemove) {
				return setValueAt(index, value);
			} else {
				throw new IllegalStateException(
						"This container does not support retaining Map.Entry objects");

			}
		}

		@Override
		public final boolean equals(Object object) {
			if (!canRemove) {
				throw new IllegalStateException(
						"This container does not support retaining Map.Entry objects");
			} else if (!(object instanceof Entry)) {
				return false;
			} else {
				Entry entry = (Entry) object;
				return java.util.Objects.equals(entry.getKey(), valueAt(index, 0)) &&
						java.util.Objects.equals(entry.getValue(), valueAt(index, 1));
			}
		}

		@Override
		public final int hashCode() {
			if (!canRemove) {
				throw new IllegalStateException(
						"This container does not support retaining Map.Entry objects");
			} else {
				Object obj = valueAt(index, 0);
				Object value = valueAt(index, 1);
				return (obj == null ? 0 : obj.hashCode()) ^ (value == null ? 0 : value.hashCode());
			}
		}

		@Override
		public final String toString() {
			return getKey() + "=" + getValue();
		}
	}

	public final class ArrayIterator<T> implements Iterator<T> {
		public int index;
		public int size;
		public boolean canRemove = false;
		public final int offset;

		public ArrayIterator(int offset) {
			this.offset = offset;
			// Size is taken at construction and lowered only by this iterator's own remove.
			size = size2();
		}

		@Override
		public boolean hasNext() {
			return index < size;
		}

		@Override
		public T next() {
			if (!hasNext()) {
				throw new NoSuchElementException();
			} else {
				Object object = valueAt(index, offset);
				++index;
				canRemove = true;
				return (T) object;
			}
		}

		@Override
		public void remove() {
			if (!canRemove) {
				throw new IllegalStateException();
			} else {
				// Moves index back to the entry just returned before removing it, so the next call
				// to next reads the entry that fills that position.
				--index;
				--size;
				canRemove = false;
				removeAt(index);
			}
		}
	}
}
