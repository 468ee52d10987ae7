/*
 * Pairs a key with a value fixed at construction; either may be null, and no equals or hashCode is
 * defined.
 */
package com.garrorel.coralsdk.utils;

/**
 * 简单的键值对
 */
public class SimpleKeyValuePair<K, V> {

    private final K key;
    private final V value;

    public SimpleKeyValuePair(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }
}
