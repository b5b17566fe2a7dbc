/*
 * Accumulates string targeting pairs in a mutable map, and every method returns the same instance
 * for chaining. Adding a map overwrites existing keys, and client tags are stored under a shared
 * prefix plus an index.
 */
package com.melrelix.playwiresdk.ads

class PWTargeting {
    internal val targeting = hashMapOf<String, String>()

    fun clear(): PWTargeting {
        targeting.clear()
        return this
    }

    fun add(targeting: PWTargeting): PWTargeting {
        return add(targeting.targeting)
    }

    fun add(targets: Map<String, String>?): PWTargeting {
        if (targets != null) {
            this.targeting.putAll(targets)
        }
        return this
    }

    fun remove(keys: Array<String>): PWTargeting {
        keys.forEach { key ->
            this.targeting.remove(key)
        }
        return this
    }

    fun setClientTag(tag: String, at: Int): PWTargeting {
        targeting[clientTagBase + at] = tag
        return this
    }

    fun removeClientTag(at: Int): PWTargeting {
        targeting.remove(clientTagBase + at)
        return this
    }

    /**
     * Array index i maps to tag number i + 1, so {"a", null} sets prefix1 to "a" and removes
     * prefix2.
     */
    fun setClientTags(tags: Array<String?>): PWTargeting {
        tags.forEachIndexed { i, tag ->
            if (tag != null)
                setClientTag(tag, i + 1)
            else
                removeClientTag(i + 1)
        }
        return this
    }

    companion object {
        /**
         * Mutable and shared by all instances, so changing it alters the keys of later tag calls
         * but leaves tags already stored untouched.
         */
        var clientTagBase = "cust_cli_tag_"
    }
}
