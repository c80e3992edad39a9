package app.diff

class SentinelItem : DiffItem<Any?>(null) {
    /**
     * Behaves like EmptyItem and matches every other sentinel item, not rows of another type.
     */
    override fun isSameItem(new: DiffItem<*>): Boolean {
        return new is SentinelItem
    }

    override fun isSameContent(new: DiffItem<*>): Boolean {
        return true
    }
}
