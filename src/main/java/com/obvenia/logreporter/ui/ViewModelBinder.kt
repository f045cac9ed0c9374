package com.obvenia.logreporter.ui

/**
 * Implemented by whatever holds a ReportViewModel for its lifetime.
 */
interface ViewModelBinder {
    fun bindViewModel(clazz: Class<ReportViewModel>)

    /**
     * Starts observing the ViewModel that bindViewModel bound.
     */
    fun observeViewModel()
}
