/*
 * Sets up each screen the same way: onCreate forces light mode, inflates the subclass layout,
 * paints the status bar black, then calls initPresenter and prepare in that order, so both hooks
 * run after the views exist.
 */
package com.dorlario.mysogo.ui.base

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.dorlario.mysogo.R

abstract class BaseActivity : AppCompatActivity() {

    protected val TAG: String = this.javaClass.simpleName

    abstract fun initPresenter()
    abstract fun provideContentViewId(): Int
    abstract fun prepare()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        setContentView(this.provideContentViewId())
        window.statusBarColor = resources.getColor(R.color.black)
        initPresenter()
        prepare()
    }

    fun showMessage(id: Int) {
        // Takes a string resource id, not literal text.
        Toast.makeText(this, id, Toast.LENGTH_SHORT).show()
    }



}
