/*
 * View contract for registration that declares nothing beyond what BaseView provides.
 */
package com.dorlario.mysogo.ui.auth.register

import com.dorlario.mysogo.ui.base.BaseView

interface RegisterView : BaseView
