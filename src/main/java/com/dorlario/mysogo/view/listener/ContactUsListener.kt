/*
 * Callbacks for each contact option, each receiving the list position of the tapped entry.
 */
package com.dorlario.mysogo.view.listener

interface ContactUsListener {
    fun onWazeClicked(pos:Int)
    fun onMobileClicked(pos:Int)
    fun onFeedbackClicked(pos:Int)
    fun onEmailCLicked(pos:Int)
    fun onWhatsappClicked(pos:Int)
    fun onMapsClicked(pos:Int)
}
