/*
 * Event detail contract that can also show a nullable title and subtitle.
 */
package app.event.view

interface SearchDetailView : EventDetailView {
    fun showTitleAndSubtitle(title: CharSequence?, subtitle: CharSequence?)
}
