package com.elvavia.taxi.util

import com.orhanobut.hawk.Hawk
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property kept in Hawk (initialised in App.onCreate) under "<owner class>.<property name>".
 * Hawk records the stored value's class, so lists, maps, arrays, enums and data classes come back
 * with their type. Nothing stored, or null assigned, reads as the default; without one, as null.
 */
class StorageProperty<T>(private val default: T) : ReadWriteProperty<Any, T> {

    @Suppress("UNCHECKED_CAST")
    constructor() : this(null as T)

    override fun getValue(thisRef: Any, property: KProperty<*>): T =
        Hawk.get(key(thisRef, property), default)

    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        // Hawk deletes the key when the value is null.
        Hawk.put(key(thisRef, property), value)
    }

    private fun key(thisRef: Any, property: KProperty<*>) = "${thisRef.javaClass.name}.${property.name}"
}
