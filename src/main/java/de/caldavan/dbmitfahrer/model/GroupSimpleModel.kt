/*
 * Flattens a group into one nullable row, where viewType marks the row as a regular group or a
 * header. The companion factories fill that row from either a GroupModel or a SearchGroupModel.
 */
package de.caldavan.dbmitfahrer.model

data class GroupSimpleModel(
        val id: Long? = -1,
        val originStation: String? = "",
        val destStation: String? = "",
        val originTime: String? = "",
        val destTime: String? = "",
        val pricePerPerson: Float? = -1f,
        val uber: String? = "",
        val freeSlots: Int? = -1,
        val flexible: Boolean? = false,
        val viewType: Int = GroupSimpleModel.GroupType.REGULAR.type,
        val date: String? = null
) {
    /**
     * The Int in type is the value held by viewType. REGULAR stores 0 and HEADER stores 1.
     */
    enum class GroupType(val type: Int) {
        REGULAR(0),
        HEADER(1)
    }

    companion object {
        /**
         * Arguments are passed by position, so reordering the constructor parameters would
         * silently remap fields. viewType stays REGULAR and date stays null, and pricePerPerson
         * comes from nextPrice.
         */
        fun create(groupModel: GroupModel): GroupSimpleModel {
            return GroupSimpleModel(
                    groupModel.id,
                    groupModel.originStation,
                    groupModel.destStation,
                    groupModel.originTime,
                    groupModel.destTime,
                    groupModel.nextPrice,
                    groupModel.uber,
                    groupModel.freeSlots,
                    groupModel.flexible)
        }

        /**
         * Maps fields the same way as create, except pricePerPerson comes from travelPrice.
         */
        fun createFromSearch(groupModel: SearchGroupModel): GroupSimpleModel {
            return GroupSimpleModel(
                    groupModel.id,
                    groupModel.originStation,
                    groupModel.destStation,
                    groupModel.originTime,
                    groupModel.destTime,
                    groupModel.travelPrice,
                    groupModel.uber,
                    groupModel.freeSlots,
                    groupModel.flexible)
        }
    }
}
