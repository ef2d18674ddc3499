package com.dorlario.mysogo.ui.base

import androidx.fragment.app.Fragment

/**
 * Base for the plain registration fragments that inflate their own view and have no presenter.
 */
abstract class BaseFragment : Fragment()
