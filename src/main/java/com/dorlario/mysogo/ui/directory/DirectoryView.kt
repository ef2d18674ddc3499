/*
 * Declares the callbacks DirectoryPresenter drives: loading toggles, one result callback per
 * request type, and error display by resource id or text.
 */
package com.dorlario.mysogo.ui.directory

import com.dorlario.mysogo.data.remote.model.directory.DirectoryResponse
import com.dorlario.mysogo.data.remote.model.directory.category.DirectoryCategoryResponse
import com.dorlario.mysogo.data.remote.model.directory.floor.DirectoryFloorResponse
import com.dorlario.mysogo.ui.base.BaseView

interface DirectoryView : BaseView {

    fun showLoading()

    fun hideLoading()

    fun directoryResponse(directoryResponse: DirectoryResponse)

    fun searchResponse(directoryResponse: DirectoryResponse)

    fun getDirectoryCategoryResponse(directoryCategoryResponse: DirectoryCategoryResponse)

    fun getDirectoryFloorResponse(directoryFloorResponse: DirectoryFloorResponse)

    /**
     * The default overload resolves the string resource through context and forwards it to the
     * String version, which each implementer must provide.
     */
    fun showError(errorResId: Int) = showError(context.getString(errorResId))

    override fun showError(error: String)
}
