/*
 * The view contract for this screen, adding no members to BaseView.
 */
package com.dorlario.mysogo.ui.emall

import com.dorlario.mysogo.ui.base.BaseView

interface EmallView :BaseView
