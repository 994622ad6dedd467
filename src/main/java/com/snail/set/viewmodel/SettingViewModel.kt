/*
 * Declares a view model with no members of its own beyond what BaseViewModel provides.
 */
package com.snail.set.viewmodel

import com.snail.base.BaseViewModel

class SettingViewModel : BaseViewModel() {
}
