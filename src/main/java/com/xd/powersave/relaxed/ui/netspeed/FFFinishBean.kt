/*
 * List entry whose fixed type picks the adapter's layout. toString joins itemId and type, so
 * itemId 3 with type 2 gives 3==2.
 */
package com.xd.powersave.relaxed.ui.netspeed

import com.chad.library.adapter.base.entity.MultiItemEntity

class FFFinishBean(type: Int) : MultiItemEntity {
    var itemId: Int? = null
    var pos: String? = null
    private val type : Int
    override val itemType: Int get() {
        return type
    }
    override fun toString(): String {
        return itemId.toString() + "==" + type
    }


    init {
        this.type = type
    }
}
