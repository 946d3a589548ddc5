package com.welredor.android.rhinoengine

import org.mozilla.javascript.NativeObject
import org.mozilla.javascript.ScriptRuntime
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.TopLevel

/**
 * [NativeObject] keeps integer and string keys apart. This object stores integer indices
 * under their string form, so both kinds of key address the same property.
 */
internal class AlwaysStringKeyObject(
    scope: Scriptable
) : NativeObject() {

    /**
     * The prototype is set to the scope's built-in Object, so scripts see the usual Object methods
     * on this object.
     */
    init {
        ScriptRuntime.setObjectProtoAndParent(this, scope)
        prototype = TopLevel.getBuiltinPrototype(scope, TopLevel.Builtins.Object)
    }

    /**
     * Integer reads and writes go through the string key, so obj[1] and obj["1"] address the same
     * property.
     */
    override fun get(index: Int, start: Scriptable?): Any {
        return super.get(index.toString(), start)
    }

    override fun put(index: Int, start: Scriptable?, value: Any?) {
        return super.put(index.toString(), start, value)
    }
}
