package app.diff

class EmptyItem : DiffItem<Any?>(null) {
    /**
     * Matches every other empty item; rows of a different type are not the same.
     */
    override fun isSameItem(new: DiffItem<*>): Boolean {
        return new is EmptyItem
    }

    override fun isSameContent(new: DiffItem<*>): Boolean {
        return true
    }
}
