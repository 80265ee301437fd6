package com.lorrazo.ba.util;

import java.util.LinkedHashMap;

/** A map that keeps its keys in the order they were put. */
public class ArrayMap<K, V> extends LinkedHashMap<K, V> {
}
