/*
 * A ViewModel base that cancels viewModelScope when the ViewModel is cleared, and only while that
 * scope is still active.
 */
package com.valdevik.hsjt.core.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive

open class BaseViewModel : ViewModel() {

    @ExperimentalCoroutinesApi
    override fun onCleared() {
        if (viewModelScope.isActive){
            viewModelScope.cancel()
        }
        super.onCleared()
    }

}
