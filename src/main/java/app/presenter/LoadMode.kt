/*
 * Two load modes; BasePresenter starts in DATA_LOADING.
 */
package app.presenter

enum class LoadMode {
    DATA_LOADING, SEARCHING
}
