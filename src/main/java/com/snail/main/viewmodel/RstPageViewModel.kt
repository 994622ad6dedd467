package com.snail.main.viewmodel

import com.snail.base.BaseViewModel

/**
 * The result page's view model; the page keeps no state in it beyond the lifecycle binding.
 */
class RstPageViewModel : BaseViewModel()
