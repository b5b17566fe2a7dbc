package com.melrelix.playwiremobile.ads

class PMTargeting {
    private val values = linkedMapOf<String, String>()

    val targeting: Map<String, String>
        get() = values

    /**
     * Stored as one comma-joined entry under "sitecont_cat", as GAMRequestCreator sends it.
     * Setting null removes the entry.
     */
    var appCategories: List<String>? = null
        set(value) {
            field = value
            if (value != null) values[CATEGORIES_KEY] = value.joinToString(",")
            else values.remove(CATEGORIES_KEY)
        }

    /**
     * A null map is ignored; on a duplicate key the incoming value wins.
     */
    fun add(map: Map<String, String>?): PMTargeting {
        if (map != null) values.putAll(map)
        return this
    }

    companion object {
        const val CATEGORIES_KEY = "sitecont_cat"
    }
}
