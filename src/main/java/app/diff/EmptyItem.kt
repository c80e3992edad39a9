package app.diff

class EmptyItem : DiffItem<Any?>(null) {
    /**
     * Matches every item, empty or not and of any type.
     */
    override fun isSameItem(new: DiffItem<*>): Boolean {
        return true
    }

    override fun isSameContent(new: DiffItem<*>): Boolean {
        return true
    }
}
