/*
 * Shared constants: three string identifiers in a mutable list, plus a status string.
 */
package com.obravik.constance

object KEY {

    val SKU: ArrayList<String> = arrayListOf(
            "com.obravik.donate.1",
            "com.obravik.donate.2",
            "com.obravik.donate.3"
    )
    const val STARTED = "STARTED"

}
