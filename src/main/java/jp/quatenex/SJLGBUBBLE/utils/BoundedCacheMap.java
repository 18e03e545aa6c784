/*
 * Keeps key/value pairs in a linked list ordered from most recently used, capped at a fixed count.
 * put and get move touched entries to the front. An insert that pushes the size over the limit
 * drops the tail entry and passes it to onRemoveForKeepBound. Every public operation synchronizes
 * on the map.
 */
package jp.quatenex.SJLGBUBBLE.utils;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 
 * key = value 형태로 container 를 가지나, 최대 갯수 이상시 old data 부터 delete 하는 container
 * 
 */
public class BoundedCacheMap<Key, Value> {
    private int mLimitCount = 0;
    private LinkedList<Item> mList;
    
    public BoundedCacheMap(int limitCount) {
        mLimitCount  = limitCount;
        mList = new LinkedList<Item>();
    }
    
    /**
     * Runs inside put while the lock is held; remove and clear never call it.
     */
    public void onRemoveForKeepBound(Key key, Value value) {
        // override to handle entries evicted to keep the bound.
    }
    
    private class Item {
        public Key key;
        public Value value;
        
        public Item(Key key, Value v) {
            this.key  = key;
            this.value = v;
        }
    }
    
    /**
     * An existing key is only moved to the front by get, and its value is not replaced. With a
     * limit of 2 holding [b, a], put(c) gives [c, b, a] and then evicts a. A limit of 0 evicts
     * each new entry at once.
     */
    public final synchronized void put(Key key, Value value) {
        Value tempVal = get(key);
        if (tempVal == null) {
            mList.addFirst(new Item(key, value));
            int size = mList.size();
            if (size > mLimitCount) {
                Item removed = mList.removeLast();
                onRemoveForKeepBound(removed.key, removed.value);
            }
        }
    }
    
    public final synchronized Value get(Key key) {
        Item found = null;
        Value ret = null;
        
        Iterator<Item> itr = mList.iterator();
        while (itr.hasNext()) {
            Item item = itr.next();
            // The key must be non-null, or equals throws a NullPointerException.
            if (key.equals(item.key)) {
                itr.remove();
                found = item;
                break;
            }
        }
        if (found != null) {
            mList.addFirst(found);
            ret = found.value;
        }        
        return ret;
    }
    
    public final synchronized Value remove(Key key) {
        Item removed = null;
        Value ret = null;
        Iterator<Item> itr = mList.iterator();
        while (itr.hasNext()) {
            Item item = itr.next();
            if (item != null && key.equals(item.key)) {
                removed = item;
                itr.remove();
                break;
            }
        }
        
        if (removed != null) {
            ret = removed.value;
        }
        return ret;
    }
    
    public final synchronized void clear() {
        mList.clear();
    }
     
}
