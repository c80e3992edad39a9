package app.diff

class SentinelItem : DiffItem<Any?>(null) {
    /**
     * Behaves like EmptyItem and matches any item, whatever its type.
     */
    override fun isSameItem(new: DiffItem<*>): Boolean {
        return true
    }

    override fun isSameContent(new: DiffItem<*>): Boolean {
        return true
    }
}
